/*
 * Turns a click on a permissions-screen button into the intent, dialog or root check that its code
 * selects, with the activity as context.
 */
package com.ralbebex.smarthertz.app.listeners

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.ralbebex.smarthertz.app.billing.PermissionUtils
import com.ralbebex.smarthertz.views.PermissionsActivity
import com.ralbebex.smarthertz.views.modals.PaymentModal

/**
 * The buttons of the permissions screen: 0 download guide, 1 accessibility settings, 2 adb guide,
 * 3 buy, 4 battery optimization, 5 write settings, 6 root request.
 */
class PermissionClickListener(
    private val activity: PermissionsActivity,
    private val code: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Names this app to the settings screens of codes 4 and 5. It is built for every code.
        val packageUri = Uri.parse("package:" + activity.packageName)
        // Any code outside 0 to 5, including 6, falls through to the root request, which proceeds
        // only when the root shell answers as available.
        when (code) {
            // Both guide buttons open the same URL.
            0, 2 -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PaymentModal.GUIDE_URL)))
            1 -> activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            3 -> PaymentModal().show(activity.supportFragmentManager, PaymentModal.TAG)
            4 -> activity.startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri))
            5 -> activity.startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri))
            else -> if (PermissionUtils.hasRootPermission(activity)) activity.checkPermissionsAndProceed()
        }
    }
}
