/*
 * Shows a yes/no confirmation whose title and numeric dialog type are stored in the fragment
 * arguments by newInstance, so both survive fragment recreation. The hosting activity must
 * implement DialogListener.
 */
package com.cylavik.production.everbook.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.cylavik.production.everbook.R;

public class YesNoDialogFragment extends DialogFragment {

    private static final String DIALOG_TYPE_KEY = "DIALOG_TYPE_KEY";
    private static final String TITLE_KEY = "TITLE_KEY";

    public YesNoDialogFragment() {
    }

    /**
     * dialogType is handed to the listener unchanged, which lets one activity tell apart the
     * confirmations it opened.
     */
    public static YesNoDialogFragment newInstance(String title, int dialogType){
        YesNoDialogFragment f = new YesNoDialogFragment();
        Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE_KEY, dialogType);
        args.putString(TITLE_KEY, title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Uses the default AlertDialog theme, unlike YesNoCheckDialogFragment's style.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final AlertDialog dialog = builder
                    .setTitle(getArguments().getString(TITLE_KEY))
                    .setNegativeButton(getResources().getString(R.string.everbook_no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // No only closes the dialog; the listener is not told.
                                    getDialog().dismiss();
                                }
                            }).setPositiveButton(getResources().getString(R.string.everbook_yes), new DialogInterface.OnClickListener() {
                        // Yes reports the dialog type it was made with and a null answer, and No
                        // only dismisses.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        ((DialogListener) getActivity()).DialogOptionSelected(getArguments().getInt(DIALOG_TYPE_KEY), null);
                            // The dismiss follows the callback, so the listener runs while the
                            // fragment is still attached.
                            getDialog().dismiss();
                        }
                    }).create();

          return dialog;
            }
    }
