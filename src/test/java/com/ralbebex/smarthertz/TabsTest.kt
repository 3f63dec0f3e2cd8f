/*
 * Checks the tabbed screen, the category screen, the settings screen and ApplicationItem's rate
 * rule under Robolectric, with Host.device() run before each test. Rates live in two preference
 * files: per-app rates keyed by package name, and per-category rates keyed by the category id as a
 * string. Tests seed these files before building an activity and read them back after a choice. A
 * choice is made by clicking a row, a grid item or the floating button, fetching the
 * RefreshRateSheet tagged ModalBottomSheet and checking a radio id, which equals the rate.
 * Host.settle runs after each step that changes state, before any view or preference is read.
 */
package com.ralbebex.smarthertz

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.widget.GridView
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.ralbebex.smarthertz.models.ApplicationItem
import com.ralbebex.smarthertz.models.Category
import com.ralbebex.smarthertz.views.CategoryDetailActivity
import com.ralbebex.smarthertz.views.SettingsActivity
import com.ralbebex.smarthertz.views.TabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import ui.dialogs.RefreshRateSheet

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    /**
     * This is a getter, not a stored value, so each use opens the preference file through Host.app
     * as it stands at that moment.
     */
    private val userPreferences get() = Host.app.getSharedPreferences(Host.app.getString(R.string.user_preferences), Context.MODE_PRIVATE)
    private val categoryPreferences get() = Host.app.getSharedPreferences(Host.app.getString(R.string.categories_preferences), Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        Host.device()
    }

    private fun tabs(): TabActivity = Robolectric.buildActivity(TabActivity::class.java).setup().visible().get().also { Host.settle(200) }

    private fun ListView.titles() = (0 until adapter.count).map { (adapter.getItem(it) as ApplicationItem).title }

    /**
     * getChildAt uses the adapter index as a child index, which holds only while the list shows
     * every row from the top; an unknown title gives indexOf -1, and getChildAt then returns null.
     */
    private fun ListView.row(title: String) = getChildAt(titles().indexOf(title))

    /**
     * executePendingTransactions attaches a sheet that a click has just shown; if no fragment has
     * the tag, the cast of null throws a NullPointerException.
     */
    private fun sheet(activity: AppCompatActivity): RadioGroup {
        activity.supportFragmentManager.executePendingTransactions()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as RefreshRateSheet
        return sheet.requireView().findViewById(R.id.radioGroup)
    }

    private fun RadioGroup.ids() = (0 until childCount).map { getChildAt(it).id }

    @Test
    fun theApplicationsTabListsAppsAndTheSheetSavesTheirRate() {
        // The category rate is seeded before the activity is built, so the first load already sees
        // 120 Hz for maps. The app installed as com.android.vending is absent from the titles
        // expected below.
        categoryPreferences.edit().putInt(ApplicationInfo.CATEGORY_MAPS.toString(), 120).commit()
        Host.installApp("com.android.vending", "Store", ApplicationInfo.CATEGORY_UNDEFINED)
        val activity = tabs()
        val list = activity.findViewById<ListView>(R.id.applicationsList)
        // The expected order puts notes between Music and Racing, so the titles are sorted without
        // regard to case.
        assertEquals(listOf("City maps", "Music", "notes", "Racing", "SmartHertz"), list.titles())
        val maps = list.row("City maps")
        assertEquals("120 Hz", maps.findViewById<TextView>(R.id.refreshRate).text.toString())
        assertEquals(Host.app.getString(R.string.using_category), maps.findViewById<TextView>(R.id.overridden).text.toString())

        list.performItemClick(list.row("Racing"), list.titles().indexOf("Racing"), 0)
        val options = sheet(activity)
        // Int.MAX_VALUE stands fourth, between 120 and 0; later checks show that a category's
        // sheet leaves it out.
        assertEquals(listOf(60, 90, 120, Int.MAX_VALUE, 0), options.ids())
        options.check(90)
        Host.settle(100)
        // Racing's rate is stored under Host.GAME, which is therefore its package name.
        assertEquals(90, userPreferences.getInt(Host.GAME, -1))
        assertEquals("90 Hz", list.row("Racing").findViewById<TextView>(R.id.refreshRate).text.toString())

        // The category option takes the app's own rate away
        list.performItemClick(list.row("Racing"), list.titles().indexOf("Racing"), 0)
        sheet(activity).check(Int.MAX_VALUE)
        Host.settle(100)
        // Int.MAX_VALUE removes the key instead of storing a value; no games category rate is
        // seeded in this test, so the row then reads Auto.
        assertFalse(userPreferences.contains(Host.GAME))
        assertEquals("Auto", list.row("Racing").findViewById<TextView>(R.id.refreshRate).text.toString())
    }

    @Test
    fun theSearchFieldFiltersTheApplicationsByName() {
        val activity = tabs()
        val list = activity.findViewById<ListView>(R.id.applicationsList)
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search).actionView as SearchView
        // MAP finds City maps, so the filter matches part of a title regardless of case; clearing
        // the query brings back all five rows.
        search.setQuery("MAP", false)
        Host.settle(300)
        assertEquals(listOf("City maps"), list.titles())
        search.setQuery("", false)
        Host.settle(300)
        assertEquals(5, list.adapter.count)
    }

    @Test
    fun resetClearsTheRatesOfTheVisibleTab() {
        userPreferences.edit().putInt(Host.GAME, 90).commit()
        categoryPreferences.edit().putInt(ApplicationInfo.CATEGORY_GAME.toString(), 60).commit()
        val activity = tabs()
        // On the first tab, reset removes the app rate but keeps the category rate; after a switch
        // to the second tab, the same menu item removes the category rate.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.reset))
        Host.settle(100)
        assertFalse(userPreferences.contains(Host.GAME))
        assertTrue(categoryPreferences.contains(ApplicationInfo.CATEGORY_GAME.toString()))

        activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem = 1
        activity.onOptionsItemSelected(RoboMenuItem(R.id.reset))
        Host.settle(100)
        assertFalse(categoryPreferences.contains(ApplicationInfo.CATEGORY_GAME.toString()))
    }

    @Test
    fun theCategoriesTabShowsCategoriesWithAppsAndOpensOne() {
        categoryPreferences.edit().putInt(ApplicationInfo.CATEGORY_AUDIO.toString(), 90).commit()
        val controller = Robolectric.buildActivity(TabActivity::class.java).setup().visible()
        val activity = controller.get().also { Host.settle(200) }
        activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem = 1
        Host.settle(100)
        val grid = activity.findViewById<GridView>(R.id.gridView)
        val names = (0 until grid.adapter.count).map { Host.app.getString((grid.adapter.getItem(it) as Category).nameId) }
        assertEquals(listOf("Games", "Audio", "Maps", "Others"), names)
        assertEquals("90 Hz", grid.getChildAt(1).findViewById<TextView>(R.id.refreshRate).text.toString())

        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CategoryDetailActivity::class.java.name, intent.component!!.className)
        // The clicked category travels as the Serializable extra named category, and the first
        // grid item, Games, has CATEGORY_GAME as its id.
        assertEquals(ApplicationInfo.CATEGORY_GAME, (intent.getSerializableExtra("category") as Category).id)

        // A rate set on the category's screen shows on the Applications tab when the tabs come back
        controller.pause()
        val games = Robolectric.buildActivity(CategoryDetailActivity::class.java, intent).setup().visible().get()
        Host.settle(100)
        games.findViewById<android.view.View>(R.id.fab).performClick()
        sheet(games).check(90)
        Host.settle(100)
        // Resuming the tabs brings the games rate saved on the category screen into the
        // Applications list; Racing has no rate of its own in this test, hence the using-category
        // label.
        controller.resume()
        Host.settle(100)
        val racing = activity.findViewById<ListView>(R.id.applicationsList).row("Racing")
        assertEquals("90 Hz", racing.findViewById<TextView>(R.id.refreshRate).text.toString())
        assertEquals(Host.app.getString(R.string.using_category), racing.findViewById<TextView>(R.id.overridden).text.toString())
    }

    @Test
    fun aCategorySetsItsOwnRateAndItsAppsTheirs() {
        userPreferences.edit().putInt(Host.NOTES, 60).commit()
        val others = Category.categoriesList.last()
        val controller = Robolectric.buildActivity(CategoryDetailActivity::class.java,
            Intent(Host.app, CategoryDetailActivity::class.java).putExtra("category", others)).setup().visible()
        val activity = controller.get()
        Host.settle(100)
        assertEquals(Host.app.getString(R.string.category_others), activity.findViewById<com.google.android.material.appbar.CollapsingToolbarLayout>(R.id.toolbar_layout).title)
        val list = activity.findViewById<ListView>(R.id.applicationsList)
        assertEquals(listOf("notes", "SmartHertz"), list.titles())
        assertEquals(Host.app.getString(R.string.replacing_category), list.row("notes").findViewById<TextView>(R.id.overridden).text.toString())

        activity.findViewById<android.view.View>(R.id.fab).performClick()
        val options = sheet(activity)
        assertEquals(listOf(60, 90, 120, 0), options.ids())
        options.check(120)
        Host.settle(100)
        // Others, the last category, stores its rate under CATEGORY_UNDEFINED; SmartHertz has no
        // rate of its own, so it then shows the new 120 Hz.
        assertEquals(120, categoryPreferences.getInt(ApplicationInfo.CATEGORY_UNDEFINED.toString(), 0))
        assertEquals("120 Hz", list.row("SmartHertz").findViewById<TextView>(R.id.refreshRate).text.toString())

        // Position 1 is SmartHertz in the two-row list; a row's sheet stores the rate under that
        // app's package name, here the app itself.
        list.performItemClick(list.row("SmartHertz"), 1, 0)
        sheet(activity).check(90)
        Host.settle(100)
        assertEquals(90, userPreferences.getInt(Host.app.packageName, -1))

        // Turning the phone with a sheet open closes the sheet, whose listener is gone
        activity.findViewById<android.view.View>(R.id.fab).performClick()
        sheet(activity)
        // recreate replaces the activity, so the code below reads controller.get() each time
        // instead of the old activity and list, and checks 60 through a fresh sheet.
        controller.recreate()
        Host.settle(100)
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("ModalBottomSheet"))
        controller.get().findViewById<android.view.View>(R.id.fab).performClick()
        sheet(controller.get()).check(60)
        Host.settle(100)
        assertEquals(60, categoryPreferences.getInt(ApplicationInfo.CATEGORY_UNDEFINED.toString(), 0))

        controller.get().onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun settingsLandInTheDefaultPreferencesAndTheRealmeModeOffersTheEnds() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = settings.supportFragmentManager.fragments.single() as PreferenceFragmentCompat
        // Clicking the switch turns it on, and the assertion below reads it from the default
        // preferences, a file apart from the two rate files.
        fragment.findPreference<SwitchPreferenceCompat>(Host.app.getString(R.string.battery_enabled_key))!!.performClick()
        fragment.findPreference<ListPreference>(Host.app.getString(R.string.override_refresh_mode))!!.value = "REALME"
        val preferences = PreferenceManager.getDefaultSharedPreferences(Host.app)
        assertTrue(preferences.getBoolean(Host.app.getString(R.string.battery_enabled_key), false))

        val activity = tabs()
        val sheet = RefreshRateSheet(90, 0, false, 0)
        sheet.setOnRadioCheckListener { _, _ -> }
        sheet.show(activity.supportFragmentManager, "ModalBottomSheet")
        val options = sheet(activity)
        // The sheet is built directly with 90 as its first argument; in the REALME mode set above,
        // 90 is not offered and 120 is checked instead.
        assertEquals(listOf(60, 120, Int.MAX_VALUE, 0), options.ids())
        assertEquals(120, options.checkedRadioButtonId)
    }

    @Test
    fun anAppsOwnRateWinsOverItsCategoryUnlessItIsMinusOne() {
        // The item starts with an own rate of -1, so the result follows the category rate, first
        // 90 and then 60; an own rate of 0 wins over any category rate, even 120.
        val item = ApplicationItem("a", "a", null, -1, 90, 0)
        assertEquals(90, item.finalRefreshRate)
        item.categoryRefreshRate = 60
        assertEquals(60, item.finalRefreshRate)
        item.userRefreshRate = 0
        assertEquals(0, item.finalRefreshRate)
        item.categoryRefreshRate = 120
        assertEquals(0, item.finalRefreshRate)
    }
}
