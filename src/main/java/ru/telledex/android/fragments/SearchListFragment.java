/*
 * Base for list screens that have a search bar in the action bar. Subclasses supply the full
 * dataset, the matching logic, the empty view and the display step, and this class decides what to
 * show. Each text change in the search field runs filter on the unfiltered dataset. Data passes
 * through untouched when the bar was never opened or the query is empty; otherwise performSearch's
 * result is shown. The query is saved with the instance state and, if it is non-empty, reopens the
 * bar the next time the options menu is prepared.
 */
package ru.telledex.android.fragments;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.guava.Strings;

public abstract class SearchListFragment<T> extends MstFragment
{
    private final String SEARCH_QUERY_EXTRA = "search_query";
    private EditText searchEditText;
    private MenuItem searchAction;
    private boolean isSearchOpened;
    /**
     * Latest query text, refreshed by filter; closing the bar empties it, because clearing the
     * field runs filter again.
     */
    private String searchQuery;
    @StringRes
    int searchHintId = R.string.search_trade_points_hint;

    abstract TextView getEmptyView();

    abstract List<T> getUnfilteredDataset();

    abstract List<T> performSearch(List<T> items, String searchQuery);

    abstract void updateDataset(List<T> list);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Restores the query saved in onSaveInstanceState; onPrepareOptionsMenu then reopens the
        // bar with it.
        if (savedInstanceState != null)
        {
            searchQuery = savedInstanceState.getString(SEARCH_QUERY_EXTRA);
        }
        // Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        searchAction = menu.findItem(R.id.search);

        if (searchAction != null)
        {
            searchAction.setVisible(true);
        }

        // Runs each time the menu is prepared, so the bar follows searchQuery: non-empty text
        // opens it with that text, while null or empty closes it.
        if (!Strings.isNullOrEmpty(searchQuery))
        {
            openSearchBar(searchQuery);
        }
        else
        {
            closeSearchBar();
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.search)
        {
            // The search item toggles the bar; reopening puts the last query back in the field.
            if (isSearchOpened)
            {
                closeSearchBar();
            }
            else
            {
                openSearchBar(searchQuery);
            }
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    private void openSearchBar(String queryText)
    {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_bar);

        isSearchOpened = true;
        searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.etSearch);
        searchEditText.setHint(this.searchHintId);
        // The watcher is added before setText, so setting the restored query runs filter with it
        // at once.
        searchEditText.addTextChangedListener(new SearchWatcher());
        searchEditText.setText(queryText);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Done on the keyboard only hides the keyboard; the list is already filtered as
                // the user types.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    KeyboardHelper.hideKeyboard(getActivity(), v);
                    return true;
                }
                return false;
            }
        });

        searchEditText.requestFocus();

        // While the bar is open, the search item shows a clear icon and a press on it closes the
        // bar.
        searchAction.setIcon(R.drawable.ic_action_clear_32dp);

        KeyboardHelper.showKeyboard(getActivity(), searchEditText);
    }

    protected void closeSearchBar()
    {
        // No field exists before the first openSearchBar. Clearing the text fires the watcher,
        // which refilters with an empty query and shows the full list.
        if (searchEditText != null)
        {
            searchEditText.setText("");
            KeyboardHelper.hideKeyboard(getActivity(), searchEditText);
        }
        if (searchAction != null)
        {
            searchAction.setIcon(R.drawable.ic_action_search_32dp);
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        isSearchOpened = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Hiding the fragment closes the search and hides its menu item, so the search item is not
        // shown while this fragment is hidden.
        if (hidden)
        {
            closeSearchBar();
            if (searchAction != null)
            {
                searchAction.setVisible(false);
            }
        }
        super.onHiddenChanged(hidden);
    }

    public void filter(List<T> data)
    {
        // With no search field yet no query can apply, so the data is shown as it is.
        if (searchEditText == null)
        {
            updateDataset(data);
            return;
        }

        searchQuery = searchEditText.getText().toString();

        // An empty query, null data or empty data is shown unchanged, and the empty view keeps
        // whatever text it already had.
        if (Strings.isNullOrEmpty(searchQuery) || data == null || data.isEmpty())
        {
            updateDataset(data);
            return;
        }

        TextView emptyView = getEmptyView();
        // From here a query is active, so an empty result shows the no-matches text in the empty
        // view.
        emptyView.setText(getString(R.string.filter_no_suggesions));

        updateDataset(performSearch(data, searchQuery));
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(SEARCH_QUERY_EXTRA, searchQuery);
    }

    /**
     * Takes effect the next time the bar opens, since the hint is applied in openSearchBar.
     */
    protected void setSearchHint(@StringRes int stringId)
    {
        this.searchHintId = stringId;
    }

    private class SearchWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Each edit refilters from the full unfiltered dataset, not from the previous result,
            // so deleting characters widens the list again.
            filter(getUnfilteredDataset());
        }
    }
}
