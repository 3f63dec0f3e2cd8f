/*
 * Lets a ViewModelProvider build ApplicationsListViewModel with the application and an optional
 * category id. Leaving categoryId null lists every installed application.
 */
package com.ralbebex.smarthertz.viewModels.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ralbebex.smarthertz.viewModels.ApplicationsListViewModel

class ApplicationListViewModelFactory(private val application: Application, private val categoryId: Int? = null) : ViewModelProvider.Factory {
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for a supertype of ApplicationsListViewModel.
        if (modelClass.isAssignableFrom(ApplicationsListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ApplicationsListViewModel(application, categoryId) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
