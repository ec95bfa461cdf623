/*
 * Decides what a tap on a planned visit does. startOrResumeBaseReport checks the report's send
 * state and either stops, sends the user to MainActivity with a login action, shows a snackbar,
 * opens PhotoReportChooseDialog to choose the visit type, or passes on to verifyReport.
 * verifyReport refuses a visit counted more than once, otherwise stamps the movement time and
 * calls openReportActivity. That records suspicious device apps on new reports and starts the
 * report activity with the visit as an extra. The wrapped fragment supplies context, fragment
 * manager and an activity that must implement ISnackBar.
 */
package ru.telledex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.activities.MainActivity;
import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.helpers.dialogs.PhotoReportChooseDialog;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.spoofing.AntiSpoofingHelper;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.VisitUtils;
import ru.telledex.android.models.legacy.BaseReport;

/**
 * Простенький класс, для повторного использования кода запуска отчёта.
 */
@Deprecated
public class BaseReportInitializer {

    /**
     * The fragment from which activities and dialogs are started; its activity is cast to
     * ISnackBar for messages.
     */
    private Fragment fragment;

    public BaseReportInitializer(Fragment fragment) {
        this.fragment = fragment;
    }

    public void startOrResumeBaseReport(ITarget target, @NonNull BaseReport visit) {
        //sanity check
        if (visit.isDeliveredPhotos()) {
            // A report whose photos were delivered is finished, so the tap does nothing.
            return;
        }

        // While the report is still being sent it cannot be opened; the user goes to MainActivity
        // with the login action instead.
        if (visit.isSending()) {
            fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class).setAction("ru.telledex.android.activities.mainactivity.action_login"));
            return;
        }

        if (visit.isSentWithError()) {
            // A repeated send error also leads to MainActivity; a first error only shows a message
            // and logs the error text.
            if (VisitUtils.isRepeatedSendError(visit)) {
                fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class).setAction("ru.telledex.android.activities.mainactivity.action_login"));
            } else {
                ((ISnackBar) fragment.getActivity()).showSnackBarMessage(R.string.message_report_sent_with_error);

                String error = visit.getSentError();
                Logger.warn(BaseReportInitializer.class, "report with error was tapped : " + error);
            }

            return;
        }

        Logger.info(visit.getClass(), (visit.isDirty() ? "restore" : "create new") + " report for trade point id : " + target.getTradePointId() +
                ", planned visual status: " + target.getVisualStatus());

        /*
         * если визит ещё не начат, и предусмотрены разные типы визита,
         * то нужно показать диалог, спросить оператора, что он будет делать
         */
        if (!visit.isDirty() && visit.isOptional() && !visit.isDoubleVisit()) {
            // Only a new report that allows several visit types and is not a double visit asks the
            // user to choose first.
            PhotoReportChooseDialog photoReportChooseDialog = new PhotoReportChooseDialog();

            // The target fragment and request code 777 route the dialog's result back to the
            // wrapped fragment.
            photoReportChooseDialog.setTargetFragment(fragment, 777);

            Bundle args = new Bundle();
            args.putParcelable("VISIT", visit);
            args.putParcelable("target_extra", target);

            photoReportChooseDialog.setArguments(args);

            photoReportChooseDialog.show(fragment.getFragmentManager(), "PhotoReportChooseDialog");
        } else {
            verifyReport(visit, fragment);
        }
    }

    /**
     * Доп. проверки перед открытием отчёта
     */
    static void verifyReport(BaseReport visit, Fragment fragment) {
        // For example, a count of 2 shows the cannot-visit-again message and the report is not
        // opened; 0 or 1 continues.
        int visitCount = visit.getVisitTimeInfo().getVisitCount();

        if (visitCount > 1) {
            ((ISnackBar) fragment.getActivity()).showSnackBarMessage(R.string.alert_unable_to_visit_more_times);
        } else {
            // Stamps the report with the latest stored value for this trade point before the
            // activity sees it.
            visit.setMovementTime(ReportDataBase.getLatest(visit.getTradePointId()));
            openReportActivity(visit, fragment);
        }
    }

    private static void openReportActivity(BaseReport visit, Fragment fragment) {
        // Checked against the last known location; the result is used only for new reports below.
        List<String> suspiciousApps = AntiSpoofingHelper.getSuspiciousDeviceApps(fragment.getContext(),
                App.getLocationApi().getLastLocation());

        Class<? extends AppCompatActivity> activityByModel = BaseReportClassDetector.getActivityByModel(visit);
        if (activityByModel == null) {
            String type = visit.getType();
            Logger.error(BaseReportInitializer.class, "No activity found for type: " + type);
            return;
        }

        // A report that is already dirty keeps the spoofing result recorded when it was first
        // opened.
        if (!visit.isDirty()) {
            visit.setSpoofingResult(suspiciousApps);
        }

        Intent intent = new Intent(fragment.getActivity(), activityByModel);
        // The activity receives the whole visit plus its trade point and external ids as separate
        // extras.
        intent.putExtra("VISIT", visit);
        intent.putExtra("TRADE_POINT_ID", visit.getTradePointId());
        intent.putExtra("EXTERNAL_ID", visit.getExternalId());
        fragment.startActivity(intent);
    }
}
