/*
 * Hosts the tabs in a ViewPager and owns the applications and categories view models, scoped to
 * this activity. The toolbar routes search text to the applications model, reset to the model of
 * the visible page, and settings to SettingsActivity. The activity also observes the billing
 * purchase list and, at most once per activity instance, shows a forced payment dialog when that
 * list arrives empty after the trial has ended.
 */
package com.ralbebex.smarthertz.views

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import app.billing.isTrialExpired
import com.google.android.material.tabs.TabLayout
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.adapters.TabsPagerAdapter
import com.ralbebex.smarthertz.util.PurchaseComponent
import com.ralbebex.smarthertz.viewModels.ApplicationsListViewModel
import com.ralbebex.smarthertz.viewModels.CategoriesListViewModel
import com.ralbebex.smarthertz.viewModels.factory.ApplicationListViewModelFactory
import com.ralbebex.smarthertz.views.modals.PaymentModal

/**
 * The applications and categories tabs, with search, reset and settings in the toolbar.
 */
class TabActivity : AppCompatActivity() {
    lateinit var viewPager: ViewPager
    /**
     * The factory passes the Application into the model. The model is created on first access and
     * kept across configuration changes.
     */
    val applicationsViewModel: ApplicationsListViewModel by viewModels { ApplicationListViewModelFactory(application) }
    val categoriesViewModel: CategoriesListViewModel by viewModels()
    /**
     * Stops the forced dialog from showing again when purchasesList emits more than once. The flag
     * is not saved, so a recreated activity can show the dialog again.
     */
    private var paymentShown = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab)
        setSupportActionBar(findViewById(R.id.toolbar))
        viewPager = findViewById(R.id.viewPager)
        viewPager.adapter = TabsPagerAdapter(this, supportFragmentManager)
        // setupWithViewPager takes the tab count and titles from the pager adapter, so the adapter
        // must be set first.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)

        // Once billing answers with no purchase, an ended trial forces the buy dialog
        PurchaseComponent.getInstance(applicationContext).purchasesList.observe(this) { purchases ->
            if (purchases != null && purchases.isEmpty() && !paymentShown && isTrialExpired()) {
                // Set before show, so later emissions skip the dialog.
                paymentShown = true
                PaymentModal(forced = true).show(supportFragmentManager, PaymentModal.TAG)
            }
        }
    }

    /** Rates changed on another screen (a category's) show when the tabs come back. */
    override fun onResume() {
        super.onResume()
        applicationsViewModel.refreshValues()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.tab_menu, menu)
        // The menu's search item must use a SearchView as its action view, or this cast throws.
        val searchView = menu.findItem(R.id.search).actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                applicationsViewModel.onSearch(query)
                return true
            }

            // Every keystroke filters as well, so a submit only repeats the current query.
            override fun onQueryTextChange(newText: String): Boolean {
                applicationsViewModel.onSearch(newText)
                return true
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.reset -> {
            // Page 0 is treated as the applications tab, and any other page resets the categories
            // model.
            if (viewPager.currentItem == 0) applicationsViewModel.resetValues()
            else categoriesViewModel.resetValues()
            true
        }
        R.id.settings -> {
            startActivity(Intent(this, SettingsActivity::class.java))
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
