package com.ralbebex.smarthertz.util.display

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import androidx.annotation.ColorRes
import com.ralbebex.smarthertz.R
import kotlin.math.roundToInt

/**
 * The refresh rates the display supports, read once, and how a rate is shown.
 */
class DisplayHelper private constructor(context: Context) {

    /**
     * Sorted distinct rates in Hz of the default display's supported modes.
     */
    val refreshRateList: List<Int> =
        (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
            .getDisplay(Display.DEFAULT_DISPLAY).supportedModes
            .map { it.refreshRate.roundToInt() }
            .distinct()
            .sorted()

    /**
     * 0 reads as the auto text, any other rate as "N Hz".
     */
    fun getRefreshRateText(refreshRate: Int, context: Context): String =
        if (refreshRate == 0) context.getString(R.string.auto_refresh_rate)
        else context.getString(R.string.hz, refreshRate)

    /**
     * Auto, the display's lowest rate or below, its highest or above, and the rates between each
     * get their own colour.
     */
    @ColorRes
    fun getRefreshRateColorId(refreshRate: Int): Int = when {
        // 0 is the auto setting, never a real rate.
        refreshRate == 0 -> R.color.rate_auto
        // An empty list shows every rate other than auto as low. With 60, 90 and 120 Hz, these
        // read low, medium and high. With only two supported rates, no listed rate is medium.
        refreshRateList.isEmpty() || refreshRate <= refreshRateList.first() -> R.color.rate_low
        refreshRate >= refreshRateList.last() -> R.color.rate_high
        else -> R.color.rate_medium
    }

    companion object {
        /**
         * Holds the application context, so keeping it static does not pin an activity.
         */
        private var instance: DisplayHelper? = null

        @JvmStatic
        fun getInstance(context: Context): DisplayHelper = synchronized(this) {
            // Rates are read once per process; later contexts are ignored.
            instance ?: DisplayHelper(context.applicationContext).also { instance = it }
        }
    }
}
