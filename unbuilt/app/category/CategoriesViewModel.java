/*
 * Builds the list of categories that contain at least one launchable app and hands it to
 * categoriesLiveData. The constructor opens the categories preferences and then calls
 * refreshCategories. refreshCategories groups the apps by category id, filters the static category
 * list against those groups, and reads each kept category's saved order from the preferences.
 */
package app.category;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralbebex.smarthertz.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.billing.AppListUtils;

import app.model.ApplicationItem;
import app.model.CategoryItem;

import z0.a_2;
import z0.k_2;

/**
 * View model to display list of categories
 */
public final class CategoriesViewModel extends a_2
{
    public k_2<List<CategoryItem>> categoriesLiveData = new k_2<>();
    public SharedPreferences preferences;
    
    public CategoriesViewModel (final Application application)
    {
        super(application);
        // The preferences must be assigned before refreshCategories runs, because that method
        // reads them.
        preferences = this.c.getSharedPreferences(this.c.getResources()
                .getString(R.string.categories_preferences), Context.MODE_PRIVATE);
        refreshCategories();
    }
    
    public final void refreshCategories ()
    {
        final List<ApplicationItem> launchableApps = AppListUtils.getLaunchableApps(this.c);
        
        final Map<Integer, List<ApplicationItem>> appsByCategory = new LinkedHashMap<>();
        for (final ApplicationItem app : launchableApps)
        {
            List<ApplicationItem> list = appsByCategory.get(app.categoryId);
            // A category id gets an entry only when an app carries it, so categories with no apps
            // stay absent and are caught by the null check below.
            if (list == null)
            {
                list = new ArrayList<>();
                appsByCategory.put(app.categoryId, list);
            }
            list.add(app);
        }
        
        // Keep only categories that contain at least one app
        final List<CategoryItem> categories = CategoryItem.categories
                .stream()
                .filter(categoryItem -> appsByCategory.get(categoryItem.id) != null && ! appsByCategory.get(categoryItem.id).isEmpty())
                .collect(Collectors.toList());
        
        for (final CategoryItem category : categories)
        {
            // The order is read under the id as a string key and defaults to 0. These are the same
            // objects held in CategoryItem.categories, so the order is written onto that shared
            // list.
            category.order = preferences.getInt(String.valueOf(category.id), 0);
        }
        
        categoriesLiveData.i(categories);
    }
}
