/*
 * Exposes one category and saves a new refresh rate for it in the categories preference file
 * shared with the list view models, keyed by the category id.
 */
package com.ralbebex.smarthertz.viewModels

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.models.Category

class CategoryViewModel(application: Application, category: Category) : AndroidViewModel(application) {

    private val categoriesPreferences = application.getSharedPreferences(application.resources.getString(R.string.categories_preferences), Context.MODE_PRIVATE)

    private val _category = MutableLiveData(category)
    val category: LiveData<Category>
        get() = _category

    fun changeCategoryRefreshRate(category: Category, refreshRate: Int) {
        categoriesPreferences.edit()
            .putInt(category.id.toString(), refreshRate)
            .apply()

        // The rate is stored under the argument's id but applied to the held category, which is
        // then reposted so observers redraw.
        _category.value?.refreshRate = refreshRate
        _category.postValue(_category.value)
    }
}
