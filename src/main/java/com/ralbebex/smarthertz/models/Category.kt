/*
 * Describes an app category by its name string, its platform ApplicationInfo category id and a
 * large icon, and supplies the fixed list of categories. Serializable lets a Category be written
 * into a Bundle or Intent extra.
 */
package com.ralbebex.smarthertz.models

import android.content.pm.ApplicationInfo
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.ralbebex.smarthertz.R
import java.io.Serializable

/**
 * bigImageId falls back to -1 when no icon is given, but every entry in categoriesList passes one.
 */
class Category(@StringRes val nameId: Int, val id: Int, @DrawableRes val bigImageId: Int = -1): Serializable {
    /**
     * Every instance starts at 2, and the list entries keep that default.
     */
    var refreshRate: Int = 2
    companion object {
        /**
         * Nine entries, built once with the companion object; the last uses CATEGORY_UNDEFINED so
         * that apps declaring no category still have a group.
         */
        val categoriesList = listOf(
            Category(R.string.category_game, ApplicationInfo.CATEGORY_GAME, R.drawable.ic_games_big),
            Category(R.string.category_audio, ApplicationInfo.CATEGORY_AUDIO, R.drawable.ic_audio_big),
            Category(R.string.category_gallery, ApplicationInfo.CATEGORY_IMAGE, R.drawable.ic_gallery_big),
            Category(R.string.category_maps, ApplicationInfo.CATEGORY_MAPS, R.drawable.ic_maps_big),
            Category(R.string.category_news, ApplicationInfo.CATEGORY_NEWS, R.drawable.ic_news_big),
            Category(R.string.category_productivity, ApplicationInfo.CATEGORY_PRODUCTIVITY, R.drawable.ic_productivity_big),
            Category(R.string.category_social, ApplicationInfo.CATEGORY_SOCIAL, R.drawable.ic_social_big),
            Category(R.string.category_video, ApplicationInfo.CATEGORY_VIDEO, R.drawable.ic_video_big),
            Category(R.string.category_others, ApplicationInfo.CATEGORY_UNDEFINED, R.drawable.ic_others_big)
        )
    }
}
