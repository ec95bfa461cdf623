/*
 * Handles one catalog row's quantity controls. It binds a Sku to a SkuViewHolder and turns typing,
 * focus changes, plus/minus clicks and history picks into updates on that Sku, with
 * onSkuQuantityChanged called after them. The shared state is mSku and mViewHolder. Calls must
 * come in this order: constructor, then addHolder, then bindView, then events, since every event
 * handler reads both fields. While the row has focus, the holder's quantityWatcher is attached to
 * the quantity field; leaving focus detaches it and reformats the text. The formatters and
 * QuantityMath work on the text in the field and respect the Sku's step and whether it allows
 * decimals.
 */
package android.telledex.ru.ordermodule.ui.catalog;

import android.content.Context;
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

public class SkuItemDelegate {
    private Sku mSku;
    private CatalogAdapter.SkuViewHolder mViewHolder;
    private PriceFormatter mPriceFormatter;
    private QuantityFormatter mQuantityFormatter;
    private TimeZone mCurrentTimeZone;
    private StockFormatter mStockFormatter;
    private QuantityMath mQuantityMath;
    private Context mContext;
    private CatalogAdapter.OnSkuQuantityChangeListener mQuantityChangeListener;
    private CatalogAdapter.OnSkuQuantityFocusChangeListener mFocusListener;
    private KeyListener mDecimalKeyListener;
    private KeyListener mIntegerKeyListener;
    private InputFilter[] mInputFilter;
    private KeyboardHelper mKeyboardHelper;

    public static class SkuHelpers {
        public PriceFormatter priceFormatter;
        public QuantityFormatter quantityFormatter;
        public StockFormatter stockFormatter;
        public QuantityMath quantityMath;
    }

    public static class QuantityInputHelpers {
        public KeyListener decimalQuantityListener;
        public KeyListener integerQuantityListener;
        public InputFilter[] inputFilter;
        public KeyboardHelper keyboardHelper;
    }

    public static class Callbacks {
        public CatalogAdapter.OnSkuQuantityChangeListener quantityChangeListener;
        public CatalogAdapter.OnSkuQuantityFocusChangeListener focusListener;
    }

    public static class SystemHelpers {
        public Context context;
        public TimeZone timeZone;
    }

    /**
     * Stores the four helper bundles. No holder or Sku is set yet; addHolder and bindView supply
     * them.
     */
    public SkuItemDelegate(SkuHelpers skuHelpers,
                    QuantityInputHelpers quantityInputHelpers,
                    Callbacks callbacks,
                    SystemHelpers systemHelpers) {
        mPriceFormatter = skuHelpers.priceFormatter;
        mQuantityFormatter = skuHelpers.quantityFormatter;
        mQuantityMath = skuHelpers.quantityMath;
        mStockFormatter = skuHelpers.stockFormatter;

        mQuantityChangeListener = callbacks.quantityChangeListener;
        mFocusListener = callbacks.focusListener;

        mContext = systemHelpers.context;
        mCurrentTimeZone = systemHelpers.timeZone;

        mDecimalKeyListener = quantityInputHelpers.decimalQuantityListener;
        mIntegerKeyListener = quantityInputHelpers.integerQuantityListener;
        mInputFilter = quantityInputHelpers.inputFilter;
        mKeyboardHelper = quantityInputHelpers.keyboardHelper;
    }

    public void addHolder(CatalogAdapter.SkuViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    /**
     * Commas become dots so Float.valueOf can parse them, for example "1,5" becomes "1.5" and
     * 1.5f. For integer SKUs, zero typed with up to four digits ("0" through "0000") counts as
     * zero for the colors. Decimal SKUs count as zero only when the field is empty. A lone "."
     * cannot be parsed, so it stores 0 the same way as empty text. The listener is called on every
     * change.
     */
    public void onTextChanged(CharSequence charSequence) {
        String escapedQuantityString = charSequence.toString().replaceAll(",", ".");
        boolean isZero = escapedQuantityString.isEmpty();
        if (!mSku.isDecimalQuantity()) {
            isZero = escapedQuantityString.isEmpty()
                    || escapedQuantityString.equals("0")
                    || escapedQuantityString.equals("00")
                    || escapedQuantityString.equals("000")
                    || escapedQuantityString.equals("0000");
        }
        applyQuantityViewColors(isZero);
        if (escapedQuantityString.isEmpty()
                || escapedQuantityString.equals(".")) {
            mSku.setQuantity(0f);
        } else {
            mSku.setQuantity(Float.valueOf(escapedQuantityString));
        }
        mQuantityChangeListener.onSkuQuantityChanged(mSku);
    }

    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            prepareForQuantityChanges();
        } else {
            processQuantityChanges();
        }
    }

    /**
     * Attaches the watcher so typing reaches onTextChanged. The cursor moves to the end of the
     * text and the hint is removed while editing.
     */
    private void prepareForQuantityChanges() {
        mFocusListener.onSkuItemFocused(mViewHolder.quantityEdit);

        mViewHolder.quantityEdit.setSelection(mViewHolder.quantityEdit.length());
        mViewHolder.quantityEdit.addTextChangedListener(mViewHolder.quantityWatcher);

        mViewHolder.quantityEdit.setHint(null);
        mKeyboardHelper.showKeyboard(mContext, mViewHolder.quantityEdit);
    }

    /**
     * The watcher is removed before setText, so the reformatted text is not delivered to it. The
     * listener is called only when the formatted value differs from the Sku's stored quantity. For
     * example, if the field is left showing the quantity that is already stored, nothing is
     * reported.
     */
    private void processQuantityChanges() {
        mFocusListener.onSkuItemHideFocus();

        mViewHolder.quantityEdit.setHint(R.string.order_sku_quantity_hint);
        mViewHolder.quantityEdit.removeTextChangedListener(mViewHolder.quantityWatcher);
        String oldQuantityString = mViewHolder.quantityEdit.getText().toString().trim().replaceAll(",", ".");
        String freshQuantityString = mQuantityFormatter.format(oldQuantityString, mSku.isDecimalQuantity(), mSku.getStep());
        mViewHolder.quantityEdit.setText(freshQuantityString);

        float freshQuantity = freshQuantityString.isEmpty() ? 0 : Float.valueOf(freshQuantityString);
        boolean isZero = freshQuantity == 0;
        applyQuantityViewColors(isZero);
        if (freshQuantity != mSku.getQuantity()) {
            mSku.setQuantity(freshQuantity);
            mQuantityChangeListener.onSkuQuantityChanged(mSku);
        }
    }

    public void onPlusClick(int step) {
        plusQuantity(step);
    }

    /**
     * A long press changes the quantity by ten steps. For example, step 5 gives 50, and a SKU with
     * step 0 moves by 10.
     */
    public void onPlusLongClick(int step) {
        int count = step == 0 ? 10 : step * 10;
        plusQuantity(count);
    }

    public void onMinusClick(int step) {
        minusQuantity(step);
    }

    public void onMinusLongClick(int step) {
        int count = step == 0 ? 10 : step * 10;
        minusQuantity(count);
    }

    /**
     * Clearing focus here also takes focus off the quantity field.
     */
    public void hideKeyboard() {
        mKeyboardHelper.hideKeyboard(mContext, mViewHolder.quantityEdit);
        mViewHolder.quantityEdit.clearFocus();
    }

    /**
     * Called each time a holder shows a Sku, so every view is rewritten and the history panel is
     * collapsed. For a non-zero step the unit label gets the step in front of it; for example,
     * step 6 with unit "pcs" becomes the order_step string, then "6 pcs". Decimal SKUs get the
     * decimal key listener and others the integer one, and the quantity shows formatted for that
     * step.
     */
    public void bindView(Sku sku) {
        mSku = sku;
        mViewHolder.name.setText(sku.getName());
        mViewHolder.price.setText(mPriceFormatter.format(sku.getPrice()));

        String unit = sku.getUnit(mContext.getString(R.string.order_sku_unit));
        mViewHolder.stock.setText(mStockFormatter.format(sku.getStock(), unit, sku.getStockDate(), mCurrentTimeZone));

        int step = sku.getStep();
        String fullUnit = unit;
        if (step != 0) {
            fullUnit = mContext.getString(R.string.order_step) + " " + step + " " + unit;
        }
        mViewHolder.unit.setText(fullUnit);
        final KeyListener keyListener = sku.isDecimalQuantity() ? mDecimalKeyListener : mIntegerKeyListener;
        mViewHolder.quantityEdit.setKeyListener(keyListener);

        mViewHolder.quantityEdit.setFilters(mInputFilter);

        final boolean isQuantityZero = sku.getQuantity() == 0f;
        mViewHolder.quantityEdit.setText(mQuantityFormatter.format(sku.getQuantity(), sku.isDecimalQuantity(), step));
        applyQuantityViewColors(isQuantityZero);
        mViewHolder.historyView.setVisibility(View.GONE);
    }

    /**
     * Toggles the history panel. Each time it opens, a new SkuHistoryAdapter is built for the
     * current Sku.
     */
    public void onItemClick(HistoryVisibilityHolder visibilityHolder, SkuHistoryAdapter.OnItemClick itemClick) {
        if (mViewHolder.historyView.getVisibility() == View.GONE) {
            visibilityHolder.onHistoryOpen(mViewHolder.historyView);

            SkuHistoryAdapter historyAdapter = new SkuHistoryAdapter(mSku, itemClick, mContext);
            mViewHolder.rvHistory.setAdapter(historyAdapter);
        } else {
            visibilityHolder.onHistoryClose(mViewHolder.historyView);
        }
    }

    /**
     * The watcher is attached just for this setText, so the chosen quantity reaches it and then
     * the Sku, and it is removed again before the panel closes.
     */
    public void onHistoryItemClick(HistoryVisibilityHolder holder, String quantityUnformatted) {
        mViewHolder.quantityEdit.addTextChangedListener(mViewHolder.quantityWatcher);
        mViewHolder.quantityEdit.setText(mQuantityFormatter.format(
                quantityUnformatted,
                mSku.isDecimalQuantity(),
                mSku.getStep())
        );
        mViewHolder.quantityEdit.removeTextChangedListener(mViewHolder.quantityWatcher);
        holder.onHistoryClose(mViewHolder.historyView);
    }

    /**
     * Works on the trimmed text in the field, not on mSku's stored quantity. Because the watcher
     * is attached only while the field has focus, it is called by hand with the formatted text so
     * the change reaches the Sku and the listener.
     */
    private void plusQuantity(int increment) {
        hideKeyboard();
        String unformattedQuantity = mViewHolder.quantityEdit.getText().toString().trim();
        String quantityText = mQuantityMath.plus(unformattedQuantity, increment);
        String formattedQuantity = mQuantityFormatter.format(quantityText, mSku.isDecimalQuantity(), mSku.getStep());
        mViewHolder.quantityEdit.setText(formattedQuantity);
        mViewHolder.quantityWatcher.onTextChanged(formattedQuantity, 0, 0, 0);
    }

    /**
     * Same flow as plusQuantity, with QuantityMath.minus applying the decrement.
     */
    private void minusQuantity(int decrement) {
        hideKeyboard();
        String unformattedQuantity = mViewHolder.quantityEdit.getText().toString().trim();
        String quantityText = mQuantityMath.minus(unformattedQuantity, decrement);
        String formattedQuantity = mQuantityFormatter.format(quantityText, mSku.isDecimalQuantity(), mSku.getStep());
        mViewHolder.quantityEdit.setText(formattedQuantity);
        mViewHolder.quantityWatcher.onTextChanged(formattedQuantity, 0, 0, 0);
    }

    /**
     * A zero quantity shows green icons on a white oval, and a non-zero quantity shows white icons
     * on a green oval.
     */
    private void applyQuantityViewColors(boolean isQuantityZero) {
        if (isQuantityZero) {
            mViewHolder.minus.setImageResource(R.drawable.ic_minus_green);
            mViewHolder.plus.setImageResource(R.drawable.ic_plus_green);
            mViewHolder.quantityLayout.setBackgroundResource(R.drawable.oval_white);
        } else {
            mViewHolder.minus.setImageResource(R.drawable.ic_minus_white);
            mViewHolder.plus.setImageResource(R.drawable.ic_plus_white);
            mViewHolder.quantityLayout.setBackgroundResource(R.drawable.oval_green);
        }
    }
}
