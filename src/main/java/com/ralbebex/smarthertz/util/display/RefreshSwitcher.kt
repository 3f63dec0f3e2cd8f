/*
 * Applies a requested display refresh rate by writing platform settings keys. The constructor
 * checks the device once and stores one writer routine in changeRefreshRate. If the app's target
 * SDK equals LOLLIPOP_MR1, the routine writes through the Settings API; otherwise most routines
 * run "settings put" through a root shell. A mode of 0 means auto: the peak becomes the last entry
 * of refreshRateList and the minimum becomes the first. A shared-preference listener keeps
 * samsungAlwaysAdaptative current, and the Samsung routines read that flag on each call.
 */
package com.ralbebex.smarthertz.util.display

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.preference.PreferenceManager
import com.ralbebex.smarthertz.R
import app.billing.getRomVersion
import app.billing.isRealme
import app.billing.isSamsung
import eu.chainfire.libsuperuser.Shell

class RefreshSwitcher(private val context: Context) {
    private val TAG = "REFRESH_SWITCHER"

    /**
     * Peak, min and user keys go to the system table, the Samsung key to the secure table, and the
     * OnePlus key to the global table.
     */
    private val OXYGEN_11_REFRESH_KEY = "oneplus_screen_refresh_rate"
    private val MIN_REFRESH_RATE_KEY = "min_refresh_rate"
    private val PEAK_REFRESH_RATE_KEY = "peak_refresh_rate"
    private val USER_REFRESH_RATE_KEY = "user_refresh_rate"
    private val SAMSUNG_ADAPTATIVE_KEY = "refresh_rate_mode"

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so an
     * unreferenced lambda could be collected and stop receiving updates.
     */
    private val onConfigurationChangeListener: SharedPreferences.OnSharedPreferenceChangeListener
    /**
     * Read only by the Samsung routines, at call time, so a change made by the listener applies to
     * the next call without rebuilding this object.
     */
    var samsungAlwaysAdaptative: Boolean = true

    /**
     * Index 0 is used as the lowest rate and last() as the highest, so the list is expected in
     * ascending order; an empty list makes those lookups throw.
     */
    val refreshRateList: List<Int>

    /**
     * Maps the mode to one of three codes: 0 (auto) gives 2, 60 gives 1, and 90 gives 0, since
     * only values below 65 give 1.
     */
    private fun changeOldOnePlusRefreshRate(refreshMode: Int) { // OxygenOS 11
        val refreshCode = if (refreshMode == 0) {
            2
        } else if (refreshMode < 65) {
            1
        } else {
            0
        }

        try {
            Settings.Global.putInt(context.contentResolver, OXYGEN_11_REFRESH_KEY, refreshCode)
        } catch (e: Exception) {
            Log.e(TAG, "Refresh rate failed, causes" + e.fillInStackTrace())
        }
    }

    /**
     * Both settings are written through the root shell; any thrown exception, including one from
     * an empty list lookup, is caught and logged.
     */
    private fun changeNewOnePlusRefreshRate(refreshMode: Int) { // OxygenOS 12, via root shell
        try {
            var reqRefreshRate = getCurrentRefreshRate(refreshMode)
            var minRefreshRate = getMinRefreshRate(refreshMode)

            // The highest rate is requested as 59 for both peak and min
            if (reqRefreshRate == refreshRateList.last()) {
                minRefreshRate = 59
                reqRefreshRate = minRefreshRate
            }

            val commands = arrayOf(
                "settings put system $PEAK_REFRESH_RATE_KEY $reqRefreshRate",
                "settings put system $MIN_REFRESH_RATE_KEY $minRefreshRate"
            )
            Shell.Pool.SU.run(commands)
        } catch (e: Exception) {
            Log.e(TAG, "Refresh rate failed, causes" + e.fillInStackTrace())
        }
    }

    /**
     * Applies the same rate choice as the rooted OxygenOS 12 routine but writes through
     * Settings.System instead of a shell.
     */
    private fun changeLowSdkNewOnePlusRefreshRate(refreshMode: Int) { // OxygenOS 12
        try {
            var reqRefreshRate = getCurrentRefreshRate(refreshMode)
            var minRefreshRate = getMinRefreshRate(refreshMode)

            // The highest rate is requested as 59 for both peak and min
            if (reqRefreshRate == refreshRateList.last()) {
                minRefreshRate = 59
                reqRefreshRate = minRefreshRate
            }

            Settings.System.putInt(context.contentResolver, PEAK_REFRESH_RATE_KEY, reqRefreshRate)
            Settings.System.putInt(context.contentResolver, MIN_REFRESH_RATE_KEY, minRefreshRate)
        } catch (e: Exception) {
            Log.e(TAG, "Refresh rate failed, causes" + e.fillInStackTrace())
        }
    }

    /**
     * Writes the user key along with peak and min, with the same value as peak; for mode 60 all
     * three become 60, and for auto with [60, 120] the writes are 120, 120, 60.
     */
    private fun changeLowSdkRefreshRate(refreshMode: Int) {
        try {
            val reqRefreshRate = getCurrentRefreshRate(refreshMode)
            val minRefreshRate = getMinRefreshRate(refreshMode)

            Settings.System.putInt(context.contentResolver, PEAK_REFRESH_RATE_KEY, reqRefreshRate)
            Settings.System.putInt(context.contentResolver, USER_REFRESH_RATE_KEY, reqRefreshRate)
            Settings.System.putInt(context.contentResolver, MIN_REFRESH_RATE_KEY, minRefreshRate)
        } catch (e: Exception) {
            Log.e(TAG, "Refresh rate failed, causes" + e.fillInStackTrace())
        }
    }

    /**
     * With samsungAlwaysAdaptative false and mode 60, this writes peak 60, min 60 and adaptive
     * code 2. With the flag true, min is always the lowest listed rate and the code is 1.
     */
    private fun changeLowSdkSamsungRefreshRate(refreshMode: Int) { // Samsung
        try {
            val reqRefreshRate = getCurrentRefreshRate(refreshMode)
            val minRefreshRate = if (samsungAlwaysAdaptative) {
                refreshRateList[0]
            } else {
                getMinRefreshRate(refreshMode)
            }

            val adaptativeRefreshRate = if (samsungAlwaysAdaptative || refreshMode == 0) {
                1
            } else {
                2
            }

            Settings.System.putInt(context.contentResolver, PEAK_REFRESH_RATE_KEY, reqRefreshRate)
            Settings.System.putInt(context.contentResolver, MIN_REFRESH_RATE_KEY, minRefreshRate)
            Settings.Secure.putInt(
                context.contentResolver, SAMSUNG_ADAPTATIVE_KEY, adaptativeRefreshRate
            )
        } catch (e: Exception) {
            Log.e(TAG, "Refresh rate failed, causes" + e.fillInStackTrace())
        }
    }

    /**
     * A mode above 65 writes 1 to both keys instead of a rate. A mode of 65 or less, including 0,
     * resolves through the list helpers: mode 60 writes 60 and 60, and auto writes the highest and
     * lowest rates.
     */
    private fun changeLowSdkRealmeRefreshRate(refreshMode: Int) {
        val reqRefreshRate = if (refreshMode > 65) {
            1
        } else {
            // A failed lookup here returns early, so neither key is written.
            try {
                getCurrentRefreshRate(refreshMode)
            } catch (e: Exception) {
                Log.e(TAG, "Refresh rate failed, causes" + e.fillInStackTrace())
                return
            }
        }

        try {
            val minRefreshRate = if (refreshMode <= 65) {
                getMinRefreshRate(refreshMode)
            } else {
                1
            }

            Settings.System.putInt(context.contentResolver, PEAK_REFRESH_RATE_KEY, reqRefreshRate)
            Settings.System.putInt(context.contentResolver, MIN_REFRESH_RATE_KEY, minRefreshRate)
        } catch (e: Exception) {
            Log.e(TAG, "Refresh rate failed, causes" + e.fillInStackTrace())
            return
        }
    }

    /**
     * Uses the same threshold as the Realme writer above, but sends both values in one root shell
     * batch.
     */
    private fun changeRealmeRefreshRate(refreshMode: Int) {
        try {
            val reqRefreshRate = if (refreshMode > 65) {
                1
            } else {
                getCurrentRefreshRate(refreshMode)
            }

            val minRefreshRate = if (refreshMode > 65) {
                1
            } else {
                getMinRefreshRate(refreshMode)
            }

            val commands = arrayOf(
                "settings put system $PEAK_REFRESH_RATE_KEY $reqRefreshRate",
                "settings put system $MIN_REFRESH_RATE_KEY $minRefreshRate"
            )
            Shell.Pool.SU.run(commands)
        } catch (e: Exception) {
            Log.e(TAG, "Refresh rate failed, cause" + e.fillInStackTrace())
        }
    }

    /**
     * Uses the same three-key scheme as changeLowSdkRefreshRate, sent through the root shell.
     */
    private fun changeCustomRomRefreshRate(refreshMode: Int) {
        try {
            val reqRefreshRate = getCurrentRefreshRate(refreshMode)
            val minRefreshRate = getMinRefreshRate(refreshMode)

            val commands = arrayOf(
                "settings put system $PEAK_REFRESH_RATE_KEY $reqRefreshRate",
                "settings put system $USER_REFRESH_RATE_KEY $reqRefreshRate",
                "settings put system $MIN_REFRESH_RATE_KEY $minRefreshRate"
            )
            Shell.Pool.SU.run(commands)
        } catch (e: Exception) {
            Log.e(TAG, "Refresh rate failed, cause" + e.fillInStackTrace())
        }
    }

    /**
     * Uses the same value rules as changeLowSdkSamsungRefreshRate; the adaptive key goes to the
     * secure table through the shell.
     */
    private fun changeSamsungRefreshRate(refreshMode: Int) {
        try {
            val reqRefreshRate = getCurrentRefreshRate(refreshMode)

            val minRefreshRate = if (samsungAlwaysAdaptative) {
                refreshRateList[0]
            } else {
                getMinRefreshRate(refreshMode)
            }

            val adaptativeRefreshRate = if (samsungAlwaysAdaptative || refreshMode == 0) {
                1
            } else {
                2
            }

            val commands = arrayOf(
                "settings put system $PEAK_REFRESH_RATE_KEY $reqRefreshRate",
                "settings put system $MIN_REFRESH_RATE_KEY $minRefreshRate",
                "settings put secure $SAMSUNG_ADAPTATIVE_KEY $adaptativeRefreshRate"
            )
            Shell.Pool.SU.run(commands)
        } catch (e: Exception) {
            Log.e(TAG, "Refresh rate failed, cause" + e.fillInStackTrace())
        }
    }

    /**
     * A positive mode pins the minimum to that mode; 0 or a negative mode falls back to the lowest
     * listed rate.
     */
    private fun getMinRefreshRate(refreshMode: Int): Int {
        return if (refreshMode > 0) {
            refreshMode
        } else {
            refreshRateList[0]
        }
    }

    /**
     * A positive mode is used as the peak as it stands; 0 or a negative mode selects the highest
     * listed rate.
     */
    private fun getCurrentRefreshRate(refreshMode: Int): Int {
        return if (refreshMode > 0) {
            refreshMode
        } else {
            refreshRateList.last()
        }
    }

    /**
     * Fixed at construction; device detection is not rerun, so a later ROM or SDK change needs a
     * new instance.
     */
    val changeRefreshRate : (Int) -> Unit

    /**
     * refreshRateList is assigned at the end of init. This works because the stored lambdas read
     * it only when called, after construction has finished.
     */
    init {
        Log.i(TAG, "TESTING REALME")
        val isRealme = isRealme()
        Log.i(TAG, "DONE TESTING REALME")
        val oosVersion = getRomVersion()

        // Only a target SDK equal to LOLLIPOP_MR1 takes the Settings API branch; any other value,
        // higher or lower, takes the root-shell branch.
        changeRefreshRate = if (context.applicationInfo?.targetSdkVersion == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Realme is checked before Samsung and both before the OxygenOS version. A null
            // version falls through to the generic writer.
            if (isRealme) {
                {changeLowSdkRealmeRefreshRate(it)}
            } else if (isSamsung()) {
                {changeLowSdkSamsungRefreshRate(it)}
            } else if (oosVersion != null && oosVersion == 12) {
                {changeLowSdkNewOnePlusRefreshRate(it)}
            } else if (oosVersion != null && oosVersion == 11) {
                {changeOldOnePlusRefreshRate(it)}
            } else {
                {changeLowSdkRefreshRate(it)}
            }
        } else {
            // OxygenOS 11 uses changeOldOnePlusRefreshRate in both branches, so that write always
            // goes through Settings.Global, never the shell.
            if (isRealme) {
                {changeRealmeRefreshRate(it)}
            } else if (isSamsung()) {
                {changeSamsungRefreshRate(it)}
            } else if (oosVersion != null && oosVersion == 11) {
                {changeOldOnePlusRefreshRate(it)}
            } else if (oosVersion != null && oosVersion == 12) {
                {changeNewOnePlusRefreshRate(it)}
            }

            else {
                {changeCustomRomRefreshRate(it)}
            }
        }

        var settings = PreferenceManager.getDefaultSharedPreferences(context)
        // Defaults to true when the preference has never been saved, which matches the field's
        // initial value.
        samsungAlwaysAdaptative = settings.getBoolean(context.getString(R.string.samsung_adaptative_always_key), true)

        // Reacts only to the Samsung preference key and reads it with the same default of true;
        // changes to other keys are ignored.
        onConfigurationChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, s ->
            if (s == context.getString(R.string.samsung_adaptative_always_key)) {
                samsungAlwaysAdaptative = sharedPreferences.getBoolean(s, true)
            }
        }
        settings.registerOnSharedPreferenceChangeListener(onConfigurationChangeListener)

        Log.i(TAG, "INITIALIZING DISPLAY HELPER");
        refreshRateList = DisplayHelper.getInstance(context).refreshRateList
        Log.i(TAG, "DONE DISPLAY HELPER");
    }

    /**
     * Passes the lowest rate as an explicit mode, so most routines write that rate as both peak
     * and min. The lookup here is outside any try block, so an empty list throws to the caller.
     */
    fun changeRefreshRateToLowest() {
        changeRefreshRate(refreshRateList[0])
    }

    /**
     * Mode 0 tells each routine to use its auto handling, normally the highest rate as peak and
     * the lowest as minimum.
     */
    fun changeRefreshRateToAuto() {
        changeRefreshRate(0)
    }



}
