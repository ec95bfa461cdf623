/*
 * Adapts a list of SKUs into a RecyclerView of quantity-entry rows followed by one footer row.
 * setData copies the list, appends a null entry that stands for the footer, and resets the shared
 * history-visibility state. getItemViewType maps the last position to the footer layout and every
 * other position to a SKU row. Each SkuViewHolder builds its own SkuItemDelegate from formatters,
 * key listeners and the adapter's callbacks, and routes all row events (typing, focus, plus/minus,
 * item and history clicks) to that delegate.
 */
package android.telledex.ru.ordermodule.ui.catalog;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.ui.HistoryVisibilityHolder;
import android.telledex.ru.ordermodule.ui.SkuHistoryAdapter;
import android.telledex.ru.ordermodule.utils.DateHelper;
import android.telledex.ru.ordermodule.utils.DecimalDigitsInputFilter;
import android.telledex.ru.ordermodule.utils.DecimalKeyListener;
import android.telledex.ru.ordermodule.utils.KeyboardHelper;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.telledex.ru.ordermodule.utils.QuantityFormatter;
import android.telledex.ru.ordermodule.utils.QuantityMath;
import android.telledex.ru.ordermodule.utils.StockFormatter;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SKU = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Holds the SKUs plus, once setData has run, one trailing null for the footer. Before the
     * first setData the list is empty and the adapter shows no rows at all.
     */
    private List<Sku> mSkus = new ArrayList<>();
    private Context mContext;
    private OnSkuQuantityFocusChangeListener mFocusListener;
    private OnSkuQuantityChangeListener mQuantityChangeListener;
    /**
     * Shared by every row's click handlers. The handlers read this field when a click happens, so
     * they always see the instance created by the latest setData.
     */
    private HistoryVisibilityHolder mHistoryVisibilityHolder;

    public interface OnSkuQuantityChangeListener {
        void onSkuQuantityChanged(Sku sku);
    }

    public interface OnSkuQuantityFocusChangeListener {
        void onSkuItemFocused(View itemView);

        void onSkuItemHideFocus();
    }

    public CatalogAdapter(Context context,
                          @NonNull OnSkuQuantityChangeListener quantityChangeListener,
                          @NonNull OnSkuQuantityFocusChangeListener focusListener) {
        mContext = context;
        mQuantityChangeListener = quantityChangeListener;
        mFocusListener = focusListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SKU:
                View skuItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sku_list, parent, false);
                return new SkuViewHolder(skuItemView);

            case TYPE_FOOTER:
                View skuFooterView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_skus_footer, parent, false);
                return new FooterViewHolder(skuFooterView);
        }
        // Reached only for a view type other than the two that getItemViewType produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_SKU:
                ((SkuViewHolder) holder).bind(getItem(position));
                break;
            // The footer has no data to bind. Its getItem value is the null placeholder.
            case TYPE_FOOTER:
                break;
        }
    }

    protected Sku getItem(int position) {
        return mSkus.get(position);
    }

    @Override
    public int getItemCount() {
        return mSkus.size();
    }

    /**
     * Replacing the holder here drops any history-visibility state from the previous list. The
     * footer placeholder is added at index skuList.size(), which is the end of the freshly filled
     * list. For example, 3 SKUs give 4 entries: positions 0 to 2 are SKU rows and position 3 is
     * the footer.
     */
    public void setData(@NonNull List<Sku> skuList) {
        mHistoryVisibilityHolder = new HistoryVisibilityHolder();
        mSkus.clear();
        mSkus.addAll(skuList);
        mSkus.add(skuList.size(), null); // footer
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // This relies on setData having appended the footer placeholder. The last index is the
        // footer and every earlier index is a SKU row.
        return position == mSkus.size() - 1 ? TYPE_FOOTER : TYPE_SKU;
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The view fields have package visibility and the holder is handed to its delegate through
     * addHolder, so the delegate can reach these views.
     */
    class SkuViewHolder extends RecyclerView.ViewHolder {
        EditText quantityEdit;
        TextView unit;
        TextView name;
        TextView price;
        TextView stock;
        RecyclerView rvHistory;
        ImageView minus;
        ImageView plus;
        View historyView;
        View quantityLayout;
        TextWatcher quantityWatcher;
        SkuHistoryAdapter.OnItemClick historyClickListener;


        private SkuItemDelegate mDelegate;

        SkuViewHolder(View itemView) {
            super(itemView);

            // Each holder gets its own helper objects and delegate, so per-row state held by the
            // delegate is never shared between rows.
            SkuItemDelegate.SkuHelpers sku = new SkuItemDelegate.SkuHelpers();
            sku.priceFormatter = PriceFormatter.getInstance(mContext, PriceFormatter.Currency.RU_RUBLE);
            sku.quantityFormatter = new QuantityFormatter();
            sku.quantityMath = new QuantityMath();
            sku.stockFormatter = StockFormatter.getInstance(mContext);

            SkuItemDelegate.QuantityInputHelpers input = new SkuItemDelegate.QuantityInputHelpers();
            input.decimalQuantityListener = new DecimalKeyListener();
            input.integerQuantityListener = DigitsKeyListener.getInstance(false, false);
            input.inputFilter = new InputFilter[]{new DecimalDigitsInputFilter(4, 2)};
            input.keyboardHelper = KeyboardHelper.getInstance();

            SkuItemDelegate.Callbacks callbacks = new SkuItemDelegate.Callbacks();
            callbacks.focusListener = mFocusListener;
            callbacks.quantityChangeListener = mQuantityChangeListener;

            SkuItemDelegate.SystemHelpers system = new SkuItemDelegate.SystemHelpers();
            system.context = mContext;
            system.timeZone = new DateHelper().getCurrentTimeZone();

            mDelegate = new SkuItemDelegate(sku, input, callbacks, system);
            name = itemView.findViewById(R.id.sku_name);
            price = itemView.findViewById(R.id.sku_price);
            quantityEdit = itemView.findViewById(R.id.order_sku_quantity);
            unit = itemView.findViewById(R.id.sku_unit);
            stock = itemView.findViewById(R.id.tv_skus_stock);
            minus = itemView.findViewById(R.id.iv_minus_sku);
            plus = itemView.findViewById(R.id.iv_plus_sku);
            quantityLayout = itemView.findViewById(R.id.sku_quantity_layout);
            rvHistory = itemView.findViewById(R.id.rv_history);
            rvHistory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            historyView = itemView.findViewById(R.id.history_view);

            // Only the onTextChanged callback does any work. It forwards the current text to the
            // delegate, and the other two callbacks are empty.
            quantityWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mDelegate.onTextChanged(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs after the keyboard is hidden.
            quantityEdit.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mDelegate.hideKeyboard();
                }
                return false;
            });

            quantityEdit.setOnFocusChangeListener((v, hasFocus) -> mDelegate.onFocusChanged(hasFocus));

            // Tapping anywhere on the quantity area moves focus to the field. That triggers the
            // focus listener above, and the listener notifies the delegate.
            quantityLayout.setOnClickListener(v -> quantityEdit.requestFocus());

            // The SKU is looked up at click time rather than cached, so its step matches the item
            // currently bound to this recycled holder. NO_POSITION occurs when the row is being
            // removed or the adapter has not laid it out yet, and the click is ignored in that
            // case.
            plus.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Sku sku1 = getItem(position);
                mDelegate.onPlusClick(sku1.getStep());
            });

            // Returning true consumes the long press, including the ignored NO_POSITION case, so a
            // normal click does not also fire afterwards.
            plus.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return true;
                }
                Sku sku1 = getItem(position);
                mDelegate.onPlusLongClick(sku1.getStep());
                return true;
            });

            minus.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Sku sku1 = getItem(position);
                mDelegate.onMinusClick(sku1.getStep());
            });

            minus.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return true;
                }
                Sku sku1 = getItem(position);
                mDelegate.onMinusLongClick(sku1.getStep());
                return true;
            });

            // The lambda reads historyClickListener when a click happens, not when it is created.
            // The assignment on the next statement is therefore in place before any click can
            // arrive.
            itemView.setOnClickListener(v ->
                    mDelegate.onItemClick(mHistoryVisibilityHolder, historyClickListener));

            historyClickListener = historyItem -> mDelegate.onHistoryItemClick(mHistoryVisibilityHolder, historyItem);

            // Registration comes last so the delegate receives a holder whose views and listeners
            // are all assigned.
            mDelegate.addHolder(this);
        }

        /**
         * Called only for SKU positions. The footer position is skipped in onBindViewHolder, so
         * the null placeholder is never passed here.
         */
        void bind(Sku sku) {
            mDelegate.bindView(sku);
        }
    }

}
