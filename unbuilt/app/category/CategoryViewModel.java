/*
 * Wraps a single category in categoryLiveData at construction and opens the same private
 * categories preferences file that the category list view model reads.
 */
package app.category;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralbebex.smarthertz.R;

import app.model.CategoryItem;

import z0.a_2;
import z0.k_2;

public final class CategoryViewModel extends a_2
{
    public k_2<CategoryItem> categoryLiveData;
    public SharedPreferences preferences;
    
    public CategoryViewModel (Application application, final CategoryItem category)
    {
        super(application);
        
        preferences = this.c.getSharedPreferences(this.c.getResources()
                .getString(R.string.categories_preferences), Context.MODE_PRIVATE);
        
        this.categoryLiveData = new k_2<>(category);
    }
}
