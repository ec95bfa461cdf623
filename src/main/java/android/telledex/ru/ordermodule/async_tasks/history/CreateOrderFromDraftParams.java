/*
 * Carries the target and the draft list of Skus to CreateOrderFromDraftTask. Both values are
 * stored as given, with no copy and no null check.
 */
package android.telledex.ru.ordermodule.async_tasks.history;

import android.telledex.ru.ordermodule.async_tasks.AsyncTaskerParams;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.models.TargetInfo;

import java.util.List;

public class CreateOrderFromDraftParams extends AsyncTaskerParams {

    private TargetInfo mTarget;
    private List<Sku> mDraft;

    public CreateOrderFromDraftParams(TargetInfo target, List<Sku> draft) {
        mTarget = target;
        mDraft = draft;
    }

    public List<Sku> getDraft() {
        return mDraft;
    }

    public TargetInfo getTarget() {
        return mTarget;
    }
}
