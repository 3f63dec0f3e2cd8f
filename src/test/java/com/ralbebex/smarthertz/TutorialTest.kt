/*
 * Tests the first-run flow from the launcher intent. The tutorial has five pages, and its Next
 * button stays disabled on the last page until the checkbox there is ticked. Next then opens
 * PermissionsActivity and records tutorial_done in the device preferences. When that flag is
 * already stored, the launched activity finishes at once and opens the permissions screen.
 */
package com.ralbebex.smarthertz

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.viewpager.widget.ViewPager
import com.ralbebex.smarthertz.views.PermissionsActivity
import com.ralbebex.smarthertz.views.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    @Before
    fun setUp() {
        Host.device()
    }

    /** The app as the launcher starts it. */
    private fun launch(): Activity {
        val intent = Host.app.packageManager.getLaunchIntentForPackage(Host.app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() brings the activity to resumed, so a tutorial that is already done has finished
        // and recorded its next intent by the time this returns.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * The pager may hold several page views at once; the checkbox taken is the first whose parent
     * is visible, and first throws if there is none.
     */
    private fun lastPageCheckbox(pager: ViewPager): CheckBox =
        (0 until pager.childCount).map { pager.getChildAt(it).findViewById<CheckBox>(R.id.checkbox) }
            .first { (it.parent as View).visibility == View.VISIBLE }

    @Test
    fun nextWalksThePagesAndTheAcceptedLastPageOpensThePermissions() {
        val tutorial = launch() as TutorialActivity
        val pager = tutorial.findViewById<ViewPager>(R.id.viewPager)
        val next = tutorial.findViewById<Button>(R.id.nextButton)
        assertEquals(5, pager.adapter!!.count)
        // Four clicks from index 0 reach index 4, the last of the five pages.
        repeat(4) { next.performClick() }
        assertEquals(4, pager.currentItem)
        assertFalse(next.isEnabled)

        lastPageCheckbox(pager).performClick()
        assertTrue(next.isEnabled)
        next.performClick()

        assertEquals(PermissionsActivity::class.java.name, shadowOf(tutorial).nextStartedActivity.component!!.className)
        val settings = Host.app.getSharedPreferences(Host.app.getString(R.string.device_preferences), Context.MODE_PRIVATE)
        assertTrue(settings.getBoolean(Host.app.getString(R.string.tutorial_done_key), false))
    }

    @Test
    fun uncheckingTheBoxDisablesNextAgainAndExitClosesTheApp() {
        val tutorial = launch()
        val pager = tutorial.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 4
        val checkbox = lastPageCheckbox(pager)
        checkbox.performClick()
        // The second click unchecks the box, which disables Next again.
        checkbox.performClick()
        assertFalse(tutorial.findViewById<Button>(R.id.nextButton).isEnabled)

        (checkbox.parent as View).findViewById<View>(R.id.exitButton).performClick()
        // The exit button is found within the same page view as the checkbox, and clicking it
        // finishes the activity.
        assertTrue(tutorial.isFinishing)
    }

    @Test
    fun aDoneTutorialGoesStraightToThePermissions() {
        Host.app.getSharedPreferences(Host.app.getString(R.string.device_preferences), Context.MODE_PRIVATE).edit()
            .putBoolean(Host.app.getString(R.string.tutorial_done_key), true).commit()
        val tutorial = launch()
        assertTrue(tutorial.isFinishing)
        assertEquals(PermissionsActivity::class.java.name, shadowOf(tutorial).nextStartedActivity.component!!.className)
    }
}
