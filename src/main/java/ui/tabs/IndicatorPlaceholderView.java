/*
 * A plain View with a context constructor and no behaviour of its own.
 */
package ui.tabs;

import android.content.Context;
import android.view.View;

public class IndicatorPlaceholderView extends View {
    public IndicatorPlaceholderView(Context context) {
        super(context);
    }
}
