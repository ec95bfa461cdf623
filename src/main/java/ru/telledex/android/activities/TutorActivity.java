package ru.telledex.android.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ru.telledex.android.R;

/**
 * Tutorial shown once after login to the merch role; the splash screen waits for its result.
 */
public class TutorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor);
        findViewById(R.id.got_it).setOnClickListener(v -> {
            // RESULT_OK tells the waiting splash screen the tutorial was seen; leaving by Back
            // keeps the default cancelled result.
            setResult(RESULT_OK);
            finish();
        });
    }
}
