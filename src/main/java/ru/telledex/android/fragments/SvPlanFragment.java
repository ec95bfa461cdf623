/*
 * Plan screen that adds a search bar in the action bar to filter the pager's targets. The search
 * menu item toggles between opening a custom action-bar view with a text field and closing it.
 * Each text change stores the query and calls pagerAdapter.filterTargets, and updateContent
 * applies the stored query again after the base class reloads. Hiding the fragment closes the
 * search, and tapping a target opens FeedActivity for it.
 */
package ru.telledex.android.fragments;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import ru.telledex.android.R;
import ru.telledex.android.activities.FeedActivity;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.ITarget;

public class SvPlanFragment extends BasePlanFragment implements DayPlanFragment.OnTargetClickListener {

    private String searchQuery;
    private boolean isSearchOpened;
    private EditText searchEditText;

    /**
     * Assigned in onPrepareOptionsMenu; openSearchBar sets its icon, so it must run after the menu
     * is prepared.
     */
    MenuItem searchAction;

    @Override
    protected View initAppBarLayout() {
        return ((AppCompatActivity) getActivity()).findViewById(R.id.app_bar);
    }

    private void openSearchBar(String query) {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // A new custom view is set on each opening, so a new EditText and a new SearchWatcher are
        // created every time.
        actionBar.setCustomView(R.layout.search_bar);

        isSearchOpened = true;

        searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.etSearch);
        searchEditText.addTextChangedListener(new SearchWatcher());
        // Set after the watcher is added, so restoring a saved query filters the list again at
        // once.
        searchEditText.setText(query);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key only hides the keyboard and consumes the event; other actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardHelper.hideKeyboard(getActivity(), v);
                    return true;
                }
                return false;
            }
        });

        searchEditText.requestFocus();
        searchAction.setIcon(R.drawable.ic_action_clear_32dp);
        KeyboardHelper.showKeyboard(getActivity(), searchEditText);

    }

    private void closeSearchBar() {
        if (searchEditText != null) {
            // Clearing the text fires SearchWatcher, which sets searchQuery to empty and removes
            // the filter, so the next opening starts with no query.
            searchEditText.setText("");
            KeyboardHelper.hideKeyboard(getActivity(), searchEditText);
        }
        // The menu may not have been prepared yet, so the icon is reset only when the item exists.
        if (searchAction != null)
            searchAction.setIcon(R.drawable.ic_action_search_32dp);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        isSearchOpened = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding the fragment closes the search, so the custom bar is not left showing over
        // another screen.
        if (hidden)
            closeSearchBar();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        searchAction = menu.findItem(R.id.search);
        // The planogram refresh action from the shared menu is hidden on this screen.
        menu.findItem(R.id.refreshPlanograms).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            if (isSearchOpened)
                closeSearchBar();
            else
                openSearchBar(searchQuery);
            // Returning true consumes the search item so the base class does not handle it too.
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);
    }

    @Override
    protected void updateContent(ArrayList<ITarget> monthTargets, ArrayList<ITarget> scheduledTargets) {
        super.updateContent(monthTargets, scheduledTargets);
        // Reloaded targets arrive unfiltered, so a non-empty query is applied again; after
        // closing, the query is empty and nothing is filtered.
        if (!Strings.isNullOrEmpty(searchQuery)) {
            pagerAdapter.filterTargets(searchQuery);
        }
    }

    @Override
    public void onTargetClick(ITarget target) {
        FeedActivity.startThisActivity(getContext(), target, false);
    }

    private class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field text equals s here, so the query always matches what the user sees.
            searchQuery = searchEditText.getText().toString();
            pagerAdapter.filterTargets(searchQuery);
        }
    }
}
