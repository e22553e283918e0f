/*
 * Builds a one-button alert from the Kp title and description strings; the OK button has no
 * listener, so pressing it only closes the dialog.
 */
package net.bu.aurora.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.bu.aurora.R;

/**
 * Explains the Kp index.
 */
public class KpDescriptionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.kp_description_title)
                .setMessage(R.string.kp_description)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
