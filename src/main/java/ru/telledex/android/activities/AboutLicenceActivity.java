/*
 * Screen that lists third-party libraries, each as a clickable bold link. onCreate inflates the
 * layout, binds the five text views through ButterKnife and fills each one with createLink. A UI
 * session begins in onResume and finishes in onPause, so it covers only the time the screen is in
 * the foreground.
 */
package ru.telledex.android.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.telledex.android.R;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;

public class AboutLicenceActivity extends AppCompatActivity {

    @Bind(R.id.tvButterKnife)
    TextView tvButterKnife;
    @Bind(R.id.tvGson)
    TextView tvGson;
    @Bind(R.id.tvAppMsg)
    TextView tvAppMsg;
    @Bind(R.id.tvStickyListHeaders)
    TextView tvStickyListHeaders;
    @Bind(R.id.tvUniversalImageLoader)
    TextView tvUniversalImageLoader;


@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_licence);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);


        createLink(tvButterKnife,"ButterKnife","http://jakewharton.github.io/ButterKnife/");
        createLink(tvGson, "Gson", "https://github.com/google/gson");
        createLink(tvAppMsg, "AppMsg", "https://github.com/johnkil/Android-AppMsg");
        createLink(tvUniversalImageLoader, "Universal Image Loader", "https://github.com/nostra13/Android-Universal-Image-Loader");
        createLink(tvStickyListHeaders, "StickyListHeaders", "https://github.com/emilsjolander/StickyListHeaders");

    }

    private UiSession uiSession;

    @Override
    protected void onResume() {
        super.onResume();
        uiSession = UiSessionHelper.begin(this);
    }

    @Override
    protected void onPause() {
        // Relies on onResume having set uiSession; in the activity lifecycle onPause is always
        // preceded by onResume.
        uiSession.finish();
        super.onPause();
    }

    /**
     * Wraps the link text in an HTML anchor and sets LinkMovementMethod; without the movement
     * method the rendered link would not respond to taps.
     */
    private void createLink(TextView tv, String linkText, String url){
        tv.setText(Html.fromHtml("<b><a href='" + url + "'>" +  linkText + "</a><b>"));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
