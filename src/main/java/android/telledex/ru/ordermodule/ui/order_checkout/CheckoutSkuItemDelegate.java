/*
 * Runs one SKU row of the checkout list: bindView fills the row's views from a Sku, and the
 * delegate then keeps that Sku's quantity in step with the row's quantity field. Typed edits reach
 * onTextChanged through the holder's text watcher, which is attached when the field gains focus
 * and removed when it loses focus; at that point the text is reformatted to the SKU's step. Plus
 * and minus clicks hide the keyboard, work out the new text with QuantityMath and pass it to the
 * watcher directly. addHolder must run before any other method, and bindView before any method
 * that reads the Sku.
 */
package android.telledex.ru.ordermodule.ui.order_checkout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.ui.HistoryVisibilityHolder;
import android.telledex.ru.ordermodule.ui.SkuHistoryAdapter;
import android.telledex.ru.ordermodule.utils.KeyboardHelper;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.telledex.ru.ordermodule.utils.QuantityFormatter;
import android.telledex.ru.ordermodule.utils.QuantityMath;
import android.telledex.ru.ordermodule.utils.StockFormatter;
import android.text.InputFilter;
import android.text.method.KeyListener;
import android.view.View;

import java.util.TimeZone;

/**
 * Delegate for {@link OrderCheckoutAdapter.SkuViewHolder}.
 * This class separates logic from view holder and its callbacks.
 */
public class CheckoutSkuItemDelegate {

    private PriceFormatter mPriceFormatter;
    private QuantityFormatter mQuantityFormatter;
    private QuantityMath mQuantityMath;
    private StockFormatter mStockFormatter;
    private OrderCheckoutAdapter.OnSkuQuantityChangeListener mQuantityChangeListener;
    private OrderCheckoutAdapter.OnSkuQuantityFocusChangeListener mFocusListener;
    private OrderCheckoutAdapter.OnItemRemoveListener mItemRemoveListener;

    private Context mContext;
    private TimeZone mCurrentTimeZone;
    private KeyListener mDecimalKeyListener;
    private KeyListener mIntegerKeyListener;
    private InputFilter[] mInputFilter;
    private KeyboardHelper mKeyboardHelper;

    /**
     * Row state: the Sku from the latest bindView and the holder from addHolder, which almost
     * every method dereferences without a null check.
     */
    private Sku mSku;
    private OrderCheckoutAdapter.SkuViewHolder mViewHolder;

    /**
     * Creates a new {@link CheckoutSkuItemDelegate} with the specified params
     *
     * @param skuHelpers    A collection of SKU helpers needed to delegate;
     * @param inputHelpers  A collection of quantity input field helpers needed to delegate;
     * @param callbacks     Callbacks for handling events;
     * @param systemHelpers Helpers for preference to experience with system methods.
     */
    public CheckoutSkuItemDelegate(SkuHelpers skuHelpers, QuantityInputHelpers inputHelpers, Callbacks callbacks, SystemHelpers systemHelpers) {
        // Helper references are copied out of the parameter objects once, so reassigning those
        // objects' fields later does not affect this delegate.
        this.mPriceFormatter = skuHelpers.priceFormatter;
        this.mQuantityFormatter = skuHelpers.quantityFormatter;
        this.mQuantityMath = skuHelpers.quantityMath;
        this.mStockFormatter = skuHelpers.stockFormatter;

        this.mQuantityChangeListener = callbacks.quantityChangeListener;
        this.mFocusListener = callbacks.focusListener;
        this.mItemRemoveListener = callbacks.itemRemoveListener;

        this.mContext = systemHelpers.context;
        this.mCurrentTimeZone = systemHelpers.timeZone;

        this.mDecimalKeyListener = inputHelpers.decimalQuantityListener;
        this.mIntegerKeyListener = inputHelpers.integerQuantityListener;
        this.mInputFilter = inputHelpers.inputFilter;
        this.mKeyboardHelper = inputHelpers.keyboardHelper;
    }

    /**
     * Sets holder.
     */
    public void addHolder(OrderCheckoutAdapter.SkuViewHolder holder) {
        this.mViewHolder = holder;
    }

    public void onTextChanged(CharSequence charSequence) {
        // A comma is read as a decimal separator, so "1,5" is stored as 1.5.
        String s = charSequence.toString().replaceAll(",", ".");
        boolean zeroQuantity = s.isEmpty();
        // For integer SKUs, text of one to four zeros also counts as zero for the colours; for
        // decimal SKUs only empty text does, so "0" or "0.0" keep the non-zero styling.
        if (!mSku.isDecimalQuantity()) {
            zeroQuantity = zeroQuantity
                    || s.equals("0")
                    || s.equals("00")
                    || s.equals("000")
                    || s.equals("0000");
        }
        applyQuantityViewColors(zeroQuantity);
        // A lone "." would make Float.valueOf throw NumberFormatException, so it is stored as zero
        // just like empty text.
        if (s.isEmpty() || s.equals(".")) {
            mSku.setQuantity(0);
        } else {
            mSku.setQuantity(Float.valueOf(s));
        }
        // The listener is notified on every text change, even when the parsed value equals the
        // previous quantity.
        mQuantityChangeListener.onSkuQuantityChanged(mSku);
    }

    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            prepareForQuantityChanges();
        } else {
            processQuantityChanges();
        }
    }

    private void prepareForQuantityChanges() {
        mFocusListener.onSkuItemFocused(mViewHolder.quantityEdit);
        // The cursor is moved to the end so that typing appends to the shown quantity.
        mViewHolder.quantityEdit.setSelection(mViewHolder.quantityEdit.length());
        // The watcher is attached only while the field has focus, so setText calls made without
        // focus, as in bindView, do not reach onTextChanged.
        mViewHolder.quantityEdit.addTextChangedListener(mViewHolder.quantityWatcher);
        mViewHolder.quantityEdit.setHint(null);
        mKeyboardHelper.showKeyboard(mContext, mViewHolder.quantityEdit);
    }

    private void processQuantityChanges() {
        mFocusListener.onSkuItemHideFocus();
        mViewHolder.quantityEdit.setHint(R.string.order_sku_quantity_hint);
        // The watcher is removed before the reformatted text is set at the next steps, so that
        // setText does not call onTextChanged again; the listener is notified below at most once.
        mViewHolder.quantityEdit.removeTextChangedListener(mViewHolder.quantityWatcher);
        String quantity = mViewHolder.quantityEdit.getText().toString().trim().replaceAll(",", ".");
        // The typed text is normalised to the SKU's decimal mode and step before it is written
        // back and parsed.
        quantity = mQuantityFormatter.format(quantity, mSku.isDecimalQuantity(), mSku.getStep());
        mViewHolder.quantityEdit.setText(quantity);
        // Empty formatted text counts as a zero quantity.
        float quantityF = quantity.isEmpty() ? 0 : Float.valueOf(quantity);
        applyQuantityViewColors(quantityF == 0.0f);
        // Listeners hear about the edit only if the final value differs from the stored quantity.
        if (quantityF != mSku.getQuantity()) {
            mSku.setQuantity(quantityF);
            mQuantityChangeListener.onSkuQuantityChanged(mSku);
        }
    }

    public void onPlusClick(int quantity) {
        plusQuantity(quantity);
    }

    public void onPlusLongClick(int quantity) {
        // A long press moves ten times the given amount, and a zero amount becomes 10; for
        // example, 3 becomes 30 and 0 becomes 10.
        quantity = quantity == 0 ? 10 : 10 * quantity;
        plusQuantity(quantity);
    }

    public void onMinusClick(int quantity) {
        minusQuantity(quantity);
    }

    public void onMinusLongClick(int quantity) {
        quantity = quantity == 0 ? 10 : 10 * quantity;
        minusQuantity(quantity);
    }

    public void hideKeyboard() {
        mKeyboardHelper.hideKeyboard(mContext, mViewHolder.quantityEdit);
        // Removing focus from the field ends the edit; the keyboard is hidden first, while the
        // field still holds focus.
        mViewHolder.quantityEdit.clearFocus();
    }

    public void bindView(Sku sku) {
        this.mSku = sku;

        mViewHolder.name.setText(mSku.getName());
        mViewHolder.price.setText(mPriceFormatter.format(mSku.getPrice()));
        // The unit comes from the Sku, with the order_sku_unit string passed as the fallback.
        String defaultStr = mSku.getUnit(mContext.getString(R.string.order_sku_unit));
        mViewHolder.stock.setText(mStockFormatter.format(mSku.getStock(), defaultStr, mSku.getStockDate(), mCurrentTimeZone));
        int step = mSku.getStep();
        // With step 5 and unit "kg" the label is the order_step text followed by " 5 kg"; with
        // step 0 it is just the unit.
        String unit = step == 0 ? defaultStr :
                mContext.getString(R.string.order_step)
                        + " "
                        + step
                        + " "
                        + defaultStr;
        mViewHolder.unit.setText(unit);
        // The key listener limits input to decimal or integer digits to match the SKU.
        KeyListener keyListener = mSku.isDecimalQuantity() ? mDecimalKeyListener : mIntegerKeyListener;
        mViewHolder.quantityEdit.setKeyListener(keyListener);
        mViewHolder.quantityEdit.setFilters(mInputFilter);
        // The zero check reads the stored quantity, not the formatted text set on the next line.
        boolean zeroQuantity = mSku.getQuantity() == 0;
        mViewHolder.quantityEdit.setText(mQuantityFormatter.format(mSku.getQuantity(), mSku.isDecimalQuantity(), step));
        applyQuantityViewColors(zeroQuantity);
        // The history panel is always collapsed on bind, so a recycled holder does not show it
        // open for a different SKU.
        mViewHolder.historyView.setVisibility(View.GONE);
    }

    public void onItemClick(HistoryVisibilityHolder historyVisibility, SkuHistoryAdapter.OnItemClick listener) {
        // Toggles the history panel; a new SkuHistoryAdapter is built on each opening, so it shows
        // the Sku currently bound.
        if (mViewHolder.historyView.getVisibility() == View.GONE) {
            historyVisibility.onHistoryOpen(mViewHolder.historyView);
            SkuHistoryAdapter adapter = new SkuHistoryAdapter(mSku, listener, mContext);
            mViewHolder.rvHistory.setAdapter(adapter);
        } else {
            historyVisibility.onHistoryClose(mViewHolder.historyView);
        }
    }

    public void onHistoryItemClick(HistoryVisibilityHolder historyVisibility, String quantity) {
        // The watcher is attached only around this setText, so the chosen quantity goes through
        // onTextChanged even when the field has no focus, and is removed at once afterwards.
        mViewHolder.quantityEdit.addTextChangedListener(mViewHolder.quantityWatcher);
        mViewHolder.quantityEdit.setText(
                mQuantityFormatter.format(quantity,
                        mSku.isDecimalQuantity(),
                        mSku.getStep()));
        mViewHolder.quantityEdit.removeTextChangedListener(mViewHolder.quantityWatcher);
        historyVisibility.onHistoryClose(mViewHolder.historyView);
    }

    public void onItemRemoved() {
        // NO_POSITION means the holder is no longer tied to an adapter item, so no removal is
        // reported.
        if (mViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        mItemRemoveListener.onItemRemove(mViewHolder.getAdapterPosition());
    }

    private void plusQuantity(int step) {
        hideKeyboard();
        String quantity = mViewHolder.quantityEdit.getText().toString().trim();
        // The parameter named step is the amount passed from the click handlers; QuantityMath
        // applies it to the raw field text, and the result is then formatted to the SKU's own
        // step.
        quantity = mQuantityMath.plus(quantity, step);
        quantity = mQuantityFormatter.format(quantity, mSku.isDecimalQuantity(), mSku.getStep());
        mViewHolder.quantityEdit.setText(quantity);
        // The watcher is detached once focus is cleared, so notify it directly.
        mViewHolder.quantityWatcher.onTextChanged(quantity, 0, 0, 0);
    }

    private void minusQuantity(int step) {
        hideKeyboard();
        String quantity = mViewHolder.quantityEdit.getText().toString().trim();
        // Mirrors plusQuantity, using QuantityMath.minus on the raw field text.
        quantity = mQuantityMath.minus(quantity, step);
        quantity = mQuantityFormatter.format(quantity, mSku.isDecimalQuantity(), mSku.getStep());
        mViewHolder.quantityEdit.setText(quantity);
        // The watcher is detached once focus is cleared, so notify it directly.
        mViewHolder.quantityWatcher.onTextChanged(quantity, 0, 0, 0);
    }

    /**
     * At zero, the icons are green on a white oval; otherwise the colours are swapped to white
     * icons on a green oval.
     */
    private void applyQuantityViewColors(boolean isZeroQuantity) {
        if (isZeroQuantity) {
            mViewHolder.minus.setImageResource(R.drawable.ic_minus_green);
            mViewHolder.plus.setImageResource(R.drawable.ic_plus_green);
            mViewHolder.quantityLayout.setBackgroundResource(R.drawable.oval_white);
        } else {
            mViewHolder.minus.setImageResource(R.drawable.ic_minus_white);
            mViewHolder.plus.setImageResource(R.drawable.ic_plus_white);
            mViewHolder.quantityLayout.setBackgroundResource(R.drawable.oval_green);
        }
    }

    /**
     * Parameter objects that group the constructor's many dependencies; their fields are read only
     * once, in the constructor.
     */
    public static class SkuHelpers {
        public PriceFormatter priceFormatter;
        public QuantityFormatter quantityFormatter;
        public QuantityMath quantityMath;
        public StockFormatter stockFormatter;
    }

    public static class QuantityInputHelpers {
        public KeyListener decimalQuantityListener;
        public KeyListener integerQuantityListener;
        public InputFilter[] inputFilter;
        public KeyboardHelper keyboardHelper;
    }

    public static class Callbacks {
        public OrderCheckoutAdapter.OnSkuQuantityChangeListener quantityChangeListener;
        public OrderCheckoutAdapter.OnSkuQuantityFocusChangeListener focusListener;
        public OrderCheckoutAdapter.OnItemRemoveListener itemRemoveListener;
    }

    public static class SystemHelpers {
        public Context context;
        public TimeZone timeZone;
    }
}
