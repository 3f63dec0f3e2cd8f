// Written by hand in the shape Android's view binding generates from res/layout/sheet_config.xml.
package com.ralbebex.smarthertz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralbebex.smarthertz.R;

/**
 * Holds the ConstraintLayout root of the rate sheet with its bottomSheet frame and the RadioGroup
 * of rate choices, which bind finds once.
 */
public final class SheetConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final RadioGroup radioGroup;

  private SheetConfigBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bottomSheet, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so the parent's layout params apply. The root is added only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.sheet_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetConfigBinding bind(@NonNull View rootView) {
    int id;
    // id is stored before each search, so a break leaves id naming the view that was not found:
    // bottomSheet first, then radioGroup.
    missingId: {
      id = R.id.bottomSheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      // Listeners attach to this group, and the id of the checked button reaches them as
      // checkedId.
      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // sheet_config's root must be a ConstraintLayout, or this cast throws.
      return new SheetConfigBinding((ConstraintLayout) rootView, bottomSheet, radioGroup);
    }
    // Names the missing view as package:type/entry in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
