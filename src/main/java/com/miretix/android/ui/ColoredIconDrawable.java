/*
 * Draws a tile in two steps. draw() paints the whole bounds with the fill paint, then works out
 * the icon's box again from the current bounds and draws the icon over it. A color filter affects
 * only the background paint, never the icon.
 */
package com.miretix.android.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

// Fills its bounds with a solid color and draws the icon centered in a box
// two fifths of the shorter side, keeping the icon's aspect ratio.
public class ColoredIconDrawable extends Drawable {

    private Paint paint;
    private Drawable icon;

    public ColoredIconDrawable(int color, Drawable icon) {
        this.icon = icon;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {

        Rect bounds = getBounds();
        canvas.drawRect(bounds, paint);

        // Half the icon box's side. For bounds of 200x100, radius is 100 / 5 = 20, so the box is
        // 40x40 around the center.
        float radius = Math.min(bounds.right - bounds.left, bounds.bottom - bounds.top) / 5f;
        float centerX = bounds.exactCenterX(), centerY = bounds.exactCenterY();
        Rect iconBounds = new Rect();
        iconBounds.left = (int) (centerX - radius);
        iconBounds.right = (int) (centerX + radius);
        iconBounds.top = (int) (centerY - radius);
        iconBounds.bottom = (int) (centerY + radius);

        int intrinsicWidth = icon.getIntrinsicWidth(), intrinsicHeight = icon.getIntrinsicHeight();
        // A value of -1 means the icon has no intrinsic size, so it is stretched to fill the
        // square box.
        if (intrinsicWidth != -1 && intrinsicHeight != -1) {
            if (intrinsicWidth > intrinsicHeight) {
                // Shrinks the shorter side in proportion. For a 48x24 icon with radius 20, r = 20
                // / 48 * 24 = 10, so the box becomes 40x20.
                float r = radius / intrinsicWidth * intrinsicHeight;
                iconBounds.top = (int) (centerY - r);
                iconBounds.bottom = (int) (centerY + r);
            } else {
                float r = radius / intrinsicHeight * intrinsicWidth;
                iconBounds.left = (int) (centerX - r);
                iconBounds.right = (int) (centerX + r);
            }
        }

        // The icon's bounds are reset on every draw, so changes to this drawable's bounds carry
        // through to the icon.
        icon.setBounds(iconBounds);
        icon.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
