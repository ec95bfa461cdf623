/*
 * Shows one trade-point visit: the header text, the entrance photo, a running visit timer, three
 * lists of questionnaires grouped by type, and the send button. If the host TradePointActivity has
 * no visit yet, the fragment asks NetworkService for visit info. It then waits for the local
 * broadcast carrying the downloaded data and builds the visit through a VisitLoader before showing
 * it. Taking the entrance photo, with either the built-in or the system camera, starts the visit:
 * onActivityResult records timing, notifies the server on a background thread, stores the photo
 * path and refreshes the row states. The visit object is shared with the activity, which saves it
 * and opens questionnaires by their list position.
 */
package ru.telledex.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.activities.TradePointActivity;
import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.helpers.ConfigProvider;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.FileUtils;
import ru.telledex.android.helpers.FlavorUtils;
import ru.telledex.android.helpers.ImageFileUtils;
import ru.telledex.android.helpers.PhotoHelper;
import ru.telledex.android.helpers.camera.MstCameraHelper;
import ru.telledex.android.helpers.dialogs.DialogSendReport;
import ru.telledex.android.helpers.dialogs.SimpleConfirmationDialog;
import ru.telledex.android.helpers.dialogs.SimpleInformationDialog;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.spoofing.AntiSpoofingHelper;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.VisitInfo;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.IllegalVisitStateException;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.baseReport.Visit;
import ru.telledex.android.models.baseReport.VisitUtils;
import ru.telledex.android.models.json.VisitAnswer;
import ru.telledex.android.providers.TimeTrackerProvider;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.service.NetworkService;
import ru.telledex.android.tasks.VisitLoader;
import ru.telledex.android.view.AutoResizeTextView;

public class VisitFragment extends MstFragment implements
        LoaderManager.LoaderCallbacks<IVisit> {

    /**
     * Request code shared by both camera launches, so onActivityResult can recognise the photo
     * result whichever camera was used.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 199;

    @Bind(R.id.list_reports) LinearLayout listForms;
    @Bind(R.id.list_sku_forms) LinearLayout listSku;
    @Bind(R.id.list_audit_forms) LinearLayout listAudit;
    @Bind(R.id.entrance_photo) ImageView entrancePhoto;
    @Bind(R.id.send_report) Button sendReportBtn;
    @Bind(R.id.progress_bar) ProgressBar progressBar;
    @Bind(R.id.content_layout) View contentLayout;
    @Bind(R.id.trade_point_name) TextView tvTradePointName;
    @Bind(R.id.trade_point_address) TextView tvTradePointAddress;
    @Bind(R.id.timerTV) AutoResizeTextView tvTimer;
    @Bind(R.id.loading_error_layout) View loadingErrorLayout;
    @Bind(R.id.external_id) TextView tvExternalId;
    @Bind(R.id.layout_forms) View formsLayout;
    @Bind(R.id.layout_sku_forms) View skuLayout;
    @Bind(R.id.layout_audit_forms) View auditLayout;

    /**
     * Background colors that setEnabledButtonSend applies to the send button.
     */
    @BindColor(R.color.primary_color) int enabledButtonColor;
    @BindColor(R.color.disabled_button_color) int disabledButtonColor;
    /**
     * Height in pixels of one questionnaire row; each list container is sized to its row count
     * times this value.
     */
    @BindDimen(R.dimen.material_list_view_1_5_line_item_height) int itemHeight;
    /**
     * Status icons for rows: iconDraft for draft questionnaires, iconFinished for ready ones.
     */
    @BindDrawable(R.drawable.ic_edit) Drawable iconDraft;
    @BindDrawable(R.drawable.ic_check) Drawable iconFinished;

    /**
     * Trade point taken from the activity in onViewCreated; it is sent to NetworkService and to
     * the loader.
     */
    private ITarget target;

    private LocalBroadcastManager localBroadcastManager;
    private TradePointActivity activity;

    /**
     * Bundle keys used by onSaveInstanceState and read back in onViewCreated.
     */
    private final static String CAPTURED_PHOTO_URI_KEY = "mCapturedImageURI";
    private final static String OLD_PHOTO_URI_KEY = "OLD_PHOTO_URI_KEY";
    private final static String REPEATED_VISIT_DIALOG_SHOWED_EXTRA = "repeated_visit_dialog_showed";

    /**
     * Photo path in use before the latest camera launch; it is deleted only after a new photo has
     * been accepted.
     */
    private String oldPhotoPath;
    private String currentPhotoPath;
    private ImageLoader imageLoader;
    /**
     * Created again on each onResume that finds a visit with an entrance photo, and cancelled in
     * onPause.
     */
    private Timer timer;
    /**
     * Shared with the activity; null until the activity supplies a visit or the loader finishes.
     */
    private IVisit visit;
    /**
     * Guards that make the repeated-visit dialog and the not-planned snackbar appear once; the
     * first is saved across recreation.
     */
    private boolean isRepeatedVisitDialogShowed = false;
    private boolean isNotPlannedMessageShowed = false;
    private BroadcastReceiver visitDownloadedBroadcast = new VisitInfoDownloadedBroadcast();


    /**
     * Before photographing, if the visit supports pausing, checks this trade point for unpaused
     * reports. If any exist, the user must confirm pausing them; otherwise the camera starts
     * straight away.
     */
    @OnClick(R.id.entrance_photo)
    public void makePhoto() {
        if (!visit.getVisitTimeInfo().isPauseSupported()) {
            makePhotoInternal();
            return;
        }
        List<IVisit> unpausedReports = ReportDataBase.getUnpaused(visit.getTradePointId());
        if (unpausedReports.size() > 0) {
            SimpleConfirmationDialog dlg = (SimpleConfirmationDialog) SimpleConfirmationDialog
                    .instantiate(getContext(), SimpleConfirmationDialog.class.getName());
            // The message depends on the first unpaused report: a visit count of 1 (below 2) gives
            // the "will be paused" text with its first-visit minutes, while a count of 2 gives the
            // "will be failed" text with its name.
            dlg.setInstance(unpausedReports.get(0).getVisitTimeInfo().getVisitCount() < 2 ?
                            String.format(getString(R.string.message_unpaused_report_will_paused),unpausedReports.get(0).getVisitTimeInfo().getFirstVisitTimeMinutes()) :
                            String.format(getString(R.string.message_unpaused_report_will_failed),unpausedReports.get(0).getName()),
                    getString(R.string.dlg_title_has_unpaused_reports),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button pauses the other reports and continues to
                            // the camera; any other button leaves everything as it was.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                VisitUtils.pauseUnpausedReports(visit);
                                makePhotoInternal();
                            }
                        }
                    }
            );
            dlg.show(getChildFragmentManager(), "repeated_visit_info");
        } else {
            makePhotoInternal();

        }
    }

    /**
     * Builds a local visit without the server, made of a single default questionnaire titled with
     * the photo-report string, and switches straight to the content view.
     */
    @OnClick(R.id.photo_report_button)
    public void onPhotoReportButtonClick() {
        progressBar.setVisibility(View.GONE);
        loadingErrorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // Needs a cached session, because its id is stored in the new visit.
        long sessionId = Authorization.getLastCachedSession().getId();
        visit = new Visit(target, sessionId);
        visit.addQuestionary(Questionary.FACTORY.createDefault(
                getString(R.string.photo_report),
                false));
        // The activity gets the visit before it is shown, so saving and opening questionnaires use
        // this same object.
        activity.setVisit(visit);
        showData(visit);
    }

    @OnClick(R.id.refresh_button)
    public void onRefreshClick() {
        showLoading();
        loadVisitInfo();
    }

    /**
     * Asks NetworkService for visit info; the answer comes back through the
     * "broadcast.visit_info_downloaded" local broadcast handled by VisitInfoDownloadedBroadcast,
     * not as a return value.
     */
    public void loadVisitInfo() {
        Intent getVisitInfoIntent = new Intent(getActivity().getApplicationContext(), NetworkService.class);
        getVisitInfoIntent.setAction("service.get_visit_info");
        getVisitInfoIntent.putExtra("TARGET", target);
        getActivity().startService(getVisitInfoIntent);

    }

    /**
     * validateModel throws when the visit cannot be sent yet. The exception type picks a snackbar
     * message, and the send dialog opens only when validation passes.
     */
    @OnClick(R.id.send_report)
    public void onSendVisitClick() {
        try {
            visit.validateModel();
            DialogSendReport.showThisDialog(getChildFragmentManager());
        } catch (IllegalVisitStateException ex) {
            // There is no default branch, so any other exception type closes the dialog path
            // without a message.
            switch (ex.getExceptionType()) {
                case IllegalVisitStateException.FILL_REQUIRED_QUESTIONARIES:
                    activity.showSnackBarMessage(R.string.message_need_to_fill_questionaries);
                    break;
                case IllegalVisitStateException.MAKE_PHOTO_AND_FILL_REQUIRED_QUESTIONARIES:
                    activity.showSnackBarMessage(
                            getString(R.string.message_need_entrance_photo) + "\n"
                                    + getString(R.string.message_need_to_fill_questionaries)
                    );
                    break;
                case IllegalVisitStateException.FILL_AT_LEAST_ONE_QUESTIONARY:
                    activity.showSnackBarMessage(R.string.message_need_to_fill_at_least_one_questionary);
                    break;
                case IllegalVisitStateException.MAKE_PHOTO_AND_FILL_AT_LEAST_ONE_QUESTIONARY:
                    activity.showSnackBarMessage(
                            getString(R.string.message_need_entrance_photo) + "\n"
                                    + getString(R.string.message_need_to_fill_at_least_one_questionary)
                    );
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onViewCreated registers the receiver and
        // onDestroyView unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment works only inside a TradePointActivity; any other host
        // throws here.
        activity = (TradePointActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity.getSupportActionBar().setTitle(getString(R.string.title_activity_visit));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visit, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Target and visit come from the activity each time the view is built, so a visit the
        // activity already holds is shown again without reloading.
        target = activity.getTarget();
        visit = activity.getVisit();

        tvExternalId.setText(target.getExternalId());
        tvTradePointName.setText(target.getName());
        tvTradePointAddress.setText(target.getAddress());

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registered here and unregistered in onDestroyView, so broadcasts arrive only while the
        // views they update exist.
        localBroadcastManager.registerReceiver(
                visitDownloadedBroadcast,
                new IntentFilter("broadcast.visit_info_downloaded")
        );

        // Path keys are absent when they were null at save time, so getString brings the fields
        // back as null.
        if (savedInstanceState != null) {
            oldPhotoPath = savedInstanceState.getString(OLD_PHOTO_URI_KEY);
            currentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_URI_KEY);
            isRepeatedVisitDialogShowed = savedInstanceState.getBoolean(REPEATED_VISIT_DIALOG_SHOWED_EXTRA);
            // After any recreation the not-planned snackbar is treated as already shown, so it
            // does not appear again.
            isNotPlannedMessageShowed = true;
        }

        if (visit == null) {
            showLoading();
            loadVisitInfo();
        } else {
            showData(visit);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Questionnaire time tracking is stopped whenever this fragment starts.
        TimeTrackerProvider.provideQuestionaryTimeTracker().stopTimeTracking();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        loadingErrorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        localBroadcastManager.unregisterReceiver(visitDownloadedBroadcast);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Only the background color changes; the button stays clickable, and onSendVisitClick does its
     * own validation.
     */
    private void setEnabledButtonSend(boolean enabled) {
        if (enabled) {
            sendReportBtn.setBackgroundColor(enabledButtonColor);
        } else {
            sendReportBtn.setBackgroundColor(disabledButtonColor);
        }
    }

    /**
     * Status icons stay hidden on every row until the visit has an entrance photo. After that a
     * ready questionnaire shows the check icon, a draft shows the edit icon, and any other shows
     * none.
     */
    private void setStateForItemView(Questionary questionary, View view) {
        ImageView statusImg = (ImageView) view.findViewById(R.id.status_image);
        if (!visit.hasEntrancePhoto()) {
            statusImg.setVisibility(View.GONE);
            return;
        }
        if (questionary.isReady()) {
            statusImg.setVisibility(View.VISIBLE);
            statusImg.setImageDrawable(iconFinished);
        } else if (questionary.isDraft()) {
            statusImg.setVisibility(View.VISIBLE);
            statusImg.setImageDrawable(iconDraft);
        } else {
            statusImg.setVisibility(View.GONE);
        }
    }

    /**
     * The snackbar is considered only for a fresh visit (visit count 0, no entrance photo). The
     * flag is set before the planned check, so the check runs at most once per fragment even when
     * the visit turns out to be planned.
     */
    private void showNotPlannedMessage(final IVisit visit) {
        if (visit.getVisitTimeInfo().getVisitCount() == 0
                && !visit.hasEntrancePhoto()
                && !isNotPlannedMessageShowed) {
            isNotPlannedMessageShowed = true;
            if (!FlavorUtils.isReportPlanned(visit)) {
                ((ISnackBar) getActivity()).showSnackBarMessage(
                        R.string.alert_not_planned_visit,
                        R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        },
                        -2
                );
            }
        }
    }

    /**
     * The flag is set before the count check, so a first visit also uses up the check; the dialog
     * appears only when the visit count is 1 or more.
     */
    private void showDialogIfThisLastVisit(IVisit visit) {
        if (!isRepeatedVisitDialogShowed) {
            isRepeatedVisitDialogShowed = true;
            if (visit.getVisitTimeInfo().getVisitCount() >= 1) {
                Logger.info(getClass(), "repeated visit in: " + visit.printTradePointInfo());
                SimpleInformationDialog dlg = (SimpleInformationDialog) SimpleInformationDialog
                        .instantiate(getActivity(), SimpleInformationDialog.class.getName());
                dlg.setInstance(
                        getString(R.string.message_last_chance_to_finish),
                        getString(R.string.dlg_title_attention),
                        null
                );
                dlg.show(getFragmentManager(), "repeated_visit_confirmation");
            }
        }
    }

    /**
     * Rebuilds every list from the visit. Each questionnaire goes to the audit, SKU or general
     * section according to its type string.
     */
    private void showData(IVisit visit) {
        showNotPlannedMessage(visit);

        // Rows from an earlier showData are removed first; without this, a reload would add the
        // questionnaires a second time.
        listForms.removeAllViewsInLayout();
        listAudit.removeAllViewsInLayout();
        listSku.removeAllViewsInLayout();

        progressBar.setVisibility(View.GONE);
        loadingErrorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // The send button looks enabled only when the visit is valid and already has its entrance
        // photo.
        setEnabledButtonSend(visit.isValid() && visit.hasEntrancePhoto());
        LayoutInflater inflater = LayoutInflater.from(activity);
        initView();
        initEntrancePhoto();

        List<Questionary> questionnaires = visit.getQuestionaries();

        // The index i counts across all questionnaires, not within one section, and becomes the
        // row tag that updateVisitStatus and onQuestionaryClick use to find the questionnaire
        // again.
        for (int i = 0; i < visit.getQuestionaries().size(); i++) {
            Questionary questionary = questionnaires.get(i);
            if (questionary.getType().equals("audit_report")) {
                processAuditForm(questionary, inflater, i);

            } else {
                if (questionary.getType().equals("sku_report")) {
                    processSkuForm(questionary, inflater, i);

                } else {
                    processForm(questionary, inflater, i);
                }
            }
        }

    }

    /**
     * Passes the target and the downloaded info to a VisitLoader. restartLoader replaces any
     * earlier loader with id 0 so the new arguments are used, and forceLoad starts it; the result
     * arrives in onLoadFinished.
     */
    private void compileVisit(ITarget target, VisitInfo visitInfo) {
        Bundle args = new Bundle();
        args.putParcelable("TARGET", target);
        args.putParcelable("VISIT_INFO", visitInfo);
        getLoaderManager().restartLoader(0, args, this).forceLoad();
    }

    /**
     * Refreshes the rows already in place instead of rebuilding them: findViewWithTag(i) matches
     * the Integer tag set in createListItemView.
     */
    private void updateVisitStatus() {
        setEnabledButtonSend(visit.isValid() && visit.hasEntrancePhoto());
        for (int i = 0; i < visit.getQuestionaries().size(); i++) {
            setStateForItemView(visit.getQuestionaries().get(i), contentLayout.findViewWithTag(i));
        }
    }

    private void showLoadingError() {
        progressBar.setVisibility(View.GONE);
        loadingErrorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing if the photo-editing window has closed; otherwise it opens the camera chosen by
     * MstCameraHelper.
     */
    public void makePhotoInternal() {
        if (checkIsEntrancePhotoTimeOut()) return;

        if (MstCameraHelper.isUseBuildInCamera()) {
            launchBuildInCamera();
        } else {
            launchStandardCamera();
        }
    }

    /**
     * Returns true, after showing a snackbar, only when an entrance photo already exists and the
     * visit started more than the configured number of minutes ago. A limit of 0 disables the
     * check, and a first photo is never blocked.
     */
    private boolean checkIsEntrancePhotoTimeOut() {
        int entrancePhotoTimeMinutes = ConfigProvider.provideVisitConfig().getEntrancePhotoTimeMinutes();
        if (entrancePhotoTimeMinutes == 0)
            return false;

        DateTime startTime;

        // For a double visit the window is counted from the resume time instead of the first
        // start.
        if (visit.isDoubleVisit()) {
            startTime = visit.getVisitTimeInfo().getResumed();
        } else {
            startTime = visit.getVisitTimeInfo().getStarted();
        }

        // With a 30-minute limit, a start at 10:00 and the time now 10:31, the threshold is 10:01
        // and 10:00 is before it, so the photo is refused; at 10:29 the threshold is 9:59 and it
        // is allowed.
        boolean isNotAvailableToTakePhoto =
                visit.getEntrancePhoto() != null
                        && startTime != null
                        && startTime.isBefore(DateTimeSynchronizer.now().minusMinutes(entrancePhotoTimeMinutes));

        if (isNotAvailableToTakePhoto) {
            activity.showSnackBarMessage(R.string.edit_time_is_over);
            return true;
        }
        return false;
    }

    /**
     * Returns null when the file cannot be created; launchStandardCamera then does not open the
     * camera.
     */
    private File createTempFile() {
        try {
            ImageFileUtils fileUtils = new ImageFileUtils(getContext());
            return fileUtils.createTempImageFile("somefile" + System.currentTimeMillis());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The built-in camera picks its own file, whose path comes back in the result's EXTRA_OUTPUT
     * extra, so only the old path is remembered here.
     */
    private void launchBuildInCamera() {
        oldPhotoPath = currentPhotoPath;
        MstCameraHelper.startBuildInCameraForResult(this, REQUEST_IMAGE_CAPTURE);
    }

    private void launchStandardCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // The current path is kept as oldPhotoPath before it is replaced, so the result
            // handler can delete the replaced photo once a new one is accepted.
            oldPhotoPath = currentPhotoPath;
            // Create the File where the photo should go
            File photoFile = createTempFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                currentPhotoPath = photoFile.getAbsolutePath();
                // The system camera writes the full image to this file; onActivityResult reads it
                // from currentPhotoPath and not from the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                App.getAnalytics().logStandardCameraLaunched();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visit != null) {
            initTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // purge also drops the cancelled tasks from the timer queue; onResume creates a new Timer.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /*
    Отображение списка анкет.
     */
    private void processForm(Questionary questionary, LayoutInflater inflater, int position) {
        // A section appears only once it receives its first row, so a type with no questionnaires
        // stays hidden.
        if (formsLayout.getVisibility() == View.GONE) {
            formsLayout.setVisibility(View.VISIBLE);
        }

        createListItemView(inflater, listForms, questionary, position);
        // The list height is set to row count times row height; for example, 3 rows of 72 px give
        // 216 px.
        listForms.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listForms.getChildCount() * itemHeight));

    }


    private void processSkuForm(Questionary questionary, LayoutInflater inflater, int position) {
        if (skuLayout.getVisibility() == View.GONE) {
            skuLayout.setVisibility(View.VISIBLE);
        }
        createListItemView(inflater, listSku, questionary, position);
        listSku.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listSku.getChildCount() * itemHeight));

    }

    private void processAuditForm(Questionary questionary, LayoutInflater inflater, int position) {
        if (auditLayout.getVisibility() == View.GONE) {
            auditLayout.setVisibility(View.VISIBLE);
        }

        createListItemView(inflater, listAudit, questionary, position);
        listAudit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listAudit.getChildCount() * itemHeight));

    }

    /**
     * Inflates one row: its title, a red bullet when the questionnaire is required, an optional
     * route and answer date line, an optional validity date, and the status icon. It tags the row
     * with its overall position and attaches the shared click listener.
     */
    private View createListItemView(LayoutInflater inflater, LinearLayout rootLayout, Questionary questionary, int position) {

        View itemView = inflater.inflate(R.layout.list_item_visit, null);
        String questionaryName;

        // Photo-only questionnaires show the photo-report title instead of their own name.
        if (VisitUtils.isPhotoOnlyQuestionary(questionary)) {
            questionaryName = getString(R.string.photo_report);
        } else {
            questionaryName = questionary.getName();
        }

        TextView text = (TextView) itemView.findViewById(R.id.text);
        if (!questionary.isOptional()) {
            String bullet = "\u2022 ";
            String label = bullet + questionaryName;
            Spannable str = new SpannableString(label);
            // The span covers indices 0 to 2, the bullet and its space, so only the marker is red
            // and the name keeps its normal color.
            str.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            text.setText(str);
        } else
            text.setText(questionaryName);

        // The extra line is the report route followed by the "from" label and the converted answer
        // date; it is hidden when both are missing.
        String audit_route = "";
        String addInfo = "";
        if ((questionary.getReportRoute() != null) && (!questionary.getReportRoute().isEmpty()))
            audit_route = questionary.getReportRoute();

        if ((questionary.getReportAnswersDate() != null) && (!questionary.getReportAnswersDate().isEmpty())) {

            addInfo = getString(R.string.audit_from) + DateHelper.convertMerchAnswerDateType(questionary.getReportAnswersDate());
            audit_route = audit_route + addInfo;

        }
        TextView addInfoText = (TextView) itemView.findViewById(R.id.audit_info);
        if ((audit_route == null) || (audit_route.isEmpty())) {
            addInfoText.setVisibility(View.GONE);
        } else {
            addInfoText.setVisibility(View.VISIBLE);
            addInfoText.setText(audit_route);
        }

        if (questionary.getValidityEnd() != null) {
            TextView dateValidText = (TextView) itemView.findViewById(R.id.date);
            dateValidText.setText(DateHelper.formatDateStringForTask(questionary.getValidityEnd(), getString(R.string.task_date_format)));
            dateValidText.setVisibility(View.VISIBLE);
        }


        // A fixed row height keeps the container height from processForm and the other section
        // methods equal to rows times itemHeight.
        itemView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        rootLayout.addView(itemView);

        // The tag is the row's index in the visit's questionnaire list, which the click listener
        // passes to the activity.
        itemView.setTag(position);

        itemView.setOnClickListener(onQuestionaryClick);

        setStateForItemView(questionary, itemView);

        return itemView;
    }


    private View.OnClickListener onQuestionaryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored once the visit is finished; otherwise the activity opens the
            // questionnaire at the row's tagged position.
            if (!visit.isFinished()) {
                int position = (int) v.getTag();
                activity.onStartQuestionary(position);
            }
        }
    };

    /*
    Отправка начала визита на сервер.
     */

    public void notifyStarted() {
        // Runs the network call off the UI thread. The id and online flag are applied only if the
        // server says OK and the fragment still holds its visit and activity; any exception is
        // only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = App.network().sendStartVisit(VisitFragment.this.visit);
                    VisitAnswer answer = App.gson().fromJson(json, VisitAnswer.class);
                    if (answer.isOk() && VisitFragment.this.visit != null && VisitFragment.this.activity != null) {
                        VisitFragment.this.visit.setId(answer.getVisitId());
                        VisitFragment.this.visit.setStartedOnline();
                        VisitFragment.this.activity.saveVisit();
                    }
                } catch (Exception ex) {
                    Logger.exception(VisitFragment.class, "send start visit", ex);
                }
            }
        }).start();
    }

    /*
    Обработчик таймера.
     */


    private void initTimer() {
        // No timer runs before the entrance photo exists. initTimer is called only from onResume,
        // so after the first photo the timer starts the next time the fragment resumes.
        if (visit.hasEntrancePhoto()) {
            timer = new Timer();

            long currentVisitTime;
            if (visit.isDoubleVisit()) {
                // For a double visit, elapsed time is the first part plus time since resuming. For
                // example, started 9:00, paused 9:10 (600000 ms), resumed 10:00 and the time now
                // 10:05 (300000 ms) give 900000 ms.
                long firstVisitTime = visit.getVisitTimeInfo().getPaused().minus(visit.getVisitTimeInfo().getStarted().getMillis()).getMillis();
                currentVisitTime = DateTimeSynchronizer.now().minus(visit.getVisitTimeInfo().getResumed().getMillis()).plus(firstVisitTime).getMillis();
            } else {
                currentVisitTime = DateTimeSynchronizer.now().minus(visit.getVisitTimeInfo().getStarted().getMillis()).getMillis();
            }

            timer.schedule(new TimerTask() {
                // Each task keeps its own counter and adds 1000 before posting, so after n ticks
                // the label shows the computed time plus n seconds; for 150000 ms the first label
                // shows 151000.
                long localVisitTime = currentVisitTime;

                Runnable setTimeTask = new Runnable() {
                    @Override
                    public void run() {
                        // The label can be gone by the time this runs on the UI thread, since
                        // unbind nulls tvTimer.
                        if (tvTimer != null) {
                            tvTimer.setText(DateHelper.getVisitTimerLabel(localVisitTime));
                        }
                    }
                };

                @Override
                public void run() {
                    localVisitTime += 1000;
                    activity.runOnUiThread(setTimeTask);
                }
            }, 0, 1000);

        }
    }

    /*
      Методы отображения фото.
     */

    public void showImage(String url) {
        // Needs imageLoader to be set by initView first; nothing is displayed when the file is
        // missing.
        File imgFile = new File(url);
        if (imgFile.exists()) {
            imageLoader.displayImage("file://" + url, entrancePhoto);
        }
    }

    private void initView() {
        imageLoader = App.getImageLoader();

        if (visit.hasEntrancePhoto())
            showImage(visit.getEntrancePhoto());
    }

    private void initEntrancePhoto() {
        if (visit != null && visit.hasEntrancePhoto()) {
            showImage(visit.getEntrancePhoto());
        }
    }

    /**
     * Handles the camera result. A cancelled result, a closed editing window or a missing path
     * ends here; otherwise the photo is stored. The first photo also starts the visit's timing and
     * its start-of-visit steps.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE: {
                boolean useBuildInCamera = MstCameraHelper.isUseBuildInCamera();
                // Only the built-in camera reports its path in the intent; for the system camera
                // currentPhotoPath was already set before launch.
                if (useBuildInCamera && resultCode == Activity.RESULT_OK) {
                    currentPhotoPath = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                }
                if (resultCode != Activity.RESULT_OK || checkIsEntrancePhotoTimeOut() || Strings.isNullOrEmpty(currentPhotoPath)) {
                    // Only the system camera's temp file is deleted here; built-in camera files
                    // are left as they are.
                    if (!useBuildInCamera) {
                        Logger.info(VisitFragment.class, "photo was cancelled. Temp file + " + currentPhotoPath + " will be deleted");
                        FileUtils.deleteFile(currentPhotoPath);
                    }
                    return;
                }

                // Start-up steps run only for the first photo: the timing is started before
                // notifyStarted sends the visit, and the movement time is taken from the latest
                // stored visit at this trade point.
                if (!visit.hasEntrancePhoto()) {
                    visit.getVisitTimeInfo().start();
                    notifyStarted();
                    showDialogIfThisLastVisit(visit);

                    IVisit lastVisit = ReportDataBase.getLatest(visit.getTradePointId());
                    visit.setMovementTime(lastVisit);
                    List<String> spoofedApps = AntiSpoofingHelper.getSuspiciousDeviceApps(getContext(), App.getLocationApi().getLastLocation());
                    visit.setSpoofingResult(spoofedApps);
                }

                // Only system-camera photos go through processPhotoAndSave with the last known
                // location and synchronized time.
                if (!useBuildInCamera) {
                    PhotoHelper.processPhotoAndSave(currentPhotoPath, App.getLocationApi().getLastLocation(), DateTimeSynchronizer.now());
                }

                // The previous photo is deleted only now, after the new one is accepted, so a
                // cancelled retake keeps the old file.
                FileUtils.deleteFile(oldPhotoPath);
                visit.setEntrancePhoto(currentPhotoPath);
                showImage(currentPhotoPath);
                // The visit is saved before the row states, the button color and the options menu
                // are refreshed to the new photo state.
                activity.saveVisit();
                updateVisitStatus();
                activity.supportInvalidateOptionsMenu();

                Logger.info(VisitFragment.class, "Сделано фото входа: + " + currentPhotoPath);
                break;
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null paths are left out of the bundle, and onViewCreated reads missing keys back as
        // null.
        if (oldPhotoPath != null) {
            outState.putString(OLD_PHOTO_URI_KEY, oldPhotoPath);
        }
        if (currentPhotoPath != null) {
            outState.putString(CAPTURED_PHOTO_URI_KEY, currentPhotoPath);
        }
        outState.putBoolean(REPEATED_VISIT_DIALOG_SHOWED_EXTRA, isRepeatedVisitDialogShowed);
        super.onSaveInstanceState(outState);
    }

/*
     Загрузчик визита.
*/

    @Override
    public Loader<IVisit> onCreateLoader(int id, Bundle args) {
        // The arguments are the ones compileVisit put under "TARGET" and "VISIT_INFO".
        ITarget location = (ITarget) args.getParcelable("TARGET");
        VisitInfo visitInfo = (VisitInfo) args.getParcelable("VISIT_INFO");
        return new VisitLoader(getContext(), location, visitInfo);
    }

    @Override
    public void onLoadFinished(Loader<IVisit> loader, IVisit visit) {
        // A null visit from the loader shows the error layout with its refresh button; otherwise
        // the visit is shared with the activity before it is shown.
        if (visit == null) {
            showLoadingError();
        } else {
            activity.setVisit(visit);
            this.visit = visit;
            showData(this.visit);
        }
    }

    @Override
    public void onLoaderReset(Loader<IVisit> loader) {
    }



    /*
     Ресивер для получения данных о визите.
    */

    private class VisitInfoDownloadedBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action; this check also keeps a missing VISIT_INFO
            // extra on the error path instead of starting a load.
            if (intent.getAction().equals("broadcast.visit_info_downloaded")) {
                VisitInfo visitInfo = (VisitInfo) intent.getParcelableExtra("VISIT_INFO");
                if (visitInfo == null) {
                    showLoadingError();
                } else {
                    compileVisit(target, visitInfo);
                }
            }
        }
    }
}
