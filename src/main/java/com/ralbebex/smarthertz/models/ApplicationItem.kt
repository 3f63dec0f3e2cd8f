/*
 * Holds one launchable app and its refresh-rate settings, and keeps finalRefreshRate in step
 * whenever the user or category rate changes.
 */
package com.ralbebex.smarthertz.models

import android.graphics.drawable.Drawable

class ApplicationItem(
    var title: String,
    val packageName: String,
    val image: Drawable?,
    userRefreshRate: Int,
    categoryRefreshRate: Int,
    var categoryId: Int
    ) {
    var userRefreshRate = userRefreshRate
        set(value) {
            finalRefreshRate = parseRefreshRate(value, categoryRefreshRate)
            field = value
        }


    var finalRefreshRate = parseRefreshRate(userRefreshRate, categoryRefreshRate)


    var categoryRefreshRate = categoryRefreshRate
        set(value) {
            finalRefreshRate = parseRefreshRate(userRefreshRate, value)
            field = value
        }


    /**
     * A user value of -1 means no per-app choice, so the category value is used; e.g. user -1 with
     * category 2 gives 2, and user 1 with category 2 gives 1.
     */
    private fun parseRefreshRate(userRefreshRate: Int, categoryRefreshRate: Int) =
        if (userRefreshRate == -1) categoryRefreshRate else userRefreshRate
}
