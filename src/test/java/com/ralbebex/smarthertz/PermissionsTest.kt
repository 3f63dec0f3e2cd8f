/*
 * Robolectric tests of PermissionsActivity, the screen that shows which grants, root access or
 * system screens the app still needs. Each test sets up a phone through Host.device, mostly with
 * granted = false so the rows stay, then opens the activity and checks its binding: row
 * visibility, enabled buttons, or the Intent that a click starts, read from the shadow activity.
 * The device kind is changed between openings through Shell.SU, ShadowBuild and
 * ShadowSystemProperties. These changes last for the rest of a test, so each later open also sees
 * the earlier ones.
 */
package com.ralbebex.smarthertz

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.google.android.material.button.MaterialButton
import com.ralbebex.smarthertz.util.AccessibilityManager
import com.ralbebex.smarthertz.views.PermissionsActivity
import com.ralbebex.smarthertz.views.TabActivity
import com.ralbebex.smarthertz.views.modals.PaymentModal
import eu.chainfire.libsuperuser.Shell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {
    /**
     * setup runs create, start and resume, so the rows are already laid out as they would be on
     * screen.
     */
    private fun open(): PermissionsActivity =
        Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private fun visible(view: View) = view.visibility == View.VISIBLE

    /**
     * The pause and resume run the checks a second time. The second nextStartedActivity being null
     * shows that TabActivity was started only once.
     */
    @Test
    fun withTheGrantsHeldRootEnablesTheServiceAndTheTabsOpenOnce() {
        Host.device()
        val controller = Robolectric.buildActivity(PermissionsActivity::class.java).setup()
        val activity = controller.get()
        controller.pause().resume()

        assertTrue(AccessibilityManager.isAccessibilitySettingsOn(Host.app))
        // Once root has been used, its button is turned off.
        assertFalse((activity.binding.rootPermissions.image as MaterialButton).isEnabled)
        val shadow = shadowOf(activity)
        assertEquals(TabActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        assertNull(shadow.nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    /**
     * With the grants missing, the activity stays open. Granting them later and pressing the root
     * button runs the checks again, and this time the tabs open.
     */
    @Test
    fun withoutTheGrantsItStaysAndTheRootButtonRechecks() {
        Host.device(granted = false)
        val activity = open()
        assertFalse(activity.isFinishing)
        assertTrue(visible(activity.binding.batteryOptimization.container))
        assertTrue((activity.binding.adb.image as MaterialButton).isEnabled)

        Host.grantAll()
        activity.binding.rootPermissions.image.performClick()
        assertEquals(TabActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * nextStartedActivity removes the Intent it returns, so each call to opened yields the Intent
     * of that click alone.
     */
    @Test
    fun eachButtonOpensItsSystemScreen() {
        Host.device(granted = false)
        val activity = open()
        val shadow = shadowOf(activity)
        val packageUri = Uri.parse("package:" + activity.packageName)
        fun opened(button: View): Intent {
            button.performClick()
            return shadow.nextStartedActivity
        }
        // The download and adb buttons both open the same guide address held by PaymentModal.
        assertEquals(Uri.parse(PaymentModal.GUIDE_URL), opened(activity.binding.downloadButton).data)
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, opened(activity.binding.accessibility.image).action)
        assertEquals(Uri.parse(PaymentModal.GUIDE_URL), opened(activity.binding.adb.image).data)
        // The package: URI points the system screen at this app's own entry.
        opened(activity.binding.batteryOptimization.image).let {
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, it.action)
            assertEquals(packageUri, it.data)
        }
        opened(activity.binding.writeSettings.image).let {
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, it.action)
            assertEquals(packageUri, it.data)
        }
    }

    /**
     * The auto-start row depends on whether the package manager resolves the registered component.
     * It is hidden before that component exists, and after it is added with a DEFAULT filter, a
     * freshly opened activity shows the row and starts exactly that component.
     */
    @Test
    fun theAutoStartRowShowsOnlyWhereTheMakersScreenExists() {
        Host.device(granted = false)
        assertFalse(visible(open().binding.autoLaunch.container))

        val screen = ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        shadowOf(Host.app.packageManager).addActivityIfNotPresent(screen)
        shadowOf(Host.app.packageManager).addIntentFilterForActivity(screen, IntentFilter().apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val activity = open()
        assertTrue(visible(activity.binding.autoLaunch.container))
        activity.binding.autoLaunch.image.performClick()
        assertEquals(screen, shadowOf(activity).nextStartedActivity.component)
    }

    /**
     * The phone is set up once. Only root, the manufacturer and the ROM property change between
     * the three openings, and each opening is a new activity that reads them afresh.
     */
    @Test
    fun theRowsFollowTheKindOfDevice() {
        // Neither root nor the OEM system: not supported, the buy row instead
        Host.device(rooted = false, granted = false)
        open().binding.let {
            assertTrue(visible(it.notSupportedContainer))
            assertTrue(visible(it.buyApp.container))
            assertFalse(visible(it.rootPermissions.container))
        }
        // Rooted Samsung: root and adb rows
        Shell.SU.setAvailable(true)
        ShadowBuild.setManufacturer("samsung")
        open().binding.let {
            assertFalse(visible(it.notSupportedContainer))
            assertTrue(visible(it.rootPermissions.container))
            assertTrue(visible(it.adb.container))
            // The note under the root row stays hidden when root is available.
            assertFalse(visible(it.rootPermissions.descriptionAfter))
        }
        // The OEM system without root: adb only, and root's note
        Shell.SU.setAvailable(false)
        ShadowBuild.setManufacturer("oneplus")
        // The ROM version property, together with the manufacturer, makes this phone count as the
        // supported system without root, so the adb row and the permissions message show.
        ShadowSystemProperties.override("ro.rom.version", "Oxygen OS 11")
        open().binding.let {
            assertFalse(visible(it.notSupportedContainer))
            assertFalse(visible(it.rootPermissions.container))
            assertTrue(visible(it.adb.container))
            assertTrue(visible(it.permissionsMessage))
        }
    }

    /**
     * targetSdkVersion is changed on the live ApplicationInfo before the activity opens. At 22 the
     * write-settings and adb rows are hidden, while the accessibility row stays.
     */
    @Test
    fun aTarget22BuildAsksForWriteSettingsAndAccessibility() {
        Host.device(rooted = false, granted = false)
        Host.app.applicationInfo.targetSdkVersion = 22
        open().binding.let {
            assertFalse(visible(it.writeSettings.container))
            assertTrue(visible(it.accessibility.container))
            assertFalse(visible(it.adb.container))
            assertFalse(visible(it.notSupportedContainer))
        }
    }
}
