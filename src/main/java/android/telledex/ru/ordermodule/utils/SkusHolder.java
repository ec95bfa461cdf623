/*
 * Holds a SKU list and serves it filtered by category and by a case-insensitive name search.
 * setSkus groups the list into mFilters by category. Later filter results are cached in the same
 * map under the key category plus phrase, so a category with the empty default phrase reuses its
 * group list directly. filterCategory and filterSearch change the current state, then return the
 * cached result or compute and store one. Until setSkus runs, filters give an empty list or null.
 */
package android.telledex.ru.ordermodule.utils;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.Sku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkusHolder {

    private List<Sku> mSkusFull;
    private List<String> mAllCategories;
    private Map<String, List<Sku>> mFilters = new HashMap<>();

    private String mCurrentCategory;
    private String mDefaultCategoryFilter;

    private String mSearchPhrase;
    private String mDefaultSearchPhrase;

    public SkusHolder(Context context) {
        mDefaultCategoryFilter = context.getString(R.string.order_default_category_filter);
        mCurrentCategory = mDefaultCategoryFilter;
        mDefaultSearchPhrase = "";
        mSearchPhrase = mDefaultSearchPhrase;
    }

    public void setSkus(List<Sku> skus) {
        mSkusFull = skus;
        mFilters = SkuCategories.getCategories(mSkusFull);
        mAllCategories = new ArrayList<>(mFilters.keySet());
        // Runs after the new groups replace the old cache. A category missing from the new list
        // falls back to the default, and the current combination can be re-filtered against the
        // new data.
        updateSavedFilters();
    }

    private void updateSavedFilters() {
        if (!mAllCategories.contains(mCurrentCategory)) mCurrentCategory = mDefaultCategoryFilter;
        if (!mSearchPhrase.equals(mDefaultCategoryFilter)) {
            List<Sku> filter = getNewFilter();
            mFilters.put(mCurrentCategory + mSearchPhrase, filter);
        }
    }

    public List<Sku> getSkus() {
        return getSavedFilter();
    }

    public List<String> getAllCategories() {
        return mAllCategories;
    }

    public boolean isEmpty() {
        return (mSkusFull == null || mSkusFull.isEmpty());
    }

    public boolean hasFilter() {
        return !mCurrentCategory.equals(mDefaultCategoryFilter) || !mSearchPhrase.equals(mDefaultSearchPhrase);
    }

    public boolean hasFilterCategory() {
        return !mCurrentCategory.equals(mDefaultCategoryFilter);
    }

    public boolean hasFilterSearch() {
        return !mSearchPhrase.equals(mDefaultSearchPhrase);
    }

    public String getCurrentCategory() {
        return mCurrentCategory;
    }

    public String getCurrentSearchPhrase() {
        return mSearchPhrase;
    }

    public List<Sku> filterCategory(String category) {
        mCurrentCategory = category;
        List<Sku> filter = getSavedFilter();
        if (filter == null) {
            filter = getNewFilter();
            mFilters.put(mCurrentCategory + mSearchPhrase, filter);
        }
        return filter;
    }

    public List<Sku> filterSearch(String phrase) {
        if (phrase == null) phrase = mDefaultSearchPhrase;
        mSearchPhrase = phrase;
        List<Sku> filter = getSavedFilter();
        if (filter == null) {
            filter = getNewFilter();
            mFilters.put(mCurrentCategory + mSearchPhrase, filter);
        }
        return filter;
    }

    private List<Sku> getSavedFilter() {
        // Both defaults mean no filter, so the full list itself is returned. Null tells the
        // callers that the cache has no entry.
        if (mCurrentCategory.equals(mDefaultCategoryFilter) && mSearchPhrase.equals(mDefaultSearchPhrase))
            return mSkusFull;
        else if (mFilters.containsKey(mCurrentCategory + mSearchPhrase))
            return mFilters.get(mCurrentCategory + mSearchPhrase);
        return null;
    }

    private List<Sku> getNewFilter() {
        List<Sku> filter;
        // A selected category narrows the search base to its group from setSkus; the default
        // category searches the full list.
        if (mCurrentCategory.equals(mDefaultCategoryFilter)) filter = mSkusFull;
        else filter = mFilters.get(mCurrentCategory);
        List<Sku> output = new ArrayList<>();
        if (filter != null) {
            for (Sku sku: filter) {
                // An empty phrase matches every name, so this also copies a category group
                // unchanged.
                if (sku.getName().toLowerCase().contains(mSearchPhrase.toLowerCase())) {
                    output.add(sku);
                }
            }
        }
        return output;
    }

}
