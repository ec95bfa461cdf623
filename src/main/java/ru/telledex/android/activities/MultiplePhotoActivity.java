/*
 * Lets the user collect photos for one question and returns them to the caller. The launching
 * intent supplies the list of file paths, the screen and question positions and a required count;
 * after recreation these come from saved state instead. The photos are shown in a two-column grid,
 * and the current list is sent back whenever the user leaves by back or up. The action button
 * opens either the in-app camera or a system capture intent, and onActivityResult adds the
 * resulting file to the list. onConfirm runs the dialog-driven steps for viewing and deleting a
 * photo, and each change to photoPathList is followed by a notify call to the adapter built from
 * it and a title refresh.
 */
package ru.telledex.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.adapters.RecyclePhotoGridAdapter;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.FileUtils;
import ru.telledex.android.helpers.ImageFileUtils;
import ru.telledex.android.helpers.PhotoHelper;
import ru.telledex.android.helpers.camera.MstCameraHelper;
import ru.telledex.android.helpers.dialogs.ConfirmationDialog;
import ru.telledex.android.helpers.dialogs.DialogOnlyPictureShow;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;
import ru.telledex.android.interfaces.ConfirmActionListener;

public class MultiplePhotoActivity extends SnackBarActivity implements ConfirmActionListener {

    public static final int REQUEST_MANY_IMAGES = 101;
    /**
     * This key is shared by the launching intent, the saved instance state and the result extras,
     * so the caller reads the edited list back under the same name.
     */
    public static final String PHOTO_LIST = "PHOTO_LIST";
    public static final String SCREEN_POSITION = "SCREEN_POSITION";
    public static final String QUESTION_POSITION = "QUESTION_POSITION";
    /**
     * The required count only travels inward; it is saved across recreation but never put into the
     * result.
     */
    private static final String REQUIRED_PHOTO_COUNT = "REQUIRED_PHOTO_COUNT";
    public static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Path the pending system-camera capture writes to. It is kept across recreation so
     * onActivityResult can still find the file after the camera returns.
     */
    private String currentPhotoPath;
    private ArrayList<String> photoPathList;
    private int screenPosition;
    private int questionPosition;
    /**
     * Zero means there is no target count; otherwise the action button is hidden while the list
     * holds exactly this many photos.
     */
    private int requiredPhotoCount;
    @Bind(R.id.photo_grid)
    RecyclerView gridView;
    @Bind(R.id.label_info)
    TextView labelInfo;
    @Bind(R.id.fab)
    FloatingActionButton fab;
    private RecyclePhotoGridAdapter adapter;
    /**
     * A format pattern that takes the list size and then the required count; strPhotoLoaded below
     * takes only the size.
     */
    @BindString(R.string.required_photos_loaded)
    String strRequiredPhotoLoaded;
    @BindString(R.string.photos_loaded)
    String strPhotoLoaded;
    private UiSession uiSession;

    @OnClick(R.id.fab)
    void onFabClick() {
        if (MstCameraHelper.isUseBuildInCamera()) {
            launchBuildInCamera();
        } else {
            launchStandardCamera();
        }
    }

    /**
     * photos is copied into a new ArrayList because putStringArrayListExtra needs one. The result
     * is delivered through the fragment under the given request code.
     */
    public static void startThisActivityForResult(Fragment fragment, int scrPosition, int questionPosition, List<String> photos, int requiredPhotoCount, int request) {
        Intent intent = new Intent(fragment.getContext(), MultiplePhotoActivity.class);
        intent.putExtra(SCREEN_POSITION, scrPosition);
        intent.putExtra(QUESTION_POSITION, questionPosition);
        intent.putStringArrayListExtra(PHOTO_LIST, new ArrayList<>(photos));
        intent.putExtra(REQUIRED_PHOTO_COUNT, requiredPhotoCount);
        fragment.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_report);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Saved state takes priority over the intent, so photos added before a rotation and a
        // capture path set before the camera opened are not lost.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
            photoPathList = savedInstanceState.getStringArrayList(PHOTO_LIST);
            screenPosition = savedInstanceState.getInt(SCREEN_POSITION);
            questionPosition = savedInstanceState.getInt(QUESTION_POSITION);
            requiredPhotoCount = savedInstanceState.getInt(REQUIRED_PHOTO_COUNT);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                screenPosition = extras.getInt(SCREEN_POSITION);
                questionPosition = extras.getInt(QUESTION_POSITION);
                photoPathList = extras.getStringArrayList(PHOTO_LIST);
                requiredPhotoCount = extras.getInt(REQUIRED_PHOTO_COUNT);
            }
        }
        initAdapter();
        // Reattaches this activity as the listener of a confirmation dialog the fragment manager
        // restored after recreation, found under the same tag the show step uses.
        ConfirmationDialog removeDialog = (ConfirmationDialog) getSupportFragmentManager().findFragmentByTag("show_dialog");
        if (removeDialog != null) {
            removeDialog.setConfirmListener(this);
        }
        labelInfo.setVisibility(View.GONE);
        // Sets the action bar title and the button visibility from the restored or initial list.
        updatePhotoCountStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each UiSession started here is ended in onPause, so the two calls always come in pairs.
        uiSession = UiSessionHelper.begin(this);
    }

    @Override
    protected void onPause() {
        uiSession.finish();
        super.onPause();
    }

    private void initAdapter() {
        adapter = new RecyclePhotoGridAdapter(photoPathList, this);
        gridView.setAdapter(adapter);
        gridView.setHasFixedSize(true);
        // Two columns per row; setHasFixedSize tells RecyclerView that item changes do not alter
        // the grid's own size.
        gridView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Appends to the end and notifies that single position; for example, adding to a list of 3
     * inserts at index 3.
     */
    private void addPhoto(String filePath) {
        photoPathList.add(filePath);
        adapter.notifyItemInserted(photoPathList.size() - 1);
        updatePhotoCountStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                final boolean buildInCamera = MstCameraHelper.isUseBuildInCamera();
                // The in-app camera reports where it saved the photo as a string under
                // EXTRA_OUTPUT. The system camera instead wrote to currentPhotoPath, which was
                // chosen before launch.
                if (buildInCamera && resultCode == RESULT_OK) {
                    currentPhotoPath = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                }
                if (resultCode == RESULT_OK && !Strings.isNullOrEmpty(currentPhotoPath)) {
                    // Only system-camera photos are passed to PhotoHelper together with the last
                    // known location and the synchronized current time.
                    if (!buildInCamera) {
                        PhotoHelper.processPhotoAndSave(currentPhotoPath, App.getLocationApi().getLastLocation(), DateTimeSynchronizer.now());
                    }
                    // A path is added only if its file exists on disk.
                    if (new File(currentPhotoPath).exists()) {
                        addPhoto(currentPhotoPath);
                    }
                    // Posting with a 200 ms delay runs the scroll to the last item on the grid's
                    // UI queue, after the insert has been handed to the adapter.
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 200);
                } else if (!buildInCamera) {
                    Logger.info(MultiplePhotoActivity.class, "Фотография отменена. Временный файл для фотографии + " + currentPhotoPath + " удален");
                    FileUtils.deleteFile(currentPhotoPath);
                }
                break;
        }
    }


    /**
     * The file name is built from a fixed prefix plus the current milliseconds. The method returns
     * null when ImageFileUtils throws IOException, which makes the caller skip the launch.
     */
    private File createTempFile() {
        File photo = null;
        try {
            ImageFileUtils imageFileUtils = new ImageFileUtils(this);
            final File imageFile = imageFileUtils.createTempImageFile("somefile" + System.currentTimeMillis());
            photo = imageFile;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return photo;
    }

    private void launchBuildInCamera() {
        MstCameraHelper.startBuildInCameraForResult(this, REQUEST_IMAGE_CAPTURE);
    }

    private void launchStandardCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Proceeds only if some installed app handles ACTION_IMAGE_CAPTURE; otherwise it shows a
        // snackbar and logs that the device has no camera.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createTempFile();
            if (photoFile != null) {
                // The path is stored before startActivityForResult so the result handler knows
                // which file to check, add or delete.
                currentPhotoPath = photoFile.getAbsolutePath();
                Uri photoURI = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                App.getAnalytics().logStandardCameraLaunched();
            }
        } else {
            showSnackBarMessage(R.string.camera_is_absent);
            Logger.info(MultiplePhotoActivity.class, "Отсутствует камера на устройстве!");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CAPTURED_PHOTO_PATH_KEY, currentPhotoPath);
        outState.putStringArrayList(PHOTO_LIST, photoPathList);
        outState.putInt(SCREEN_POSITION, screenPosition);
        outState.putInt(QUESTION_POSITION, questionPosition);
        outState.putInt(REQUIRED_PHOTO_COUNT, requiredPhotoCount);
    }


    /**
     * Always returns RESULT_OK with both positions and the current list; the required count is not
     * included.
     */
    public void done() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(SCREEN_POSITION, screenPosition);
        bundle.putInt(QUESTION_POSITION, questionPosition);
        bundle.putStringArrayList(PHOTO_LIST, photoPathList);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never cancels; it always delivers the current list as a successful result.
        done();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The index is checked before the tag is dispatched; for example, position 3 in a list of 3 is
     * logged and ignored.
     */
    @Override
    public void onConfirm(String tag, int position) {
        if (photoPathList.size() <= position) {
            Logger.warn(getClass(), "out of range index : " + position + ", length: " + photoPathList.size());
            return;
        }
        switch (tag) {
            case "show_dialog":
                if (!isFinishing()) {
                    // Builds a delete confirmation whose confirm_tag is "photo_remove" and whose
                    // extra is the position, which is the form the remove case below expects.
                    final Bundle args = new Bundle();
                    args.putString("confirm_tag", "photo_remove");
                    args.putInt("confirm_positive_id", R.string.delete);
                    args.putInt("confirm_message_id", R.string.confirm_photo_delete);
                    args.putInt("confirm_extra", position);
                    final ConfirmationDialog dialog = (ConfirmationDialog) Fragment.instantiate(this, ConfirmationDialog.class.getName(), args);
                    dialog.setConfirmListener(this);
                    dialog.show(getSupportFragmentManager(), "show_dialog");
                }
                break;
            case "photo_remove":
                // remove returns the removed path, and that file is then deleted from disk before
                // the grid and title are updated.
                FileUtils.deleteFile(photoPathList.remove(position));
                adapter.notifyItemRemoved(position);
                updatePhotoCountStatus();
                break;
            case "show_image":
                if (!isFinishing()) {
                    // Decodes the file into a bitmap and hands it to the picture dialog, unless
                    // the activity is finishing.
                    final Bitmap bitmap = BitmapFactory.decodeFile(photoPathList.get(position));
                    DialogOnlyPictureShow.showThisDialog(bitmap, getSupportFragmentManager());
                }
                break;
        }
    }


    /**
     * Example: with requiredPhotoCount 3 and 2 photos, the title gets (2, 3) and the button is
     * shown; at 3 photos it is hidden. Because the test is equality, 4 photos show the button
     * again.
     */
    private void updatePhotoCountStatus() {
        final int listSize = photoPathList.size();
        String title;
        if (0 == requiredPhotoCount) {
            title = String.format(strPhotoLoaded, listSize);
            fab.show();
        } else {
            title = String.format(strRequiredPhotoLoaded, listSize, requiredPhotoCount);
            if (listSize == requiredPhotoCount) {
                fab.hide();
            } else {
                fab.show();
            }
        }
        getSupportActionBar().setTitle(title);
    }
}
