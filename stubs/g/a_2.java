// Stand-in for a shrunk view binding helper: finds a child view by id, handing on to ViewBindings.
package g;

import android.view.View;

import androidx.viewbinding.ViewBindings;

public final class a_2 {
    private a_2() {
    }

    public static View c(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
