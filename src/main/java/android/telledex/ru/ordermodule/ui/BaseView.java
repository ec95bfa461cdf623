package android.telledex.ru.ordermodule.ui;

/**
 * Base view
 */
public interface BaseView {
}
