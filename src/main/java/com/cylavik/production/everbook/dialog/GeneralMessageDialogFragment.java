/*
 * Builds a one-button AlertDialog whose title and message are read from the arguments bundle that
 * newInstance fills. Keeping the text in arguments lets the framework rebuild the same dialog
 * after the fragment is recreated, for example on rotation.
 */
package com.cylavik.production.everbook.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.cylavik.production.everbook.R;

/**
 * Plain message dialog with a title, a message and one button that closes it. It reports nothing
 * to the host activity.
 */
public class GeneralMessageDialogFragment extends DialogFragment {

    private static final String TITLE_KEY = "TITLE_KEY";
    private static final String MESSAGE_KEY = "MESSAGE_KEY";

    /**
     * The framework recreates fragments through this empty constructor, which is why the text
     * travels in the arguments bundle rather than in constructor parameters.
     */
    public GeneralMessageDialogFragment() {
    }

    public static GeneralMessageDialogFragment newInstance(String title, String message) {
        GeneralMessageDialogFragment f = new GeneralMessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // getArguments() is non-null only when the fragment was made through newInstance, so
        // creating it with the bare constructor and showing it would fail here.
        final AlertDialog dialog = builder
                .setTitle(getArguments().getString(TITLE_KEY))
                .setMessage(getArguments().getString(MESSAGE_KEY))
                .setPositiveButton(getResources().getString(R.string.everbook_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getDialog() returns the dialog built in this method, so this closes the
                        // fragment's own dialog.
                        getDialog().dismiss();
                    }
                }).create();

        return dialog;
    }
}
