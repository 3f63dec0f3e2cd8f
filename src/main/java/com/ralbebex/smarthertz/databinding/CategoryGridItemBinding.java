// Written by hand in the shape Android's view binding generates from res/layout/category_grid_item.xml.
package com.ralbebex.smarthertz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralbebex.smarthertz.R;

/**
 * Holds the CardView root of one category grid cell and the four views inside it, which bind finds
 * once and then exposes as fields.
 */
public final class CategoryGridItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView refreshRate;

  @NonNull
  public final LinearLayout refreshRateLayout;

  private CategoryGridItemBinding(@NonNull CardView rootView, @NonNull ImageView image, @NonNull TextView name, @NonNull TextView refreshRate, @NonNull LinearLayout refreshRateLayout) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
    this.refreshRate = refreshRate;
    this.refreshRateLayout = refreshRateLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that the parent's layout params still apply. The view is added
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.category_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryGridItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so when a lookup fails the break leaves id naming the first
    // absent view. The order checked is image, name, refreshRate, refreshRateLayout.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Here the rate is a plain TextView, unlike the Chip in an application row.
      id = R.id.refreshRate;
      TextView refreshRate = ViewBindings.findChildViewById(rootView, id);
      if (refreshRate == null) {
        break missingId;
      }

      id = R.id.refreshRateLayout;
      LinearLayout refreshRateLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshRateLayout == null) {
        break missingId;
      }

      // The root of category_grid_item must be a CardView, or this cast throws.
      return new CategoryGridItemBinding((CardView) rootView, image, name, refreshRate, refreshRateLayout);
    }
    // Turns the remembered id into its package:type/entry name for the exception message. A
    // missing refreshRateLayout, for example, gives a message ending in id/refreshRateLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
