/*
 * Shows one category's applications. The Category arrives as a serializable intent extra: its name
 * and large image fill the collapsing toolbar, and its id selects which applications the list view
 * model loads. onCreate inflates the layout by hand and collects the required views into a
 * ListScreenBinding. It then wires up the view models, the list observer, the adapter and the
 * click listeners, and the observer and listeners are each given the activity itself. onResume
 * asks the list view model to refresh every time the screen returns, so onCreate must assign
 * applicationsViewModel before the first resume.
 */
package com.ralbebex.smarthertz.views

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.models.Category
import com.ralbebex.smarthertz.viewModels.ApplicationsListViewModel
import com.ralbebex.smarthertz.viewModels.CategoryViewModel
import app.binding.ListScreenBinding
import app.listeners.ItemClickListener
import com.ralbebex.smarthertz.app.listeners.ApplicationsObserver
import adapters.ActionClickListener
import com.ralbebex.smarthertz.adapters.ApplicationListAdapter

class CategoryDetailActivity : AppCompatActivity() {
    lateinit var binding: ListScreenBinding
    lateinit var category: Category
    lateinit var applicationsAdapter: ApplicationListAdapter
    lateinit var applicationsViewModel: ApplicationsListViewModel
    lateinit var categoryViewModel: CategoryViewModel

    companion object {
        const val UNUSED_CODE = 0
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the "category" extra is missing or is not a Category, so every caller
        // must put one into the starting intent.
        category = intent.getSerializableExtra("category") as Category
        // Inflated with no parent; the layout root must be a CoordinatorLayout or the cast fails.
        val bindingLayout = layoutInflater.inflate(R.layout.activity_category_detail, null, false) as CoordinatorLayout

        // A missing view is a fatal layout error, reported by its resource name
        fun <T : View> requireView(id: Int): T =
            bindingLayout.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + bindingLayout.resources.getResourceName(id)
                )

        val appBarLayout = requireView<AppBarLayout>(R.id.app_bar)
        val categoryList: ListView = requireView(R.id.applicationsList)
        val bgImageView: ImageView = requireView(R.id.bgImage)
        val fab: FloatingActionButton = requireView(R.id.fab)
        val toolbar: Toolbar = requireView(R.id.toolbar)
        val toolbarLayout: CollapsingToolbarLayout = requireView(R.id.toolbar_layout)
        binding = ListScreenBinding(
            bindingLayout,
            appBarLayout,
            categoryList,
            bgImageView,
            fab,
            toolbar,
            toolbarLayout
        )

        toolbarLayout.title = getString(category.nameId)
        binding.image.setImageDrawable(ContextCompat.getDrawable(this, category.bigImageId))

        // The title and image are set on the still detached views, which are then installed here
        // as the activity's content.
        setContentView(binding.coordinator)

        // findViewById searches the content view, so this lookup only works after setContentView;
        // it returns the same toolbar held in the binding.
        setSupportActionBar(findViewById(R.id.toolbar))

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        if (!CategoryViewModel::class.java.isAssignableFrom(CategoryViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The view models are built directly with their constructors, so each onCreate makes new
        // instances.
        categoryViewModel = CategoryViewModel(application, category)
        if (!ApplicationsListViewModel::class.java.isAssignableFrom(ApplicationsListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        applicationsViewModel = ApplicationsListViewModel(application, category.id)
        binding.fab.setOnClickListener(ActionClickListener(this))
        // The activity is passed as lifecycle owner, so delivery to the observer follows this
        // activity's lifecycle.
        applicationsViewModel.applicationList.observe(this, ApplicationsObserver(this))
        applicationsAdapter = ApplicationListAdapter(this, insideCategory = true)
        binding.list.adapter = applicationsAdapter
        binding.list.onItemClickListener = ItemClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like a back press;
        // any other item falls through to the default handling.
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    public override fun onResume() {
        // Runs before super.onResume on every resume, including the first one right after
        // onCreate.
        applicationsViewModel.refreshValues()
        super.onResume()
    }
}
