/*
 * Shows a bottom panel of five report choices that slides up when shown, can be dragged down to
 * dismiss, and records the chosen choice on one story part. onCreateView reads the story id, page
 * number and part id that newInstance put in the arguments, and looks the Part up in
 * DataStorageSingleton. It then wires the slide-in and drag handling. Tapping a choice appends its
 * index to the part's comma-separated flags, saves the part asynchronously, pushes a notice to the
 * part's author and closes the panel. Tapping the surrounding touch area only closes it. Closing
 * slides the panel down over 200 ms and then calls the activity's onBackPressed.
 */
package com.cylavik.production.everbook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Flag;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.utils.AnimationHelper;
import com.cylavik.production.everbook.utils.PushHelper;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "ConstantConditions"})
public class FlagFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "FlagFragment";

    private static final String STORY_KEY = "STORY_KEY";
    private static final String PART_KEY = "PART_KEY";
    private static final String PAGE_KEY = "PAGE_KEY";

    @Bind(R.id.layout_report)
    LinearLayout reportLayout;

    @Bind(R.id.layout_report_0)
    LinearLayout layoutReport0;
    @Bind(R.id.layout_report_1)
    LinearLayout layoutReport1;
    @Bind(R.id.layout_report_2)
    LinearLayout layoutReport2;
    @Bind(R.id.layout_report_3)
    LinearLayout layoutReport3;
    @Bind(R.id.layout_report_4)
    LinearLayout layoutReport4;

    @Bind(R.id.layout_touch)
    FrameLayout layoutTouch;

    // Measured on the first layout pass. It is both the offset that hides the panel fully and the
    // base of the one-third drag threshold.
    private int flagLayoutHeight;
    // Only set here, so the touch listener always takes its drag branch.
    private boolean scrollAtTop = true;
    // Set on ACTION_DOWN and cleared on ACTION_UP. It decides whether MOVE and UP events drag the
    // panel or are passed on.
    private boolean scrollActive = true;

    private String storyId, partId;
    private int pageNumber;
    private Part selectedPart;

    public FlagFragment() {

    }

    // The ids go into the arguments Bundle rather than fields, so they survive when the system
    // re-creates the fragment.
    public static FlagFragment newInstance(String storyId, int pageNumber, String partId) {
        FlagFragment flagFragment = new FlagFragment();
        Bundle args = new Bundle();
        args.putString(STORY_KEY, storyId);
        args.putString(PART_KEY, partId);
        args.putInt(PAGE_KEY, pageNumber);
        flagFragment.setArguments(args);
        return flagFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_flag, container, false);
        ButterKnife.bind(this, view);
        layoutTouch.setOnClickListener(this);
        layoutReport0.setOnClickListener(this);
        layoutReport1.setOnClickListener(this);
        layoutReport2.setOnClickListener(this);
        layoutReport3.setOnClickListener(this);
        layoutReport4.setOnClickListener(this);

        // These reads need arguments set by newInstance, and the part lookup needs all three keys
        // to match stored data.
        storyId = getArguments().getString(STORY_KEY);
        partId = getArguments().getString(PART_KEY);
        pageNumber = getArguments().getInt(PAGE_KEY);
        selectedPart = DataStorageSingleton.getInstance().getPart(storyId, pageNumber, partId);
        setUpFlagLayout();


        return view;
    }

    private void setUpFlagLayout() {
        // The panel's height is unknown until it has been laid out, so sizing and the slide-in
        // wait for a global layout callback.
        ViewTreeObserver vto = reportLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the slide-in runs once, not on every later layout pass.
                reportLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                flagLayoutHeight = reportLayout.getMeasuredHeight();
                // Starts the panel one full height below its resting place and animates to 0 over
                // 200 ms. For example, a 600 px panel begins 600 px lower and rises into view.
                reportLayout.setTranslationY(flagLayoutHeight);
                AnimationHelper.AnimateTranslation(reportLayout, flagLayoutHeight, 0, 200);
            }
        });

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            private float downPos = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With the drag disabled, the touch becomes a click and is left unconsumed.
                if (!scrollAtTop) {
                    v.performClick();
                    return false;
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (scrollAtTop) {
                                scrollActive = true;
                            } else {
                                scrollActive = false;
                            }
                            // Raw screen Y is used because the panel itself moves during the drag;
                            // a view-relative Y would shift with it.
                            downPos = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            Log.d(TAG, scrollActive + " " + downPos + " " + event.getRawY());
                            if (scrollActive) {
                                // The panel follows the finger only downward. An upward move
                                // returns false and leaves the last downward translation in place.
                                int translation = (int) (event.getRawY() - downPos);
                                if (translation >= 0) {
                                    reportLayout.setTranslationY(translation);
                                } else {
                                    return false;
                                }
                            } else {
                                v.performClick();
                                return false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (scrollActive) {
                                // On release, a drag of more than a third of the height dismisses
                                // the panel, and a shorter one springs it back to 0. For example,
                                // with a 600 px panel the threshold is 200 (integer division):
                                // letting go at 250 px closes it, and at 150 px it returns. A net
                                // upward drag changes nothing.
                                float translated = event.getRawY() - downPos;
                                if (!(translated < 0)) {
                                    if (translated > flagLayoutHeight / 3) {
                                        AnimationHelper.AnimateTranslation(reportLayout, event.getRawY() - downPos, flagLayoutHeight, 200);
                                        Handler h = new Handler();
                                        // The back press waits as long as the 200 ms slide-out. It
                                        // is skipped if the fragment has been detached by then.
                                        h.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(getActivity() != null) {
                                                    getActivity().onBackPressed();
                                                }
                                            }
                                        }, 200);
                                    } else {
                                        AnimationHelper.AnimateTranslation(reportLayout, event.getRawY() - downPos, 0, 200);
                                    }
                                }
                                // Cleared so that stray MOVE or UP events before the next DOWN are
                                // treated as clicks.
                                scrollActive = false;
                            } else {
                                return false;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The event is consumed so the panel keeps receiving this gesture's MOVE and UP
                // events.
                return true;
            }
        };
        reportLayout.setOnTouchListener(touchListener);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Each report row's id suffix is the flag value saved, from 0 to 4.
        switch (v.getId()) {
            case R.id.layout_touch:
                closeMenu();
                break;
            case R.id.layout_report_0:
                saveFlag(0);
                break;
            case R.id.layout_report_1:
                saveFlag(1);
                break;
            case R.id.layout_report_2:
                saveFlag(2);
                break;
            case R.id.layout_report_3:
                saveFlag(3);
                break;
            case R.id.layout_report_4:
                saveFlag(4);
                break;
        }
    }

    // The Flag object only carries the type here; what gets saved is the part's flags string.
    private void saveFlag(int flagValue) {
        Flag flag = new Flag();
        flag.setType(flagValue);

        // Flags build up as a comma-separated list, and repeats are allowed. For example, "2"
        // becomes "2,4" after flagging 4, and a null list becomes "4".
        String flags = selectedPart.getFlags();
        if (flags != null) {
            flags += "," + flagValue;
            selectedPart.setFlags(flags);
        } else {
            selectedPart.setFlags(String.valueOf(flagValue));
        }

        // The toast tells how the save ended; the panel may be closed by then.
        final Context context = getActivity().getApplicationContext();

        // The save is not awaited. The push and closeMenu below run at once, so the push goes out
        // even if the save later fails.
        selectedPart.saveAsync(new AsyncCallback<Part>() {
            @Override
            public void handleResponse(Part part) {
                Log.d(TAG, "Flag saved");
                Toast.makeText(context, context.getString(R.string.everbook_flag_saved), Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                Log.d(TAG, backendlessFault.getMessage());
                Toast.makeText(context, context.getString(R.string.everbook_request_error), Toast.LENGTH_SHORT).show();
            }
        });

        String ticker = getResources().getString(R.string.everbook_part_flagged);
        String title = getResources().getString(R.string.everbook_part_flagged_title);
        // The notification text ends with the flagged part's own text.
        String message = getResources().getString(R.string.everbook_part_flagged_message) + " " + selectedPart.getText();
        JSONObject data = new JSONObject();

        // The payload tells the receiver which story and what kind of push this is. A
        // JSONException is only logged, and the push is still sent.
        try {
            data.put("storyId", storyId);
            data.put("type", PushHelper.PUSH_TYPE_FLAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Addressed to the part author's object id.
        PushHelper.sendPush(selectedPart.getAuthor().getObjectId(), ticker, title, message, data.toString());


        closeMenu();
    }

    // Slides from the current translation, which may be mid-drag, down to the hidden offset. The
    // back press is delayed by the same 200 ms, so the panel is out of view first.
    public void closeMenu() {
        AnimationHelper.AnimateTranslation(reportLayout, reportLayout.getTranslationY(), flagLayoutHeight, 200);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }, 200);
    }
}
