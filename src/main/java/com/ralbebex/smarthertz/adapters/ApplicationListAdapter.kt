/*
 * Shows application items in a list that can be searched by title. The full list sits in items and
 * the matching subset in itemsToDisplay, and getCount, getItem and getView all read the subset.
 * update(list) replaces both lists and then runs the filter again with the last query, so a new
 * list keeps the current search. Each row shows the name, the icon and the refresh rate as
 * coloured text, plus a note on how the app's own rate relates to its category's rate.
 */
package com.ralbebex.smarthertz.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import androidx.core.content.ContextCompat
import app.applist.ApplicationsListFragment
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.databinding.ApplicationListItemBinding
import com.ralbebex.smarthertz.models.ApplicationItem
import com.ralbebex.smarthertz.util.display.DisplayHelper

class ApplicationListAdapter(
    context: Activity,
    private var items: List<ApplicationItem> = emptyList(),
    private var insideCategory: Boolean = false
) : ArrayAdapter<ApplicationItem>(context, R.layout.application_list_item, items), Filterable {

    /**
     * Starts as the full list and later holds only the matching items, so every row position
     * indexes into this list, not into items.
     */
    private var itemsToDisplay = items

    /** The last search text, applied again to a new list. */
    private var query: CharSequence? = null

    /** Shows a new list at once, then filters it by the current search text. */
    fun update(list: List<ApplicationItem>) {
        items = list
        itemsToDisplay = list
        notifyDataSetChanged()
        // Filtering runs in the background, so the whole new list is shown until the results are
        // published.
        filter.filter(query)
    }

    /** Redraws the rows after their items changed in place. */
    fun update() = notifyDataSetChanged()

    /** 1 for the list inside a category, else the applications tab's mode. */
    fun mode() = if (insideCategory) 1 else ApplicationsListFragment.DEFAULT_MODE

    /**
     * A recycled row already carries its holder in its tag, so only new rows are inflated and
     * bound.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val viewHolder: AppItemViewHolder
        if (view == null) {
            val binding = ApplicationListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            viewHolder = AppItemViewHolder(binding.root)
            viewHolder.view.tag = viewHolder
        } else {
            viewHolder = view.tag as AppItemViewHolder
        }
        val displayHelper = DisplayHelper.getInstance(context)
        val binding = viewHolder.binding
        val item = itemsToDisplay[position]
        binding.name.text = item.title
        binding.image.setImageDrawable(item.image)
        binding.refreshRate.text = displayHelper.getRefreshRateText(item.finalRefreshRate, parent.context)
        binding.refreshRate.setTextColor(ContextCompat.getColor(context, displayHelper.getRefreshRateColorId(item.finalRefreshRate)))

        // Inside a category, a user rate of -1 means the app has no rate of its own, so the note
        // appears only when the app sets a rate that replaces the category's.
        if (insideCategory) {
            if (item.userRefreshRate != -1) {
                binding.overridden.visibility = View.VISIBLE
                binding.overridden.text = context.getString(R.string.replacing_category)
            } else {
                binding.overridden.visibility = View.GONE
            }
        } else if (item.userRefreshRate == -1 && item.categoryRefreshRate != 0) {
            binding.overridden.visibility = View.VISIBLE
            binding.overridden.text = context.getString(R.string.using_category)
        } else {
            binding.overridden.visibility = View.GONE
        }

        return viewHolder.view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(value: CharSequence?): FilterResults {
                val results = FilterResults()
                // Null or empty text returns the whole list, so clearing the search brings back
                // every row.
                if (value.isNullOrEmpty()) {
                    results.count = items.size
                    results.values = items
                } else {
                    val filteredItems = items.filter {
                        // Case-insensitive substring match, so "mAp" matches "Maps".
                        it.title.contains(value, true)
                    }
                    results.count = filteredItems.size
                    results.values = filteredItems
                }
                return results
            }

            override fun publishResults(value: CharSequence?, results: FilterResults) {
                // Stored so that update(list) can apply the same search to a later list.
                query = value
                // The cast holds because performFiltering stores only List<ApplicationItem>
                // values.
                itemsToDisplay = results.values as List<ApplicationItem>
                notifyDataSetChanged()
            }
        }
    }

    override fun getCount(): Int {
        return itemsToDisplay.size
    }

    override fun getItem(position: Int): ApplicationItem {
        return itemsToDisplay[position]
    }

    /**
     * Ids are positions in the shown list, so the same app gets a different id once the filter
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Keeps a row's view and its binding together so a recycled row can be refilled without
     * binding the view again.
     */
    private class AppItemViewHolder(val view: View) {
        val binding = ApplicationListItemBinding.bind(view)
    }
}
