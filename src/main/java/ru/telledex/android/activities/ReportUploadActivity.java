/*
 * Shows the report upload layout to users who have signed in. When Authorization reports no
 * completed login, it starts LoginActivity with a login action and finishes without setting a
 * layout. A UiSession spans each resume-to-pause period.
 */
package ru.telledex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import ru.telledex.android.R;
import ru.telledex.android.activities.login.LoginActivity;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;
import ru.telledex.android.providers.auth.Authorization;

public class ReportUploadActivity extends AppCompatActivity {

    private UiSession uiSession;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Authorization.isAuthDone()) {
            final Intent intent = LoginActivity.createIntent(this);
            intent.setAction("ru.telledex.android.activities.mainactivity.action_login");
            startActivity(intent);
            // Finishing right after starting login takes this screen off the back stack, so
            // backing out of login does not return here.
            finish();
        } else {
            setContentView(R.layout.activity_upload_report);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        uiSession = UiSessionHelper.begin(this);
    }

    @Override protected void onPause() {
        uiSession.finish();
        super.onPause();
    }
}
