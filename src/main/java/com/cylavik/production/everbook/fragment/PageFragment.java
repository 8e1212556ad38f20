/*
 * Shows one page of a shared story as clickable text built from its parts and, on the last page,
 * lets the user append a new part. onCreateView reads the fragment arguments, sizes the editor by
 * the user's level and fills the header on page 1. onResume then calls reloadStory, which either
 * takes parts cached in DataStorageSingleton or queries Backendless through fectNewParts, and both
 * paths end in setUpText drawing the spans. A post goes from onClick through formatString and
 * validateNewPart to postNewPart, which saves the part, notifies other authors and awards XP. On
 * the last page the fragment also subscribes to the story's messaging channel and reloads whenever
 * a message arrives.
 */
package com.cylavik.production.everbook.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.BackendlessUser;
import com.backendless.Subscription;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.activity.InviteActivity;
import com.cylavik.production.everbook.activity.PagerActivity;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.dialog.DialogProperties;
import com.cylavik.production.everbook.model.CustomClickableSpan;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.BranchHelper;
import com.cylavik.production.everbook.utils.CategoryHelper;
import com.cylavik.production.everbook.utils.LevelCalculator;
import com.cylavik.production.everbook.utils.PushHelper;
import com.cylavik.production.everbook.utils.SaveFile;
import com.cylavik.production.everbook.utils.TypedValueHelper;
import com.cylavik.production.everbook.utils.TypefaceHelper;
import com.cylavik.production.everbook.view.MyTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PageFragment extends Fragment
        implements TextWatcher, View.OnClickListener, View.OnTouchListener, AsyncCallback {


    public static final String STORY_ID_KEY = "STORY_ID_KEY";
    private static final String TAG = "ReadFragment";
    /**
     * Shortest accepted part in characters after formatting; it is also one of the lengths at
     * which the counter colour changes.
     */
    public static final int MIN_TEXT_LENGT = 20;
    @Bind(R.id.text_story)
    TextView textStory;
    @Bind(R.id.edit_text)
    EditText editText;
    @Bind(R.id.layout_edit)
    LinearLayout layoutEdit;
    @Bind(R.id.image_post)
    ImageView imagePost;
    @Bind(R.id.text_counter)
    TextView textCounter;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.layout_wait)
    LinearLayout layoutWait;
    @Bind(R.id.text_share)
    MyTextView textShare;
    @Bind(R.id.text_wait_info)
    TextView textWaitInfo;
    @Bind(R.id.text_title)
    MyTextView textTitle;
    @Bind(R.id.text_info)
    MyTextView textInfo;



    /**
     * Character limit for a new part, fixed in onCreateView from the user's level and shared by
     * the input filter and the counter text.
     */
    private int maxLength;
    /**
     * Set by a successful post and consumed by the next setUpText, which scrolls to the bottom
     * once and then clears it.
     */
    private boolean shouldScrollDown;
    /**
     * Range of the part currently highlighted, kept so deselectSelectedSpan can paint over it; it
     * starts as the empty range 0..0.
     */
    private int previousSelectedTextStartIndex = 0;
    private int previousSelectedTextEndIndex = 0;
    /**
     * Starts from the arguments, but fectNewParts switches it to false once the page holds more
     * parts than fit on it.
     */
    private boolean isLastPage;
    private Subscription subscription;
    private String storyId;
    private Story story;
    private List<Part> partList;
    private int translationY;
    private boolean publicStory;
    private int pageNumber;
    /**
     * Parts seen by setUpText, keyed by objectId. The map is never cleared, so a repeated load
     * overwrites entries with the same id instead of duplicating them; this map is what gets
     * cached in DataStorageSingleton.
     */
    private HashMap<String, Part> partMap = new HashMap<>();
    private int displayHeight;
    private InterstitialAd mInterstitialAd;

    /**
     * onCreateView reads these four argument keys back. Page numbers start at 1, because
     * fectNewParts computes its offset from pageNumber - 1.
     */
    public static PageFragment newInstance(String storyId, boolean isPublic, int page, boolean isLastPage) {
        PageFragment pageFragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("storyId", storyId);
        arguments.putBoolean("isPublic", isPublic);
        arguments.putInt("page", page);
        arguments.putBoolean("lastPage", isLastPage);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    /**
     * Expects a logged-in user in DataStorageSingleton and expects the story for storyId to be
     * present in its public or private map; both are used directly. Binding must come first,
     * because everything below writes to bound views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_page, container, false);

        ButterKnife.bind(this, view);

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        // When the ad fails to load, the listener forces a server fetch of the page's parts
        // through reloadStory(true).
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                reloadStory(true);
            }
        });
        requestNewInterstitial();


        Bundle bundle = getArguments();
        pageNumber = bundle.getInt("page");
        storyId = bundle.getString("storyId");
        publicStory = bundle.getBoolean("isPublic");
        isLastPage = bundle.getBoolean("lastPage");

        BackendlessUser user = DataStorageSingleton.getInstance().getUser();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayHeight = size.y;
        int totalXp = 0;
        if (user.getProperty("totalXp") != null) {
            totalXp = (int) user.getProperty("totalXp");
        }

        int level = LevelCalculator.getCurrentLevel(totalXp);

        // Higher levels may write longer parts
        if (level>= 50){
            // The limit rises by 50 characters every 10 levels and is capped at 400. Level 35
            // takes the level >= 30 branch and gets 300, while level 9 gets 150. Each branch sets
            // maxLength, the counter's initial text and the input filter to the same number.
            maxLength = 400;
            textCounter.setText("0/400");
            setEditTextMaxLength(400);
        } else if (level >= 40){
            maxLength = 350;
            textCounter.setText("0/350");
            setEditTextMaxLength(350);
        } else if (level >= 30){
            maxLength = 300;
            textCounter.setText("0/300");
            setEditTextMaxLength(300);
        } else if (level >= 20){
            maxLength = 250;
            textCounter.setText("0/250");
            setEditTextMaxLength(250);
        } else if (level >= 10){
            maxLength = 200;
            textCounter.setText("0/200");
            setEditTextMaxLength(200);
        } else {
            maxLength = 150;
            textCounter.setText("0/150");
            setEditTextMaxLength(150);
        }

        // From here on, every edit updates the counter, taps on the post image or the share text
        // go to onClick, and touches on the story text go to onTouch.
        editText.addTextChangedListener(this);
        imagePost.setOnClickListener(this);
        textStory.setOnTouchListener(this);
        textShare.setOnClickListener(this);

        // Public stories are only looked up. For a private story, its creator (matched by
        // objectId, ignoring case) gets the private waiting text and a relabelled share view,
        // while invited authors get the invited waiting text and no share view.
        if (publicStory) {
            story = DataStorageSingleton.getInstance().getPublicStories().get(storyId);
        } else {
            story = DataStorageSingleton.getInstance().getPrivateStories().get(storyId);
            if (story.getCreatedBy().getObjectId().equalsIgnoreCase(DataStorageSingleton.getInstance().getUser().getObjectId())) {
                textWaitInfo.setText(getResources().getString(R.string.everbook_wait_private));
                textShare.setText(getResources().getString(R.string.everbook_add_more));
            } else {
                textWaitInfo.setText(getResources().getString(R.string.everbook_wait_invited));
                textShare.setVisibility(View.GONE);
            }
        }
        if (pageNumber == 1){
            textTitle.setVisibility(View.VISIBLE);
            textInfo.setVisibility(View.VISIBLE);
            textTitle.setText(story.getName());

            String by = getResources().getString(R.string.everbook_by);
            String and = getResources().getString(R.string.everbook_and);
            String others = getResources().getString(R.string.everbook_others);
            String other = getResources().getString(R.string.everbook_other);
            String spot = "  \u2022  ";
            String category = CategoryHelper.getCategoryName(story.getCategory(), getActivity());
            String lastEdited = getResources().getString(R.string.everbook_last_edited);
            String createdBy = (String) story.getCreatedBy().getProperty("name");
            // The last-edited time is formatted in UTC, so 14:05 UTC shows as 02:05 PM after the
            // month and day. A null update time shows the everbook_na string instead.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd hh:mm aa");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date updated = story.getUpdated();

            String date = getResources().getString(R.string.everbook_na);
            if (updated != null){
                date = formatter.format(updated);
            }
            String info = "";

            // Exactly one author selects the singular word; any other count, including 0, selects
            // the plural. The info text is the creator line with the author count, a bullet and
            // the category, followed by a line break and the last-edited date.
            int authors = story.getAuthors().size();

            if (authors == 1){
                info = by + " " + createdBy + " " + and + " " + authors + " " + other + spot + category +  "\n" + lastEdited + " " + date;
            } else {
                info = by + " " + createdBy + " " + and + " " + authors + " " + others + spot + category +  "\n" + lastEdited + " " + date;
            }

            textInfo.setText(info);
        }

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.v("TAG", "onEditorAction(): " + actionId);
                return false;
            }
        });

        return view;
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("D0621B58D49A46351E147FC59246F626")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * setFilters replaces the editor's whole filter array, so this length filter becomes its only
     * input filter and cuts off typing or pasting past length.
     */
    public void setEditTextMaxLength(int length) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(FilterArray);
    }


    /**
     * Only the last page subscribes to the channel named by the story's objectId, with this
     * fragment as the message handler. It keeps the returned subscription so onPause can cancel
     * it. The last page always fetches from the server, while earlier pages try the cache first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLastPage) {
            String channel = story.getObjectId();
            Backendless.Messaging.subscribe(channel, this, new AsyncCallback<Subscription>() {
                @Override
                public void handleResponse(Subscription subscription) {
                    PageFragment.this.subscription = subscription;
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    Log.d(TAG, backendlessFault.getMessage());
                }
            });
        }
        if (isLastPage){
            reloadStory(true);
        } else {
            reloadStory(false);
        }
    }

    /**
     * Cancels the subscription so channel messages stop triggering reloads while the fragment is
     * paused. The field is kept, so a later onResume subscribes again and replaces it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (subscription != null) {
            subscription.cancelSubscription();
        }
    }


    /**
     * Rebuilds the whole story text from the given parts in list order. A null or empty list
     * returns before anything is shown, which leaves the progress bar and the view states
     * unchanged.
     */
    private void setUpText(List<Part> partList) {
        Log.d(TAG, "Settingup fetched texts");

        this.partList = partList;
        if (partList == null){
            return;
        } else if (partList.size() == 0){
            return;
        }
        List<CustomClickableSpan> clickableSpans = new ArrayList<>();

        String storyText = "";
        int counter = 0;
        for (Part part : partList) {

            partMap.put(part.getObjectId(), part);

            String partText = part.getText();
            // Parts are stored with a pilcrow in place of each line break, because onClick swaps
            // them before posting, so the pilcrow is turned back into a newline for display.
            partText = partText.replace("¶", "\n");

            // Parts are joined by one space, so every part after the first starts one character
            // past the end of the previous part.
            if (storyText.length() == 0) {
                storyText = partText;
            } else {
                storyText = storyText + " " + partText;
            }

            // This is the part's range in the joined text. With parts of 10 and 11 characters, the
            // first covers 0..10 and the second, after the joining space, covers 11..22.
            final int startIndex = storyText.length() - partText.length();
            final int endIndex = storyText.length();
            final String partId = part.getObjectId();

            counter++;
            CustomClickableSpan clickSpan = new CustomClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Log.d(TAG, "Start Index: " + startIndex + " EndIndex: " + endIndex + " Part id: " + partId);
                    // Clears the previous highlight first, then marks this part's range and
                    // records it so the next click or deselectPart can undo it.
                    deselectSelectedSpan();
                    int indexStart = startIndex;
                    if (indexStart == -1) {
                        indexStart = 0;
                    }

                    // The marked background is set on the TextView's current spannable, which is
                    // then set again to redraw it. The popup then receives storyId, partId, the
                    // translationY from onTouch and the page number.
                    Spannable spannable = (Spannable) textStory.getText();
                    spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getActivity(), R.color.everbook_marked_color)), indexStart, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textStory.setText(spannable, TextView.BufferType.SPANNABLE);

                    previousSelectedTextStartIndex = indexStart;
                    previousSelectedTextEndIndex = endIndex;

                    ((PagerActivity) getActivity()).addFragment(PagerActivity.AddFragment.PopupFragment, storyId, partId, translationY, pageNumber);
                }

                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // set to false to remove underline
                }
            };

            int indexStart = startIndex;
            if (indexStart == -1) {
                indexStart = 0;
            }

            clickSpan.setPartStartIndex(indexStart);
            clickSpan.setPartEndIndex(endIndex);
            clickableSpans.add(clickSpan);

        }

        // Caches the accumulated parts under storyId and pageNumber; reloadStory(false) reads them
        // back through getParts.
        DataStorageSingleton.getInstance().storeParts(storyId, pageNumber,partMap);

        SpannableString ss = new SpannableString(storyText);
        for (CustomClickableSpan clickSpan : clickableSpans) {
            ss.setSpan(clickSpan, clickSpan.getPartStartIndex(), clickSpan.getPartEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.everbook_grey_dark)), 0, storyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps inside the clickable spans to their onClick. Because
        // setHighlightColor is called twice, the later transparent colour is the one in effect.
        textStory.setMovementMethod(LinkMovementMethod.getInstance());
        textStory.setText(ss, TextView.BufferType.SPANNABLE);
        textStory.setHighlightColor(ContextCompat.getColor(getActivity(), R.color.everbook_grey_dark));
        textStory.setMovementMethod(LinkMovementMethod.getInstance());
        textStory.setTypeface(TypefaceHelper.getTypeFace(getActivity(), "g_regular.ttf"));
        textStory.setHighlightColor(Color.TRANSPARENT);

        // 0 = small, 1 = medium (default), 2 = large, 3 = extra large
        int textSize = SaveFile.getInstance(getActivity()).getInt(SaveFile.KEY_TEXT_SIZE, 1);

        // A stored value outside 0 to 3 matches no case and leaves the text size as it was.
        switch (textSize){
            case 0:
                textStory.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                break;
            case 1:
                textStory.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                break;
            case 2:
                textStory.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                break;
            case 3:
                textStory.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_extra_large));
                break;

        }




        // On the last page, the editor is hidden while the newest part belongs to the current user
        // (compared by objectId, ignoring case), so one user cannot add two parts in a row.
        if (isLastPage) {
            if (partList.get(partList.size() - 1).getAuthor().getObjectId().equalsIgnoreCase(DataStorageSingleton.getInstance().getUser().getObjectId())) {
                layoutWait.setVisibility(View.VISIBLE);
                layoutEdit.setVisibility(View.GONE);
            } else {
                layoutWait.setVisibility(View.GONE);
                layoutEdit.setVisibility(View.VISIBLE);
            }
        }

        // Hides the spinner and drops its reference, so this happens only once. Afterwards,
        // reloadStory no longer shows the spinner and its delayed fetch no longer runs, because
        // both test progress for null.
        if (progress != null) {
            progress.setVisibility(View.INVISIBLE);
            progress = null;
        }

        if (shouldScrollDown) {
            shouldScrollDown = false;
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }

        textStory.setVisibility(View.VISIBLE);
    }

    /**
     * Paints the last recorded range with a white background span instead of removing the earlier
     * highlight span. Any exception, such as an index past the end of the current text, is printed
     * and ignored.
     */
    public void deselectSelectedSpan() {
        try {
            if (textStory != null) {
                Spannable spannable = (Spannable) textStory.getText();
                spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getActivity(), R.color.everbook_white)), previousSelectedTextStartIndex, previousSelectedTextEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textStory.setText(spannable, TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set by postNewPart and read in its save callback. It is true when no interstitial was ready,
     * in which case the callback must force the reload itself.
     */
    boolean reload;

    /**
     * The editor is swapped for the wait layout before the save and is restored only if the save
     * fails. On success, the callback notifies others, records the user as an author and adds one
     * XP.
     */
    private void postNewPart(String text) {
        if (isLastPage){
            layoutWait.setVisibility(View.VISIBLE);
            layoutEdit.setVisibility(View.GONE);
        }
        Part part = new Part();
        final BackendlessUser user = DataStorageSingleton.getInstance().getUser();
        part.setText(text);
        part.setStory(story);
        part.setAuthor(user);
        reload = false;

        // A loaded interstitial is shown now, and the save callback skips its reload; without a
        // loaded ad, reload is set so the callback reloads the page.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            reload = true;
        }

        Backendless.Persistence.save(part, new AsyncCallback<Part>() {
            @Override
            public void handleResponse(Part response) {
                    // Uses the part list from the last render. With no earlier parts there is no
                    // previous author, so neither the push nor the channel message is sent.
                    if (partList != null && partList.size() > 0) {
                        sendUpdateToSubscriptions();
                    }
                if (reload) {
                    reloadStory(true);
                }
                addUserAsContributor(user);
                // Makes whichever setUpText runs next scroll down to the new part.
                shouldScrollDown = true;
                BackendlessUser updatedUser = DataStorageSingleton.getInstance().getUser();
                // A user without totalXp has 0 XP.
                int totalXp = 0;
                if (updatedUser.getProperty("totalXp") != null)
                    totalXp = (int) updatedUser.getProperty("totalXp");
                // XP grows by exactly one per saved part, so 41 becomes 42. The property is set on
                // the user held by DataStorageSingleton before the asynchronous save.
                updatedUser.setProperty("totalXp", totalXp + 1);
                Backendless.Persistence.save(updatedUser, new AsyncCallback<BackendlessUser>() {
                    @Override
                    public void handleResponse(BackendlessUser backendlessUser) {
                        Log.d(TAG, "User xp saved");

                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        Log.d(TAG, backendlessFault.getMessage());

                    }
                });

            }

            @Override
            public void handleFault(BackendlessFault fault) {
                // The dialog needs resources and PagerActivity, so this runs only while the
                // fragment is attached. On the last page it also restores the editor if the views
                // are still bound.
                Log.d(TAG, fault.getMessage());
                if (getActivity() != null) {
                    DialogProperties properties = new DialogProperties();
                    properties.setTitle(getResources().getString(R.string.everbook_request_failed));
                    properties.setMessage(getResources().getString(R.string.everbook_request_failed_title));
                    ((PagerActivity) getActivity()).showDialog(PagerActivity.DialogEnum.GeneralMessage, properties);
                    if (isLastPage) {
                        if (layoutWait != null) {
                            layoutWait.setVisibility(View.GONE);
                            layoutEdit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Matches authors by objectId, ignoring case, so an existing author triggers no save.
     * Otherwise the user is appended and the story is saved asynchronously. The author count on
     * page 1 is read from this list.
     */
    private void addUserAsContributor(BackendlessUser user) {
        boolean found = false;
        for (BackendlessUser author : story.getAuthors()) {
            if (author.getObjectId().equalsIgnoreCase(user.getObjectId())) {
                found = true;
                break;
            }
        }
        if (!found) {
            List<BackendlessUser> users = story.getAuthors();
            users.add(user);
            story.setAuthors(users);
            story.saveAsync(new AsyncCallback<Story>() {
                @Override
                public void handleResponse(Story story) {
                    Log.d(TAG, "User has been set as an contributor");

                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    Log.d(TAG, backendlessFault.getMessage());
                }
            });
        }
    }


    /**
     * Pushes to the author of the last part in partList, which at call time is the part before the
     * new one. The push names the current user and the story and carries a JSON payload with
     * storyId and the new-part type. The story's channel is then messaged as long as the fragment
     * is attached.
     */
    private void sendUpdateToSubscriptions() {

        if (partList.size() >= 1) {
            if (getActivity() != null) {
                Part part = partList.get(partList.size() - 1);
                BackendlessUser previousUser = part.getAuthor();
                String name = (String) DataStorageSingleton.getInstance().getUser().getProperty("name");

                String ticker = getResources().getString(R.string.everbook_new_part);
                String title = getResources().getString(R.string.everbook_new_part_title);
                String message = name + " " + getResources().getString(R.string.continued_on) + " " + story.getName();
                JSONObject json = new JSONObject();
                try {
                    json.put("storyId", storyId);
                    json.put("type", PushHelper.PUSH_TYPE_NEW_PART);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                PushHelper.sendPush(previousUser.getObjectId(), ticker, title, message, json.toString());
            }
        }
        if (getActivity() != null) {
            PushHelper.sendMessageToSubscribers(story.getObjectId());
        }
    }



    /**
     * forceReload goes to the server; otherwise cached parts for this story and page are used when
     * present. With an empty cache, a fetch is scheduled 2000 ms later, and it runs only if the
     * fragment is still attached and setUpText has not yet cleared progress.
     */
    public void reloadStory(boolean forceReload) {
        if (progress != null){
            progress.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "Reloading story!");
        if (forceReload) {
            fectNewParts();
        } else {
            HashMap<String, Part> parts = DataStorageSingleton.getInstance().getParts(storyId, pageNumber);
            if (parts != null && parts.size() > 0) {
                ArrayList<Part> partArray = new ArrayList<Part>(parts.values());
                // The cache is an unordered HashMap, so the parts are sorted by Part's natural
                // ordering before rendering.
                Collections.sort(partArray);
                partList = partArray;
                setUpText(partList);
                if (progress != null){
                    progress.setVisibility(View.INVISIBLE);
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            if (progress != null) {
                                fectNewParts();
                            }
                        }
                    }
                }, 2000);
            }
        }

    }



    /**
     * Loads up to 100 parts for this page, oldest first, and one more on the last page so a 101st
     * part shows the page is full. Page n starts at offset (n - 1) * 100, so page 3 holds parts
     * 201 to 300.
     */
    private void fectNewParts() {
        StringBuilder whereClause = new StringBuilder();
        // Quotes are doubled so the id cannot break out of the string literal
        String safeStoryId = storyId == null ? null : storyId.replace("'", "''");
        whereClause.append("story.objectId=").append("'").append(safeStoryId).append("'");
        QueryOptions queryOptions = new QueryOptions();
        if (!isLastPage){
            queryOptions.setPageSize(PagerActivity.PARTS_PER_PAGE);
        } else {
            queryOptions.setPageSize(PagerActivity.PARTS_PER_PAGE + 1);
        }
        queryOptions.setOffset((pageNumber - 1) * PagerActivity.PARTS_PER_PAGE);
        queryOptions.addSortByOption("created asc");
        BackendlessDataQuery dataQuery = new BackendlessDataQuery();
        dataQuery.setWhereClause(whereClause.toString());
        dataQuery.setQueryOptions(queryOptions);

        // Results are dropped once the fragment is detached. A fault only hides the spinner and
        // leaves any text already shown.
        Backendless.Persistence.of(Part.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Part>>() {
            @Override
            public void handleResponse(BackendlessCollection<Part> response) {
                if (getActivity() != null) {
                    partList = response.getCurrentPage();
                    Log.d(TAG, "Partlist size: " + partList.size());
                    // More than 100 parts turns this page into a closed one. The activity recounts
                    // pages, the channel subscription ends, and the editor gives way to the
                    // continues-on-next-page text. The 101st part is the next page's first.
                    if (partList.size() > PagerActivity.PARTS_PER_PAGE){
                        partList = partList.subList(0, PagerActivity.PARTS_PER_PAGE);
                        Log.d(TAG, "Recalculating count");
                        ((PagerActivity) getActivity()).recalculateCount(false);
                        isLastPage = false;
                        if (subscription != null){
                            subscription.cancelSubscription();
                        }
                        layoutEdit.setVisibility(View.GONE);
                        layoutWait.setVisibility(View.VISIBLE);
                        textWaitInfo.setText(getResources().getString(R.string.everbook_story_continues_next_page));
                        textShare.setVisibility(View.GONE);
                    }
                    setUpText(partList);
                    if (progress != null){
                        progress.setVisibility(View.INVISIBLE);
                    }

                }
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                if (getActivity() != null) {
                    if (progress != null){
                        progress.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Colours change only at exact lengths and otherwise persist. With a maximum of 150, typing
     * from empty shows red from 1 to 20, grey from 21 to 149 and red at 150; deleting turns it
     * grey again at 149 and red again at 20.
     */
    @Override
    public void afterTextChanged(Editable s) {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        textCounter.setText(s.length() + "/" + maxLength);
        if (s.length() == maxLength){
            textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_red));
        } else if (s.length() == maxLength-1){
            textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_grey_dark));
        } else if (s.length() == MIN_TEXT_LENGT+1){
            textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_grey_dark));
        } else if (s.length() == MIN_TEXT_LENGT){
            textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_red));
        } else if (s.length() == 1){
            textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_red));
        }
    }

    @Override
    public void onClick(View v) {
        // A post first turns line breaks into pilcrows, then trims, collapses spaces and
        // capitalises through formatString. The part is sent only if validateNewPart accepts it.
        switch (v.getId()){
            case R.id.image_post:
                String part = editText.getText().toString().replaceAll("\\n", "¶");
                part = formatString(part);
                if (validateNewPart(part)){
                    postNewPart(part);
                    // Clearing the editor fires afterTextChanged with length 0, which resets the
                    // counter text but matches no colour case, so red is set here explicitly.
                    editText.setText("");
                    textCounter.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_red));
                    closeKeyboard();
                }
                break;
            case R.id.text_share:
                // The creator of a non-public story goes to InviteActivity. Anyone else, including
                // the creator of a public story, gets a BranchHelper link while a progress dialog
                // shows, and the dialog closes on success or failure.
                if (story.getCreatedBy().getObjectId().equalsIgnoreCase(DataStorageSingleton.getInstance().getUser().getObjectId()) && story.getIsPublic() == false) {
                    Intent intent = new Intent(getActivity(), InviteActivity.class);
                    intent.putExtra("storyId", storyId);
                    startActivity(intent);
                } else {
                    final ProgressDialog dialog = new ProgressDialog(getActivity());
                    dialog.setTitle(getResources().getString(R.string.everbook_share_wait));
                    dialog.setMessage(getResources().getString(R.string.everbook_creating_share));
                    dialog.show();
                    String name = (String) DataStorageSingleton.getInstance().getUser().getProperty("name");

                    BranchHelper.inviteAuthor(getActivity(), name, storyId, new BranchHelper.LinkCreator() {
                        @Override
                        public void onLinkCreated() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLinkFailed() {
                            dialog.dismiss();
                        }
                    });
                }
                break;

        }
    }

    /**
     * Records where the finger lifted so a span click can place the popup near it. Returning false
     * lets the TextView's LinkMovementMethod handle the same event afterwards, so translationY is
     * already updated when the span's onClick runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float pressY = event.getRawY();
                // A release in the upper half subtracts TypedValueHelper.dipToPixels of 250 from
                // the raw y; a release in the lower half subtracts it for 450. If 250 gives 750, a
                // release at y 600 yields -150.
                if (displayHeight/2 > pressY) {
                    Log.d(TAG, "Touch on upper part of screen");
                    translationY = (int) (pressY - TypedValueHelper.dipToPixels(getActivity(),250));
                } else {
                    Log.d(TAG, "Touch on lower part of screen");
                    translationY = (int) (pressY - TypedValueHelper.dipToPixels(getActivity(),450));
                }
                break;
        }
        return false;
    }


    /**
     * When nothing has focus, the keyboard is toggled only while it is accepting text. Otherwise
     * it is hidden from the focused view's window, after a focused EditText has its text set again
     * to its own plain string.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();

        if (view == null) {
            if (imm.isAcceptingText()) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        } else{

            if(view instanceof EditText){
                ((EditText) view).setText(((EditText) view).getText().toString());
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Checks run in a fixed order, and each failure shows its own dialog through PagerActivity.
     * Empty text fails silently, followed by the length check, the last-character check and the
     * limit of two pilcrows. For example, 'It was a dark night' (19 characters) fails on length,
     * while 'It was a dark night.' passes.
     */
    private boolean validateNewPart(String part) {
        if (part.length() == 0){
            return false;
        }

        // Line breaks are already pilcrows at this point, and trim keeps pilcrows, so text that
        // ends in a line break fails the sentence-ending check.
        char lastChar = part.charAt(part.length()-1);
        if (part.length() < MIN_TEXT_LENGT){

            DialogProperties properties = new DialogProperties();
            properties.setTitle(getResources().getString(R.string.everbook_text_short));
            properties.setMessage(getResources().getString(R.string.everbook_text_short_info) + " " + MIN_TEXT_LENGT + " " + getResources().getString(R.string.everbook_text_short_info_end));
            ((PagerActivity)getActivity()).showDialog(PagerActivity.DialogEnum.GeneralMessage, properties);
            return false;

        } if (lastChar != '.' && lastChar != '!' && lastChar != '?'){

            DialogProperties properties = new DialogProperties();
            properties.setTitle(getResources().getString(R.string.everbook_wrong_sentence_end));
            properties.setMessage(getResources().getString(R.string.everbook_wrong_sentence_end_info));
            ((PagerActivity)getActivity()).showDialog(PagerActivity.DialogEnum.GeneralMessage, properties);
            return false;

        } else {
            int counter = 0;
            for (int i=0; i < part.length(); i++){
                if (part.charAt(i) == '¶'){
                    counter++;
                }
            }
            if (counter > 2){
                DialogProperties properties = new DialogProperties();
                properties.setTitle(getResources().getString(R.string.everbook_to_many_linebreakes));
                properties.setMessage(getResources().getString(R.string.everbook_to_many_linebreakes_info));
                ((PagerActivity)getActivity()).showDialog(PagerActivity.DialogEnum.GeneralMessage, properties);
                return false;
            }
        }



        return true;
    }

    /**
     * Blank input becomes the empty string. Otherwise the text is trimmed, runs of spaces (but not
     * tabs or pilcrows) collapse to one, and the first character is upper-cased, so '  hello
     * world. ' becomes 'Hello world.'. A null argument throws NullPointerException.
     */
    public static String formatString(String part) {
        if (part.trim().length() == 0){
            return "";
        }
        String trimmedWord = part.trim().replaceAll(" +", " ");
        String firstLetter = trimmedWord.substring(0,1).toUpperCase();
        trimmedWord = firstLetter + trimmedWord.substring(1);

        return trimmedWord;

    }

    // Called for messages on the story channel subscribed in onResume
    @Override
    public void handleResponse(Object o) {
        // Any channel message, whatever its content, forces a server fetch so that parts added by
        // others appear.
        reloadStory(true);
    }

    @Override
    public void handleFault(BackendlessFault backendlessFault) {
    }

    public void deselectPart() {
        deselectSelectedSpan();
    }
}
