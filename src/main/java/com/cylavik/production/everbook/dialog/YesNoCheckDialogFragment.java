/*
 * Shows a confirmation dialog with a title from its arguments, a cancel button, a remove-author
 * button and a checkbox. The confirm button tells the hosting activity, which must implement
 * DialogListener, with dialog type 2 and an answer whose text is "yes". Each checkbox toggle
 * writes the delete-warning preference at once, whichever button is pressed later: checked stores
 * false, unchecked stores true.
 */
package com.cylavik.production.everbook.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.utils.SaveFile;
import com.cylavik.production.everbook.utils.TypefaceHelper;

public class YesNoCheckDialogFragment extends DialogFragment {

    private static final String TAG = "YesNoCheckDialog";
    private static final String TITLE_KEY = "TITLE_KEY";

    public YesNoCheckDialogFragment() {
    }

    public static YesNoCheckDialogFragment newInstance(String title) {
        YesNoCheckDialogFragment f = new YesNoCheckDialogFragment();
        Bundle args = new Bundle();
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
        // Uses the app's AppCompat alert style, unlike the plain builder in YesNoDialogFragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        final AlertDialog dialog = builder.setTitle(getArguments().getString(TITLE_KEY)).setNegativeButton(getResources().getString(R.string.everbook_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismiss();
            }
        }).setPositiveButton(getResources().getString(R.string.everbook_remove_author), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cast fails unless the hosting activity implements DialogListener.
                DialogListener listener = (DialogListener) getActivity();
                DialogAnswer answer = new DialogAnswer();
                answer.setText("yes");
                listener.DialogOptionSelected(2, answer);
                // The listener is told before dismissing, while the fragment is still attached to
                // its activity.
                getDialog().dismiss();
            }
        }).create();

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_checkbox, null);
        CheckBox check = (CheckBox)view.findViewById(R.id.checkbox);
        // The checkbox gets the app's regular typeface through TypefaceHelper.
        check.setTypeface(TypefaceHelper.getTypeFace(getActivity(), "regular.ttf"));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The choice is saved as soon as the box changes, so checking it and then pressing
                // cancel still turns the warning off.
                if(isChecked){
                    Log.d(TAG, "Checked");
                SaveFile.getInstance(getActivity()).saveBoolean(SaveFile.KEY_DELETE_WARNING, false);
                } else {
                    Log.d(TAG, "Unchecked");
                    SaveFile.getInstance(getActivity()).saveBoolean(SaveFile.KEY_DELETE_WARNING, true);
                }
            }
        });

        dialog.setView(view);
        return dialog;
    }


}
