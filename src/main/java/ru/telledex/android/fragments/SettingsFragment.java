/*
 * Settings screen with three options: the test server address, whether photos are sent only over
 * Wi-Fi, and whether the built-in camera is used. onViewCreated fills each control from stored
 * values, then installs listeners that write every change straight back: the server text goes to
 * default SharedPreferences under "testserver", and the switches go to UserOptions. Clicking an
 * option row toggles its switch, and that switch's listener saves the change. The server dialog
 * returns its choice through choosingDone, which sets the text and so triggers the save.
 */
package ru.telledex.android.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.OnClick;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.helpers.UserOptions;
import ru.telledex.android.helpers.camera.MstCameraHelper;
import ru.telledex.android.helpers.dialogs.DialogChangeServer;
import ru.telledex.android.helpers.dialogs.SimpleConfirmationDialog;

public class SettingsFragment extends MstFragment implements DialogChangeServer.ChoosingDoneInterface {

    @Bind(R.id.changeServerEdit)
    EditText changeServerEdit;
    @Bind(R.id.btnChangeServer)
    Button btnChangeServer;
    @Bind(R.id.mobile_network_upload_switch)
    SwitchCompat sendPhotosSwitch;
    @Bind(R.id.built_in_camera_layout)
    View buildInCameraLayout;
    @Bind(R.id.built_in_camera_switch)
    SwitchCompat buildInCameraSwitch;

    @BindString(R.string.dlg_title_attention)
    String alertTitleAttention;
    @BindString(R.string.settings_mobile_network_upload_warning)
    String mobileNetworkUploadWarning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each init method reads stored values into controls before attaching its listener, so
        // filling a control does not write the same value back.
        initChangeServerSetting();
        initSendPhotoSetting();
        initBuildInCameraSetting();
    }

    @OnClick(R.id.btnChangeServer)
    protected void changeTestServer(){
        // Passing this registers the fragment as the callback, so the chosen server arrives in
        // choosingDone.
        DialogChangeServer.showThisDialog(getFragmentManager(), this);
    }

    @OnClick(R.id.mobile_network_upload_layout)
    protected void onMobileNetworkUploadOptionClick(){

        // Checked means photos go only over Wi-Fi, and unchecking it allows mobile upload, so that
        // direction is confirmed with a warning first.
        if (sendPhotosSwitch.isChecked()) {
            SimpleConfirmationDialog dialog = new SimpleConfirmationDialog();
            dialog.setInstance(mobileNetworkUploadWarning
                    , alertTitleAttention
                    , new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button toggles; any other button leaves the switch and the
                    // stored option unchanged.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Toggling fires the listener from initSendPhotoSetting, which stores the
                        // new value in UserOptions.
                        sendPhotosSwitch.setChecked(!sendPhotosSwitch.isChecked());
                    }
                }
            });
            dialog.show(getFragmentManager(), SettingsFragment.class.getName());
        }
        else{
            // Turning Wi-Fi-only on needs no confirmation.
            sendPhotosSwitch.setChecked(!sendPhotosSwitch.isChecked());
        }
    }

    @OnClick(R.id.built_in_camera_layout)
    protected void onUseBuiltInCameraOptionClick(){
        // The switch listener set in initBuildInCameraSetting saves the new state; the row cannot
        // be clicked when it is hidden.
        buildInCameraSwitch.setChecked(!buildInCameraSwitch.isChecked());
    }

    @Override
    public void choosingDone(String newServer) {
        // setText fires the TextWatcher from initChangeServerSetting, so the chosen server is also
        // saved under "testserver".
        changeServerEdit.setText(newServer);
    }

    private void initChangeServerSetting(){
        // The stored value is set before the watcher is added, so filling the field does not write
        // it back.
        changeServerEdit.setText(App.getServerFromPrefs());
        changeServerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, so each keystroke writes the whole current text;
                // apply saves in the background.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext()).edit();
                editor.putString("testserver", s.toString());
                editor.apply();
            }
        });

        // Release builds hide the server controls, but the watcher stays attached.
        if (App.isRelease()) {
            changeServerEdit.setVisibility(View.GONE);
            btnChangeServer.setVisibility(View.GONE);
        }
    }

    private void initSendPhotoSetting(){
        // The stored value is set before the listener is attached, so this initial setChecked
        // triggers no write.
        sendPhotosSwitch.setChecked(UserOptions.getInstance().isSendPhotosByOnlyWiFi());
        sendPhotosSwitch.setOnCheckedChangeListener((button, isChecked) ->
                UserOptions.getInstance().setSendPhotosByOnlyWiFi(isChecked));
    }

    private void initBuildInCameraSetting(){
        // When the built-in camera is unavailable, the row is hidden and no listener is attached,
        // so the stored option is never changed from this screen.
        if (!MstCameraHelper.isBuildInCameraAvailable()){
            buildInCameraLayout.setVisibility(View.GONE);
            return;
        }

        buildInCameraSwitch.setChecked(UserOptions.getInstance().isUseBuiltInCamera());
        buildInCameraSwitch.setOnCheckedChangeListener((button, isChecked) ->
                UserOptions.getInstance().setUseBuiltInCamera(isChecked));
    }


}
