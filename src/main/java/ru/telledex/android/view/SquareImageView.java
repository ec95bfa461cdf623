package ru.telledex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This ImageView is always as tall as it is wide.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * view will wrap width and height as square. Width == Height
     * Or it set containment width as height
     *
     * @param widthMeasureSpec specified width
     * @param heightMeasureSpec specified height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is replaced by the measured width, so the width spec alone decides the
        // square's size.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
