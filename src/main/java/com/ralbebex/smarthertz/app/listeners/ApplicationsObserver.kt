package com.ralbebex.smarthertz.app.listeners

import androidx.lifecycle.Observer
import com.ralbebex.smarthertz.models.ApplicationItem
import com.ralbebex.smarthertz.views.CategoryDetailActivity

/**
 * Hands each new list of the category's applications to the screen's adapter.
 */
class ApplicationsObserver(
    private val activity: CategoryDetailActivity
) : Observer<List<ApplicationItem>> {

    /**
     * Reads applicationsAdapter on every emission, so it must be set before the first value
     * arrives.
     */
    override fun onChanged(value: List<ApplicationItem>) = activity.applicationsAdapter.update(value)
}
