/*
 * Starts a fixed intent from the given activity whenever the view is clicked.
 */
package com.ralbebex.smarthertz.app.listeners

import android.app.Activity
import android.content.Intent
import android.view.View

/**
 * Opens the phone maker's auto-start settings screen.
 */
class AutoLaunchClickListener(
    private val activity: Activity,
    private val intent: Intent
) : View.OnClickListener {

    /**
     * Launches the intent unchanged.
     */
    override fun onClick(view: View) = activity.startActivity(intent)
}
