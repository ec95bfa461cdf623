/*
 * A spinner that draws its own underline and down arrow, wraps every adapter so that an optional
 * hint can sit at row 0, and clears its error text when the user picks a different value.
 * Construction reads XML and theme attributes, builds paints, loads dimensions, and then adds
 * extra top and bottom spacing to the caller's padding. Touch events set a pressed flag and a
 * user-selection flag; onDraw reads the first and the wrapped item-selected listener reads the
 * second. Positions given to clients through the listener and getItemAtPosition leave out the hint
 * row, while setSelection and selectHint take positions in the wrapped adapter.
 */
package android.telledex.ru.ordermodule.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.telledex.ru.ordermodule.R;
import android.os.Build;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class FilterSpinner extends AppCompatSpinner {
    /**
     * Default arrow width in dp, converted to pixels when fs_arrowSize is absent.
     */
    public static final int DEFAULT_ARROW_WIDTH_DP = 12;

    /**
     * Padding the caller asked for; updatePadding adds the extra spacing to these before passing
     * the totals to the superclass.
     */
    private int innerPaddingTop;
    private int innerPaddingLeft;
    private int innerPaddingRight;
    private int innerPaddingBottom;

    private int baseColor;
    private int highlightColor;
    private int selectedTextColor;
    private int listTextColor;
    private CharSequence hint;
    private CharSequence error;
    private boolean multiline;
    private int minNbErrorLines;
    private Typeface typeface;
    private float thickness;
    private float thicknessError;
    private float arrowSize;
    private int arrowColor;
    private int underlineColor;
    private int underlineTopSpacing;
    private int underlineBottomSpacing;

    private Paint paint;
    private TextPaint textPaint;

    /**
     * True from a touch down until up or cancel; while it holds, or while the view has focus, the
     * underline and arrow use the highlight color.
     */
    private boolean isSelected;

    private StaticLayout staticLayout;
    private float currentNbErrorLines;
    /**
     * Last hint-adjusted position passed to the client listener, starting at -1; a user selection
     * that differs from it clears the error.
     */
    private int lastPosition;
    private int extraPaddingTop;
    private int extraPaddingBottom;
    private Path selectorPath;
    private Point[] selectorPoints;
    private int disabledColor;
    private int floatingLabelBottomSpacing; //extra top padding of spinner
    private int floatingLabelTopSpacing;
    private int floatingLabelInsideSpacing;
    /**
     * Minimum content height in pixels, added to the total vertical padding to give the view's
     * minimum height.
     */
    private int minContentHeight;
    private int errorLabelPosX;
    private boolean alignLabels;
    private int rightLeftSpinnerPadding;
    private int errorLabelSpacing;
    /**
     * Set by any touch on an enabled spinner and cleared after the next selection callback, so
     * only selections that follow a touch reach the client listener.
     */
    private boolean userSelect;

    public FilterSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public FilterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FilterSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The steps depend on their order: paints need the colors and typeface read from attributes,
     * and padding needs the spacing dimensions loaded just before it.
     */
    private void init(Context context, AttributeSet attrs) {
        initAttributes(context, attrs);
        initPaintObjects();
        initDimensions();
        initPadding();
        initOnItemSelectedListener();
        setMinimumHeight(super.getPaddingTop() + super.getPaddingBottom() + minContentHeight);
        // The minimum height above uses the padding already raised by initPadding and is set
        // before the background drawable is applied.
        setBackgroundResource(R.drawable.filter_spinner_background);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // The theme's control-normal and accent colors become the fallback base and highlight
        // colors; a color missing from the theme becomes 0.
        TypedArray colorsTypedArray = context.obtainStyledAttributes(new int[]{R.attr.colorControlNormal, R.attr.colorAccent});
        int defaultBaseColor = colorsTypedArray.getColor(0, 0);
        int defaultHighlightColor = colorsTypedArray.getColor(1, 0);
        colorsTypedArray.recycle();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterSpinner);
        baseColor = typedArray.getColor(R.styleable.FilterSpinner_fs_baseColor, defaultBaseColor);
        highlightColor = typedArray.getColor(R.styleable.FilterSpinner_fs_highlightColor,
                defaultHighlightColor);
        disabledColor = context.getResources().getColor(R.color.order_filter_disabled_color);
        error = typedArray.getString(R.styleable.FilterSpinner_fs_error);
        hint = typedArray.getString(R.styleable.FilterSpinner_fs_hint);
        // Text, arrow and underline colors fall back to the base color when XML leaves them out.
        selectedTextColor = typedArray.getColor(R.styleable.FilterSpinner_fs_selectedTextColor, baseColor);
        listTextColor = typedArray.getColor(R.styleable.FilterSpinner_fs_listTextColor, baseColor);
        multiline = typedArray.getBoolean(R.styleable.FilterSpinner_fs_multiline, true);
        minNbErrorLines = typedArray.getInt(R.styleable.FilterSpinner_fs_nbErrorLines, 1);
        alignLabels = typedArray.getBoolean(R.styleable.FilterSpinner_fs_alignLabels, true);
        thickness = typedArray.getDimension(R.styleable.FilterSpinner_fs_thickness, 1);
        thicknessError = typedArray.getDimension(R.styleable.FilterSpinner_fs_thickness_error, 2);
        arrowColor = typedArray.getColor(R.styleable.FilterSpinner_fs_arrowColor, baseColor);
        // A missing arrow size becomes 12dp in pixels, for example 24 at a density of 2.
        arrowSize = typedArray.getDimension(R.styleable.FilterSpinner_fs_arrowSize, dpToPx(DEFAULT_ARROW_WIDTH_DP));
        underlineColor = typedArray.getColor(R.styleable.FilterSpinner_fs_underlineColor, baseColor);
        String fontPath = typedArray.getString(R.styleable.FilterSpinner_fs_typeface);
        // A font is loaded from assets only when a path is given; otherwise the text paint keeps
        // its default typeface.
        if (fontPath != null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        }

        typedArray.recycle();

        errorLabelPosX = 0;
        isSelected = false;
        lastPosition = -1;
        currentNbErrorLines = minNbErrorLines;
    }

    /**
     * Selects wrapped row 0, which is the hint when one is set; posting runs the change later on
     * the UI thread rather than during this call.
     */
    public void selectHint() {
        post(new Runnable() {
            @Override
            public void run() {
                FilterSpinner.super.setSelection(0);
            }
        });
    }

    /**
     * Deferred the same way as selectHint. The position indexes the wrapped adapter, so with a
     * hint 0 is the hint and 1 is the first client item, unlike the shifted positions
     * getItemAtPosition accepts.
     */
    @Override
    public void setSelection(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                FilterSpinner.super.setSelection(position);
            }
        });
    }

    private void initPaintObjects() {
        int textSize = getResources().getDimensionPixelSize(R.dimen.order_label_text_size);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        textPaint.setColor(baseColor);

        // The path and its three points are created once and reset on each draw, so onDraw
        // allocates nothing new.
        selectorPath = new Path();
        selectorPath.setFillType(Path.FillType.EVEN_ODD);
        selectorPoints = new Point[3];
        for (int i = 0; i < selectorPoints.length; i++) {
            selectorPoints[i] = new Point();
        }
    }

    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }

    /**
     * Takes the padding set from XML as the caller's padding, then sets the extra top spacing and
     * the spacing around the underline.
     */
    private void initPadding() {
        innerPaddingTop = super.getPaddingTop();
        innerPaddingLeft = super.getPaddingLeft();
        innerPaddingRight = super.getPaddingRight();
        innerPaddingBottom = super.getPaddingBottom();

        extraPaddingTop = floatingLabelBottomSpacing;
        updateBottomPadding();
    }

    /**
     * The extra bottom padding is the gap above the underline plus the gap below it, for example 4
     * + 8 = 12 pixels.
     */
    private void updateBottomPadding() {
        extraPaddingBottom = underlineTopSpacing
                + underlineBottomSpacing;

        updatePadding();
    }

    private void initDimensions() {

        underlineTopSpacing = getResources().getDimensionPixelSize(R.dimen.order_underline_top_spacing);
        underlineBottomSpacing = getResources().getDimensionPixelSize(R.dimen.order_underline_bottom_spacing);
        floatingLabelBottomSpacing = getResources().getDimensionPixelSize(R.dimen.order_floating_label_bottom_spacing);
        // With alignLabels off, the arrow sits flush against the right edge.
        rightLeftSpinnerPadding = alignLabels ? getResources().getDimensionPixelSize(R.dimen.order_right_left_spinner_padding) : 0;
        minContentHeight = (int) getResources().getDimension(R.dimen.order_min_content_height);
    }
    /**
     * Handles item selection events to apply selected text color and to remove errors
     */
    private void initOnItemSelectedListener() {
        // Going through the override installs the wrapping listener even if no client listener is
        // ever set.
        setOnItemSelectedListener(null); // we need to initialize with null, knowing that the method is overridden below
    }

    /**
     * Rounds to whole pixels, for example 8dp at a density of 1.5 gives 12.
     */
    private int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics()));
    }

    private float pxToDp(float px) {
        return px * getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Example: a caller top padding of 8 plus an extra of 6 gives 14, and the minimum height grows
     * with the total padding so the content keeps its room.
     */
    private void updatePadding() {
        int topPadding = innerPaddingTop + extraPaddingTop;
        int bottomPadding = innerPaddingBottom + extraPaddingBottom;
        super.setPadding(
                innerPaddingLeft,
                topPadding,
                innerPaddingRight,
                bottomPadding
        );
        setMinimumHeight(topPadding + bottomPadding + minContentHeight);
    }

    /**
     * @return true if the error text is wider than the available width, false otherwise
     */
    private boolean needScrollingAnimation() {
        // Compares the error's single-line width with the view width minus the arrow inset; a null
        // error never needs scrolling.
        if (error != null) {
            float width = getWidth() - rightLeftSpinnerPadding;
            float textSize = textPaint.measureText(error.toString(), 0, error.length());

            return textSize > width;
        }

        return false;
    }

    /**
     * Computes the number of error lines, at least <code>minNbErrorLines</code>.
     * @return computed number of error lines.
     */
    private int prepareBottomPadding() {
        int bottomPadding;
        int computedNbErrorLines = minNbErrorLines;

        // Lays the error out across the width inside the padding; text that wraps to 3 lines with
        // a minimum of 1 gives 3, and a null error gives the minimum.
        if (error != null) {
            staticLayout = new StaticLayout(error, textPaint,
                    getWidth() - getPaddingRight() - getPaddingLeft(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            int nbErrorLines = staticLayout.getLineCount();
            computedNbErrorLines = Math.max(minNbErrorLines, nbErrorLines);
        }
        bottomPadding = computedNbErrorLines;
        return bottomPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Draw the line at the bottom
        int lineStartX = 0;
        int spinnerRight = getWidth();
        // The underline sits underlineTopSpacing below the bottom of the content, inside the
        // bottom padding: height 100, bottom padding 20 and spacing 4 put it at y 84.
        int lineYPos = getHeight() - getPaddingBottom() + underlineTopSpacing;
        int lineHeight = dpToPx(thickness);


        // The pressed or focused state takes priority over the enabled and disabled colors.
        if (isSelected || hasFocus()) {
            paint.setColor(highlightColor);
        } else {
            paint.setColor(isEnabled() ? underlineColor : disabledColor);
        }

        canvas.drawRect(lineStartX, lineYPos, spinnerRight, lineYPos + lineHeight, paint);

        //Draw selector
        int selectorX = getWidth() - rightLeftSpinnerPadding;
        // The arrow's right tip is inset from the right edge, and its top sits 8dp below the top
        // padding.
        int selectorY = super.getPaddingTop() + dpToPx(8);

        drawSelector(canvas, selectorX, selectorY);
    }

    /**
     * Draws a downward triangle from the right tip: with arrowSize 24 at (200, 30), the points are
     * (200, 30), (176, 30) and the apex (188, 42).
     */
    private void drawSelector(Canvas canvas, int selectorX, int selectorY) {
        if (isSelected || hasFocus()) {
            paint.setColor(highlightColor);
        } else {
            paint.setColor(isEnabled() ? arrowColor : disabledColor);
        }

        Point p0 = selectorPoints[0];
        Point p1 = selectorPoints[1];
        Point p2 = selectorPoints[2];

        p0.set(selectorX, selectorY);
        p1.set((int) (selectorX - arrowSize), selectorY);
        p2.set((int) (selectorX - arrowSize/2f), (int) (selectorY + arrowSize/2f));

        // The shared path is reset so the previous frame's triangle is cleared before it is
        // rebuilt.
        selectorPath.reset();
        selectorPath.moveTo(p0.x, p0.y);
        selectorPath.lineTo(p1.x, p1.y);
        selectorPath.lineTo(p2.x, p2.y);
        selectorPath.close();

        canvas.drawPath(selectorPath, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled spinner leaves both flags alone, so no highlight appears, but the event still
        // goes to the superclass.
        if (isEnabled()) {
            userSelect = true;
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isSelected = true;
                    break;
                case MotionEvent.ACTION_UP:
                    isSelected = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isSelected = false;
                    break;
                default:
                    break;
            }
            // Redraws so the underline and arrow change color with the pressed state.
            invalidate();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Every listener, null included, is wrapped, so the selected-color and error-clearing logic
     * always runs and the client sees hint-adjusted positions.
     */
    @Override
    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelectedView, int position, long id) {

                // With a hint, wrapped row 0 becomes -1 and wrapped row 3 becomes client position
                // 2.
                int newPosition = hint != null ? position - 1 : position;

                // The hint row keeps the color getHintView gave it; the selected view must be a
                // TextView for this cast to succeed.
                if (newPosition != -1) {
                    ((TextView) itemSelectedView).setTextColor(selectedTextColor);
                }

                // A selection made in code without a preceding touch only recolors the text;
                // lastPosition and the client listener are left untouched.
                if (userSelect) {
                    // Handle error removing only on user selection
                    if (newPosition != lastPosition && error != null) {
                        // Remove error when the user selects a new value, and only if there is an error to remove
                        setError(null);
                    }
                    lastPosition = newPosition;

                    if (listener != null) {
                        // The client receives the shifted position, so -1 reports that the hint
                        // was selected.
                        listener.onItemSelected(parent, itemSelectedView, newPosition, id);
                    }

                    userSelect = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (listener != null) {
                    listener.onNothingSelected(parent);
                }

                userSelect = false;
            }
        });
    }

    /* BASE COLOR */

    public int getBaseColor() {
        return baseColor;
    }

    /**
     * This method will be used as the text color.
     *
     * @param baseColor base color to apply
     */
    public void setBaseColor(int baseColor) {
        // Also sets the color of textPaint, the paint used to measure and lay out the error text.
        this.baseColor = baseColor;
        textPaint.setColor(baseColor);
        invalidate();
    }

    /* HIGHLIGHT COLOR */

    public int getHighlightColor() {
        return highlightColor;
    }

    /**
     * This method will be used as the underline color when the spinner is focused.
     *
     * @param highlightColor highlight color
     */
    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        invalidate();
    }

    /* SELECTED TEXT COLOR */

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * This method will be used as the text color of the selected item inside the spinner.
     *
     * @param selectedTextColor selected text color
     */
    public void setSelectedTextColor(int selectedTextColor) {
        // The new color takes effect the next time onItemSelected or getHintView runs.
        this.selectedTextColor = selectedTextColor;
        invalidate();
    }

    /* LIST TEXT COLOR */

    public int getListTextColor() {
        return listTextColor;
    }

    /**
     * This method will be used as the text color inside the spinner's list of items.
     *
     * @param listTextColor list text color
     */
    public void setListTextColor(int listTextColor) {
        // Used only for the hint row in the drop-down; client rows keep whatever colors their own
        // adapter gives them.
        this.listTextColor = listTextColor;
        invalidate();
    }

    /* HINT */

    public void setHint(CharSequence hint) {
        // HintAdapter and the position mappings read this field on every call, so setting or
        // clearing a hint shifts every position by one.
        this.hint = hint;
        invalidate();
    }

    /**
     * This method will be used to set the hint from a string resource.
     *
     * @param resId resource id
     */
    public void setHint(int resId) {
        setHint(getResources().getString(resId));
    }

    public CharSequence getHint() {
        return hint;
    }

    /* ERROR */

    public void setError(CharSequence error) {
        // Requests a new layout pass rather than only a redraw; passing null clears the error.
        this.error = error;
        requestLayout();
    }

    /**
     * This method will be used to set the error from a string resource.
     *
     * @param resId resource id
     */
    public void setError(int resId) {
        setError(getResources().getString(resId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling drops any pressed highlight before the state changes; enabling leaves the flag
        // as it is.
        if (!enabled) {
            isSelected = false;
            invalidate();
        }

        super.setEnabled(enabled);
    }

    public CharSequence getError() {
        return error;
    }

    /**
     * @deprecated Use {@link #setPaddingSafe(int, int, int, int)} instead.
     */
    @Deprecated
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Passes the values straight to the superclass without storing them as caller padding, so
        // the next updatePadding call replaces them.
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Stores the caller's padding and adds the extra spacing back, for example a top of 10 with an
     * extra of 6 is applied as 16.
     */
    public void setPaddingSafe(int left, int top, int right, int bottom) {
        this.innerPaddingRight = right;
        this.innerPaddingLeft = left;
        this.innerPaddingTop = top;
        this.innerPaddingBottom = bottom;

        updatePadding();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Every adapter is wrapped, so getAdapter returns the HintAdapter, whose positions include
        // the hint row.
        super.setAdapter(new HintAdapter(adapter, getContext()));
    }

    @Override
    public Object getItemAtPosition(int position) {

        SpinnerAdapter adapter = getAdapter();

        if (hint != null) {
            // Turns a client position into a wrapped one: with a hint, 0 maps to row 1 (the first
            // client item) and -1 maps to row 0 (the hint itself).
            position++;
        }

        // A negative result or a missing adapter gives null instead of reaching the adapter.
        if (adapter == null || position < 0) return null;

        return adapter.getItem(position);
    }

    @Override
    public long getItemIdAtPosition(int position) {

        SpinnerAdapter adapter = getAdapter();

        if (hint != null) {
            position++;
        }

        // Uses the same mapping as getItemAtPosition, with INVALID_ROW_ID for the negative and
        // missing cases.
        if (adapter == null || position < 0) return INVALID_ROW_ID;

        return adapter.getItemId(position);

    }

    /**
     * Shows the client adapter with the hint inserted as row 0 when a hint is set; without a hint,
     * positions pass through unchanged.
     */
    private class HintAdapter extends BaseAdapter {
        /**
         * -1 marks the hint as an adjusted position, a view type and a view tag; as a view type it
         * equals Adapter.IGNORE_ITEM_VIEW_TYPE, so the framework does not recycle hint views.
         */
        private static final int HINT_TYPE = -1;

        private SpinnerAdapter mSpinnerAdapter;
        private Context mContext;

        public HintAdapter(SpinnerAdapter spinnerAdapter, Context context) {
            mSpinnerAdapter = spinnerAdapter;
            mContext = context;
        }

        @Override
        public int getViewTypeCount() {

            //trick to handle Hint in the selected state of Spinner (ids don't matter)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, a single view type is reported whatever the client
                // adapter declares.
                return 1;
            }

            return mSpinnerAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (hint != null) position--;
            // After the shift, -1 is the hint, and every other row takes the client's view type.
            return position != HINT_TYPE ? mSpinnerAdapter.getItemViewType(position) : HINT_TYPE;
        }

        @Override
        public int getCount() {
            int count = mSpinnerAdapter.getCount();
            // The hint adds one row, so 5 client items become 6.
            return hint != null ? count + 1 : count;
        }

        @Override
        public Object getItem(int position) {
            if (hint != null) position--;
            return position == HINT_TYPE ? hint : mSpinnerAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            if (hint != null) position--;
            return position == HINT_TYPE ? 0 : mSpinnerAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            return buildView(position, view, parent, false);
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            return buildView(position, view, parent, true);
        }

        private View buildView(int position, View view, ViewGroup parent, boolean isDropDown) {

            int viewType = getItemViewType(position);
            if (viewType == HINT_TYPE) {
                return getHintView(view, parent, isDropDown);
            }

            //Don't reuse recycled views that were hints or have no integer tag
            if (view != null && (view.getTag() == null || !(view.getTag() instanceof Integer) || (Integer) view.getTag() == HINT_TYPE)) {
                view = null;
            }

            // The shift comes after the hint check, so the client adapter sees its own positions.
            if (hint != null) position--;

            return isDropDown ?
                    mSpinnerAdapter.getDropDownView(position, view, parent) : mSpinnerAdapter.getView(position, view, parent);
        }

        private View getHintView(View view, ViewGroup parent, boolean isDropDown) {
            LayoutInflater inflater = LayoutInflater.from(mContext);

            // Uses the platform's simple spinner layouts, whose root view is a TextView.
            TextView textView = (TextView) inflater.inflate(isDropDown ?
                    android.R.layout.simple_spinner_dropdown_item : android.R.layout.simple_spinner_item, parent, false);
            textView.setText(hint);
            textView.setTextColor(isDropDown ? listTextColor : selectedTextColor);
            // The tag lets buildView refuse to pass this view back to the client adapter later.
            textView.setTag(HINT_TYPE);
            return textView;
        }
    }

}
