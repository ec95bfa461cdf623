/*
 * Provides a base for diagram views, with a helper that builds anti-aliased Paints in either
 * outline or filled style.
 */
package ru.telledex.android.view.diagram;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base class for diagram views
 */
public abstract class BaseDiagram extends View {

    protected BaseDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected Paint createColor(int stroke, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // A nonzero stroke gives an outline of that width, e.g. 4 draws a 4-pixel ring, while zero
        // gives a filled shape.
        if (stroke != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(color);
        return paint;
    }
}
