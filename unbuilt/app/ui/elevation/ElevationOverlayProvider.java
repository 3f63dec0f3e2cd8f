package app.ui.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.ralbebex.smarthertz.R;

import color.ColorUtils;
import graphics.ColorMath;
import theme.ThemeUtils;

/**
 * <p>This overlay takes into consideration the elevation and uses the surface color,
 * elevation value, and the a semi-transparent version of overlay color to blend them
 * to create a new color/tone on the surface.</p>
 * <p>In order to show overlay on elevated surface the color of surface should be the color
 * provided by {@code colorSurface} theme attribute. This tone mapping
 * is not applied if the color is different from {@code colorSurface}.
 * Therefore, only surfaces with {@code colorSurface} will have overlay applied.</p>
 *
 * By default this overlay will not be applied unless {@code elevationOverlayEnabled} theme
 * attribute is set to true.
 *
 */
public class ElevationOverlayProvider {
    public final boolean enabled;

    public final int overlayColor;
    public final int surfaceColor;

    public final float displayDensity;

    public ElevationOverlayProvider(@NonNull Context context) {
        this.enabled =
                ThemeUtils.getBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor =
                ColorUtils.getColor(context, R.attr.elevationOverlayColor, Color.TRANSPARENT);
        this.surfaceColor = ColorUtils.getColor(context, R.attr.colorSurface, Color.TRANSPARENT);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * <p>Returns the given color with an overlay applied if the overlay is enabled and the color is
     * {@code R.attr.colorSurface}.</p>
     *
     * <p>The alpha of the given color is kept in the result.</p>
     *
     * @param colorSurface       the original surface color without the overlay applied.
     * @param elevationDp        the elevation of the surface, in pixels, with the color provided above.
     */
    @ColorInt
    public int blendWithElevation(
            @ColorInt int colorSurface,
            float elevationDp) {
        // Alpha is forced to 255 before comparing, so a translucent colorSurface still receives
        // the overlay.
        if (!enabled
                || ColorMath.withAlpha(colorSurface, 255) != surfaceColor) {
            return colorSurface;
        }

        float overlayAlphaFraction;
        // Written as negations so a NaN density or elevation also falls into the zero-alpha
        // branch.
        if (!(displayDensity <= 0f) && !(elevationDp <= 0f)) {
            // The alpha in % is 4.5 times the natural log of (elevation in dp + 1), plus 2.
            overlayAlphaFraction = (4.5f * (float) Math.log1p(elevationDp / displayDensity) + 2) / 100f;
            // Overlay alpha fraction is capped at 100%
            overlayAlphaFraction = Math.min(overlayAlphaFraction, 1f);
        } else {
            overlayAlphaFraction = 0f;
        }

        int surfaceAlpha = Color.alpha(colorSurface);
        // The blend runs on the opaque color, and the original alpha is put back afterwards.
        int solidSurfaceColor = ColorMath.withAlpha(colorSurface, 255);

        int backgroundColor =
                ColorUtils.blend(solidSurfaceColor, overlayColor, overlayAlphaFraction);

        return ColorMath.withAlpha(backgroundColor, surfaceAlpha);
    }
}
