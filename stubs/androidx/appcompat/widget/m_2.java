// Stand-in for a shrunk view binding of res/layout/applications_list_fragment.xml: a is the
// layout variant, b the root FrameLayout, c the ListView.
package androidx.appcompat.widget;

import android.widget.FrameLayout;
import android.widget.ListView;

public final class m_2 {
    public final int a;
    public final Object b;
    public final Object c;

    public m_2(FrameLayout root, ListView list) {
        this.a = 0;
        this.b = root;
        this.c = list;
    }
}
