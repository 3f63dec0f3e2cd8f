/*
 * Moves a TabLayout indicator between two tabs, easing its left and right edges separately so the
 * indicator stretches while it travels.
 */
package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import animation.Interpolation;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

public class SineTabIndicatorInterpolator extends TabIndicatorInterpolator {

    /**
     * Maps 0 to 0 and 1 to 1, rising slowly at first. Example: 0.5 gives about 0.293.
     */
    public static float easeInSine(float x) {
        return (float) (1 - Math.cos((x * Math.PI) / 2));
    }

    @Override
    public void updateIndicatorForOffset(TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable tabIndicator) {
        RectF startIndicator = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, startTitle);
        RectF endIndicator = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, endTitle);

        // The edge in the direction of travel moves ahead, the other edge eases in behind it
        final float left;
        final float right;
        // Moving right, the right edge leads with sin and the left eases in. Example: at offset
        // 0.5 the right edge has covered about 70.7% of its path and the left edge about 29.3%, so
        // the indicator is stretched; the roles swap when moving left.
        if (startIndicator.left < endIndicator.left) {
            left = easeInSine(offset);
            right = (float) Math.sin(offset * Math.PI / 2);

        } else {
            left = (float) Math.sin(offset * Math.PI / 2);
            right = easeInSine(offset);
        }

        // Only the horizontal edges change; top and bottom keep the drawable's current bounds.
        tabIndicator.setBounds(Interpolation.lerp((int) startIndicator.left,
                (int) endIndicator.left, left), tabIndicator.getBounds().top,
                Interpolation.lerp((int) startIndicator.right, (int) endIndicator.right, right), tabIndicator.getBounds().bottom);
    }
}
