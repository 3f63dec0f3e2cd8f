// Written by hand in the shape Android's view binding generates from res/layout/payment_modal.xml.
package com.ralbebex.smarthertz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.ralbebex.smarthertz.R;

/**
 * Holds the ConstraintLayout root of the payment sheet and five views inside it, which bind finds
 * once and then exposes as fields.
 */
public final class PaymentModalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final LinearLayout buttonsContainer;

  /**
   * highSdkContainer and lowSdkContainer are separate required views, so the layout must contain
   * both.
   */
  @NonNull
  public final LinearLayout highSdkContainer;

  @NonNull
  public final LinearLayout lowSdkContainer;

  @NonNull
  public final MaterialButton openBuyGuideButton;

  private PaymentModalBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bottomSheet, @NonNull LinearLayout buttonsContainer, @NonNull LinearLayout highSdkContainer, @NonNull LinearLayout lowSdkContainer, @NonNull MaterialButton openBuyGuideButton) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.buttonsContainer = buttonsContainer;
    this.highSdkContainer = highSdkContainer;
    this.lowSdkContainer = lowSdkContainer;
    this.openBuyGuideButton = openBuyGuideButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentModalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so the parent's layout params apply. When attachToParent is true the
    // root is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.payment_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentModalBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id naming the first view not found. The
    // order checked is bottomSheet, buttonsContainer, highSdkContainer, lowSdkContainer,
    // openBuyGuideButton. If bottomSheet is absent, for instance, no later view is searched for.
    missingId: {
      id = R.id.bottomSheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.highSdkContainer;
      LinearLayout highSdkContainer = ViewBindings.findChildViewById(rootView, id);
      if (highSdkContainer == null) {
        break missingId;
      }

      id = R.id.lowSdkContainer;
      LinearLayout lowSdkContainer = ViewBindings.findChildViewById(rootView, id);
      if (lowSdkContainer == null) {
        break missingId;
      }

      id = R.id.openBuyGuideButton;
      MaterialButton openBuyGuideButton = ViewBindings.findChildViewById(rootView, id);
      if (openBuyGuideButton == null) {
        break missingId;
      }

      // The root of payment_modal must be a ConstraintLayout, or this cast throws.
      return new PaymentModalBinding((ConstraintLayout) rootView, bottomSheet, buttonsContainer, highSdkContainer, lowSdkContainer, openBuyGuideButton);
    }
    // Reports the first missing view by its package:type/entry name. The unchecked
    // NullPointerException ends the bind, and no binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
