// Written by hand in the shape Android's view binding generates from res/layout/application_list_item.xml.
package com.ralbebex.smarthertz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.Chip;
import com.ralbebex.smarthertz.R;

/**
 * Holds the LinearLayout root of one application row and its four child views, which bind finds
 * once and then exposes as fields.
 */
public final class ApplicationListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView overridden;

  @NonNull
  public final Chip refreshRate;

  private ApplicationListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView image, @NonNull TextView name, @NonNull TextView overridden, @NonNull Chip refreshRate) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
    this.overridden = overridden;
    this.refreshRate = refreshRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplicationListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent's layout params apply. The view is
    // added only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.application_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplicationListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before it searches, so a break leaves id naming the first view not found.
    // The order checked is image, name, overridden, refreshRate.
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

      id = R.id.overridden;
      TextView overridden = ViewBindings.findChildViewById(rootView, id);
      if (overridden == null) {
        break missingId;
      }

      id = R.id.refreshRate;
      Chip refreshRate = ViewBindings.findChildViewById(rootView, id);
      if (refreshRate == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type fails here.
      return new ApplicationListItemBinding((LinearLayout) rootView, image, name, overridden, refreshRate);
    }
    // getResourceName gives the missing id as package:type/entry, so the message ends in
    // id/overridden when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
