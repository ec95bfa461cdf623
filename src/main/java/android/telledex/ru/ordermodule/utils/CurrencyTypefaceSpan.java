/*
 * Applies one typeface to the text it covers, at both measure and draw time.
 */
package android.telledex.ru.ordermodule.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Рисует знак валюты своим шрифтом.
 */
public class CurrencyTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CurrencyTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    /**
     * Shared by both paint callbacks, so the widths measured for layout match the glyphs that are
     * drawn; applying it in only one would misplace the text around the span.
     */
    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
