/*
 * Shows a web page in a WebView under the title passed in the intent, with an up button in the
 * action bar. The URL and TITLE extras are read in onCreate, along with a PLACE extra kept in a
 * field, and pages opened from links load in the same WebView through its client. A UI session
 * runs from onResume to onPause.
 */
package ru.telledex.android.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.telledex.android.R;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;

public class AgreementActivity extends AppCompatActivity {

    @Bind(R.id.webview1)
    WebView webView;

    public static final String URL = "URL";
    public static final String TITLE = "TITLE";
    private String place;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() returns null when the starting intent carries no extras, so callers must
        // supply at least one extra or this line throws.
        String arg = getIntent().getExtras().getString(URL);
        String title = getIntent().getExtras().getString(TITLE);
        place = getIntent().getExtras().getString("PLACE");

        this.setTitle(title);

        // With a null or empty URL nothing is loaded, no settings or client are applied, and the
        // view stays blank.
        if (!Strings.isNullOrEmpty(arg)) {
            webView.loadUrl(arg);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSaveFormData(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setWebViewClient(new MyWebViewClient());
        }
    }

    private UiSession uiSession;

    @Override
    protected void onResume() {
        super.onResume();
        uiSession = UiSessionHelper.begin(this);
    }

    @Override
    protected void onPause() {
        uiSession.finish();
        super.onPause();
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
