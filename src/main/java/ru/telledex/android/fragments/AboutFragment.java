package ru.telledex.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import org.joda.time.DateTime;

import ru.telledex.android.R;
import ru.telledex.android.activities.AboutLicenceActivity;
import ru.telledex.android.activities.AgreementActivity;

public class AboutFragment extends MstFragment {

    /**
     * These are the extra key and value that mark activities launched from this screen.
     */
    public static final String PLACE = "PLACE";
    public static final String ABOUT = "ABOUT";

    @Bind(R.id.versionTV) TextView versionTV;
    @Bind(R.id.loginTV) TextView loginTV;
    @Bind(R.id.copyrightTV) TextView copyrightTV;
    @Bind(R.id.contact_info) TextView supportInfo;

    @OnClick(R.id.contact_info)
    void onContactPhoneClicked() {
        // ACTION_DIAL only fills the dialer with the tel: URI, so the user places the call and no
        // call permission is needed.
        String supportPhone = getString(R.string.support_phone);
        Uri uri = Uri.parse("tel:" + supportPhone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initVersion();
        initLogin();
    }

    private void initLogin() {
        // A missing username falls back to an empty string, so the login line still renders with
        // nothing in place of the name.
        String username = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("username", "");
        loginTV.setText(getString(R.string.login_info, username));
        // The year is read from the device clock each time the view is created.
        copyrightTV.setText(getString(R.string.mst_organization, new DateTime().getYear()));
        supportInfo.setText(getString(R.string.support_info, getString(R.string.support_phone)));
    }

    private void initVersion() {
        // The version shown is a fixed string, not a value read from the package info.
        versionTV.setText(getString(R.string.version_label, "5.3.0.10"));
    }

    @OnClick (R.id.btnAgreement)
    public void agreeButtonClick(){
        openWebviewActivity(getString(R.string.agreement_btn_text), "file:///android_asset/soglasie.html");
    }

    @OnClick (R.id.btnPolitics)
    public void politicsButtonClick(){
        openWebviewActivity(getString(R.string.politics_btn_text), "file:///android_asset/politics.html");
    }

    @OnClick (R.id.btnConditions)
    public void conditionsButtonClick(){
        openWebviewActivity(getString(R.string.conditions_btn_text), "file:///android_asset/conditions.html");
    }

    @OnClick (R.id.btnLicence)
    public void licenceButtonClick(){
        Intent intent = new Intent(getActivity(), AboutLicenceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PLACE, ABOUT);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The agreement, politics and conditions buttons share this path and differ only in the title
     * and the asset file passed to AgreementActivity.
     */
    private void openWebviewActivity(String title, String url){
        Intent intent = new Intent(getActivity(), AgreementActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("TITLE", title);
        bundle.putString(PLACE, ABOUT);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
