/*
 * Connects ReportsUploadFragment's annotated fields to views in its layout. bind finds each
 * required view by id, casts it to the field's type and assigns it, then sends clicks on the
 * send-all button to onSendClicked. unbind sets the same four fields back to null. Because it
 * writes the fragment's package-private fields directly, it must stay in the fragment's package.
 */
package ru.telledex.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ReportsUploadFragment$$ViewBinder<T extends ru.telledex.android.fragments.ReportsUploadFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        target.mRecyclerView = (android.support.v7.widget.RecyclerView) finder.castView((View) finder.findRequiredView(source, ru.telledex.android.R.id.recycler_view, "field 'mRecyclerView'"), ru.telledex.android.R.id.recycler_view, "field 'mRecyclerView'");
        target.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, ru.telledex.android.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'"), ru.telledex.android.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.emptyView = (TextView) finder.castView((View) finder.findRequiredView(source, ru.telledex.android.R.id.empty, "field 'emptyView'"), ru.telledex.android.R.id.empty, "field 'emptyView'");
        View view = (View) finder.findRequiredView(source, ru.telledex.android.R.id.sendAll, "field 'btnSend' and method 'onSendClicked'");
        target.btnSend = (Button) finder.castView(view, ru.telledex.android.R.id.sendAll, "field 'btnSend'");
        // The debouncing listener filters rapid repeat clicks before they reach onSendClicked,
        // which also applies its own 2000 ms guard.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onSendClicked();
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        // After unbind these fields are null, so fragment code that uses them must run between
        // bind and unbind.
        target.mRecyclerView = null;
        target.swipeRefreshLayout = null;
        target.emptyView = null;
        target.btnSend = null;
    }
}
