/*
 * Registers the app's notification channel each time the process starts, taking its id, name and
 * description from string resources, so that notifications posted under that channel id elsewhere
 * have a channel to use.
 */
package com.ralbebex.smarthertz

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

class MainApplication : Application() {
  override fun onCreate() {
    super.onCreate()
    val name = resources.getString(R.string.channel_name)
    val descriptionText = resources.getString(R.string.channel_description)
    val channel = NotificationChannel(
      resources.getString(R.string.channel_id),
      name,
      NotificationManager.IMPORTANCE_DEFAULT
    ).apply {
      description = descriptionText
    }
    // Register the channel with the system
    val notificationManager: NotificationManager =
      getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Calling this again with an existing channel id does not create a duplicate; the existing
    // channel is updated instead.
    notificationManager.createNotificationChannel(channel)
  }
}
