// Written by hand in the shape Android's view binding generates from res/layout/applications_list_fragment.xml.
package com.ralbebex.smarthertz.databinding;

import android.widget.FrameLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Pairs the fragment's FrameLayout root with its list view. It has no inflate or bind, so callers
 * build it with the public constructor from views they found themselves.
 */
public final class ApplicationsListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView applicationsList;

  public ApplicationsListFragmentBinding(@NonNull FrameLayout rootView, @NonNull ListView applicationsList) {
    this.rootView = rootView;
    this.applicationsList = applicationsList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
