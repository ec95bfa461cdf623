/*
 * Shows a list of fixed server addresses. When one is tapped, it stores the address in the default
 * shared preferences under "testserver", hands it to the fragment that opened the dialog, and
 * clears the session cache. showThisDialog creates the dialog and registers the caller as target
 * fragment. onAttach reads that target back as the listener, and the item click handler uses it,
 * so the target must implement ChoosingDoneInterface before the dialog is shown.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.App;
import ru.telledex.android.database.CacheDataBase;

/**
 * диалоговое окно выбора сервера для тестового приложения
 */
public class DialogChangeServer extends DialogFragment {
    /**
     * The click handler indexes this array with the tapped row position, so the shown order and
     * the stored value always match.
     */
    private String[] values = {"https://server-a.example",
                                "https://server-b.example",
                                "https://server-c.example",
                                "https://server-d.example",
                                "https://server-e.example",
                                "https://server-f.example",
                                "https://server-g.example"};

    ChoosingDoneInterface listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the target fragment set in showThisDialog does not
        // implement ChoosingDoneInterface.
        listener = (ChoosingDoneInterface) getTargetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Выберите сервер").setItems(values, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                String selectedServer = values[which];
                SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext()).edit();
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so the listener called next already reads the new server.
                sp.putString("testserver", selectedServer);
                sp.apply();
                //передаем выбранное значение вызывающему фрагменту
                listener.choosingDone(selectedServer);

                //чистим кеш
                CacheDataBase.deleteCached(CacheDataBase.CACHE_SESSION);
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public static void showThisDialog (FragmentManager fragmentManager, Fragment targetFragment) {
        DialogChangeServer dialogInstance = new DialogChangeServer();
        dialogInstance.setTargetFragment(targetFragment, 0);
        try {
            // Any exception thrown by show is caught and ignored, so the caller gets no signal
            // when the dialog does not appear.
            dialogInstance.show(fragmentManager, "DialogChangeServer");
        } catch (Exception e) {}
    }

    public interface ChoosingDoneInterface {

        void choosingDone(String server);
    }
}
