package com.ralbebex.smarthertz

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.PowerManager
import android.view.Display
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import com.ralbebex.smarthertz.util.ApplicationsLoader
import com.ralbebex.smarthertz.util.PurchaseComponent
import com.ralbebex.smarthertz.util.display.DisplayHelper
import eu.chainfire.libsuperuser.Shell
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager
import playstore.BillingServiceStandIn

/**
 * The host's part under Robolectric: the phone the app runs on and what its user set up in the
 * system. Used by the start and the tests, never by the app.
 */
object Host {
    const val GAME = "com.example.racing"
    const val MAPS = "com.example.maps"
    const val NOTES = "com.example.notes"
    const val MUSIC = "com.example.music"
    const val HOME = "com.example.launcher"

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** A phone with apps, a 60/90/120 Hz display and a home app; root, grants and billing as asked. */
    fun device(rooted: Boolean = true, granted: Boolean = true, billing: Boolean = true): BillingServiceStandIn? {
        // The app's own caches live as long as its process: a new phone starts without them
        ApplicationsLoader.list = null
        // These statics would otherwise outlive a test. Clearing them makes the next use rebuild
        // them for this test's application.
        listOf(DisplayHelper::class.java to "instance", PurchaseComponent::class.java to "instance",
            ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance").forEach { (cls, field) ->
            cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        installApp(GAME, "Racing", ApplicationInfo.CATEGORY_GAME)
        installApp(MAPS, "City maps", ApplicationInfo.CATEGORY_MAPS)
        installApp(NOTES, "notes", ApplicationInfo.CATEGORY_UNDEFINED)
        installApp(MUSIC, "Music", ApplicationInfo.CATEGORY_AUDIO)
        // The home app answers CATEGORY_HOME, along with DEFAULT, which implicit activity intents
        // need in order to resolve.
        installApp(HOME, "Launcher", ApplicationInfo.CATEGORY_UNDEFINED, Intent.CATEGORY_HOME)
        // One resolution at three rates. 60 Hz is the lowest rate the app can pick and 120 Hz the
        // highest.
        ShadowDisplayManager.setSupportedModes(
            Display.DEFAULT_DISPLAY,
            ShadowDisplayManager.ModeBuilder.modeBuilder(0).setWidth(720).setHeight(1280).setRefreshRate(60f).build(),
            ShadowDisplayManager.ModeBuilder.modeBuilder(1).setWidth(720).setHeight(1280).setRefreshRate(90f).build(),
            ShadowDisplayManager.ModeBuilder.modeBuilder(2).setWidth(720).setHeight(1280).setRefreshRate(120f).build()
        )
        Shell.SU.setAvailable(rooted)
        if (granted) grantAll()
        // This returns null when billing is off. Callers that use !! must ask for billing.
        return if (billing) installStore() else null
    }

    /** What the user grants in system settings: secure settings (adb) and no battery optimization. */
    fun grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    fun installApp(pkg: String, label: String, category: Int, launcherCategory: String = Intent.CATEGORY_LAUNCHER) {
        val spm = shadowOf(app.packageManager)
        spm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                nonLocalizedLabel = label
                this.category = category
            }
        })
        val component = ComponentName(pkg, "$pkg.MainActivity")
        // The activity and its filter make the package resolve for ACTION_MAIN in the given
        // category.
        spm.addActivityIfNotPresent(component)
        spm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(launcherCategory)
            if (launcherCategory == Intent.CATEGORY_HOME) addCategory(Intent.CATEGORY_DEFAULT)
        })
    }

    /** The store app with its billing service, answered by the stand-in. */
    fun installStore(): BillingServiceStandIn {
        val spm = shadowOf(app.packageManager)
        spm.installPackage(PackageInfo().apply {
            packageName = BillingServiceStandIn.PACKAGE
            applicationInfo = ApplicationInfo().apply { packageName = BillingServiceStandIn.PACKAGE }
        })
        // The component is set on the intent, so the bind must name it exactly as the app's own
        // bind does.
        val component = ComponentName(BillingServiceStandIn.PACKAGE, "com.android.vending.billing.InAppBillingService")
        spm.addServiceIfNotPresent(component)
        spm.addIntentFilterForService(component, IntentFilter(BillingServiceStandIn.ACTION))
        val store = BillingServiceStandIn(app)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(BillingServiceStandIn.ACTION).setPackage(BillingServiceStandIn.PACKAGE).setComponent(component),
            component, store
        )
        return store
    }

    /** Lets billing's threads answer and the main thread handle what they post. */
    fun settle(millis: Long = 1500) {
        // Billing replies on its own threads in real time, so looper time alone cannot wait for
        // them. Both real and looper time advance here.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
