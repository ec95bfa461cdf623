/*
 * Adds a Cancel button to the information dialog and, when a neutral text id is set, a third
 * button; all buttons share one listener, which tells them apart by the button id.
 */
package ru.telledex.android.helpers.dialogs;

import android.support.v7.app.AlertDialog;

import ru.telledex.android.R;

public class SimpleConfirmationDialog extends SimpleInformationDialog {

    int neutralBtnTextId;
    @Override
    protected AlertDialog.Builder getDialogBuilder() {
    	AlertDialog.Builder builder = super.getDialogBuilder().setNegativeButton(R.string.cancel, onClickListener);
    	// Zero is the field's default and means no neutral button, so setNeutralButtonText must
    	// run before the dialog is built.
    	if (neutralBtnTextId != 0) {
    		builder.setNeutralButton(neutralBtnTextId, onClickListener);
    	}
        return builder;
    }
    
    public void setNeutralButtonText(int neutralBtnTextId) {
    	this.neutralBtnTextId = neutralBtnTextId;
    }

}
