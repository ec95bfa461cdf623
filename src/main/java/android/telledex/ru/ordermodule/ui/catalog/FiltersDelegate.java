/*
 * Runs the catalog's filter bar, made up of a category spinner and a search field, and passes the
 * chosen category and the search text to CatalogPresenter. Its state comes in two steps: the
 * constructor takes the helpers, and bindView takes the widgets and the presenter. bindView must
 * run before any other method, since they all use those fields. Across the search methods, the
 * clear button, the search icon's enabled state and the field's background tint stay in step with
 * whether the field holds text: hidden, disabled and normalColor when empty; shown, enabled and
 * activeColor otherwise.
 */
package android.telledex.ru.ordermodule.ui.catalog;

import android.content.Context;
import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.custom_view.FilterSpinner;
import android.telledex.ru.ordermodule.custom_view.SearchEditText;
import android.telledex.ru.ordermodule.ui.SkuFocusHolder;
import android.telledex.ru.ordermodule.utils.GuavaSubstitute;
import android.telledex.ru.ordermodule.utils.KeyboardHelper;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.List;

public class FiltersDelegate {
    private Context mContext;
    private FilterSpinner mCategoriesFilter;
    private SearchEditText metSearch;
    private View mSearchLayout;
    private ImageView mivSearch;
    private ImageButton mibClear;
    private ArrayAdapter<String> mCategoriesFilterAdapter;
    private CatalogPresenter mPresenter;
    private KeyboardHelper mKeyboardHelper;
    private SkuFocusHolder mSkuFocusHolder;
    private OrderKit.OrderAnalytics mAnalytics;
    private TextWatcher mSearchTextWatcher;

    public static class Views {
        public FilterSpinner categoriesFilter;

        public SearchEditText etSearch;
        public View searchLayout;
        public ImageView ivSearch;
        public ImageButton ibClear;

        public CatalogPresenter presenter;
        public ArrayAdapter<String> categoriesFilterAdapter;
    }

    public static class Helpers {
        public Context context;
        public KeyboardHelper keyboardHelper;
        public SkuFocusHolder skuFocusHolder;
        public OrderKit.OrderAnalytics analytics;
        public TextWatcher searchTextWatcher;
    }

    public FiltersDelegate(Helpers helpers) {
        mContext = helpers.context;
        mKeyboardHelper = helpers.keyboardHelper;
        mAnalytics = helpers.analytics;
        mSearchTextWatcher = helpers.searchTextWatcher;
        mSkuFocusHolder = helpers.skuFocusHolder;
    }

    public void bindView(Views views) {
        mPresenter = views.presenter;
        mCategoriesFilterAdapter = views.categoriesFilterAdapter;
        mCategoriesFilter = views.categoriesFilter;
        metSearch = views.etSearch;
        mSearchLayout = views.searchLayout;
        mivSearch = views.ivSearch;
        mibClear = views.ibClear;
    }

    /**
     * Reads the field's current text and updates the clear button, icon and tint for empty or
     * non-empty text. It then forwards the same text to the presenter, empty text included, so the
     * presenter also sees an empty search.
     */
    public void onSearchTextChanged(int normalColor, int activeColor) {
        String searchText = metSearch.getText().toString();
        if (GuavaSubstitute.isNullOrEmpty(searchText)) {
            mibClear.setVisibility(View.GONE);
            mivSearch.setEnabled(false);
            DrawableCompat.setTint(metSearch.getBackground(), normalColor);
        } else {
            mibClear.setVisibility(View.VISIBLE);
            mivSearch.setEnabled(true);
            DrawableCompat.setTint(metSearch.getBackground(), activeColor);
        }
        mPresenter.onSearchApply(searchText);
    }

    public void showFilters() {
        mCategoriesFilter.setVisibility(View.VISIBLE);
        mSearchLayout.setVisibility(View.VISIBLE);
    }

    public void hideFilters() {
        mCategoriesFilter.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.GONE);
    }

    /**
     * The adapter is cleared first, so a null or empty list leaves the spinner with no categories.
     * addAll only exists from API 11, so older devices add the items one at a time.
     */
    public void setCategories(List<String> categories) {
        mCategoriesFilterAdapter.clear();
        if (categories != null && !categories.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mCategoriesFilterAdapter.addAll(categories);
            } else {
                for (String category : categories) {
                    mCategoriesFilterAdapter.add(category);
                }
            }
        }
    }

    /**
     * Puts the filters back to their starting state. Unlike onSearchClearClick, it does not call
     * onSearchApply, so the presenter is not told about the emptied text.
     */
    public void setInitialFilters(int normalColor) {
        mCategoriesFilter.selectHint();
        metSearch.setText(mSearchTextWatcher, "");
        mivSearch.setEnabled(false);
        mibClear.setVisibility(View.GONE);
        DrawableCompat.setTint(metSearch.getBackground(), normalColor);
    }

    /**
     * Spinner positions are one ahead of adapter positions. For example, adapter item 2 is
     * selected at spinner position 3. A category missing from the adapter gives -1 from
     * getPosition, which selects position 0.
     */
    public void setCurrentCategory(String category) {
        int position = mCategoriesFilterAdapter.getPosition(category);
        mCategoriesFilter.setSelection(position + 1);
    }

    /**
     * A negative position stands for no adapter item and sends clearText instead. Both kinds of
     * focus are dropped before the presenter call, so an open quantity or search edit closes
     * first.
     */
    public void onCategoryClick(String clearText, int position) {
        mSkuFocusHolder.clearFocus();
        clearSearchFocus();

        String category = clearText;
        if (position >= 0)
            category = mCategoriesFilterAdapter.getItem(position);

        mPresenter.onCategoriesFilterClick(category);
        mAnalytics.logAnalyticsEvent("SKUs Category Click");
    }

    public void onSearchEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mKeyboardHelper.hideKeyboard(mContext, metSearch);
            metSearch.clearFocus();
        }
    }

    /**
     * The text is emptied before it is read back, so the presenter gets the empty search.
     */
    public void onSearchClearClick(int normalColor) {
        mibClear.setVisibility(View.GONE);
        metSearch.setText("");
        mivSearch.setEnabled(false);
        DrawableCompat.setTint(metSearch.getBackground(), normalColor);
        mPresenter.onSearchApply(metSearch.getText().toString());
    }

    /**
     * Losing focus is what logs a search as applied; gaining focus only clears the SKU item's
     * focus state.
     */
    public void onSearchChangedFocus(boolean hasFocus) {
        if (hasFocus) {
            mSkuFocusHolder.onSkuItemHideFocus();
        } else {
            mAnalytics.logAnalyticsEvent("SKUs Search Apply");
        }
    }

    public void setSearchPhrase(String phrase, int activeColor) {
        metSearch.setText(mSearchTextWatcher, phrase);
        mivSearch.setEnabled(true);
        mibClear.setVisibility(View.VISIBLE);
        DrawableCompat.setTint(metSearch.getBackground(), activeColor);
    }

    /**
     * Scrolling drops both kinds of focus, the same way a category click does.
     */
    public void onScrollChanged() {
        mSkuFocusHolder.clearFocus();
        clearSearchFocus();
    }

    /**
     * Acts only when the field holds focus, so hiding the keyboard is not attempted otherwise.
     */
    private void clearSearchFocus() {
        if (metSearch.hasFocus()) {
            mKeyboardHelper.hideKeyboard(mContext, metSearch);
            metSearch.clearFocus();
        }
    }
}
