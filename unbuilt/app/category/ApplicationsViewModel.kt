/*
 * Holds the launchable applications for one category, or every application when categoryId is
 * null, sorted by lowercase name, in LiveData for the UI. loadApplications runs during init and
 * can run again to refresh. saveItemPreference writes or clears the item's order under its key,
 * then re-posts the current list so observers redraw.
 */
package app.category

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.billing.AppListUtils
import com.ralbebex.smarthertz.R
import models.ApplicationItem
import java.util.Locale

class ApplicationsViewModel(application: Application, val categoryId: Int?) : AndroidViewModel(application) {

    var applications: MutableLiveData<List<ApplicationItem?>?> = MutableLiveData<List<ApplicationItem?>?>()
    val title = MutableLiveData("")
    lateinit var userPreferences: SharedPreferences

    /**
     * userPreferences is assigned after loadApplications, so saveItemPreference is only usable
     * once init finishes.
     */
    init {
        val app: Application = getApplication()
        loadApplications()
        userPreferences = app.getSharedPreferences(app.resources.getString(R.string.user_preferences), Context.MODE_PRIVATE)
        app.getSharedPreferences(app.resources.getString(R.string.categories_preferences), Context.MODE_PRIVATE)
    }

    fun saveItemPreference(item: ApplicationItem) {
        val userEdit = userPreferences.edit()
        val oldOrder = item.order
        // -1 means no stored preference
        if (oldOrder == -1) {
            userEdit.remove(item.key)
        } else {
            userEdit.putInt(item.key, oldOrder)
        }
        userEdit.apply()
        // Reassigning the same list fires observers even though the list itself is unchanged.
        applications.value = applications.value
    }

    fun loadApplications() {
        val app = getApplication<Application>()
        val installedApps = AppListUtils.getLaunchableApps(app)
        val categoryItems = mutableListOf<ApplicationItem>()

        for (i in installedApps) {
            // A null categoryId matches every app.
            if (categoryId == null || i.categoryId == categoryId)
                categoryItems.add(i)
        }

        applications.value = categoryItems.sortedWith(NameComparator())
    }

    private class NameComparator : Comparator<ApplicationItem> {
        override fun compare(o1: ApplicationItem, o2: ApplicationItem): Int {
            // Locale.ROOT makes the order independent of the device locale, so "apple" sorts
            // before "Banana".
            return compareValues(o1.name.lowercase(Locale.ROOT), o2.name.lowercase(Locale.ROOT))
        }
    }
}
