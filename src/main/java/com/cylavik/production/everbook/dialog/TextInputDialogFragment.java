/*
 * Lets the user edit the text of an existing story part in an AlertDialog. newInstance packs ids,
 * title, hint and page into the fragment arguments, and onCreate reads them back. onCreateDialog
 * loads the cached part from DataStorageSingleton, shows its text with ¶ turned back into line
 * breaks, and caps the length by the user's level. Save checks the length and ending punctuation,
 * reporting problems through the hosting PagerActivity. It then saves the part asynchronously and
 * tells the activity, as DialogListener, once the server has saved it.
 */
package com.cylavik.production.everbook.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.activity.PagerActivity;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.fragment.PageFragment;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.utils.LevelCalculator;

public class TextInputDialogFragment extends DialogFragment implements TextWatcher {

    private static final String MESSAGE_KEY = "MESSAGE_KEY";
    private static final String INPUT_KEY = "INPUT_KEY";
    private static final String TITLE_KEY = "TITLE_KEY";
    private static final String HINT_KEY = "HINT_KEY";
    private static final String PART_ID_KEY = "PART_ID_KEY";
    private static final String STORY_ID_KEY = "STORY_ID_KEY";
    private static final String PAGE_KEY = "PAGE_KEY";
    private String message, title, hint, storyId, partId;
    private Part part;
    private EditText edit;
    private TextView textCounter;
    /**
     * maxLength is set in onCreateDialog from the user's level and read by afterTextChanged to
     * draw the counter.
     */
    private int maxLength, pageNumber;

    public TextInputDialogFragment() {
    }

    public static TextInputDialogFragment newInstance(String partId, String storyId, String title, String message, int type, String hint, int pageNumber) {
        TextInputDialogFragment f = new TextInputDialogFragment();
        Bundle args = new Bundle();
        args.putString(PART_ID_KEY, partId);
        args.putString(STORY_ID_KEY, storyId);
        args.putString(MESSAGE_KEY, message);
        args.putString(TITLE_KEY, title);
        args.putInt(INPUT_KEY, type);
        args.putInt(PAGE_KEY, pageNumber);
        args.putString(HINT_KEY, hint);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields are rebuilt from the arguments, which survive fragment recreation, rather than
        // kept only in memory.
        partId = getArguments().getString(PART_ID_KEY);
        storyId = getArguments().getString(STORY_ID_KEY);
        message = getArguments().getString(MESSAGE_KEY);
        title = getArguments().getString(TITLE_KEY);
        hint = getArguments().getString(HINT_KEY);
        pageNumber = getArguments().getInt(PAGE_KEY);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the fragment pauses so it does not stay open over the
        // activity; the null check covers a fragment already detached.
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.setTitle(title).setNegativeButton(getResources().getString(R.string.everbook_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismiss();
            }
        }).setPositiveButton(getResources().getString(R.string.everbook_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newpartText = edit.getText().toString();
                boolean isValid = validateNewPart(newpartText);
                if (isValid) {
                    // The listener is told type 1 once the server has saved the part. A failed
                    // save puts the old text back in the cached part and says so. Typed line
                    // breaks are stored as ¶, as a new part's are.
                    final String oldText = part.getText();
                    // The activity is captured now because the save callbacks can run after the
                    // fragment is detached, when getActivity would return null.
                    final Activity activity = getActivity();
                    // The cached part is changed before the server answers, so other screens
                    // reading the cache see the new text at once.
                    part.setText(newpartText.replace("\n", "¶"));
                    // Actual Saving
                    part.saveAsync(new AsyncCallback<Part>() {

                        @Override
                        public void handleResponse(Part response) {
                            ((DialogListener) activity).DialogOptionSelected(PagerActivity.DialogEnum.TextInput, null);
                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            part.setText(oldText);
                            Toast.makeText(activity, activity.getString(R.string.everbook_request_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).create();
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_input, null);
        edit = (EditText) view.findViewById(R.id.edit_text);
        edit.addTextChangedListener(this);
        textCounter = (TextView) view.findViewById(R.id.text_counter);
        edit.requestFocus();

        // This is the cached object itself, so the edit in the save handler changes the cache too;
        // the part must already be stored for this story and page.
        part = DataStorageSingleton.getInstance().getPart(storyId, pageNumber, partId);
        // Reverses the ¶ encoding applied on save so stored breaks appear as real line breaks
        // while editing.
        edit.setText(part.getText().replaceAll("¶", "\n"));
        edit.setHint(hint);

        int totalXp = 0;
        BackendlessUser user = DataStorageSingleton.getInstance().getUser();
        // A missing totalXp counts as 0, which yields the lowest length tier.
        if (user.getProperty("totalXp") != null) {
            totalXp = (Integer) user.getProperty("totalXp");
        }
        int level = LevelCalculator.getCurrentLevel(totalXp);
        // Each ten levels add 50 characters, from 150 below level 10 up to 400 at level 50 and
        // above; level 27 falls through to the level 20 branch and gets 250.
        if (level >= 50) {
            maxLength = 400;
            textCounter.setText("0/400");
            setEditTextMaxLength(maxLength);
        } else if (level >= 40) {
            maxLength = 350;
            textCounter.setText("0/350");
            setEditTextMaxLength(maxLength);
        } else if (level >= 30) {
            maxLength = 300;
            textCounter.setText("0/300");
            setEditTextMaxLength(maxLength);
        } else if (level >= 20) {
            maxLength = 250;
            textCounter.setText("0/250");
            setEditTextMaxLength(maxLength);
        } else if (level >= 10) {
            maxLength = 200;
            textCounter.setText("0/200");
            setEditTextMaxLength(maxLength);
        } else {
            maxLength = 150;
            textCounter.setText("0/150");
            setEditTextMaxLength(maxLength);
        }
        // The counter counts the part's text already in the field.
        afterTextChanged(edit.getText());

        dialog.setView(view);
        return dialog;
    }

    public void setEditTextMaxLength(int length) {
        // Replaces every input filter on the field with one length filter, so typing past
        // maxLength is refused.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        edit.setFilters(FilterArray);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The colour changes only at exact lengths: red at 1, at the minimum and at the maximum,
        // dark grey one above the minimum and one below the maximum. Between these it keeps the
        // last colour, so typing up to the minimum turns it red and one more character turns it
        // grey.
        textCounter.setText(s.length() + "/" + maxLength);
        if (s.length() == maxLength) {
            textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_red));
        } else if (s.length() == maxLength - 1) {
            textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_grey_dark));
        } else if (s.length() == PageFragment.MIN_TEXT_LENGT + 1) {
            textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_grey_dark));
        } else if (s.length() == PageFragment.MIN_TEXT_LENGT) {
            textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_red));
        } else if (s.length() == 1) {
            textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_red));
        }
    }

    private boolean validateNewPart(String newpartText) {
        boolean isValid = true;
        // Empty text fails without any message.
        if (newpartText.length() == 0) {
            isValid = false;
        } else {
            // The last character is read only after the empty check, since charAt(-1) would throw.
            char lastLetter = newpartText.charAt(newpartText.length() - 1);
            // The length check runs first, so text that is both too short and badly ended gets
            // only the length message.
            if (newpartText.length() < PageFragment.MIN_TEXT_LENGT) {
                DialogProperties properties = new DialogProperties();
                properties.setTitle(getResources().getString(R.string.everbook_text_short));
                properties.setMessage(getResources().getString(R.string.everbook_text_short_info) + " " + PageFragment.MIN_TEXT_LENGT + " " + getResources().getString(R.string.everbook_text_short_info_end));
                ((PagerActivity) getActivity()).showDialog(PagerActivity.DialogEnum.GeneralMessage, properties);
                isValid = false;
            } else if (lastLetter != '.' && lastLetter != '!' && lastLetter != '?') {
                DialogProperties properties = new DialogProperties();
                properties.setTitle(getResources().getString(R.string.everbook_wrong_sentence_end));
                properties.setMessage(getResources().getString(R.string.everbook_wrong_sentence_end_info));
                ((PagerActivity) getActivity()).showDialog(PagerActivity.DialogEnum.GeneralMessage, properties);
                isValid = false;
            }
        }
        return isValid;
    }
}
