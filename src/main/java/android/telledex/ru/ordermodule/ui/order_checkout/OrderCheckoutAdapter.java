/*
 * Shows the checkout list of SKUs as RecyclerView rows, each inflated from one layout and driven
 * by its own CheckoutSkuItemDelegate. The adapter holds the list and a HistoryVisibilityHolder,
 * and setData replaces that holder with a fresh one for each new list. Each view holder builds its
 * delegate once, from formatters, quantity input helpers, the three listeners given to the adapter
 * and system helpers. It then routes text, focus, editor, plus/minus, remove, row and history
 * events to that delegate. Plus/minus handlers look up their Sku at click time through getItem, so
 * they stay in step with removeSku.
 */
package android.telledex.ru.ordermodule.ui.order_checkout;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OrderCheckoutAdapter extends RecyclerView.Adapter<OrderCheckoutAdapter.SkuViewHolder> {

  /**
   * Starts empty, so getItemCount is 0 until setData. setData stores the caller's list reference
   * itself, so removeSku also removes from the caller's list.
   */
  private List<Sku> mSkus = new ArrayList<>();
  private Context mContext;
  private OnSkuQuantityChangeListener mQuantityChangeListener;
  private OnSkuQuantityFocusChangeListener mFocusChangeListener;
  private OnItemRemoveListener mItemRemoveListener;

  /**
   * Null until the first setData. No row can be clicked before then, because the list starts
   * empty. Row and history click listeners read this field when the event fires, so they always
   * see the holder from the latest setData.
   */
  private HistoryVisibilityHolder mHistoryVisibilityHolder;

  /**
   * The three listeners are copied into every view holder's delegate when that holder is created.
   * The context is used for the history layout manager, the formatters and the delegate's system
   * helpers.
   */
  public OrderCheckoutAdapter(
      Context context,
      @NonNull OnSkuQuantityChangeListener quantityChangeListener,
      @NonNull OnSkuQuantityFocusChangeListener focusChangeListener,
      @NonNull OnItemRemoveListener itemRemoveListener
  ) {
    mContext = context;
    mQuantityChangeListener = quantityChangeListener;
    mFocusChangeListener = focusChangeListener;
    mItemRemoveListener = itemRemoveListener;
  }

  @Override
  public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflating with the parent but attachToRoot false gives the row the parent's layout params
    // while leaving RecyclerView to add the view itself.
    final View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_sku_checkout, parent, false);

    return new SkuViewHolder(view);
  }

  @Override
  public void onBindViewHolder(SkuViewHolder holder, int position) {
    // A recycled holder keeps the delegate built in its constructor, so only the Sku changes on
    // rebind and the listeners stay the same.
    holder.bind(getItem(position));
  }

  /**
   * Delegates to List.get, so a position outside 0..size-1 throws IndexOutOfBoundsException.
   */
  protected Sku getItem(int position) {
    return mSkus.get(position);
  }

  @Override
  public int getItemCount() {
    return mSkus.size();
  }

  /**
   * Removes from the list first and then notifies only that row, so the item count already matches
   * when RecyclerView animates. Rows below shift up by one. An out-of-range position throws from
   * List.remove before any notification is sent.
   */
  public void removeSku(final int position) {
    mSkus.remove(position);
    notifyItemRemoved(position);
  }

  /**
   * Replacing the holder resets history visibility for the new list. notifyDataSetChanged then
   * rebinds every visible row.
   */
  public void setData(@NonNull List<Sku> skus) {
    mHistoryVisibilityHolder = new HistoryVisibilityHolder();
    mSkus = skus;
    notifyDataSetChanged();
  }

  /**
   * Handed to each row's delegate as its quantity change callback.
   */
  public interface OnSkuQuantityChangeListener {
    // TODO Why we use Sku here???
    void onSkuQuantityChanged(Sku sku);
  }

  /**
   * Handed to each row's delegate as its focus callback; onSkuItemFocused receives a View, not a
   * Sku.
   */
  public interface OnSkuQuantityFocusChangeListener {
    void onSkuItemFocused(View sku);

    void onSkuItemHideFocus();
  }

  public interface OnItemRemoveListener {
    void onItemRemove(int position);
  }

  /**
   * An inner (non-static) class so it can read the adapter's context, listeners and current
   * history holder. Each holder keeps one delegate for its whole life.
   */
  class SkuViewHolder extends RecyclerView.ViewHolder {
    TextView name;
    TextView price;
    EditText quantityEdit;
    TextView unit;
    View priceLayout;
    ImageButton mibRemove;
    TextView stock;
    ImageView minus;
    ImageView plus;
    View quantityLayout;
    RecyclerView rvHistory;
    View historyView;
    private CheckoutSkuItemDelegate mDelegate;
    TextWatcher quantityWatcher;
    SkuHistoryAdapter.OnItemClick historyClickListener;

    SkuViewHolder(View itemView) {
      super(itemView);

      name = (TextView) itemView.findViewById(R.id.sku_name);
      price = (TextView) itemView.findViewById(R.id.sku_price);
      quantityEdit = (EditText) itemView.findViewById(R.id.order_sku_quantity);
      unit = (TextView) itemView.findViewById(R.id.sku_unit);
      priceLayout = itemView.findViewById(R.id.price_layout);
      mibRemove = (ImageButton) itemView.findViewById(R.id.btn_remove);
      stock = (TextView) itemView.findViewById(R.id.tv_skus_stock);
      minus = (ImageView) itemView.findViewById(R.id.iv_minus_sku);
      plus = (ImageView) itemView.findViewById(R.id.iv_plus_sku);
      quantityLayout = itemView.findViewById(R.id.sku_quantity_layout);
      rvHistory = (RecyclerView) itemView.findViewById(R.id.rv_history);
      // The layout manager is set once here because the history RecyclerView is reused across
      // binds.
      rvHistory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
      historyView = itemView.findViewById(R.id.history_view);

      CheckoutSkuItemDelegate.SkuHelpers skuHelpers = new CheckoutSkuItemDelegate.SkuHelpers();
      skuHelpers.priceFormatter = PriceFormatter.getInstance(mContext, PriceFormatter.Currency.RU_RUBLE);
      skuHelpers.quantityFormatter = new QuantityFormatter();
      skuHelpers.quantityMath = new QuantityMath();
      skuHelpers.stockFormatter = StockFormatter.getInstance(mContext);

      CheckoutSkuItemDelegate.QuantityInputHelpers quantityInputHelpers =
          new CheckoutSkuItemDelegate.QuantityInputHelpers();
      quantityInputHelpers.decimalQuantityListener = new DecimalKeyListener();
      // DigitsKeyListener.getInstance(false, false) accepts digits only, with no sign and no
      // decimal point, while the DecimalKeyListener above is the decimal counterpart.
      quantityInputHelpers.integerQuantityListener = DigitsKeyListener.getInstance(false, false);
      quantityInputHelpers.inputFilter = new InputFilter[]{new DecimalDigitsInputFilter(4, 2)};
      quantityInputHelpers.keyboardHelper = KeyboardHelper.getInstance();

      CheckoutSkuItemDelegate.Callbacks callbacks = new CheckoutSkuItemDelegate.Callbacks();
      callbacks.focusListener = mFocusChangeListener;
      callbacks.quantityChangeListener = mQuantityChangeListener;
      callbacks.itemRemoveListener = mItemRemoveListener;

      CheckoutSkuItemDelegate.SystemHelpers systemHelpers = new CheckoutSkuItemDelegate.SystemHelpers();
      systemHelpers.context = mContext;
      // The time zone is read once, when the holder is created, not on each bind.
      systemHelpers.timeZone = new DateHelper().getCurrentTimeZone();

      mDelegate = new CheckoutSkuItemDelegate(skuHelpers, quantityInputHelpers, callbacks, systemHelpers);

      // Only onTextChanged does work, passing the current text to the delegate; the before and
      // after callbacks are empty.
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

      // Returning false lets the default editor handling still run after the keyboard is hidden on
      // Done.
      quantityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            mDelegate.hideKeyboard();
          }
          return false;
        }
      });

      quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
          mDelegate.onFocusChanged(hasFocus);
        }
      });

      // A tap anywhere in the quantity area moves focus to the edit field, which in turn fires the
      // focus listener set above.
      quantityLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          quantityEdit.requestFocus();
        }
      });

      plus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getAdapterPosition() is read at click time rather than captured in bind, so the lookup
          // follows rows shifted by removeSku; it returns NO_POSITION (-1) for a row that is being
          // removed, and such clicks are ignored.
          final int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) {
            return;
          }
          final Sku sku = getItem(position);
          // The step comes from the Sku at the row's current position, so a shifted row uses its
          // own step.
          mDelegate.onPlusClick(sku.getStep());
        }
      });

      // Returns true even for NO_POSITION, so the long press is always consumed and no plain click
      // follows it.
      plus.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          final int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) {
            return true;
          }
          final Sku sku = getItem(position);
          mDelegate.onPlusLongClick(sku.getStep());
          return true;
        }
      });

      minus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) {
            return;
          }
          final Sku sku = getItem(position);
          mDelegate.onMinusClick(sku.getStep());
        }
      });

      minus.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          final int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) {
            return true;
          }
          final Sku sku = getItem(position);
          mDelegate.onMinusLongClick(sku.getStep());
          return true;
        }
      });

      // Unlike plus and minus, no position is read here; the delegate handles the removal itself.
      mibRemove.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mDelegate.onItemRemoved();
        }
      });
      // Both arguments are read when the click fires. By then the constructor has finished, so
      // historyClickListener, assigned below, is already set.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mDelegate.onItemClick(mHistoryVisibilityHolder, historyClickListener);
        }
      });

      historyClickListener = new SkuHistoryAdapter.OnItemClick() {
        @Override
        public void onHistoryItemClick(String quantity) {
          mDelegate.onHistoryItemClick(mHistoryVisibilityHolder, quantity);
        }
      };

      // Registers the holder last, once every view field and listener has been assigned.
      mDelegate.addHolder(this);
    }

    void bind(Sku sku) {
      // All per-row binding is done by the delegate; the holder passes only the Sku.
      mDelegate.bindView(sku);
    }
  }

}
