/*
 * Base RecyclerView adapter that puts one header row at position 0 and maps each later row to a
 * question in the dataset, choosing its view type from the question's answer type string.
 * Subclasses build and bind holders per type, and every position after the header is shifted down
 * by one to index the dataset.
 */
package ru.telledex.android.view;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import ru.telledex.android.models.customreport.CustomQuestion;

public abstract class HeaderRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_HEADER = 0;

    protected static final int TYPE_ITEM_NUMERIC = 1;
    protected static final int TYPE_ITEM_YESNO = 2;
    protected static final int TYPE_ITEM_COMMENT = 3;
    protected static final int TYPE_ITEM_DATE = 4;
    protected static final int TYPE_ITEM_ENUM = 5;
    protected static final int TYPE_ITEM_UNKNOWN = -1;


    protected List<CustomQuestion> dataset;

    protected HeaderRecycleViewAdapter(List<CustomQuestion> dataset) {
        this.dataset = dataset;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        // Adapter position p reads dataset index p - 1, e.g. position 3 reads the question at
        // index 2.
        String type = dataset.get(position - 1).getAnswerType();
        int qType = TYPE_ITEM_UNKNOWN;

        // Number, percent and price all share the numeric type; any other string leaves qType at
        // TYPE_ITEM_UNKNOWN, and a null answer type makes the String switch throw
        // NullPointerException.
        switch (type) {
            case "number": qType = TYPE_ITEM_NUMERIC;
                break;
            case "percent": qType = TYPE_ITEM_NUMERIC;
                break;
            case "price": qType = TYPE_ITEM_NUMERIC;
                break;
            case "comment": qType = TYPE_ITEM_COMMENT;
                break;
            case "date": qType = TYPE_ITEM_DATE;
                break;
            case "enum": qType = TYPE_ITEM_ENUM;
                break;
            case "yesno": qType = TYPE_ITEM_YESNO;
                break;
        }

        return qType;
    }

    @Override
    public int getItemCount() {
        // The header always counts as one row, so a null dataset still yields 1 and shows only the
        // header.
        return dataset == null ? 1 : dataset.size() + 1;
    }
}
