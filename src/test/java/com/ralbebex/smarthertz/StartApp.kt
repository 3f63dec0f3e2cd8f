/*
 * Walks the app's screens one after another in a single Robolectric test, opening each screen from
 * the intent the previous one started. Robolectric records a started activity instead of launching
 * it, so open builds that activity from the recorded intent, brings it to resumed and visible, and
 * drains the main looper. Each nextStartedActivity call takes the intent left by the step before
 * it, so the walk has to keep its order. shot draws a laid-out view into a bitmap and writes it as
 * a PNG, and shotDialog does the same for the newest dialog fragment. The run ends by driving the
 * foreground detector and tile services directly and printing the peak_refresh_rate system
 * setting.
 */
package com.ralbebex.smarthertz

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ListView
import android.widget.RadioGroup
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import com.ralbebex.smarthertz.services.ForegroundDetectorService
import com.ralbebex.smarthertz.services.TileSwitcherService
import org.robolectric.util.ReflectionHelpers
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (README): runs the app from its launcher activity on the stand-in phone of [Host], as
 * a user walks it, and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * The folder comes from the screens.dir system property when it is set; otherwise the relative
     * path resolves against the working directory of the test run.
     */
    private val dir = File(System.getProperty("screens.dir", "target/screens"))

    @Test
    fun start() {
        Host.device()
        // getLaunchIntentForPackage gives null when the package has no launcher activity, so the
        // run then fails here before any screen is drawn.
        val launch = Host.app.packageManager.getLaunchIntentForPackage(Host.app.packageName)!!
        val tutorial = open(launch)
        val pager = tutorial.findViewById<ViewPager>(R.id.viewPager)
        val next = tutorial.findViewById<Button>(R.id.nextButton)
        for (page in 1..pager.adapter!!.count) {
            // On the last page the visible checkbox is ticked before the shot, because
            // TutorialTest shows that Next stays disabled there until it is checked; first throws
            // NoSuchElementException if no page has a visible checkbox parent.
            if (page == pager.adapter!!.count) {
                (0 until pager.childCount).map { pager.getChildAt(it).findViewById<CheckBox>(R.id.checkbox) }
                    .first { (it.parent as View).visibility == View.VISIBLE }.performClick()
            }
            shot("1-tutorial-$page", tutorial.window.decorView)
            next.performClick()
            idle()
        }
        val permissions = open(shadowOf(tutorial).nextStartedActivity)
        shot("2-permissions", permissions.window.decorView)

        val tabs = open(shadowOf(permissions).nextStartedActivity) as AppCompatActivity
        Host.settle()
        shot("3-applications", tabs.window.decorView)
        val list = tabs.findViewById<ListView>(R.id.applicationsList)
        list.performItemClick(list.getChildAt(0), 0, 0)
        // The user picks 90 Hz for the first application
        shotDialog("4-rate-sheet", tabs).requireDialog().findViewById<RadioGroup>(R.id.radioGroup).check(90)
        // The radio ids are the rates themselves (TabsTest expects 60, 90, 120, Int.MAX_VALUE, 0),
        // so check(90) picks 90 Hz; idling runs what that choice queued before the list is shot
        // again.
        idle()
        shot("4-applications-after", tabs.window.decorView)

        tabs.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idle()
        shot("5-categories", tabs.window.decorView)
        val grid = tabs.findViewById<GridView>(R.id.gridView)
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val detail = open(shadowOf(tabs).nextStartedActivity) as AppCompatActivity
        Host.settle(300)
        shot("6-category", detail.window.decorView)
        detail.findViewById<View>(R.id.fab).performClick()
        shotDialog("7-category-sheet", detail).dismiss()

        shadowOf(tabs).clickMenuItem(R.id.settings)
        val settings = open(shadowOf(tabs).nextStartedActivity)
        shot("8-settings", settings.window.decorView)

        // The system runs the accessibility service the permissions screen enabled, and the tile
        val service = Robolectric.buildService(ForegroundDetectorService::class.java).create().get()
        // onServiceConnected is protected in AccessibilityService, so it is called by reflection,
        // as the system would call it on binding, before any event is delivered.
        ReflectionHelpers.callInstanceMethod<Any>(service, "onServiceConnected")
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
            packageName = Host.MAPS
            className = "${Host.MAPS}.MainActivity"
        })
        println("${Host.MAPS} in front: peak_refresh_rate=" + Settings.System.getString(Host.app.contentResolver, "peak_refresh_rate"))
        val tile = Robolectric.buildService(TileSwitcherService::class.java).create().get()
        tile.onClick()
        idle()
        println("tile clicked: ${tile.qsTile.label}, peak_refresh_rate=" + Settings.System.getString(Host.app.contentResolver, "peak_refresh_rate"))
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().visible().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun shotDialog(name: String, activity: AppCompatActivity): DialogFragment {
        activity.supportFragmentManager.executePendingTransactions()
        // Advancing the main looper by two seconds lets the delayed work of the just-shown dialog
        // run; last() takes the most recently added dialog fragment and throws if there is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        shot(name, dialog.requireDialog().window!!.decorView)
        return dialog
    }

    private fun shot(name: String, view: View) {
        // The bitmap takes the view's laid-out size, and createBitmap throws for a zero width or
        // height, so the view must already have been made visible and measured.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        dir.mkdirs()
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen ${view.width}x${view.height} -> ${file.absolutePath}")
    }
}
