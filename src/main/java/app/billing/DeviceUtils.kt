/*
 * Device checks for the app: the secure-settings permission, the battery-optimization waiver, and
 * canModifySettings, which combines both with ROM detection and accessibility state, applying
 * vendor rules only when the app targets API 22. A preference-backed trial clock and an activity
 * restart helper sit alongside.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.util.AccessibilityManager
import java.util.Calendar
import kotlin.reflect.KClass

fun Context.hasWriteSecureSettings(): Boolean {
    val mode: Int =
        checkPermission(
            "android.permission.WRITE_SECURE_SETTINGS",
            Process.myPid(),
            Process.myUid()
        )
    val granted = mode == PackageManager.PERMISSION_GRANTED
    Log.i("Utils", "Permission state: $granted")
    return granted
}

fun Context.canModifySettings() : Boolean {
    val rom = getRomVersion()
    // Only a ROM version of exactly 11 counts; 12 or null give false.
    val oxygen = rom != null && rom == 11
    val samsung = isSamsung()
    val isSecureSettingsPermission : Boolean = this.hasWriteSecureSettings()
    val isAccessEnabled = AccessibilityManager.isAccessibilitySettingsOn(this)

    // Targeting API 22, each check can reject: battery waiver, secure-settings on Oxygen or
    // Samsung, system write off Oxygen, accessibility on neither.
    if(applicationInfo?.targetSdkVersion == Build.VERSION_CODES.LOLLIPOP_MR1) {
        val isIgnore = this.isBatteryOptimizationIgnored()

        if(!isIgnore) {
            return false
        }
        if((oxygen || samsung) && !isSecureSettingsPermission) {
            return false
        }
        if(!oxygen && !Settings.System.canWrite(this)) {
            return false
        }
        if(!oxygen && !samsung && !isAccessEnabled) {
            return false
        }
        return true
    }
    // Any other target needs only the secure-settings permission and the battery waiver.
    return isSecureSettingsPermission && this.isBatteryOptimizationIgnored()
}

fun Activity.restartActivity(activityClass: KClass<out AppCompatActivity>) {
    // CLEAR_TOP with NEW_TASK starts the target fresh, and finishAffinity then closes the current
    // task's activities.
    val intent = Intent(this, activityClass.java).apply {
        flags += Intent.FLAG_ACTIVITY_CLEAR_TOP
        flags += Intent.FLAG_ACTIVITY_NEW_TASK
    }
    startActivity(intent)
    finishAffinity()
}

fun Context.isTrialExpired() : Boolean{
    val settings = this.getSharedPreferences(
        this.getString(R.string.device_preferences),
        Context.MODE_PRIVATE)
    val today  = Calendar.getInstance().time
    val expireKey = this.resources.getString(R.string.expired_date_key)
    val trialTime = settings.getLong(expireKey, 0)
    val synced = Calendar.getInstance()
    synced.add(Calendar.DATE, 2)

    // First run: stores an expiry two days ahead and reports not expired.
    if(trialTime == 0L) {
        val editor = settings.edit()
        editor.putLong(expireKey, synced.timeInMillis).apply()
        return false
    }

    // synced is now three days ahead; a stored expiry beyond that, e.g. five days out, is reset to
    // now and reported expired.
    synced.add(Calendar.DATE, 1)
    if(synced.timeInMillis < trialTime) {
        val editor = settings.edit()
        editor.putLong(expireKey, today.time).apply()
        return true
    }
    return today.time >= trialTime
}

@RequiresApi(Build.VERSION_CODES.M)
fun Context.isBatteryOptimizationIgnored():Boolean {
    val pm = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
    return pm.isIgnoringBatteryOptimizations(applicationContext.packageName)
}
