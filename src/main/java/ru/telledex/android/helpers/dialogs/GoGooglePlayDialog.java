/*
 * Offers to open the Play Store for one of several companion apps, chosen by an integer type, or a
 * publisher search for any other type. showThisDialog builds the fragment through newInstance,
 * which stores the type in the arguments Bundle. onCreateDialog reads the type back, picks a
 * package or query plus a title from resources, and wires the positive button. That button first
 * tries a market: URI and falls back to the same query as a web URL when no activity handles the
 * market link.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.R;
import ru.telledex.android.activities.NeedOtherAppException;

public class GoGooglePlayDialog extends DialogFragment{

    private static final String EXTRA_TYPE = "type";
    /**
     * Private, so showThisDialog is the only way in from outside; the type goes into the arguments
     * rather than a field so it survives the framework recreating the fragment.
     */
    private static GoGooglePlayDialog newInstance(int type) {
        GoGooglePlayDialog dialog = new GoGooglePlayDialog();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int type = getArguments().getInt(EXTRA_TYPE);

        // These final copies exist because the anonymous click listener below can only capture
        // final locals, while the working variables are reassigned by the switch.
        final String finalAppLinkHead;
        final String finalBrowserLinkHead;
        final String title;
        final String finalRequestData;

        String requestData;

        String appLinkHead = "market://details?id=";
        String browserLinkHead = "https://play.google.com/store/apps/details?id=";

        String pakageName = "";
        String appTitle = "";

        switch (type) {
            case NeedOtherAppException.TYPE_NEED_FI:
                pakageName = getResources().getString(R.string.fi_package);
                appTitle = getResources().getString(R.string.search_fi_app);
                break;
            case NeedOtherAppException.TYPE_NEED_TDM: //tdm
                pakageName = getResources().getString(R.string.tdm_package);
                appTitle = getResources().getString(R.string.search_tdm_app);
                break;
            case NeedOtherAppException.TYPE_NEED_MERCH: //merch
                pakageName = getResources().getString(R.string.merch_package);
                appTitle = getResources().getString(R.string.search_merch_app);
                break;
            case NeedOtherAppException.TYPE_NEED_MANAGER: // management
                pakageName = getResources().getString(R.string.management_package);
                appTitle = getResources().getString(R.string.search_management_app);
                break;
            // Every unmatched type switches both heads to the search form and uses the publisher
            // name as the query.
            default:
                // search the publisher's apps instead of a single app page
                appLinkHead = "market://search?q=";
                browserLinkHead = "http://play.google.com/store/search?q=";
                pakageName = getResources().getString(R.string.publisher_name);
                appTitle = getResources().getString(R.string.search_mst_pablisher);
        }
        requestData = pakageName;
        finalAppLinkHead = appLinkHead;
        finalBrowserLinkHead = browserLinkHead;
        title = appTitle;
        finalRequestData = requestData;


        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setPositiveButton(R.string.go_google_play, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // When nothing handles the market: scheme, startActivity throws
                        // ActivityNotFoundException, and the catch opens the same request data
                        // through the browser head instead.
                        try {
                            //for go to app
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalAppLinkHead + finalRequestData)));
                        } catch (ActivityNotFoundException anfe) {
                            //for go to web
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalBrowserLinkHead + finalRequestData)));
                        }
                        // Runs only after one of the startActivity calls returns, closing the
                        // dialog once the store or browser has been launched.
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * Each call creates a new instance. Any exception from show, such as the IllegalStateException
     * FragmentManager throws after state is saved, is swallowed, so in that case the dialog just
     * does not appear.
     */
    public static void showThisDialog(FragmentManager fm, int type)
    {
        GoGooglePlayDialog dialogGoGooglePlay = GoGooglePlayDialog.newInstance(type);
        dialogGoGooglePlay.setCancelable(true);
        try {
            dialogGoGooglePlay.show(fm, "DialogGoGooglePlay");
        } catch (Exception ignored){
        }
    }
}
