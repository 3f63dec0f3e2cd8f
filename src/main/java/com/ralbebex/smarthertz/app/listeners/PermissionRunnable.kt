/*
 * For the permission step that its code selects, disables the row's button and relabels it as
 * granted.
 */
package com.ralbebex.smarthertz.app.listeners

import com.google.android.material.button.MaterialButton
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.views.PermissionsActivity

/**
 * Marks a granted step of the permissions screen done: 0 root, 1 adb, 2 accessibility,
 * 3 write settings.
 */
class PermissionRunnable(
    private val activity: PermissionsActivity,
    private val code: Int
) : Runnable {

    override fun run() {
        // Any code above 2 selects the write-settings row, not only 3.
        val row = when (code) {
            0 -> activity.binding.rootPermissions
            1 -> activity.binding.adb
            2 -> activity.binding.accessibility
            else -> activity.binding.writeSettings
        }
        // The row's image view is cast, so every row must hold a MaterialButton under that id.
        val button = row.image as MaterialButton
        button.isEnabled = false
        button.text = activity.getString(R.string.permission_granted)
    }
}
