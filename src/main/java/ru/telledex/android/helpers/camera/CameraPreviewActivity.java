package ru.telledex.android.helpers.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.PhotoHelper;

/**
 * Shows a photo just taken by a camera screen. "Accept" returns RESULT_OK, "retake" or back
 * returns RESULT_CANCELED; the camera screen then keeps or deletes the file. On opening, the
 * photo is prepared for the report (PhotoHelper) with the current location and time.
 */
public class CameraPreviewActivity extends AppCompatActivity {

    /**
     * The result comes back to this activity's onActivityResult.
     */
    public static void startThisActivityForResult(Activity activity, String photoPath, int requestCode) {
        activity.startActivityForResult(createIntent(activity, photoPath), requestCode);
    }

    /**
     * The result goes to the fragment's onActivityResult, where CameraFragment checks its request
     * code.
     */
    public static void startThisActivityForResult(Fragment fragment, String photoPath, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getContext(), photoPath), requestCode);
    }

    private static Intent createIntent(Context context, String photoPath) {
        return new Intent(context, CameraPreviewActivity.class).putExtra(MediaStore.EXTRA_OUTPUT, photoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_photo_preview);

        String photoPath = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        // Done once: a recreated screen shows the already prepared file.
        if (savedInstanceState == null) {
            // Runs before decodeFile, so the image shown is the prepared file. The last location
            // may be null.
            PhotoHelper.processPhotoAndSave(photoPath, App.getLocationApi().getLastLocation(), DateTimeSynchronizer.now());
        }
        ((ImageView) findViewById(R.id.camera_preview_image)).setImageBitmap(BitmapFactory.decodeFile(photoPath));

        findViewById(R.id.camera_preview_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.camera_preview_retake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
