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
 * kind picks the branch in onItemClick and fixes target's type: 0 activity, 1 applications
 * fragment, 2 category fragment.
 */
class ItemClickListener private constructor(val kind: Int, val target: Any) :
    AdapterView.OnItemClickListener {

    constructor(e: CategoryDetailActivity) : this(0, e)
    constructor(e: ApplicationsListFragment) : this(1, e)
    constructor(e: CategoryListFragment) : this(2, e)

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val e = target as CategoryDetailActivity
                var flag = CategoryDetailActivity.UNUSED_CODE
                // Adapter items must be ApplicationItem here, or the cast throws
                // ClassCastException.
                val t = parent.adapter.getItem(position) as ApplicationItem
                val rs = RefreshRateSheet(t.userRefreshRate, t.categoryRefreshRate, false, 0)
                rs.setOnRadioCheckListener(RadioCheckListener(t, e, rs))
                // The sheet is shown through the activity's fragment manager.
                rs.show(e.getSupportFragmentManager(), "ModalBottomSheet")
            }
            1 -> {
                val e = target as ApplicationsListFragment
                var flag = ApplicationsListFragment.DEFAULT_MODE
                val t = parent.adapter.getItem(position) as ApplicationItem
                val rs = RefreshRateSheet(t.userRefreshRate, t.categoryRefreshRate, false, 0)
                rs.setOnRadioCheckListener(RadioCheckListener(t, e, rs))
                // A fragment shows the sheet through its parent fragment manager.
                rs.show(e.getParentFragmentManager(), "ModalBottomSheet")
            }
            else -> {
                val e = target as CategoryListFragment
                var flag = CategoryListFragment.DEFAULT_MODE
                val t = parent.adapter.getItem(position) as Category
                val intent = Intent(e.requireContext(), CategoryDetailActivity::class.java)
                // The whole Category goes into the intent, so it must be Parcelable or
                // Serializable.
                intent.putExtra("category", t)
                e.startActivity(intent)
            }
        }

    }
}
