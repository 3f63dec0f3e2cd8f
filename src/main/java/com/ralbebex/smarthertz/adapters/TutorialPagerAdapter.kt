/*
 * Builds tutorial pages for a ViewPager from a list of page data. instantiateItem inflates a page,
 * fills in its colour, text and optional image, adds it to the container and returns its root view
 * as the page key. destroyItem removes that view, and isViewFromObject matches by identity. Pages
 * with checkbox text also show a checkbox, whose state goes to switchNextButtonStatus, and an exit
 * button, which calls closeApplication.
 */
package com.ralbebex.smarthertz.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.ralbebex.smarthertz.databinding.TutorialFragmentBinding
import com.ralbebex.smarthertz.models.TutorialPage

class TutorialPagerAdapter(
    private val pages: List<TutorialPage>,
    private val statusBarHeight: Int,
    private val switchNextButtonStatus: (Boolean) -> Unit,
    private val closeApplication: () -> Unit
) : PagerAdapter() {
    override fun getCount(): Int {
        return pages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val binding = TutorialFragmentBinding.inflate(inflater, container, false)
        val data = pages[position]
        // Top padding of the status bar height keeps the page content below the status bar.
        binding.tutorialContainer.setPadding(0,statusBarHeight,0,0)
        binding.tutorialContainer.setBackgroundColor(data.color)
        binding.title.text = data.title
        binding.description.text = data.description
        // Without checkbox text, the checkbox container keeps its layout visibility and no
        // listeners are attached.
        if (data.checkboxText != null) {
            binding.checkboxContainer.visibility = View.VISIBLE
            binding.checkbox.text = data.checkboxText
            binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
                switchNextButtonStatus(isChecked)
            }
            binding.exitButton.setOnClickListener {
                closeApplication()
            }
        }
        if (data.imageId != null) {
            binding.image.setImageDrawable(ContextCompat.getDrawable(container.context, data.imageId))
        }
        container.addView(binding.root)
        // The root view is the page key that destroyItem removes and isViewFromObject compares.
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, o: Any) = o === view
}
