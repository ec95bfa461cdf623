/*
 * Fills the checkout's order summary (total price, SKU count, delivery date and commentary) and
 * passes user actions on it to the OrderCheckoutPresenter. Context, formatters and fragment
 * manager come in through Helpers at construction. The widgets and the presenter come later
 * through Views in bindView, so every display or forwarding method needs bindView to have run
 * first. The delivery date is chosen in a DatePickerDialog opened by showDeliveryDatePicker, and
 * the result comes back through onDeliveryDateSelected or onDeliveryDateCanceled.
 */
package android.telledex.ru.ordermodule.ui.order_checkout;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.ui.order_checkout.date_picker.DatePickerDialog;
import android.telledex.ru.ordermodule.utils.DeliveryDateFormatter;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class OrderDetailInfoDelegate {

    private Context mContext;
    private FragmentManager mFragmentManager;
    private PriceFormatter mPriceFormatter;
    private DeliveryDateFormatter mDeliveryDateFormatter;
    private OrderCheckoutPresenter mPresenter;

    private TextView mtvOrderSkuQuantity;
    private TextView mtvOrderValue;
    private EditText metCommentary;
    private TextView mtvDeliveryDate;

    public OrderDetailInfoDelegate(Helpers helpers) {
        mContext = helpers.context;
        mPriceFormatter = helpers.priceFormatter;
        mDeliveryDateFormatter = helpers.deliveryDateFormatter;
        mFragmentManager = helpers.fragmentManager;
    }

    public void bindView(Views views) {
        mtvOrderValue = views.tvOrderValue;
        mtvOrderSkuQuantity = views.tvOrderSkuQuantity;
        metCommentary = views.etCommentary;
        mtvDeliveryDate = views.tvDeliveryDate;
        mPresenter = views.presenter;
    }

    /**
     * The locale is passed on only to the date formatter.
     */
    public void setOrderData(Locale locale,
                             float sum,
                             int quantity,
                             String comment,
                             Calendar date) {
        updateOrderData(sum, quantity);
        updateOrderDate(date, locale);
        metCommentary.setText(comment);
    }

    public void updateOrderDate(Calendar date, Locale locale) {
        // The formatter gets the date, the order_date_default text from resources and the locale;
        // both setOrderData and a later date change end up here.
        String deliveryDate = mDeliveryDateFormatter.formatForUI(date, mContext.getString(R.string.order_date_default), locale);
        mtvDeliveryDate.setText(deliveryDate);
    }

    public void updateOrderData(float sum, int quantity) {
        mtvOrderValue.setText(mPriceFormatter.format(sum));
        // The quantity is passed twice: once to pick the plural form for the current language and
        // once as the format argument, so a quantity of 3 picks the form for 3 and fills in "3".
        String skuQuantityText = mContext.getResources().getQuantityString(R.plurals.order_sku_count_plurals, quantity, quantity);
        mtvOrderSkuQuantity.setText(skuQuantityText);
    }

    public void showDeliveryDatePicker(DatePickerDialog datePickerDialog, Calendar currentDate, DatePickerDialog.OnDataPickerActionClickListener listener, Bundle args) {
        // The date goes into the caller's bundle under EXTRA_KEY_CURRENT_DATE, which
        // DatePickerDialog reads back in onCreateDialog; a null date reaches the dialog as null,
        // and the picker then starts at the current date.
        args.putSerializable(DatePickerDialog.EXTRA_KEY_CURRENT_DATE, currentDate);
        datePickerDialog.setArguments(args);
        // The listener has to be set before show, because the dialog hands it to its presenter in
        // onCreate.
        datePickerDialog.setListener(listener);
        datePickerDialog.show(mFragmentManager, DatePickerDialog.TAG);
    }

    public void onOrderCommentChanged(String comment) {
        mPresenter.onOrderCommentaryUpdate(comment);
    }

    public void onDeliveryDateClick() {
        mPresenter.onDeliveryDateClick();
    }

    public void onDeliveryDateSelected(Calendar date) {
        mPresenter.onDeliveryDateChanged(date);
    }

    public void onDeliveryDateCanceled() {
        // Cancelling the picker reports a null date to the presenter instead of a chosen Calendar.
        mPresenter.onDeliveryDateChanged(null);
    }

    public static class Helpers {
        public Context context;
        public PriceFormatter priceFormatter;
        public DeliveryDateFormatter deliveryDateFormatter;
        public FragmentManager fragmentManager;
    }

    public static class Views {
        public TextView tvOrderValue;
        public TextView tvOrderSkuQuantity;
        public EditText etCommentary;
        public TextView tvDeliveryDate;
        public OrderCheckoutPresenter presenter;
    }

}
