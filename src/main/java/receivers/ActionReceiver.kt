package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.ralbebex.smarthertz.receivers.LockScreenReceiver

/**
 * mode 0: hands the battery level in percent of each ACTION_BATTERY_CHANGED to function.
 * mode 1: hands whether the screen is on to function, as LockScreenReceiver decides it.
 */
@Suppress("UNCHECKED_CAST")
class ActionReceiver(
    private val function: (Nothing) -> Unit,
    private val mode: Int
) : BroadcastReceiver() {

    /**
     * The cast is unchecked and never fails here. function is called as (Boolean) -> Unit only
     * through this receiver, in mode 1.
     */
    private val lockScreenReceiver = LockScreenReceiver(function as (Boolean) -> Unit)

    override fun onReceive(context: Context, intent: Intent) {
        if (mode == 1) {
            lockScreenReceiver.onReceive(context, intent)
            return
        }
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // A missing extra reads as -1 and skips the call. For example, level 45 of scale 50 gives
        // 90, and integer division rounds down.
        if (level >= 0 && scale > 0) (function as (Int) -> Unit)(level * 100 / scale)
    }
}
