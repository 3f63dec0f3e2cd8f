/*
 * Holds the outline path, the paints and three alpha levels of one shadow colour used to draw a
 * shadow. The constructor seeds them from black, and setColors can change the colour later. The
 * static colour and stop arrays are shared by every instance.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

/**
 * Paints the shadow
 */
public class ShadowPainter
{
    public final Path outlinePath = new Path();
    
    public Paint shadowPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final Paint blurPaint;
    public final Paint blurPaintCopy;
    public static final int[] threeStopColors = new int[3];
    public static final float[] threeStopPositions = {0.0f, 0.5f, 1.0f};
    public static final int[] fourStopColors = new int[4];
    /**
     * The first two stops are both 0.0, so the first two colours meet at the start with no blend
     * between them.
     */
    public static final float[] fourStopPositions = {0.0f, 0.0f, 0.5f, 1.0f};
    public int primaryColor;
    public int secondaryColor;
    public int tertiaryColor;
    
    public ShadowPainter ()
    {
        setColors(Color.BLACK);
        shadowPaint.setColor(Color.TRANSPARENT);
        
        blurPaint = new Paint(Paint.DITHER_FLAG);
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaintCopy = new Paint(blurPaint);
    }
    
    public void setColors (final int shadowColor)
    {
        // Keeps the colour's RGB and sets alpha out of 255: 68 is about 27% opaque, 20 about 8%,
        // and 0 fully clear.
        this.primaryColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        this.secondaryColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        this.tertiaryColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        fillPaint.setColor(primaryColor);
    }
}
