/*
 * Shows a popup of actions for one part of a story (like, comment, flag, edit and open the
 * author's profile), shifted vertically by an offset the caller passes in. newInstance packs the
 * story id, part id, offset and page number into arguments. onCreateView reads them back, looks up
 * the part in DataStorageSingleton and fills the like, comment and author views according to
 * whether the current user wrote the part. Likes are toggled only in a local list while the popup
 * is open. onPause compares that list with a snapshot and, if the count differs, saves the part,
 * adds or removes ten XP for the author and, for a like, sends a push.
 */
package com.cylavik.production.everbook.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.activity.CommentsActivity;
import com.cylavik.production.everbook.activity.CreateStoryActivity;
import com.cylavik.production.everbook.activity.PagerActivity;
import com.cylavik.production.everbook.activity.ProfileActivity;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.dialog.DialogProperties;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.AnimationHelper;
import com.cylavik.production.everbook.utils.PushHelper;
import com.cylavik.production.everbook.view.CircularImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.hanks.library.SmallBang;
import xyz.hanks.library.SmallBangListener;

public class PopupFragment extends Fragment implements View.OnClickListener
{
    // Debugging.
    private static final String TAG = "PopupFragment";

    /**
     * Argument bundle keys that newInstance writes and onCreateView reads back.
     */
    private static final String STORY_KEY = "STORY_KEY";
    private static final String PART_KEY = "PART_KEY";
    private static final String TRANSLATION_KEY = "TRANSLATION_KEY";
    private static final String PAGE_KEY = "PAGE_KEY";

    /**
     * Read from the arguments; together they locate selectedPart in DataStorageSingleton.
     */
    private String storyId;
    private String partId;
    private int pageNumber;

    /**
     * Working list that handleLike edits; in onPause its size is compared with initialLikes to
     * decide whether anything is saved.
     */
    private ArrayList<BackendlessUser> likes;
    /**
     * Snapshot of the part's likes taken when the view is created, and replaced after each save.
     */
    private ArrayList<BackendlessUser> initialLikes;

    /**
     * Current user, read once in onCreateView and used to find, add or remove their like.
     */
    private BackendlessUser user;

    @Bind(R.id.layout_like)
    LinearLayout layoutLike;
    @Bind(R.id.layout_comment)
    LinearLayout layoutComment;
    @Bind(R.id.layout_flag)
    LinearLayout layoutFlag;
    @Bind(R.id.layout_edit)
    LinearLayout layoutEdit;
    @Bind(R.id.layout_author)
    LinearLayout layoutAuthor;
    @Bind(R.id.image_like)
    ImageView imageLike;
    @Bind(R.id.text_like)
    TextView textLike;
    @Bind(R.id.text_comment)
    TextView textComment;
    @Bind(R.id.layout_touch)
    FrameLayout layoutTouch;
    @Bind(R.id.popup_layout)
    LinearLayout popupLayout;

    @Bind(R.id.image_author)
    CircularImageView imageAuthor;
    @Bind(R.id.text_author)
    TextView textAuthor;

    /**
     * Part this popup acts on; its likes, comments and author fill the views, and onPause saves
     * it.
     */
    private Part selectedPart;

    /**
     * Burst animation played on the like icon when the user likes the part.
     */
    private SmallBang bang;

    public PopupFragment()
    {
        // Required empty public constructor
    }

    /**
     * translation is applied as popupLayout's vertical offset once the first layout has run;
     * pageNumber goes along with the ids so the part can be found.
     */
    public static PopupFragment newInstance(String storyId, String partId, int translation, int pageNumber)
    {
        PopupFragment fragment = new PopupFragment();
        Bundle args = new Bundle();
        args.putString(STORY_KEY, storyId);
        args.putString(PART_KEY, partId);
        args.putInt(TRANSLATION_KEY, translation);
        args.putInt(PAGE_KEY, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_popup, container, false);

        // Binding must come before the listener calls below, because it fills the view fields
        // those calls use.
        ButterKnife.bind(this, view);

        layoutTouch.setOnClickListener(this);
        layoutLike.setOnClickListener(this);
        layoutFlag.setOnClickListener(this);
        layoutEdit.setOnClickListener(this);
        layoutAuthor.setOnClickListener(this);
        layoutComment.setOnClickListener(this);

        bang = SmallBang.attach2Window(getActivity());

        storyId = getArguments().getString(STORY_KEY);
        partId = getArguments().getString(PART_KEY);
        pageNumber = getArguments().getInt(PAGE_KEY);
        user = DataStorageSingleton.getInstance().getUser();

        // A story found among the private stories gets no flag action, whoever wrote the part.
        Story story = DataStorageSingleton.getInstance().getPrivateStories().get(storyId);

       if(story != null)
            layoutFlag.setVisibility(View.GONE);

        final int translation = getArguments().getInt(TRANSLATION_KEY);

        Log.d(TAG, "Translation: " + translation);

        // The part must be found, because its likes are read straight away.
        selectedPart = DataStorageSingleton.getInstance().getPart(storyId, pageNumber, partId);

        // Two separate copies: handleLike edits likes, while initialLikes keeps the starting state
        // for the comparison in onPause.
        likes = new ArrayList<>(selectedPart.getLikes());
        initialLikes = new ArrayList<>(selectedPart.getLikes());

        if(likes == null)
            likes = new ArrayList<>();

        // A reader who did not write the part sees whether they have liked it. The author instead
        // sees plain counts and the edit action. Ids are compared ignoring case.
        if(!user.getObjectId().equalsIgnoreCase(selectedPart.getAuthor().getObjectId()))
        {
            String myUserId = DataStorageSingleton.getInstance().getUser().getObjectId();

            // The label is followed by the count, so a part with 3 comments shows the label plus "
            // (3)".
            textComment.setText(getResources().getString(R.string.everbook_comment) + " (" + selectedPart.getComments().size() + ")");

            boolean likedByUser = false;

            // Matches on object id, ignoring case, and stops at the first match.
            for(BackendlessUser loopedUser : likes)
            {
                if (loopedUser.getObjectId().equalsIgnoreCase(myUserId))
                {
                    likedByUser = true;
                    break;
                }
            }

            // The same heart icon is tinted accent when liked and white when not. mutate keeps the
            // tint from spreading to other users of that drawable.
            if (likedByUser)
            {
                // Inflate the drawable
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_favorite_white_24dp);

                // You can now set tint color in this method for every API version
                drawable = DrawableCompat.wrap(drawable);

                // Tint it
                DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(getActivity(), R.color.colorAccent));

                imageLike.setImageDrawable(drawable);
            }
            else
            {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_favorite_white_24dp);
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(getActivity(), R.color.everbook_white));
                imageLike.setImageDrawable(drawable);
            }

            if (likes != null)
            {
                if(likedByUser)
                    textLike.setText(getResources().getString(R.string.everbook_liked) + " (" + likes.size() +")");
                else
                    textLike.setText(getResources().getString(R.string.everbook_like) + " (" + likes.size() +")");
            }
            else
                textLike.setText(getResources().getString(R.string.everbook_like) + " (0)");
        }
        else
        {
            // The author cannot flag their own part but can edit it.
            layoutFlag.setVisibility(View.GONE);
            layoutEdit.setVisibility(View.VISIBLE);

            textComment.setText(getResources().getString(R.string.everbook_comments) + " (" + selectedPart.getComments().size() + ")");

            if (likes != null)
                textLike.setText(getResources().getString(R.string.everbook_likes) + " (" + likes.size() +")");
            else
                textLike.setText(getResources().getString(R.string.everbook_likes) + " (0)");
        }

        BackendlessUser author = selectedPart.getAuthor();

        String firstName = (String)author.getProperty("firstName");

        // Without a first name, the author text keeps whatever the layout sets.
        if(firstName != null)
        {
            textAuthor.setText(firstName);
        }

        String imageUri = (String) author.getProperty("imageUrl");

        // The update date becomes the Glide signature, so a changed date gives a new cache key and
        // reloads the picture. A missing date is replaced by the current time, which differs on
        // each opening.
        Date lastUpdated = (Date)author.getProperty("imageUpdatedDate");

        if(lastUpdated == null)
            lastUpdated = new Date();

        if(imageUri != null)
        {
            Glide.with(getActivity())
                    .load(imageUri)
                    .signature(new StringSignature(lastUpdated.toString()))
                    .into(imageAuthor);
        }

        // The offset and the reveal wait for the first layout pass, when popupLayout has its size.
        // The listener removes itself so that later layouts do not run the reveal again.
        ViewTreeObserver vto = popupLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
            popupLayout.setTranslationY(translation);

            popupLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AnimationHelper.animateCircularReveal(popupLayout);
            }
        });

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Saving happens here rather than on each tap. A like followed by an unlike in one popup
        // leaves the sizes equal, so nothing is sent.
        super.onPause();

        // handleLike only adds or removes the current user once, so the size differs from the
        // start by at most one. A larger list means a like and a smaller one means an unlike.
        if (likes.size() == initialLikes.size())
            return;

        // What is saved becomes the starting point, so a later pause saves only a new change.
        final boolean liked = initialLikes.size() < likes.size();
        initialLikes = new ArrayList<>(likes);
        selectedPart.setLikes(likes);

        // The texts are read now, while the fragment is attached, because the callback below may
        // run after it has gone.
        String ticker = getResources().getString(R.string.everbook_part_liked);
        String title = user.getProperty("firstName") + " " + getResources().getString(R.string.everbook_liked_your_part);
        String message = selectedPart.getText();

        // Author XP and the push follow only a successful save of the part; a failed save is only
        // logged.
        selectedPart.saveAsync(new AsyncCallback<Part>()
        {
            @Override
            public void handleResponse(final Part response)
            {
                Log.d(TAG, "Part saved");

                final BackendlessUser author = selectedPart.getAuthor();

                // An author without totalXp has 0 XP.
                int newXp = 0;
                if (author.getProperty("totalXp") != null)
                    newXp = (int) author.getProperty("totalXp");

                // For example, totalXp 40 becomes 50 after a like and 30 after an unlike.
                if (liked)
                {
                    // Add xp.
                    newXp = newXp + 10;

                    // Send push.
                    JSONObject json = new JSONObject();
                    try {
                        // The push payload names the story and marks it as a like for the
                        // receiver.
                        json.put("storyId", storyId);
                        json.put("type", PushHelper.PUSH_TYPE_LIKE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Sent to the part's author by object id, with the part's text as the message.
                    PushHelper.sendPush(author.getObjectId(), ticker, title, message, json.toString());
                }
                else
                    newXp = newXp - 10;

                // Set on the author object taken from the part and saved separately. A fault there
                // is only logged, and by then the part is already saved.
                author.setProperty("totalXp", newXp);

                Backendless.Persistence.save(author, new AsyncCallback<BackendlessUser>() {
                    @Override
                    public void handleResponse(BackendlessUser backendlessUser) {
                        Log.d(TAG, "XP changed for author");
                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        Log.d(TAG, backendlessFault.getMessage());
                    }
                });
            }

            @Override
            public void handleFault(BackendlessFault fault)
            {
                Log.d(TAG, fault.getMessage());
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // After this the bound view fields are null.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(final View v)
    {
        // Dispatches on view id; each case is one of the views given this listener in
        // onCreateView.
        switch (v.getId())
        {
            case R.id.layout_touch:
                // Close fragment.
                closePopup();
                break;
            case R.id.layout_like:
                handleLike(v);
                break;
            // Opens the comments for this part using the same story, page and part ids, then
            // closes the popup.
            case R.id.layout_comment:
                // Open view comment fragment.
                Intent intent = new Intent(getActivity(), CommentsActivity.class);
                intent.putExtra("storyId", storyId);
                intent.putExtra("page", pageNumber);
                intent.putExtra("partId", partId);
                startActivity(intent);

                closePopup();
                break;
            // Works like closePopup, but after going back it also asks the host to add the flag
            // fragment, so the host must be a PagerActivity for the cast to hold.
            case R.id.layout_flag:
                // Open flag dialog.
                AnimationHelper.animateCircularHide(popupLayout, 150);

                // Waits the same 150 ms as the hide animation. The null check skips the step if
                // the fragment has been detached in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                        {
                            getActivity().onBackPressed();
                            ((PagerActivity)getActivity()).addFragment(PagerActivity.AddFragment.FlagFragment, storyId, partId, -1, -1);
                        }
                    }
                }, 150);

                break;
            case R.id.layout_author:
                // Open author profile.
                Intent profile = new Intent(getActivity(), ProfileActivity.class);
                // The profile is opened by the part author's object id.
                profile.putExtra("authorId", selectedPart.getAuthor().getObjectId());
                startActivity(profile);

                closePopup();
                break;
            case R.id.layout_edit:
                // Open edit dialog.
                getActivity().onBackPressed();

                Story story = DataStorageSingleton.getInstance().getPrivateStories().get(storyId);

                boolean publicStory = false;

                if (story == null)
                {
                    story = DataStorageSingleton.getInstance().getPublicStories().get(storyId);
                    publicStory = true;
                }

                String excerptId = story.getExcerpt().getObjectId();

                // Editing the excerpt opens the full story editor; any other part opens a text
                // input dialog on the host PagerActivity.
                if(partId.equalsIgnoreCase(excerptId))
                {
                    Intent createStory = new Intent(getActivity(), CreateStoryActivity.class);
                    createStory.putExtra("storyId", storyId);
                    createStory.putExtra("public", publicStory);
                    startActivity(createStory);

                    break;
                }

                // The dialog receives this part's id and story id so that it can identify the part
                // being edited.
                DialogProperties properties = new DialogProperties();

                properties.setTitle(getResources().getString(R.string.everbook_edit_part));
                properties.setHint(getResources().getString(R.string.everbook_edit_part_hint));
                properties.setId(partId);
                properties.setStoryId(storyId);

                ((PagerActivity)getActivity()).showDialog(PagerActivity.DialogEnum.TextInput, properties);

                break;
        }
    }

    /**
     * Toggles the current user's like in the working list and updates the icon and label at once;
     * nothing is saved until onPause. If the user wrote the part, they get a toast and nothing
     * changes.
     */
    private void handleLike(View v)
    {
        BackendlessUser author = selectedPart.getAuthor();
        final String authorId = author.getObjectId();
        final String userId = DataStorageSingleton.getInstance().getUser().getObjectId();

        if (authorId.equalsIgnoreCase(userId))
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.everbook_cant_like_yourself), Toast.LENGTH_SHORT).show();
            return;
        }

        // index records where the user's entry sits, so an unlike can remove it by position.
        boolean likedByUser = false;
        int index = 0;
        int counter = 0;

        for(BackendlessUser loopedUser : likes)
        {
            if (loopedUser.getObjectId().equalsIgnoreCase(user.getObjectId()))
            {
                likedByUser = true;
                index = counter;
                break;
            }

            counter++;
        }

        // The count starts from the size before the change, so 4 likes show 3 after an unlike and
        // 5 after a like.
        int likeSize = 0;

        if(likes != null)
            likeSize = likes.size();

        if (likedByUser)
        {
            likeSize--;

            // Already liked. Unlike.
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_favorite_white_24dp);
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(getActivity(), R.color.everbook_white));
            imageLike.setImageDrawable(drawable);

            // Remove user from list.
            likes.remove(index);

            textLike.setText(getResources().getString(R.string.everbook_like) + " (" + likeSize +")");
        }
        else
        {
            // The tapped view stays unclickable until the burst ends, so a second tap cannot start
            // another like during the animation.
            likeSize++;

            // Not liked. Like.
            v.setClickable(false);

            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_favorite_white_24dp);
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(getActivity(), R.color.colorAccent));
            imageLike.setImageDrawable(drawable);

            // Add user to list.
            likes.add(user);

            textLike.setText(getResources().getString(R.string.everbook_liked) + " (" + likeSize +")");

            // Clickability comes back in onAnimationEnd.
            bang.bang(imageLike, new SmallBangListener()
            {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationEnd() {
                    v.setClickable(true);
                }
            });
        }
    }

    /**
     * Plays a 150 ms hide on popupLayout and goes back after the same delay, so the popup is
     * removed once the animation has run. The null check skips the back step if the fragment has
     * been detached.
     */
    public void closePopup()
    {
        AnimationHelper.animateCircularHide(popupLayout, 150);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        }, 150);
    }
}
