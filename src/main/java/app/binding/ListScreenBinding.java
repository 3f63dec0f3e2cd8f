/*
 * Holds the CoordinatorLayout root, a ListView, an ImageView and a floating action button for a
 * list screen. The constructor takes seven views, including the app bar and both toolbar views,
 * and stores the four that have fields.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ListScreenBinding {

    public final CoordinatorLayout coordinator;
    public final ListView list;
    public final ImageView image;
    public final FloatingActionButton fab;

    public ListScreenBinding(CoordinatorLayout coordinator, AppBarLayout appBar, ListView list, ImageView image,
                             FloatingActionButton fab, Toolbar toolbar, CollapsingToolbarLayout toolbarLayout) {
        this.coordinator = coordinator;
        this.list = list;
        this.image = image;
        this.fab = fab;
    }
}
