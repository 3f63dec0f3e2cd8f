/*
 * Robolectric tests of how ForegroundDetectorService picks a refresh rate, and of what
 * RefreshSwitcher writes for each kind of device. setUp sets up a rooted phone with grants and no
 * billing, and stores a rate of 90 for GAME and a rate of 60 for the maps category. Tests drive
 * the service through window-change events, battery and screen broadcasts and quick-settings tile
 * clicks. They then read peak, user and min refresh rate back from Settings.System, where null
 * means that setting was never written.
 */
package com.ralbebex.smarthertz

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.Settings
import android.service.quicksettings.Tile
import android.view.accessibility.AccessibilityEvent
import androidx.preference.PreferenceManager
import com.ralbebex.smarthertz.services.ForegroundDetectorService
import com.ralbebex.smarthertz.services.TileSwitcherService
import com.ralbebex.smarthertz.util.AccessibilityManager
import com.ralbebex.smarthertz.util.display.RefreshSwitcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    private val resolver get() = Host.app.contentResolver
    private val defaults get() = PreferenceManager.getDefaultSharedPreferences(Host.app)
    /**
     * Turns a string resource id into the preference or key name it holds.
     */
    private fun key(id: Int) = Host.app.getString(id)

    @Before
    fun setUp() {
        Host.device(billing = false)
        // Category rates are keyed by the category's int as a string, while app rates are keyed by
        // package name.
        Host.app.getSharedPreferences(key(R.string.user_preferences), Context.MODE_PRIVATE).edit().putInt(Host.GAME, 90).commit()
        Host.app.getSharedPreferences(key(R.string.categories_preferences), Context.MODE_PRIVATE).edit()
            .putInt(android.content.pm.ApplicationInfo.CATEGORY_MAPS.toString(), 60).commit()
    }

    /** The service as the system starts it. */
    private fun service(): ForegroundDetectorService =
        Robolectric.buildService(ForegroundDetectorService::class.java).create().get().also {
            // onServiceConnected is protected on AccessibilityService and normally called by the
            // system, so reflection stands in for the binding.
            ReflectionHelpers.callInstanceMethod<Any>(it, "onServiceConnected")
        }

    /**
     * The class defaults to the MainActivity that Host.installApp registers, so the event names an
     * activity the package manager knows.
     */
    private fun ForegroundDetectorService.show(pkg: String, cls: String = "$pkg.MainActivity") =
        onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
            packageName = pkg
            className = cls
        })

    /** peak/user/min refresh rate as the system settings hold them. */
    private fun rates() = listOf("peak_refresh_rate", "user_refresh_rate", "min_refresh_rate")
        .map { Settings.System.getString(resolver, it)?.toInt() }

    /**
     * A sticky broadcast is also handed to receivers registered after it was sent; idling the main
     * looper delivers it before the next assertion.
     */
    private fun broadcast(intent: Intent) {
        Host.app.sendStickyBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * With scale 100, ActionReceiver's level * 100 / scale gives back the level itself, for
     * example 20 * 100 / 100 = 20.
     */
    private fun battery(level: Int) =
        broadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100))

    /**
     * NOTES has neither its own rate nor a category rate, so auto applies: the highest and lowest
     * display modes, 120 as peak and user and 60 as min.
     */
    @Test
    fun theAppInFrontGetsItsOwnRateElseItsCategorysElseAuto() {
        val service = service()
        service.show(Host.GAME)
        assertEquals(listOf(90, 90, 90), rates())
        service.show(Host.MAPS)
        assertEquals(listOf(60, 60, 60), rates())
        service.show(Host.NOTES)
        assertEquals(listOf(120, 120, 60), rates())
    }

    /**
     * Without root nothing is written. The same event on a second service, with target 22, writes
     * GAME's 90.
     */
    @Test
    fun withoutRootNothingIsWrittenButATarget22BuildWritesTheSettingsItself() {
        eu.chainfire.libsuperuser.Shell.SU.setAvailable(false)
        service().show(Host.GAME)
        assertEquals(listOf(null, null, null), rates())

        Host.app.applicationInfo.targetSdkVersion = 22
        service().show(Host.GAME)
        assertEquals(listOf(90, 90, 90), rates())
    }

    /**
     * HOME gets a launcher filter like the other apps. None of the four events writes anything,
     * not even for packages with a stored 90, until HOME's own MainActivity comes to the front.
     */
    @Test
    fun theStoreTheRecentsScreenHiddenAppsAndNonActivitiesChangeNothing() {
        Host.installApp("com.android.vending", "Store", -1)
        val home = ComponentName(Host.HOME, "${Host.HOME}.MainActivity")
        shadowOf(Host.app.packageManager).addIntentFilterForActivity(home,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        Host.app.getSharedPreferences(key(R.string.user_preferences), Context.MODE_PRIVATE).edit()
            .putInt(Host.HOME, 90).putInt("com.android.vending", 90).putInt("com.example.hidden", 90).commit()
        val service = service()
        service.show("com.android.vending")
        service.show(Host.HOME, "com.android.quickstep.RecentsActivity")
        service.show("com.example.hidden")
        service.show(Host.GAME, "android.app.Dialog")
        assertEquals(listOf(null, null, null), rates())
        service.show(Host.HOME)
        assertEquals(listOf(90, 90, 90), rates())
    }

    /**
     * The threshold is stored as the string "20". A level equal to it already holds 60, even over
     * GAME's 90, and once the level is 21 the next window event gives GAME its rate again.
     */
    @Test
    fun atOrBelowTheBatteryThresholdTheLowestRateHoldsUntilTheLevelRises() {
        defaults.edit().putBoolean(key(R.string.battery_enabled_key), true).putString(key(R.string.battery_level_key), "20").commit()
        val service = service()
        battery(20)
        assertEquals(listOf(60, 60, 60), rates())
        service.show(Host.GAME)
        assertEquals(listOf(60, 60, 60), rates())
        battery(21)
        service.show(Host.GAME)
        assertEquals(listOf(90, 90, 90), rates())
    }

    /**
     * The screen turning on alone keeps 60; only the unlock brings back auto, not the last app's
     * 90.
     */
    @Test
    fun theLockScreenHoldsTheLowestRateAndChangedSettingsApplyAtOnce() {
        defaults.edit().putBoolean(key(R.string.lockscreen_enabled_key), true).commit()
        val service = service()
        broadcast(Intent(Intent.ACTION_SCREEN_OFF))
        assertEquals(listOf(60, 60, 60), rates())
        service.show(Host.GAME)
        broadcast(Intent(Intent.ACTION_SCREEN_ON))
        assertEquals(listOf(60, 60, 60), rates())
        broadcast(Intent(Intent.ACTION_USER_PRESENT))
        assertEquals(listOf(120, 120, 60), rates())

        // Only ambient, switched on while the service runs: the screen turning on resumes
        defaults.edit().putBoolean(key(R.string.only_ambient_key), true).commit()
        broadcast(Intent(Intent.ACTION_SCREEN_OFF))
        broadcast(Intent(Intent.ACTION_SCREEN_ON))
        assertEquals(listOf(120, 120, 60), rates())
        service.show(Host.GAME)
        assertEquals(listOf(90, 90, 90), rates())
    }

    /**
     * Each click steps Auto, 60, 90, 120 and back to Auto, storing the Hz in tile_mode_key, where
     * 0 means auto. A non-zero value sets tileMode through PreferenceListener, so GAME's window
     * event keeps 60 until the tile returns to Auto.
     */
    @Test
    fun theTileStepsThroughTheRatesAndTheServiceHoldsItsChoice() {
        val service = service()
        val tile = Robolectric.buildService(TileSwitcherService::class.java).create().get()
        tile.onStartListening()
        assertEquals("Auto", tile.qsTile.label)
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)

        tile.onClick()
        assertEquals("60 Hz", tile.qsTile.label)
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        assertEquals(R.drawable.ic_refresh_60, tile.qsTile.icon.resId)
        assertEquals(60, defaults.getInt(key(R.string.tile_mode_key), -1))
        assertEquals(listOf(60, 60, 60), rates())
        service.show(Host.GAME)
        assertEquals(listOf(60, 60, 60), rates())

        tile.onClick()
        tile.onClick()
        assertEquals("120 Hz", tile.qsTile.label)
        tile.onClick()
        assertEquals("Auto", tile.qsTile.label)
        assertEquals(0, defaults.getInt(key(R.string.tile_mode_key), -1))
        service.show(Host.GAME)
        assertEquals(listOf(90, 90, 90), rates())

        // Removing the tile while it holds 60 stores 0 and writes auto's 120/120/60.
        tile.onClick()
        tile.onTileRemoved()
        assertEquals(0, defaults.getInt(key(R.string.tile_mode_key), -1))
        assertEquals(listOf(120, 120, 60), rates())
    }

    @Test
    fun enablingWritesTheSecureSettingsAndDisablingTurnsTheServiceOff() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The existing "a/b" entry is kept: enabling puts this service's component in front,
        // joined by a colon.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "a/b")
        AccessibilityManager.enableAccessibility(activity)
        assertTrue(AccessibilityManager.isAccessibilitySettingsOn(activity))
        assertEquals("${Host.app.packageName}/${ForegroundDetectorService::class.java.name}:a/b",
            Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES))

        AccessibilityManager.disableAccessibility(activity)
        // Disabling starts the service with an Intent, and handing that Intent to onStartCommand
        // produces the log line checked below.
        val intent = shadowOf(Host.app).nextStartedService
        assertEquals(ForegroundDetectorService::class.java.name, intent.component!!.className)
        service().onStartCommand(intent, 0, 1)
        assertTrue(ShadowLog.getLogsForTag("FOREGROUND_SERVICE").any { it.msg.startsWith("Disabling received") })
    }

    @Test
    fun eachKindOfDeviceWritesItsOwnSettings() {
        // Samsung, always adaptive: the floor stays lowest and the mode adaptive (1)
        ShadowBuild.setManufacturer("samsung")
        // The user rate is never written here. Turning off the adaptive-always preference raises
        // the floor to the asked 90 and changes the mode from 1 to 2.
        RefreshSwitcher(Host.app).changeRefreshRate(90)
        assertEquals(listOf(90, null, 60), rates())
        assertEquals(1, Settings.Secure.getInt(resolver, "refresh_rate_mode"))
        defaults.edit().putBoolean(key(R.string.samsung_adaptative_always_key), false).commit()
        RefreshSwitcher(Host.app).changeRefreshRate(90)
        assertEquals(listOf(90, null, 90), rates())
        assertEquals(2, Settings.Secure.getInt(resolver, "refresh_rate_mode"))

        // Realme: above 65 Hz both are written as 1
        ShadowBuild.setManufacturer("realme")
        // The build display id property, read along with the manufacturer, selects this device's
        // handling.
        ShadowSystemProperties.override("ro.build.display.id", "RMX3085")
        RefreshSwitcher(Host.app).changeRefreshRate(90)
        assertEquals(listOf(1, null, 1), rates())

        // OxygenOS 12: the highest rate is asked for as 59
        ShadowBuild.setManufacturer("oneplus")
        ShadowSystemProperties.override("ro.build.version.opporom", "V12")
        RefreshSwitcher(Host.app).changeRefreshRateToAuto()
        assertEquals(listOf(59, null, 59), rates())

        // OxygenOS 11: one three-way code in the global settings
        ShadowSystemProperties.override("ro.build.version.opporom", "")
        ShadowSystemProperties.override("ro.rom.version", "Oxygen OS 11")
        // Each switcher in this test is built after its manufacturer and properties are set. The
        // empty opporom value makes the phone fall through to the ROM version check.
        val oxygen = RefreshSwitcher(Host.app)
        // Lowest, 90 and auto are written as 1, 0 and 2 in the global setting, while
        // user_refresh_rate stays unwritten.
        oxygen.changeRefreshRateToLowest()
        assertEquals(1, Settings.Global.getInt(resolver, "oneplus_screen_refresh_rate"))
        oxygen.changeRefreshRate(90)
        assertEquals(0, Settings.Global.getInt(resolver, "oneplus_screen_refresh_rate"))
        oxygen.changeRefreshRateToAuto()
        assertEquals(2, Settings.Global.getInt(resolver, "oneplus_screen_refresh_rate"))
        assertNull(Settings.System.getString(resolver, "user_refresh_rate"))
    }
}
