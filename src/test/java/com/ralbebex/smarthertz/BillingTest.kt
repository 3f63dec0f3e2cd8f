/*
 * Robolectric tests of the trial and purchase rules. An ended trial with no purchase stops the
 * accessibility service with a notice and forces the buy dialog, while a running trial or an owned
 * product lets everything go on. Each test first calls Host.device to clear the app's cached
 * singletons and set up the phone, then writes the trial's end into the device preferences and
 * builds the service or an activity. Host.settle then gives billing's threads time to answer and
 * runs what they post on the main looper before anything is asserted.
 */
package com.ralbebex.smarthertz

import android.app.NotificationManager
import android.content.Context
import android.graphics.Paint
import android.provider.Settings
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.billing.isTrialExpired
import com.android.billingclient.api.Purchase
import com.ralbebex.smarthertz.services.ForegroundDetectorService
import com.ralbebex.smarthertz.util.AccessibilityManager
import com.ralbebex.smarthertz.util.PurchaseComponent
import com.ralbebex.smarthertz.views.PermissionsActivity
import com.ralbebex.smarthertz.views.TabActivity
import com.ralbebex.smarthertz.views.modals.PaymentModal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * A getter, not a stored value, so each test reads the Application that Robolectric creates
     * for that test.
     */
    private val device get() = Host.app.getSharedPreferences(Host.app.getString(R.string.device_preferences), Context.MODE_PRIVATE)
    private val expiryKey get() = Host.app.getString(R.string.expired_date_key)

    /** Stores the trial's end, days from now. */
    private fun trialEnds(days: Int) {
        // Days are added to today's date, so a negative count gives a past end: trialEnds(-1) sets
        // the end one day ago, which the tests treat as an ended trial. commit writes at once, so
        // the very next read sees it.
        val end = Calendar.getInstance().apply { add(Calendar.DATE, days) }
        device.edit().putLong(expiryKey, end.timeInMillis).commit()
    }

    /**
     * onServiceConnected is called through reflection because it is protected on
     * AccessibilityService and is normally called by the system after binding; the settle lets the
     * billing query finish first.
     */
    private fun connectedService(): ForegroundDetectorService =
        Robolectric.buildService(ForegroundDetectorService::class.java).create().get().also {
            ReflectionHelpers.callInstanceMethod<Any>(it, "onServiceConnected")
            Host.settle()
        }

    /**
     * Returns null when no notification with id 10 was posted, which is what assertNull checks.
     */
    private fun expiryNotice() = shadowOf(Host.app.getSystemService(NotificationManager::class.java)).getNotification(10)

    /**
     * show() commits its transaction later, so pending transactions are run first; otherwise a
     * dialog that was just shown would not be found by its tag yet.
     */
    private fun <T : androidx.fragment.app.Fragment> FragmentActivity.dialog(tag: String): T? {
        supportFragmentManager.executePendingTransactions()
        @Suppress("UNCHECKED_CAST")
        return supportFragmentManager.findFragmentByTag(tag) as T?
    }

    /**
     * Every child of buttonsContainer is cast to Button, in layout order, which is the order the
     * price assertions use.
     */
    private fun buttons(modal: androidx.fragment.app.Fragment): List<Button> {
        val container = modal.requireView().findViewById<LinearLayout>(R.id.buttonsContainer)
        return (0 until container.childCount).map { container.getChildAt(it) as Button }
    }

    /**
     * With the trial ended, the rates are left at the highest and lowest mode of the 60/90/120 Hz
     * display that Host.device sets up.
     */
    @Test
    fun anEndedTrialWithoutPurchaseEndsTheServiceWithANotice() {
        Host.device()
        trialEnds(-1)
        connectedService()
        assertNotNull(expiryNotice())
        assertEquals("120", Settings.System.getString(Host.app.contentResolver, "peak_refresh_rate"))
        assertEquals("60", Settings.System.getString(Host.app.contentResolver, "min_refresh_rate"))
    }

    /**
     * The second half sets up the phone again, with one owned product, before the ended trial; the
     * !! holds because billing defaults to true, so a store is returned.
     */
    @Test
    fun insideTheTrialOrWithAPurchaseTheServiceGoesOn() {
        Host.device()
        trialEnds(1)
        connectedService()
        assertNull(expiryNotice())

        Host.device()!!.addPurchase("unlock_1")
        trialEnds(-1)
        connectedService()
        assertNull(expiryNotice())
    }

    /**
     * The first isTrialExpired stores an end two days ahead. An end five days away, beyond that
     * span, counts as expired, and the stored end is then rewound to a time not after now.
     */
    @Test
    fun theTrialLastsTwoDaysAndAClockMovedBackEndsIt() {
        Host.device()
        assertFalse(Host.app.isTrialExpired())
        val stored = device.getLong(expiryKey, 0)
        val inTwoDays = Calendar.getInstance().apply { add(Calendar.DATE, 2) }.timeInMillis
        // A minute of slack covers the time between the app's write and this Calendar reading.
        assertTrue(Math.abs(inTwoDays - stored) < 60_000)
        assertFalse(Host.app.isTrialExpired())
        trialEnds(-1)
        assertTrue(Host.app.isTrialExpired())
        trialEnds(5)
        assertTrue(Host.app.isTrialExpired())
        assertTrue(device.getLong(expiryKey, 0) <= System.currentTimeMillis())
    }

    /**
     * Dismissing the forced dialog finishes TabActivity; the short settle lets the dismissal's
     * callback run.
     */
    @Test
    fun anEndedTrialForcesTheBuyDialogAndLeavingItClosesTheApp() {
        Host.device()
        trialEnds(-1)
        val tabs = Robolectric.buildActivity(TabActivity::class.java).setup().visible().get()
        Host.settle()
        val modal = tabs.dialog<PaymentModal>(PaymentModal.TAG)!!
        assertEquals(3, buttons(modal).size)
        modal.dismiss()
        Host.settle(100)
        assertTrue(tabs.isFinishing)
    }

    /**
     * Without billing, Host.device returns null and installs no store, so the buy press ends in
     * the no-connection toast and no dialog is left.
     */
    @Test
    fun theBuyDialogOffersTheProductsAndABuyThanksAndEnablesTheService() {
        // A phone without the store: billing answers nothing, the dialog closes at once
        Host.device(rooted = false, billing = false)
        val noStore = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        Host.settle()
        noStore.binding.buyApp.image.performClick()
        assertNull(noStore.dialog<PaymentModal>(PaymentModal.TAG))
        assertEquals(Host.app.getString(R.string.purchase_no_connection), ShadowToast.getTextOfLatestToast())

        val store = Host.device(rooted = false)!!
        store.addPurchase("unlock_2")
        val permissions = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        // The screen asked for the products when it showed the Buy row: the first press has them
        Host.settle()
        permissions.binding.buyApp.image.performClick()
        val modal = permissions.dialog<PaymentModal>(PaymentModal.TAG)!!
        val buttons = buttons(modal)
        // Prices are listed in the billing service's product order. The second button, after
        // unlock_2 was bought, is disabled and struck through.
        assertEquals(listOf("€0.99", "€1.99", "€4.99"), buttons.map { it.text.toString() })
        assertFalse(buttons[1].isEnabled)
        assertTrue(buttons[1].paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)

        // This store takes no payment: the flow is refused
        buttons[0].performClick()
        Host.settle(300)
        assertEquals("Error processing purchase, try again", ShadowToast.getTextOfLatestToast())

        // A purchase that appears on the store side is picked up by the open dialog: the thanks
        // toast shows, the dialog closes and the service is turned on through the secure settings
        // granted by Host.device.
        store.addPurchase("unlock_1")
        Host.settle()
        assertEquals(Host.app.getString(R.string.purchase_thanks), ShadowToast.getTextOfLatestToast())
        assertNull(permissions.dialog<PaymentModal>(PaymentModal.TAG))
        assertTrue(AccessibilityManager.isAccessibilitySettingsOn(Host.app))
        // queryPurchases answers on another thread, so a latch waits for it, for at most five
        // seconds.
        val acknowledged = CountDownLatch(1)
        var purchases: List<Purchase> = emptyList()
        PurchaseComponent.getInstance(Host.app).queryPurchases({ _, list -> purchases = list; acknowledged.countDown() })
        assertTrue(acknowledged.await(5, TimeUnit.SECONDS))
        // single fails if no purchase, or more than one, carries unlock_1.
        assertTrue(purchases.single { "unlock_1" in it.skus }.isAcknowledged)
    }

    /**
     * With granted = false the app lacks WRITE_SECURE_SETTINGS, so a completed purchase opens
     * PermissionsActivity and finishes the tabs instead of turning the service on.
     */
    @Test
    fun withoutSecureSettingsABuyOpensThePermissions() {
        val store = Host.device(rooted = false, granted = false)!!
        val tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        Host.settle()
        PaymentModal().show(tabs.supportFragmentManager, PaymentModal.TAG)
        Host.settle(100)
        store.addPurchase("unlock_3")
        Host.settle()
        assertEquals(PermissionsActivity::class.java.name, shadowOf(tabs).nextStartedActivity.component!!.className)
        assertTrue(tabs.isFinishing)
    }

    /**
     * The second PaymentModal class shows the same three prices and gets the same refusal, so both
     * go through one billing path.
     */
    @Test
    fun theOtherDialogBuysThroughTheSameComponent() {
        Host.device()
        val tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        Host.settle()
        ui.dialogs.PaymentModal(false).show(tabs.supportFragmentManager, "other")
        val modal = tabs.dialog<ui.dialogs.PaymentModal>("other")!!
        val buttons = buttons(modal)
        assertEquals(listOf("€0.99", "€1.99", "€4.99"), buttons.map { it.text.toString() })
        buttons[2].performClick()
        Host.settle(300)
        assertEquals("Error processing purchase, try again", ShadowToast.getTextOfLatestToast())
    }
}
