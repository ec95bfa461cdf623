/*
 * Button with the mst_btn_green background and basic_white text, whose label can come from a
 * styled attribute. The label is read from the MstGreenButton styleable at construction, and each
 * measure pass rewrites the layout margins from dimension resources.
 */
package ru.telledex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

import ru.telledex.android.R;

public class MstGreenButton extends Button {
    private String buttonText;

    public MstGreenButton(Context context) {
        super(context);
        init(null, 0);
    }

    public MstGreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MstGreenButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cast requires the parent to supply MarginLayoutParams, or ClassCastException is
        // thrown. Margins are re-applied on every measure, overriding any set in XML, with the
        // bottom margin always 0; setLayoutParams requests another layout, in which the same
        // values are written again.
        ViewGroup.MarginLayoutParams params = ViewGroup.MarginLayoutParams.class.cast(getLayoutParams());
        params.topMargin = (int) getResources().getDimension(R.dimen.mst_button_margin_top);
        params.bottomMargin = 0;
        params.leftMargin = (int) getResources().getDimension(R.dimen.mst_button_margin_left);
        params.rightMargin = (int) getResources().getDimension(R.dimen.mst_button_margin_right);
        setLayoutParams(params);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MstGreenButton, defStyle, 0);
        // Any exception while reading leaves an empty label, and recycle runs in finally either
        // way.
        try {
            buttonText = a.getString(0);
        } catch (Exception e) {
            buttonText = "";
        } finally {
            a.recycle();
        }
        setBackgroundResource(R.drawable.mst_btn_green);
        setTextColor(getContext().getResources().getColor(R.color.basic_white));
        // A null string, such as when no text attribute is given, keeps the button's existing
        // text.
        if (buttonText != null) {
            setText(buttonText);
        }
    }
}
