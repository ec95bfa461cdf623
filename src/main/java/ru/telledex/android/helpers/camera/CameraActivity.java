/*
 * Hosts a full-screen camera screen. It takes the target photo path from the
 * MediaStore.EXTRA_OUTPUT extra, keeps that path across recreation through saved state, and adds
 * CameraFragment only on first creation. Fragments read the path through getFilePath. onRetry pops
 * the back stack, ignoring repeat clicks within BTN_CLICK_DELAY, and onCancel finishes with
 * RESULT_CANCELED.
 */
package ru.telledex.android.helpers.camera;

import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ru.telledex.android.R;
import ru.telledex.android.helpers.UIUtils;

public class CameraActivity extends AppCompatActivity {

    public static final String TAG = "CameraActivity";

    /**
     * время последнего клика, для блокировки повторных кликов на кнопку
     */
    public long lastClickTime;
    /**
     * путь, по которому необходимо сохранить фото
     */
    private String filePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme applies when the window is created.
        setTheme(R.style.squarecamera__CameraFullScreenTheme);
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // After recreation the saved path takes priority over the launching intent.
            filePath = savedInstanceState.getString(MediaStore.EXTRA_OUTPUT);
        } else {
            filePath = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.customcamera_activity_camera);

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, CameraFragment.newInstance(), CameraFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        if (filePath != null) {
            savedInstanceState.putString(MediaStore.EXTRA_OUTPUT, filePath);
        }
    }

    public void onRetry(View view) {

        final long now = SystemClock.elapsedRealtime();
        // Clicks less than 1000 ms apart are ignored: a click at 1500 ms after one at 1000 ms is
        // dropped, and only a click at 2000 ms or later proceeds.
        if ((now - lastClickTime) < UIUtils.BTN_CLICK_DELAY) {
            return;
        }
        lastClickTime = now;
        getSupportFragmentManager().popBackStack();
    }

    public void onCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public String getFilePath() {

        return filePath;
    }
}
