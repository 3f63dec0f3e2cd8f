/*
 * Collects the apps that have a launcher entry, with their labels, icons, categories and saved
 * refresh rates, and caches the result in list. The first call to getInstalledApplications queries
 * the package manager and two SharedPreferences files. Later calls return the cached list as it
 * is, so preference changes made afterwards appear only if list is reset to null or the items are
 * changed in place. getLauncherPackageName separately looks up the default home app.
 */
package com.ralbebex.smarthertz.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.models.ApplicationItem

internal object ApplicationsLoader {
    fun getInstalledApplications(context: Context): List<ApplicationItem> {
        if (list != null)
            return list!!

        val sharedPreferences =
            context.getSharedPreferences(context.resources.getString(R.string.user_preferences), Context.MODE_PRIVATE)
        val categoriesPreferences =
            context.getSharedPreferences(context.resources.getString(R.string.categories_preferences), Context.MODE_PRIVATE)
        val mainIntent = Intent(Intent.ACTION_MAIN, null).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        // An app with several launcher activities produces one entry per activity, so the same
        // package can appear more than once.
        val pkgAppsList = context.packageManager.queryIntentActivities(mainIntent, 0)

        val rawList: List<ApplicationItem> = pkgAppsList.map { resolveInfo ->
            val appInfo = resolveInfo.activityInfo.applicationInfo
            val label = getLabel(appInfo, context)
            val packageName = appInfo.packageName
            val icon = getIcon(appInfo, context)
            // A stored value of -1, or no stored value, marks no per-app rate, and ApplicationItem
            // then falls back to the category rate.
            val userRefreshRate = sharedPreferences.getInt(appInfo.packageName, -1)
            // Category rates are keyed by the category id as a string, e.g. "0" for games, and
            // default to 0 when nothing is stored.
            val categoryRefreshRate = categoriesPreferences.getInt(appInfo.category.toString(), 0)
            val categoryId = appInfo.category

            ApplicationItem(
                label,
                packageName,
                icon,
                userRefreshRate,
                categoryRefreshRate,
                categoryId
            )
        }.filter { it.packageName != "com.android.vending" } //app store

        list = rawList
        return list!!
    }

    fun getLauncherPackageName(context: Context): String {
        val packageName: String
        val packageManager = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        val res = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)

        // Throws if no home activity resolves.
        packageName = res!!.activityInfo.packageName
        return packageName
    }

    private fun getIcon(appInfo: ApplicationInfo, context: Context): Drawable {
        return context.packageManager.getApplicationIcon(appInfo)
    }

    private fun getLabel(appInfo: ApplicationInfo, context: Context): String {
        return try {
            // A styled label is not a String, so its plain text is taken.
            appInfo.loadLabel(context.packageManager).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Holds the cached result and stays null until the first load.
     */
    var list: List<ApplicationItem>? = null
}
