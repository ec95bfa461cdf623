/*
 * Plan adapter variant whose icons ignore reports and planned status, showing only whether a
 * target is finished (finished icon) or not (blue pin).
 */
package ru.telledex.android.adapters;

import android.content.Context;
import android.view.View;

import ru.telledex.android.R;
import ru.telledex.android.database.IRepository;
import ru.telledex.android.models.ITarget;

public class TdmAsChiefPlanAdapter extends PlanAdapter {

    public TdmAsChiefPlanAdapter(Context context, IRepository repository) {
        super(context, repository);
    }

    @Override
    protected ItemViewHolder getItemViewHolder(View view) {
        // Passes the click listener set through setOnItemClickListener to each holder.
        return new ItemViewHolder(view, onItemClickListener);
    }

    @Override
    protected int getIconId(int position) {
        ITarget target = getItem(position);
        return target.isFinished() ? R.drawable.ic_target_finished : R.drawable.ic_pin_blue_36dp;
    }
}
