/*
 * Fills a header row from one CustomScreen, showing the title and showing the subtitle only when
 * it has text.
 */
package ru.telledex.android.adapters.customreport;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.telledex.android.R;
import ru.telledex.android.models.customreport.CustomScreen;

/**
 * First row of a questionnaire screen: its title and, when there is one, its subtitle.
 */
class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView subtitleView;

    HeaderViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.screen_title);
        subtitleView = (TextView) itemView.findViewById(R.id.screen_subtitle);
    }

    void bind(CustomScreen screen) {
        titleView.setText(screen.getTitle());
        subtitleView.setText(screen.getSubtitle());
        // TextUtils.isEmpty covers both null and ""; GONE rather than INVISIBLE leaves no gap
        // where a subtitle is absent.
        subtitleView.setVisibility(TextUtils.isEmpty(screen.getSubtitle()) ? View.GONE : View.VISIBLE);
    }
}
