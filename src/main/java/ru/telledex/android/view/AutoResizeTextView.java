/*
 * Keeps one line of text inside the view. Whenever the text or the size changes, resizeText steps
 * the text size down one pixel at a time, starting from the layout's size. It stops when the
 * line's width and font height fit inside the padding, or at a floor of 8sp.
 */
package ru.telledex.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Single-line TextView that shrinks its text, from the size set in the layout down to a minimum,
 * until the text fits its width and height.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    private final float maxTextSize;
    private final float minTextSize;
    private final TextPaint measurePaint = new TextPaint();

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super, so it is the layout's or style's size. Every search starts from it, so
        // text once shrunk grows back when it gets shorter.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        setSingleLine();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout the size is 0, so resizeText returns at once and onSizeChanged
        // does the work later.
        resizeText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            resizeText(w, h);
        }
    }

    private void resizeText(int width, int height) {
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // maxTextSize is still 0 while the super constructor sets the first text.
        if (availableWidth <= 0 || availableHeight <= 0 || maxTextSize == 0) {
            return;
        }
        String text = getText().toString();
        measurePaint.set(getPaint());
        float size = maxTextSize;
        // Example: from 40px with a floor of 21.5px the loop tries 40, 39 and so on. It ends at
        // the first size that fits, or at 21 below the floor, which Math.max then lifts to 21.5.
        while (size > minTextSize) {
            measurePaint.setTextSize(size);
            TextPaint.FontMetrics metrics = measurePaint.getFontMetrics();
            if (measurePaint.measureText(text) <= availableWidth && metrics.descent - metrics.ascent <= availableHeight) {
                break;
            }
            size -= 1;
        }
        // Skips setTextSize when the size is unchanged, which avoids a needless relayout.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
        }
    }
}
