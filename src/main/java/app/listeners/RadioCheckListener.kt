package app.listeners

import android.widget.RadioGroup
import app.applist.ApplicationsListFragment
import com.ralbebex.smarthertz.models.ApplicationItem
import com.ralbebex.smarthertz.views.CategoryDetailActivity
import ui.dialogs.RefreshRateSheet

/**
 * Saves the rate chosen in the sheet as the item's own rate (-1 follows the category) through the
 * screen's view model, redraws the list and closes the sheet. kind fixes target's type: 0
 * activity, 1 applications fragment.
 */
class RadioCheckListener private constructor(
    val item: ApplicationItem,
    val kind: Int,
    val target: Any,
    val sheet: RefreshRateSheet
) : RadioGroup.OnCheckedChangeListener {

    constructor(item: ApplicationItem, activity: CategoryDetailActivity, sheet: RefreshRateSheet) : this(item, 0, activity, sheet)
    constructor(item: ApplicationItem, fragment: ApplicationsListFragment, sheet: RefreshRateSheet) : this(item, 1, fragment, sheet)

    /**
     * checkedId is stored as the rate unchanged, so each radio button's id must equal its rate. A
     * cleared group reports -1, which means following the category.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        item.userRefreshRate = checkedId
        if (kind == 0) {
            (target as CategoryDetailActivity).applicationsViewModel.changeApplicationRefreshRate(item)
        } else {
            val fragment = target as ApplicationsListFragment
            fragment.viewModel.changeApplicationRefreshRate(item)
            // Posts the adapter's current mode, so the list redraws in the mode it already shows.
            fragment.viewModel.listChanged.postValue(fragment.adapter.mode())
        }
        sheet.dismiss()
    }
}
