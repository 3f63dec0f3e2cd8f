/*
 * Models one tutorial screen and builds the ordered five-page tutorial from resources. getPages
 * needs a Context because titles, texts and colors are resolved when it is called, so the pages
 * follow the current configuration and theme.
 */
package com.ralbebex.smarthertz.models

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ralbebex.smarthertz.R

class TutorialPage(
    val title: String,
    val description: CharSequence,
    @ColorInt val color: Int,
    @DrawableRes val imageId: Int? = null,
    val checkboxText: String? = null
) {
    companion object {
        /**
         * Each call builds a new list, and the pages keep the order in which they are added, with
         * page 1 first.
         */
        fun getPages(context: Context): List<TutorialPage> {
            val pages: MutableList<TutorialPage> = mutableListOf()

            //page 1
            val title1 = context.resources.getString(R.string.tutorial_first_title)
            // getText keeps any styling in the string resource, which is why description is a
            // CharSequence while the title uses getString.
            val description1 = context.resources.getText(R.string.tutorial_first_description)
            val color1 = ContextCompat.getColor(context, R.color.tutorial_first_bg)
            // This is a drawable resource id, not a loaded Drawable; imageId may be null, but all
            // five pages set it.
            val image1 = R.drawable.smartphone
            pages.add(TutorialPage(title1, description1, color1, image1))

            //page 2
            val title2 = context.resources.getString(R.string.tutorial_second_title)
            val description2 = context.resources.getText(R.string.tutorial_second_description)
            val color2 = ContextCompat.getColor(context, R.color.tutorial_second_bg)
            val image2 = R.drawable.ic_folder
            pages.add(TutorialPage(title2, description2, color2, image2))

            //page 3
            val title3 = context.resources.getString(R.string.tutorial_third_title)
            val description3 = context.resources.getText(R.string.tutorial_third_description)
            val color3 = ContextCompat.getColor(context, R.color.tutorial_third_bg)
            val image3 = R.drawable.ic_android
            pages.add(TutorialPage(title3, description3, color3, image3))

            //page 4
            val title4 = context.resources.getString(R.string.tutorial_fourth_title)
            val description4 = context.resources.getText(R.string.tutorial_fourth_description)
            val color4 = ContextCompat.getColor(context, R.color.tutorial_fourth_bg)
            val image4 = R.drawable.ic_eco_tut
            pages.add(TutorialPage(title4, description4, color4, image4))

            //page 5
            val title5 = context.resources.getString(R.string.tutorial_fifth_title)
            // The fifth page uses the accessibility explanation text and the second page's
            // background color instead of its own fifth-page resources.
            val description5 = context.resources.getText(R.string.accessibility_explanation)
            val color5 = ContextCompat.getColor(context, R.color.tutorial_second_bg)
            val image5 = R.drawable.ic_service
            // Only this page gets checkbox text; the other four leave checkboxText null.
            val checkboxText5 = context.resources.getString(R.string.accessibility_accept)
            pages.add(TutorialPage(title5, description5, color5, image5, checkboxText5))

            // The return type is List, so callers get a read-only view of the mutable list.
            return pages
        }
    }
}
