/*
 * Shows as a grid the photo paths of the first question on the first screen of one questionary,
 * and lets the user add photos by camera and view or delete them. The fragment adds and removes
 * paths directly on the list returned by question.getPhotoList(), and onPause asks the visit
 * listener to save the visit. The button starts either the in-app camera or the system camera,
 * chosen by MstCameraHelper. Both report to onActivityResult, which settles the photo path and
 * adds it to the grid. The grid adapter and confirmation dialogs call back into onConfirm with a
 * tag and a photo index.
 */
package ru.telledex.android.fragments.customreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.adapters.RecyclePhotoGridAdapter;
import ru.telledex.android.fragments.MstFragment;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.FileUtils;
import ru.telledex.android.helpers.ImageFileUtils;
import ru.telledex.android.helpers.PhotoHelper;
import ru.telledex.android.helpers.camera.MstCameraHelper;
import ru.telledex.android.helpers.dialogs.ConfirmationDialog;
import ru.telledex.android.helpers.dialogs.DialogOnlyPictureShow;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.ConfirmActionListener;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.customreport.CustomQuestion;
import ru.telledex.android.providers.TimeTrackerProvider;

public class PhotoOnlyReportFragment extends MstFragment implements ConfirmActionListener {

    /**
     * Shared by both camera paths; onActivityResult tells them apart by rechecking
     * MstCameraHelper.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    public static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

    public static final String SCREEN_POSITION = "SCREEN_POSITION";
    public static final String QUESTION_POSITION = "QUESTION_POSITION";
    public static final String PHOTO_LIST = "PHOTO_LIST";

    public static final String TAG_PHOTO_REMOVE = "photo_remove";
    public static final String TAG_SHOW_DIALOG = "show_dialog";
    public static final String TAG_SHOW_IMAGE = "show_image";

    // views
    @Bind(R.id.photo_grid)
    RecyclerView gridView;

    @Bind(R.id.fab)
    FloatingActionButton fab;
    // support
    private String currentPhotoPath;
    private ArrayList<String> photoPathList;
    private int screenPosition;
    private int questionPosition;

    private IVisitListener visitListener;
    private ISnackBar snackBar;
    private RecyclePhotoGridAdapter adapter;
    /**
     * Read from the arguments on first creation and from saved state afterwards. It selects the
     * questionary and is passed to the time tracker.
     */
    private int questionaryIndex;

    @OnClick(R.id.fab)
    void onFabClick() {
        // Photos are refused until the visit has an entrance photo; the snack bar's action goes
        // back to the previous screen.
        if (!visitListener.getVisit().hasEntrancePhoto()) {
            snackBar.showSnackBarMessage(R.string.message_need_entrance_photo, R.string.message_add, v -> getActivity().onBackPressed(), -1);
        } else {
            if (MstCameraHelper.isUseBuildInCamera()) {
                launchBuildInCamera();
            } else {
                launchStandardCamera();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both interfaces, or these casts throw
        // ClassCastException.
        visitListener = (IVisitListener) getActivity();
        snackBar = (ISnackBar) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_photo_report, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across rotation, so fields such as the adapter survive activity recreation.
        setRetainInstance(true); // recreate from rotate
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
            screenPosition = savedInstanceState.getInt(SCREEN_POSITION);
            questionPosition = savedInstanceState.getInt(QUESTION_POSITION);
            questionaryIndex = savedInstanceState.getInt("questionary_index");
        } else {
            questionaryIndex = getArguments().getInt("questionary_index");
        }
        final Questionary questionary = visitListener.getQuestionary(questionaryIndex);
        // Only the first question of the first screen is used, whatever else the questionary
        // holds.
        final CustomQuestion question = questionary.getScreens().get(0).getQuestions().get(0);
        photoPathList = question.getPhotoList();
        // After recreation, an open confirmation dialog is pointed back at this fragment so its
        // answer still reaches onConfirm.
        ConfirmationDialog dialog = (ConfirmationDialog) getFragmentManager().findFragmentByTag(TAG_SHOW_DIALOG);
        if (dialog != null) {
            dialog.setConfirmListener(this);
        }
        initAdapter();
        showFab(fab);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Time is tracked on every start against the current visit and this questionary index.
        TimeTrackerProvider.provideQuestionaryTimeTracker().trackTime(visitListener.getVisit(), questionaryIndex);
    }

    /**
     * The button is made invisible at 100 ms and then passed through show() at 200 ms, so it
     * appears through show() rather than simply being left visible.
     */
    public static void showFab(final FloatingActionButton fab) {
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.setVisibility(View.INVISIBLE);
            }
        }, 100);
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.show();
            }
        }, 200);
    }

    private void initAdapter() {
        adapter = new RecyclePhotoGridAdapter(photoPathList, this);
        gridView.setAdapter(adapter);
        gridView.setHasFixedSize(true);
        // The column count comes from an integer resource.
        gridView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.photo_grid_columns)));
    }

    private void addPhoto(String path) {
        photoPathList.add(path);
        // Only the new last slot is announced: after the add, a list of size 3 notifies position
        // 2.
        adapter.notifyItemInserted(photoPathList.size() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE: {
                boolean useBuildInCamera = MstCameraHelper.isUseBuildInCamera();
                // The in-app camera returns the saved path in the EXTRA_OUTPUT extra. The system
                // camera keeps the path set before launch.
                if (useBuildInCamera && resultCode == Activity.RESULT_OK) {
                    currentPhotoPath = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                }
                // Success needs RESULT_OK and a non-empty path. On any other outcome with the
                // system camera, the temp file is deleted.
                if (resultCode == Activity.RESULT_OK && !Strings.isNullOrEmpty(currentPhotoPath)) {
                    if (!useBuildInCamera) {
                        // для встроенной камеры обработка не требуется
                        PhotoHelper.processPhotoAndSave(currentPhotoPath, App.getLocationApi().getLastLocation(), DateTimeSynchronizer.now());
                    }
                    // The path is added only if the file exists, but the grid still scrolls to its
                    // last item after 200 ms so the new cell is laid out first.
                    if (new File(currentPhotoPath).exists()) {
                        addPhoto(currentPhotoPath);
                    }
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 200);
                } else {
                    if (!useBuildInCamera) {
                        Logger.info(PhotoOnlyReportFragment.class,
                                "Фотография отменена. Временный файл для фотографии + " + currentPhotoPath + " удален");
                        FileUtils.deleteFile(currentPhotoPath);    // удалим временный файл
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns null on IOException, and launchStandardCamera then starts nothing. The file name
     * uses the current time in milliseconds.
     */
    private File createTempFile() {
        try {
            ImageFileUtils fileUtils = new ImageFileUtils(getContext());
            return fileUtils.createTempImageFile("somefile" + System.currentTimeMillis());
        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
            return null;
        }
    }

    private void launchBuildInCamera() {
        MstCameraHelper.startBuildInCameraForResult(this, REQUEST_IMAGE_CAPTURE);
    }

    @SuppressWarnings("SpellCheckingInspection")
    private void launchStandardCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no activity able to handle the capture intent, the user gets a snack bar instead.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            File photoFile = createTempFile();
            if (photoFile != null) {
                currentPhotoPath = photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                App.getAnalytics().logStandardCameraLaunched();
            }
        } else {
            snackBar.showSnackBarMessage(R.string.camera_is_absent);
            Logger.warn(getClass(), "Отсутствует камера на устройстве!");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo path and the positions are saved; on restore the list itself is read again
        // from the question.
        outState.putString(CAPTURED_PHOTO_PATH_KEY, currentPhotoPath);
        outState.putStringArrayList(PHOTO_LIST, photoPathList);
        outState.putInt(SCREEN_POSITION, screenPosition);
        outState.putInt(QUESTION_POSITION, questionPosition);
        outState.putInt("questionary_index", questionaryIndex);
    }

    @Override
    public void onPause() {
        // The visit is saved before the superclass pause, on every pause.
        visitListener.saveVisit();
        super.onPause();
    }

    /**
     * сообщение события от диалога
     *
     * @param tag   - тег по которому выше диалог сообщает о своей цели
     * @param index - индекс фотографии, для которой был инициирован диалог
     */
    @Override
    public void onConfirm(String tag, int index) {
        // An index at or past the list end is only logged and ignored.
        if (photoPathList.size() <= index) {
            Logger.warn(getClass(), "out of range index : " + index + ", length: " + photoPathList.size());
            return;
        }
        switch (tag) {
            case TAG_SHOW_DIALOG: {
                // The new dialog's bundle carries TAG_PHOTO_REMOVE as "confirm_tag" and the photo
                // index as "confirm_extra", alongside the delete button and message texts.
                Bundle bundle = new Bundle();
                bundle.putString("confirm_tag", TAG_PHOTO_REMOVE);
                bundle.putInt("confirm_positive_id", R.string.delete);
                bundle.putInt("confirm_message_id", R.string.confirm_photo_delete);
                bundle.putInt("confirm_extra", index);
                final ConfirmationDialog dialog =
                        (ConfirmationDialog) Fragment.instantiate(getContext(), ConfirmationDialog.class.getName(), bundle);
                dialog.setConfirmListener(this);
                dialog.show(getFragmentManager(), TAG_SHOW_DIALOG);
                break;
            }
            case TAG_PHOTO_REMOVE: {
                Logger.debug(getClass(), "remove index : " + index);
                // Removes the path from the list, deletes its file and then notifies the grid. In
                // a list of 3, index 1 drops the second photo and the third moves to position 1.
                FileUtils.deleteFile(photoPathList.remove(index));
                adapter.notifyItemRemoved(index);
                break;
            }
            case TAG_SHOW_IMAGE: {
                // The full image is decoded from its file and shown in a picture dialog.
                DialogOnlyPictureShow.showThisDialog(BitmapFactory.decodeFile(photoPathList.get(index)), getFragmentManager());
                break;
            }
        }
    }
}
