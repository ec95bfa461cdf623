/*
 * Spinner that can show a hint row ahead of the real items and passes only user-driven selections
 * to a custom listener. setAdapter wraps any adapter in HintAdapter, which, when a hint is set,
 * puts the hint at position 0 and moves every real item up by one; the selection callback and
 * setUserSelection convert between these positions and the caller's. A touch sets userSelect,
 * which the wrapping selection callback consumes, so selections made in code stay silent. Hint
 * text, hint layout and colors come from styled attributes read in the constructors.
 */
package ru.telledex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import ru.telledex.android.R;

public class MSTSpinner extends AppCompatSpinner {

    /**
     * Adds onHintSelected, called in place of onItemSelected when the user picks the hint row.
     */
    public interface OnItemSelectedListener extends AdapterView.OnItemSelectedListener {
        void onHintSelected();
    }

    private int hintTextColor;
    private int selectedTextColor;
    private int hintLayoutId;
    private String hint;

    /**
     * Set by touch and cleared after one selection callback or by selectHint and setUserSelection,
     * so only user-driven selections reach the listener, not those calls.
     */
    private boolean userSelect;

    private OnItemSelectedListener mItemSelectedListener;

    public MSTSpinner(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MSTSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);

    }

    public MSTSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Attributes are read by index: 0 hint color (gray by default), 1 hint layout, 2 hint text, 3
     * selected text color (black by default). With no hint text, hint stays null and no hint row
     * is added.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MSTSpinner);

        hintLayoutId = arr.getResourceId(1, 0);
        hint = arr.getString(2);
        hintTextColor = arr.getColor(0, Color.GRAY);
        selectedTextColor = arr.getColor(3, Color.BLACK);
        // The TypedArray goes back to the shared pool and must not be read afterwards.
        arr.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Matching the dropdown width to the current width on each draw makes the popup follow
        // size changes.
        setDropDownWidth(getWidth());
    }

    @Override
    public void setAdapter(SpinnerAdapter origAdapter) {
        // Every adapter is wrapped, so positions seen by the base spinner are HintAdapter
        // positions, hint row included.
        super.setAdapter(new HintAdapter(origAdapter, getContext()));
    }

    /**
     * With a hint, position 0 is the hint; without one this selects the first real item. Clearing
     * userSelect keeps the resulting callback from reaching the listener.
     */
    public void selectHint() {
        userSelect = false;
        setSelection(0);
    }

    public void setUserSelection(int position) {
        // Converts a caller position to an adapter position, e.g. item 2 becomes position 3 when
        // the hint takes position 0.
        int finalPosition = hint != null ? position + 1 : position;
        userSelect = false;
        setSelection(finalPosition);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on an enabled spinner marks the next selection callback as user-driven.
        if (isEnabled()) userSelect = true;
        return super.onTouchEvent(event);
    }

    public void setOnItemOrHintSelectedListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
        // Installs the wrapping callback, which forwards to mItemSelectedListener; without this
        // call the listener receives no events.
        setOnItemSelectedListener(null);
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Maps the adapter position back to the caller's, so with a hint, position 0
                // becomes -1, meaning the hint row.
                int finalPos = hint != null ? pos - 1 : pos;

                // Real items get selectedTextColor, while the hint view keeps the hint color from
                // getHintView; the cast expects item views to be TextViews.
                if (finalPos != -1 && view != null) {
                    ((TextView)view).setTextColor(selectedTextColor);
                }

                // Only a selection that follows a touch is forwarded, and the flag is then cleared
                // so later selections made in code stay silent.
                if (userSelect) {
                    if (mItemSelectedListener != null) {
                        if (finalPos != -1) mItemSelectedListener.onItemSelected(parent, view, finalPos, id);
                        else mItemSelectedListener.onHintSelected();
                    }
                    userSelect = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing-selected is forwarded whether or not the user touched the spinner.
                if (mItemSelectedListener != null) mItemSelectedListener.onNothingSelected(parent);
                userSelect = false;
            }
        });
    }

    /**
     * Wraps the caller's adapter; when hint is non-null, each method shifts the position down by
     * one and treats -1 as the hint row.
     */
    private class HintAdapter extends BaseAdapter {

        /**
         * -1 matches AdapterView.ITEM_VIEW_TYPE_IGNORE, so hint views are not recycled; the same
         * value tags hint views for isNotHintView.
         */
        private static final int HINT_TYPE = -1;

        private SpinnerAdapter mSpinnerAdapter;
        private Context mContext;

        HintAdapter(SpinnerAdapter spinnerAdapter, Context context) {
            mSpinnerAdapter = spinnerAdapter;
            mContext = context;
        }
        @Override
        public int getViewTypeCount() {
            // From API 21 one view type is reported; older versions pass through the wrapped
            // adapter's count.
            return Build.VERSION.SDK_INT >= 21 ? 1 : mSpinnerAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            position = hint != null ? position - 1 : position;
            return position != -1 ? mSpinnerAdapter.getItemViewType(position) : HINT_TYPE;
        }

        @Override
        public int getCount() {
            int count = mSpinnerAdapter.getCount();
            // The hint adds one row, e.g. 4 items give 5 positions.
            return hint != null ? count + 1 : count;
        }

        @Override
        public Object getItem(int position) {
            position = hint != null ? position - 1 : position;
            // The hint row's item is the hint string itself.
            return position == -1 ? hint : mSpinnerAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            position = hint != null ? position - 1 : position;
            // The hint row's id is 0.
            return position == -1 ? 0 : mSpinnerAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent, false);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent, true);
        }

        private View buildView(int position, View convertView, ViewGroup parent, boolean dropDown) {
            if (getItemViewType(position) == HINT_TYPE) {
                return getHintView(parent);
            } else {
                // A recycled view is reused only if it carries an Integer tag other than
                // HINT_TYPE; untagged views are dropped too, so the wrapped adapter builds a fresh
                // view unless it tags its own.
                if (convertView != null && !isNotHintView(convertView))
                    convertView = null;
                position = hint != null ? position - 1 : position;

                View v = dropDown ? mSpinnerAdapter.getDropDownView(position, convertView, parent)
                        : mSpinnerAdapter.getView(position, convertView, parent);
                TextView tv = (TextView) v;
                // The wrapped adapter must return TextViews; setSingleLine(false) runs in a posted
                // task, after the current pass, so it comes after any single-line setting made
                // while the view was built.
                tv.post(() -> tv.setSingleLine(false));
                return v;
             }
        }

        private View getHintView(ViewGroup parent) {
            // A new hint view is inflated each time from hintLayoutId, whose root must be a
            // TextView; the tag lets isNotHintView recognise it.
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(hintLayoutId, parent, false);
            tv.setText(hint);
            tv.setTextColor(hintTextColor);
            tv.setTag(HINT_TYPE);

            return tv;
        }

        private boolean isNotHintView(View v) {
            Object hintTag = v.getTag();
            return hintTag != null && hintTag instanceof Integer && ((int) hintTag) != HINT_TYPE;
        }
    }
}
