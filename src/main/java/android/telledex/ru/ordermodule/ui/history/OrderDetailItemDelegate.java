/*
 * Fills one SKU row. The adapter's SkuViewHolder hands over its views once through addViewHolder.
 * Each bind writes the SKU's name, formatted quantity with unit and formatted total price, then
 * marks the row by availability.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.telledex.ru.ordermodule.utils.QuantityFormatter;
import android.view.View;

public class OrderDetailItemDelegate {
    private Context mContext;

    private OrderDetailAdapter.SkuViewHolder mViewHolder;

    private QuantityFormatter mQuantityFormatter;
    private PriceFormatter mPriceFormatter;

    public OrderDetailItemDelegate(Helpers helpers) {
        mContext = helpers.context;
        mQuantityFormatter = helpers.quantityFormatter;
        mPriceFormatter = helpers.priceFormatter;
    }

    public void addViewHolder(OrderDetailAdapter.SkuViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    /**
     * addViewHolder must have been called first. A formatted quantity of 3 with unit kg is shown
     * as "3 kg".
     */
    public void bind(Sku sku) {
        mViewHolder.tvName.setText(sku.getName());
        String formattedQuantity = mQuantityFormatter.format(sku.getQuantity(), sku.isDecimalQuantity(), 0);
        String unit = sku.getUnit(mContext.getString(R.string.order_sku_unit));
        mViewHolder.tvQuantity.setText(String.format("%s %s", formattedQuantity, unit));
        mViewHolder.tvTotalPrice.setText(mPriceFormatter.format(sku.getValue()));

        // Every field is set for both outcomes, so a recycled holder that showed an unavailable
        // SKU is reset when bound to an available one.
        boolean isAvailable = sku.isAvailable();
        mViewHolder.tvQuantity.setEnabled(isAvailable);
        mViewHolder.tvTotalPrice.setEnabled(isAvailable);
        mViewHolder.tvName.setEnabled(isAvailable);
        mViewHolder.tvUnavailableMessage.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
    }

    public static class Helpers {
        Context context;
        PriceFormatter priceFormatter;
        QuantityFormatter quantityFormatter;
    }
}
