// Stand-in for a shrunk copy of material's AnimationUtils: linear interpolation, handing on to it.
package animation;

import com.google.android.material.animation.AnimationUtils;

public final class Interpolation {
    private Interpolation() {
    }

    public static int lerp(int startValue, int endValue, float fraction) {
        return AnimationUtils.lerp(startValue, endValue, fraction);
    }
}
