/*
 * One click listener serves three screens. Whichever public constructor is used sets a private
 * kind code, and onItemClick casts the stored target back to the matching screen type. On the two
 * application lists, the clicked ApplicationItem opens a RefreshRateSheet seeded with its user and
 * category refresh rates. On the category list, the clicked Category is sent to a new
 * CategoryDetailActivity.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import app.applist.ApplicationsListFragment
import app.applist.CategoryListFragment
import com.ralbebex.smarthertz.views.CategoryDetailActivity
import com.ralbebex.smarthertz.models.ApplicationItem
import com.ralbebex.smarthertz.models.Category
import ui.dialogs.RefreshRateSheet

/**
 * kind and target must stay paired as the constructors set them, because a mismatched target makes
 * the as cast in onItemClick throw ClassCastException.
 */
class ItemClickListener private constructor(val kind: Int, val target: Any) :
    AdapterView.OnItemClickListener {

    constructor(activity: CategoryDetailActivity) : this(0, activity)
    constructor(fragment: ApplicationsListFragment) : this(1, fragment)
    constructor(fragment: CategoryListFragment) : this(2, fragment)

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val activity = target as CategoryDetailActivity
                var flag = CategoryDetailActivity.UNUSED_CODE
                // The adapter must hold ApplicationItem values here, or the cast throws.
                val item = parent.adapter.getItem(position) as ApplicationItem
                val sheet = RefreshRateSheet(item.userRefreshRate, item.categoryRefreshRate, false, 0)
                sheet.setOnRadioCheckListener(RadioCheckListener(item, activity, sheet))
                // An activity shows the sheet through its support fragment manager.
                sheet.show(activity.getSupportFragmentManager(), "ModalBottomSheet")
            }
            1 -> {
                val fragment = target as ApplicationsListFragment
                var flag = ApplicationsListFragment.DEFAULT_MODE
                val item = parent.adapter.getItem(position) as ApplicationItem
                val sheet = RefreshRateSheet(item.userRefreshRate, item.categoryRefreshRate, false, 0)
                sheet.setOnRadioCheckListener(RadioCheckListener(item, fragment, sheet))
                // A fragment uses its parent fragment manager, the one that hosts the fragment
                // itself.
                sheet.show(fragment.getParentFragmentManager(), "ModalBottomSheet")
            }
            else -> {
                val fragment = target as CategoryListFragment
                var flag = CategoryListFragment.DEFAULT_MODE
                val category = parent.adapter.getItem(position) as Category
                val intent = Intent(fragment.requireContext(), CategoryDetailActivity::class.java)
                intent.putExtra("category", category)
                fragment.startActivity(intent)
            }
        }

    }
}
