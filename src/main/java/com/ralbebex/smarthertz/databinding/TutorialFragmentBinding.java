// Written by hand in the shape Android's view binding generates from res/layout/tutorial_fragment.xml.
package com.ralbebex.smarthertz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.ralbebex.smarthertz.R;

/**
 * Holds the LinearLayout root of one tutorial page, six child views found by bind, and
 * tutorialContainer.
 */
public final class TutorialFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final LinearLayout checkboxContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final MaterialButton exitButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * This is always the root view itself. It is never looked up by id, so it cannot be reported
   * missing.
   */
  @NonNull
  public final LinearLayout tutorialContainer;

  private TutorialFragmentBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox, @NonNull LinearLayout checkboxContainer, @NonNull TextView description, @NonNull MaterialButton exitButton, @NonNull ImageView image, @NonNull TextView title, @NonNull LinearLayout tutorialContainer) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxContainer = checkboxContainer;
    this.description = description;
    this.exitButton = exitButton;
    this.image = image;
    this.title = title;
    this.tutorialContainer = tutorialContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the parent's layout params apply. The root is added only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tutorial_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves id naming the first view not found. The
    // order checked is checkbox, checkboxContainer, description, exitButton, image, title.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkboxContainer;
      LinearLayout checkboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkboxContainer == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.exitButton;
      MaterialButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast twice, once as the root and once as tutorialContainer, so getRoot() and
      // tutorialContainer are the same object. A root that is not a LinearLayout throws here.
      return new TutorialFragmentBinding((LinearLayout) rootView, checkbox, checkboxContainer, description, exitButton, image, title, (LinearLayout) rootView);
    }
    // Reports the first missing view by its package:type/entry name. For example, a layout without
    // an exit button gives a message ending in id/exitButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
