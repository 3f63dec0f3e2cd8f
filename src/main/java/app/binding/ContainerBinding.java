/*
 * Holds the root ConstraintLayout, a FrameLayout container and a toolbar for one screen layout,
 * with variant fixed at 0 by its only constructor.
 */
package app.binding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ContainerBinding {

    public final int variant;
    public final ConstraintLayout root;
    public final FrameLayout container;
    public final Object toolbar;

    public ContainerBinding(ConstraintLayout root, FrameLayout container, Toolbar toolbar) {
        this.variant = 0;
        this.root = root;
        this.container = container;
        this.toolbar = toolbar;
    }
}
