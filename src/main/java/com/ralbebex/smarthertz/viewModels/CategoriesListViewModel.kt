/*
 * Builds the list of categories that have at least one installed application, kept in the order of
 * Category.categoriesList. It fills each category's refresh rate from the categories preference
 * file. resetValues clears that file and rereads it, leaving every rate at 0.
 */
package com.ralbebex.smarthertz.viewModels

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.models.Category
import com.ralbebex.smarthertz.util.ApplicationsLoader

class CategoriesListViewModel(application: Application): AndroidViewModel(application) {

    private val _categoriesList: MutableLiveData<List<Category>> = MutableLiveData()
    val categoriesList: LiveData<List<Category>>
        get() = _categoriesList

    private var applicationsMap = ApplicationsLoader.getInstalledApplications(application)
        .groupBy { it.categoryId }

    init {
        applicationsMap.forEach { entry -> entry.value.sortedBy { it.title.lowercase() } }
    }

    private val categoriesPreferences = application.getSharedPreferences(application.resources.getString(R.string.categories_preferences), Context.MODE_PRIVATE)

    /**
     * This block runs after categoriesPreferences is set, because initializers run in source
     * order. refreshValues needs both the preferences and the list value set here, or the !!
     * fails.
     */
    init {
        _categoriesList.value = Category.categoriesList.filter { applicationsMap[it.id]?.isNotEmpty() == true }
        refreshValues()
    }

    fun refreshValues() {
        _categoriesList.value!!.forEach {
            // A category with no stored rate gets 0.
            it.refreshRate = categoriesPreferences.getInt(it.id.toString(),0)
        }
        _categoriesList.postValue( _categoriesList.value )
    }

    fun resetValues() {
        categoriesPreferences.edit().clear().apply()
        refreshValues()
    }
}
