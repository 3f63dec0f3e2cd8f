// Stand-in for androidx.viewbinding:viewbinding (served only outside the registries reached here):
// the interface every view binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
