/*
 * Checks and changes whether ForegroundDetectorService is enabled as an accessibility service
 * through the secure system settings. isAccessibilitySettingsOn reads ACCESSIBILITY_ENABLED and
 * then scans the colon-separated ENABLED_ACCESSIBILITY_SERVICES list for this app's component
 * name. enableAccessibility runs that check first and writes the settings only when it fails.
 * disableAccessibility leaves the settings alone and instead starts the service with DISABLE_KEY
 * set.
 */
package com.ralbebex.smarthertz.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.ralbebex.smarthertz.services.ForegroundDetectorService

internal class AccessibilityManager {
    companion object {
        private const val TAG = "ACCESSIBILITY_MANAGER"

        fun isAccessibilitySettingsOn(context: Context): Boolean {
            var accessibilityEnabled = 0
            // This is the component name in package/full-class-name form, which is the form the
            // entries in the enabled-services setting are compared against.
            val service =
                context.applicationInfo.packageName + "/" + ForegroundDetectorService::class.java.canonicalName
            try {
                accessibilityEnabled = Settings.Secure.getInt(
                    context.applicationContext.contentResolver,
                    Settings.Secure.ACCESSIBILITY_ENABLED
                )
                Log.i(TAG, "accessibilityEnabled = $accessibilityEnabled")
            } catch (e: Settings.SettingNotFoundException) {
                Log.e(
                    TAG,
                    "Error finding setting, default accessibility to not found: " + e.message
                )
            }
            if (accessibilityEnabled == 1) {
                // If the services setting is absent, nothing is enabled and the method returns
                // false.
                val colonSplitter = getAccessibilityServices(context) ?: return false

                while (colonSplitter.hasNext()) {
                    val accessibilityService = colonSplitter.next()
                    // The comparison ignores case, and a match anywhere in the list is enough.
                    if (accessibilityService.equals(service, ignoreCase = true)) {
                        Log.i(TAG, "Accessibility service is ON")
                        return true
                    }
                }
            } else {
                Log.v(TAG, "Accessibility service is OFF")
            }
            return false
        }

        /**
         * Returns null when the setting is absent; otherwise returns an iterator over its
         * colon-separated entries, so "a/b:c/d" yields "a/b" and then "c/d".
         */
        private fun getAccessibilityServices(context: Context): TextUtils.SimpleStringSplitter? {
            val s = Settings.Secure.getString(
                context.applicationContext.contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            )
                ?: return null
            val colonSplitter = TextUtils.SimpleStringSplitter(':')
            colonSplitter.setString(s)
            return colonSplitter
        }

        /**
         * Writing secure settings requires the WRITE_SECURE_SETTINGS permission. Without it,
         * putString throws, the catch block only logs the failure, and the service stays off.
         */
        fun enableAccessibility(activity: Activity) {
            if (isAccessibilitySettingsOn(activity))
                return

            try {
                var settingValue = Settings.Secure.getString(
                    activity.contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                ) ?: ""
                // This service goes first, the previously enabled services follow it
                if (settingValue.isNotEmpty()) {
                    settingValue = ":$settingValue"
                }
                // For example, an existing value "x/y" becomes "<package>/<class>:x/y", and an
                // empty value becomes just "<package>/<class>".
                settingValue = "${activity.applicationInfo.packageName}/${ForegroundDetectorService::class.java.canonicalName}$settingValue"
                Settings.Secure.putString(
                    activity.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    settingValue
                )
                // The global flag is turned on only after the list is written, so it is set with
                // this service already included.
                Settings.Secure.putString(
                    activity.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED,
                    "1"
                )
            } catch (e: Exception) {
                Log.i(TAG, "Failed to enable accessibility service")
            }
        }

        /**
         * Asks the running service to shut itself down through an Intent extra instead of editing
         * the settings; what happens next depends on how ForegroundDetectorService handles
         * DISABLE_KEY.
         */
        fun disableAccessibility(activity: Activity) {
            Log.i(TAG, "Disabling accesibility")
            val serviceIntent = Intent(activity, ForegroundDetectorService::class.java)
            serviceIntent.putExtra(ForegroundDetectorService.DISABLE_KEY, true)
            activity.startService(serviceIntent)
        }
    }
}
