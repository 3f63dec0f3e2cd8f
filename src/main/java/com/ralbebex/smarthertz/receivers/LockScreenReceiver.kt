/*
 * Forwards screen on/off broadcasts to a callback that is passed in at construction.
 */
package com.ralbebex.smarthertz.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class LockScreenReceiver(
    private val function: (isScreenOn: Boolean) -> Unit
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any action other than ACTION_SCREEN_OFF counts as screen on.
        val isScreenOn = intent.action != Intent.ACTION_SCREEN_OFF
        function(isScreenOn)
    }
}
