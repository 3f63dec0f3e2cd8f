package app.applist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.listeners.ItemClickListener
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.adapters.GridCategoriesAdapter
import com.ralbebex.smarthertz.viewModels.CategoriesListViewModel

/**
 * The categories tab: a grid of the categories that have installed applications.
 */
class CategoryListFragment : Fragment() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    // Shared with the hosting activity, which resets it.
    val viewModel: CategoriesListViewModel by activityViewModels()

    /**
     * The layout's root must itself be a GridView, or this cast throws ClassCastException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = inflater.inflate(R.layout.category_list_fragment, container, false) as GridView
        grid.onItemClickListener = ItemClickListener(this)
        // Observing with viewLifecycleOwner drops the observer with the view, so returning from
        // the back stack does not add a second one.
        viewModel.categoriesList.observe(viewLifecycleOwner) {
            // Later emissions only notify the adapter built from the first list, so new values
            // show only if that same list changes in place.
            val adapter = grid.adapter as BaseAdapter?
            if (adapter == null) grid.adapter = GridCategoriesAdapter(it) else adapter.notifyDataSetChanged()
        }
        return grid
    }

    override fun onResume() {
        super.onResume()
        // Rates changed in a category's own screen show on return
        viewModel.refreshValues()
    }
}
