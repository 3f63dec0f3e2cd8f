/*
 * Supplies the tiles of a category grid from a fixed list. Each tile shows the category's
 * localized name and its refresh rate text. The image is decoded on a new background thread and
 * then set on the UI thread. Rows are recycled through a holder kept in the view's tag.
 */
package com.ralbebex.smarthertz.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.ralbebex.smarthertz.databinding.CategoryGridItemBinding
import com.ralbebex.smarthertz.models.Category
import com.ralbebex.smarthertz.util.Utils
import com.ralbebex.smarthertz.util.display.DisplayHelper
import com.ralbebex.smarthertz.views.TabActivity
import kotlin.concurrent.thread

class GridCategoriesAdapter(
    private val categories: List<Category>
) : BaseAdapter() {

    override fun getCount() = categories.size

    override fun getItem(position: Int): Category = categories[position]

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val viewHolder: CategoryItemViewHolder
        if (view == null) {
            val binding = CategoryGridItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            viewHolder = CategoryItemViewHolder(binding.root)
            viewHolder.view.tag = viewHolder
        } else {
            viewHolder = view.tag as CategoryItemViewHolder
        }
        val displayHelper = DisplayHelper.getInstance(parent.context)
        val binding = viewHolder.binding
        val item = getItem(position)
        // nameId is a string resource id, resolved with the parent's context.
        binding.name.text = parent.context.getString(item.nameId)
        binding.refreshRateLayout.visibility = View.VISIBLE
        binding.refreshRate.text = displayHelper.getRefreshRateText(item.refreshRate, parent.context)
        // Decode the category image off the UI thread, then show it
        // The tag marks the row's current category, so a late decode for an earlier one is dropped
        binding.image.tag = item
        // Each call starts its own thread, so fast scrolling can run several decodes at once; the
        // tag check below keeps only the one for the row's current category.
        thread(start = true) {
            // Asks for a 200 by 200 target size rather than the full resource.
            val bitmap = Utils.decodeSampledBitmapFromResource(parent.resources, item.bigImageId, 200, 200)
            (parent.context as TabActivity).runOnUiThread {
                // An identity check, so a recycled row that now shows another category ignores
                // this bitmap.
                if (binding.image.tag === item) binding.image.setImageBitmap(bitmap)
            }
        }
        return viewHolder.view
    }

    private class CategoryItemViewHolder(
        val view: View
    ) {
        val binding = CategoryGridItemBinding.bind(view)
    }
}
