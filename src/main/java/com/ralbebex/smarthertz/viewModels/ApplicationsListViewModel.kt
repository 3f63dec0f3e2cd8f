/*
 * Holds the installed applications, optionally limited to one category and sorted by title
 * ignoring case, and keeps each item's user and category refresh rates in step with two preference
 * files. refreshValues reads the rates into the items in place, changeApplicationRefreshRate
 * writes one and resetValues clears them. Each path then reposts the same list so observers
 * redraw.
 */
package com.ralbebex.smarthertz.viewModels

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.models.ApplicationItem
import com.ralbebex.smarthertz.util.ApplicationsLoader

class ApplicationsListViewModel(application: Application, categoryId: Int?) : AndroidViewModel(application) {

    /**
     * A null categoryId keeps every application; otherwise only those whose categoryId matches are
     * kept.
     */
    private val installedApplications = ApplicationsLoader.getInstalledApplications(application)
            .filter { categoryId == null || it.categoryId == categoryId }
            .sortedBy { it.title.lowercase() }

    private val _applicationList: MutableLiveData<List<ApplicationItem>> = MutableLiveData(installedApplications)
    val applicationList: LiveData<List<ApplicationItem>>
        get() = _applicationList

    val searchString: MutableLiveData<String> = MutableLiveData("")

    /** The mode of the list whose rows changed, posted after a rate is saved. */
    val listChanged: MutableLiveData<Int> = MutableLiveData()

    private val userPreferences = application.getSharedPreferences(application.resources.getString(R.string.user_preferences), Context.MODE_PRIVATE)
    private val categoriesSharedPreferences = application.getSharedPreferences(application.resources.getString(R.string.categories_preferences), Context.MODE_PRIVATE)

    fun changeApplicationRefreshRate(applicationItem: ApplicationItem) {
        userPreferences.edit()
                .run {
                    // -1 stands for no user rate, so the key is removed and refreshValues reads
                    // back its default -1 instead of a stored value.
                    if (applicationItem.userRefreshRate == -1) {
                        remove(applicationItem.packageName)
                    } else {
                        putInt(applicationItem.packageName, applicationItem.userRefreshRate)
                    }
                }
                .apply()
        // The list reference is unchanged, so reposting it only makes observers redraw.
        _applicationList.postValue(_applicationList.value)
    }

    fun refreshValues() {
        _applicationList.value?.let {
            // Missing keys give 0 for the category rate and -1 for the user rate.
            it.forEach { application ->
                application.categoryRefreshRate = categoriesSharedPreferences.getInt(application.categoryId.toString(), 0)
                application.userRefreshRate = userPreferences.getInt(application.packageName, -1)
            }
        }
        _applicationList.postValue(_applicationList.value)
    }

    fun loadApplications() = refreshValues()

    fun resetValues() {
        userPreferences.edit().clear().apply()
        // After clear no user key remains, so refreshValues sets every item's userRefreshRate back
        // to -1.
        refreshValues()
    }

    fun onSearch(searchValue: String) {
        searchString.postValue(searchValue)
    }
}
