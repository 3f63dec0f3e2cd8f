// Stand-in for a shrunk colour helper: sets a colour's alpha, handing on to androidx's ColorUtils.
package e0;

import androidx.core.graphics.ColorUtils;

public final class a_2 {
    private a_2() {
    }

    public static int e(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
