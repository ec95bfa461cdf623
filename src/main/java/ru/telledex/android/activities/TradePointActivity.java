/*
 * Runs a visit to one trade point: VisitFragment first, then questionary screens that replace it
 * on the back stack. The visit and target come from the intent or, after recreation, from the
 * saved state under the same keys. Fragments reach the visit through IVisitListener to read it,
 * replace it, save it or send it. Sending checks the visit with finish, stores it, hands it to
 * NetworkService and closes the screen. A UI session runs from onResume to onPause.
 */
package ru.telledex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telledex.ru.ordermodule.MainOrderActivity;
import android.view.Menu;
import android.view.MenuItem;

import ru.telledex.android.R;
import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.fragments.VisitFragment;
import ru.telledex.android.fragments.customreport.IVisitListener;
import ru.telledex.android.fragments.customreport.PhotoOnlyReportFragment;
import ru.telledex.android.fragments.customreport.TabQuestionaryFragment;
import ru.telledex.android.helpers.ConfigProvider;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.dialogs.ConfirmReportSendListener;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.Target;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.baseReport.VisitUtils;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.service.NetworkService;

/**
 * A visit to one trade point: VisitFragment first, then one questionary at a time on the back stack.
 * The visit comes in extra VISIT; without it VisitFragment builds a new one for extra TARGET.
 */
public class TradePointActivity extends SnackBarActivity implements IVisitListener, ConfirmReportSendListener {

    /**
     * The visit being edited; fragments replace it through setVisit, and onSaveInstanceState saves
     * it.
     */
    private IVisit visit;
    private ITarget target;
    private UiSession uiSession;

    /**
     * Opens today's stored visit of the point, or a new one.
     */
    public static void startThisActivity(Context context, ITarget target) {
        // The visit is looked up by trade point id and the current synchronized time.
        context.startActivity(new Intent(context, TradePointActivity.class)
                .putExtra("TARGET", target)
                .putExtra("VISIT", ReportDataBase.getByLocalAndDate(target.getTradePointId(), DateTimeSynchronizer.now())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_point);
        // The intent extras and the saved state use the same keys, so one read path serves both.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        visit = state.getParcelable("VISIT");
        target = state.getParcelable("TARGET");
        if (target == null) {
            // With no target saved, it is rebuilt from the visit, which then has to be present.
            target = new Target(visit);
        }
        // A questionary sets its step view into the action bar; the visit screen has none.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // Leaving the last questionary hides the custom view that the questionary put in
                // the action bar.
                getSupportActionBar().setDisplayShowCustomEnabled(false);
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new VisitFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the finish in onPause, so each session covers one foreground period.
        uiSession = UiSessionHelper.begin(this);
    }

    @Override
    protected void onPause() {
        uiSession.finish();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Holds the edited visit, not the one first passed in the intent.
        outState.putParcelable("VISIT", visit);
        outState.putParcelable("TARGET", target);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The order action is offered only when the visit config allows orders; the menu is shown
        // either way.
        if (ConfigProvider.provideVisitConfig().isOrderAllowed()) {
            getMenuInflater().inflate(R.menu.menu_trade_point, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_order) {
            // Opens the order module with the current user and the target's external id, address
            // and name.
            MainOrderActivity.openModuleForVisit(this, OrderActivity.class, Authorization.getCurrentUsername(),
                    target.getExternalId(), target.getAddress(), target.getName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public IVisit getVisit() {
        return visit;
    }

    @Override
    public void setVisit(IVisit visit) {
        this.visit = visit;
    }

    @Override
    public Questionary getQuestionary(int type) {
        // The type is an index into the visit's questionary list.
        return visit.getQuestionaries().get(type);
    }

    /**
     * A visit is stored once its entrance photo has started it (the table needs the start time).
     */
    @Override
    public void saveVisit() {
        // Nothing is written when the visit has no unsaved changes.
        if (!visit.isDirty()) {
            return;
        }
        if (ReportDataBase.isSaved(visit)) {
            ReportDataBase.update(visit, true);
        } else {
            // The id returned by the insert is kept on the visit, so later saves take the update
            // branch.
            visit.setDatabaseId(ReportDataBase.add(visit));
        }
    }

    @Override
    public void sendToServer() {
        // finish reports whether the visit can be completed; when it fails, the user stays to fill
        // in what is missing.
        if (!visit.finish()) {
            showSnackBarMessage(R.string.message_need_to_fill_questionaries);
            return;
        }
        // Stored before sending so the local row holds the final state.
        saveVisit();
        startService(new Intent(this, NetworkService.class)
                .setAction("service.send_visit")
                .putExtra("VISIT", visit));
        // The service now has the visit, so the screen closes.
        finish();
    }

    @Override
    public void onStartQuestionary(int tag) {
        // The tag is the questionary's index; photo-only questionaries get their own fragment
        // type.
        Fragment fragment = VisitUtils.isPhotoOnlyQuestionary(getQuestionary(tag))
                ? new PhotoOnlyReportFragment() : new TabQuestionaryFragment();
        Bundle args = new Bundle();
        args.putInt("questionary_index", tag);
        fragment.setArguments(args);
        // replace puts VisitFragment on the back stack, and back brings it back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public ITarget getTarget() {
        return target;
    }

    @Override
    public void sendYes() {
        // Confirming in the send dialog follows the same checks as a direct send.
        sendToServer();
    }

    /**
     * Declining leaves the visit unsent and the screen open.
     */
    @Override
    public void sendNo() {
    }
}
