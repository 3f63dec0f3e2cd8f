/*
 * Gives a ViewPager its two main tabs: position 0 is the applications list and every other
 * position is the category list. There are as many tabs as titles, two here. With this behaviour
 * only the visible fragment is resumed and the others stay started.
 */
package com.ralbebex.smarthertz.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralbebex.smarthertz.R
import app.applist.ApplicationsListFragment
import app.applist.CategoryListFragment

class TabsPagerAdapter(context: Context, fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var tabTitles = arrayOf(
            context.resources.getString(R.string.tab_applications_text),
            context.resources.getString(R.string.tab_categories_test))

    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> ApplicationsListFragment()
            else -> CategoryListFragment()

        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    override fun getCount(): Int {
        return tabTitles.size
    }
}
