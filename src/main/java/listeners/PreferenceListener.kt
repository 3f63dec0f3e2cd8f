package listeners

import android.content.SharedPreferences
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.services.ForegroundDetectorService

/**
 * Applies the settings changed while the service runs: the battery and lock-screen monitors are
 * restarted, and the tile's rate is held (0 returns to auto).
 */
class PreferenceListener(
    private val service: ForegroundDetectorService
) : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The keys are string resources, so they are looked up again on every change. A null key, or
     * any key not listed here, changes nothing.
     */
    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        when (key) {
            service.getString(R.string.battery_enabled_key),
            service.getString(R.string.battery_level_key) -> service.startBatteryMonitoring()
            service.getString(R.string.lockscreen_enabled_key),
            service.getString(R.string.only_ambient_key) -> service.startScreenMonitoring()
            service.getString(R.string.tile_mode_key) -> {
                val rate = preferences.getInt(key, 0)
                // Any nonzero rate holds the tile's choice. 0 ends the hold, and that rate is
                // still passed on to the switcher.
                service.tileMode = rate != 0
                service.refreshRateSwitcher.changeRefreshRate(rate)
            }
        }
    }
}
