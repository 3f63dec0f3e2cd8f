/*
 * Wraps a WrappedView cast to View, with checked starting false and count starting at zero.
 */
package app.view;

import android.view.View;

public final class ViewWrapper {

    public final View view;
    public boolean checked = false;
    public int count = 0;

    public ViewWrapper(WrappedView view) {
        this.view = (View) view;
    }
}
