/*
 * Shows one author's profile: name, avatar, level and rank derived from totalXp, counts of parts
 * and likes, and a list of the author's parts that loads in pages. onCreate chooses between two
 * paths. With no "authorId" extra it shows the signed-in user from DataStorageSingleton; otherwise
 * it fetches that author by id. Both paths run updatePlayerScore and then setUpUserInfo.
 * setUpUserInfo loads the first page of 100 parts, and scrolling to the end calls loadMoreParts
 * until fetchedParts reaches totalParts. Parts whose story is not in the cached stories are
 * dropped from the list. isAlive, set in onResume and cleared in onPause, gates most of the UI
 * work done in async callbacks. On the own profile, achievements go to Games and the avatar can be
 * replaced through ProfileImageActivity.
 */
package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.files.BackendlessFile;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.adapter.PartAdapter;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.AchievementHandler;
import com.cylavik.production.everbook.utils.LevelCalculator;
import com.cylavik.production.everbook.utils.RankHandler;
import com.cylavik.production.everbook.utils.SaveFile;
import com.cylavik.production.everbook.view.CircularImageView;
import com.cylavik.production.everbook.view.MyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.games.Games;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Acts as the adapter's StoryCallback, so a tapped part opens its story. Also acts as the click
 * listener for the perks text and for the image layout.
 */
public class ProfileActivity extends BaseActivity implements PartAdapter.StoryCallback, View.OnClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolBar;

    @Bind(R.id.text_name)
    MyTextView textname;

    @Bind(R.id.text_stories)
    TextView textStories;

    @Bind(R.id.text_parts)
    TextView textParts;

    @Bind(R.id.text_likes)
    TextView textLikes;

    @Bind(R.id.text_rank)
    TextView textRank;

    @Bind(R.id.text_level)
    TextView textLevel;

    @Bind(R.id.text_next_level)
    TextView textNextLevel;

    @Bind(R.id.progress)
    ProgressBar progress;

    @Bind(R.id.image_view)
    CircularImageView imageView;

    @Bind(R.id.text_name_toolbar)
    MyTextView textToolbar;

    @Bind(R.id.text_view_perks)
    MyTextView textPerks;

    @Bind(R.id.profile_image_layout)
    FrameLayout layoutImage;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.image_holder)
    ImageView imageHolder;

    @Bind(R.id.progress_loadmore)
    ProgressBar progressLoadmore;

    /**
     * Scroll snapshot: the number of laid-out rows, the number of adapter items and the first
     * visible position. The scroll listener refreshes all three on each downward scroll.
     */
    int totalItemCount;
    int visibleItemCount;
    int pastVisiblesItems;
    /**
     * Server-side total of the author's parts, taken from the first query. Stays 0 until that
     * query answers, and while it is 0 no further page is requested.
     */
    private int totalParts;
    /**
     * Parts fetched so far, before the visibility filter: the offset of the next page.
     */
    private int fetchedParts;

    private static final String TAG = "ProfileActivity";

    /**
     * Stays 0 when the user has no "totalXp" property, which puts the display at the level for 0
     * XP.
     */
    private int totalXp;
    private BackendlessUser user;
    /**
     * Null until the first page returns at least one part. loadMoreParts appends to it.
     */
    private ArrayList<Part> partList;
    /**
     * False before the first onResume and after onPause. Callbacks check it so that they do not
     * update a hidden or finishing screen.
     */
    private boolean isAlive = false;
    /**
     * Set by updatePlayerScore and sent again in onConnected once Games connects.
     */
    private int currentLevel;
    /**
     * Set when the perks text is tapped before Games is connected, so onConnected opens the
     * achievements screen.
     */
    private boolean openAchievementsAfterConnect = false;
    /**
     * Author whose profile is shown. For the own profile it is the signed-in user's id.
     */
    private String authorId;
    /**
     * Request code shared by startActivityForResult in onClick and by the case in
     * onActivityResult.
     */
    public static final int IMAGE_INTENT = 2324;
    /**
     * Extra key under which the image activity returns the name of a private app file holding the
     * picked bitmap.
     */
    public static final String BITMAP_IDENTIFYER = "bitmap";
    private LinearLayoutManager layoutManager;
    private PartAdapter partAdapter;
    /**
     * Guards the scroll listener so that only one page request runs at a time. Both callbacks of
     * loadMoreParts clear it.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Part filtering looks up stories in the cached public stories, so without them nothing
        // here can work.
        if (DataStorageSingleton.getInstance().getPublicStories() == null){
            //stories not loaded, restart from the splash screen
            Intent i = new Intent(this, SplashActivity.class);
            // Clearing the task removes this screen and anything below it, so returning from the
            // splash flow starts afresh.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            // The perks text stays unclickable and reads "loading" until the first parts query
            // answers and enables it.
            textPerks.setOnClickListener(this);
            textPerks.setClickable(false);
            textPerks.setText(getResources().getString(R.string.everbook_loading));

            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            // Starts with no items. setItems fills it once parts arrive.
            partAdapter = new PartAdapter(null, this, this);
            recyclerView.setAdapter(partAdapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls can reach the end of the list, so upward ones are
                    // ignored.
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                        if (!loading) {
                            // Fires when the last row is on screen. For example, 8 rows shown from
                            // position 92 of 100 gives 100 >= 100.
                            if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                            {
                                // Integer division already drops the remainder, so the offset is
                                // the fetched count floored to a multiple of 100. For example, 100
                                // fetched gives offset 100 and 250 gives offset 200. The filter may
                                // list fewer, so the listed count can't serve.
                                int pages = fetchedParts / 100;
                                int maxLoadedItems = pages * 100;
                                // totalParts is the server's total from the first query, so paging
                                // stops once that many parts are fetched.
                                if (fetchedParts < totalParts) {
                                    loadMoreParts(maxLoadedItems);
                                    // The request is asynchronous, so setting the flag right after
                                    // the call still comes before its callback. Further scroll
                                    // events are ignored until the callback clears it.
                                    loading = true;
                                    progressLoadmore.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            });
            // Absent when the profile is opened for the signed-in user.
            authorId = getIntent().getStringExtra("authorId");

            if (authorId == null) {
                user = DataStorageSingleton.getInstance().getUser();
                authorId = user.getObjectId();

                // The property is cast straight to Integer, so it must be stored as an integer.
                if (user.getProperty("totalXp") != null){
                    totalXp = (Integer)user.getProperty("totalXp");
                }
                updatePlayerScore(totalXp);
                setUpUserInfo();
                // Only the own profile lets the avatar be replaced. For other authors the layout
                // is made unclickable below.
                layoutImage.setOnClickListener(this);
            } else {
                // Shows a placeholder and hides the perks until the author is loaded. Achievements
                // belong to the signed-in player, so they are not offered here.
                imageHolder.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.vector_person_24dp));
                textPerks.setVisibility(View.GONE);
                imageHolder.setClickable(false);
                layoutImage.setClickable(false);

                Backendless.UserService.findById(authorId, new AsyncCallback<BackendlessUser>() {
                    @Override
                    public void handleResponse(BackendlessUser response) {
                        // A null response while visible means the author no longer exists, so the
                        // screen closes with a message.
                        if (isAlive && response != null) {
                            user = response;

                            if (user.getProperty("totalXp") != null) {
                                totalXp = (Integer) user.getProperty("totalXp");
                            }

                            updatePlayerScore(totalXp);
                            setUpUserInfo();
                        } else if (isAlive) {
                            Toast.makeText(ProfileActivity.this, getResources().getString(R.string.everbook_author_gone), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        // Any lookup failure shows the same message and closes the screen; this
                        // path does not check isAlive.
                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.everbook_author_gone), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }
    }


    /**
     * Fetches the page at offset maxLoadedItems with the same filter and sort as the first page.
     * This keeps offsets counted against the same ordered result. The parts that pass the story
     * filter are appended to partList.
     */
    private void loadMoreParts(int maxLoadedItems){
        // query the next page of parts by this author; quotes in the id are escaped
        String whereClause = "author.objectId='" + (authorId == null ? null : authorId.replace("'", "''")) + "'";
        BackendlessDataQuery dataQuery = new BackendlessDataQuery();
        QueryOptions queryOptions = new QueryOptions();
        // Sorting newest first, as the first page does, keeps page boundaries stable between
        // requests.
        queryOptions.addSortByOption("created desc");
        // Loads related objects as well, so each part comes with its story and likes.
        queryOptions.addRelated("*");
        queryOptions.setPageSize(100);
        queryOptions.setOffset(maxLoadedItems);
        dataQuery.setWhereClause( whereClause );
        dataQuery.setQueryOptions( queryOptions );

        Backendless.Persistence.of(Part.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Part>>() {
            @Override
            public void handleResponse(BackendlessCollection<Part> parts) {
                if (isAlive && parts != null) {
                    String myId = DataStorageSingleton.getInstance().getUser().getObjectId();
                    // Copies the page so that parts can be removed while iterating without
                    // touching the returned collection.
                    ArrayList<Part> tempArray = new ArrayList<Part>(parts.getCurrentPage());
                    fetchedParts += tempArray.size();

                    // A part is kept when its story is in the cached public stories. On the own
                    // profile it is also kept when the story is in the private stories. Every
                    // other part is removed.
                    for (Iterator<Part> i = tempArray.iterator(); i.hasNext(); ) {
                        Part part = i.next();
                        //remove if story was not found
                        Story story = part.getStory();
                        if (story == null)
                            i.remove();
                        else {
                            String storyId = story.getObjectId();
                            Story publicStory = DataStorageSingleton.getInstance().getPublicStories().get(storyId);
                            if (publicStory == null) {
                                //not found in public stories, try private ones if these are the current user's parts
                                if (authorId.equalsIgnoreCase(myId)) {
                                    Story privateStory = DataStorageSingleton.getInstance().getPrivateStories().get(storyId);
                                    if (privateStory == null) {
                                        // not found in public or private stories, don't show
                                        i.remove();
                                    }
                                    // Skips the removal below, since on the own profile a private
                                    // story has already been checked.
                                    continue;
                                }
                                // not found in public or other user
                                i.remove();
                            }
                        }
                    }
                    partList.addAll(tempArray);
                    // Hands the whole list back to the adapter, not just the new items.
                    partAdapter.setItems(partList);
                    Log.d(TAG, "Adding more items");
                }
                // Also when paused, so the next scroll to the end loads again.
                loading = false;
                progressLoadmore.setVisibility(View.GONE);
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                Log.d(TAG, "Failed to load more items");
                loading = false;
                progressLoadmore.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAlive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAlive = false;
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        if (isConnectedToGames() && isOwnProfile()) {
            AchievementHandler.addAchievementLevel(currentLevel, mGoogleApiClient, this);
            if (partList != null)
                AchievementHandler.addAchievementParts(partList.size(), mGoogleApiClient, this);
        }
        // Opens the achievements screen only when the shown user is the signed-in one, the saved
        // flag says Games was chosen, and the perks text was tapped while disconnected.
        if (user != null &&
                user.getObjectId().equalsIgnoreCase(DataStorageSingleton.getInstance().getUser().getObjectId()) &&
                SaveFile.getInstance(this).getBoolean(SaveFile.KEY_CONNECTED_GAMES, false) &&
                openAchievementsAfterConnect) {
            textPerks.setText(getResources().getString(R.string.everbook_view_achievements));
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 3432);
        }
    }

    /**
     * Fills in the header from the user's properties and starts the first parts query. On the
     * first page's result it sets totalParts, fetchedParts, partList and the likes count.
     */
    private void setUpUserInfo() {
        String imageUri = (String) user.getProperty("imageUrl");
        // The date serves as Glide's cache signature, so a new imageUpdatedDate forces a reload of
        // the same URL. With no date, the current time is used, which reloads on each call.
        Date date = (Date) user.getProperty("imageUpdatedDate");
        if (date == null) {
            date = new Date();
        }
        if (imageUri != null){
            Glide.with(this)
                    .load(imageUri)
                    .signature(new StringSignature(date.toString()))
                    .into(imageView);
        }
        textname.setText((String)user.getProperty("name"));
        textToolbar.setText((String)user.getProperty("name"));
        // This field shows totalXp, not a story count.
        textStories.setText(String.valueOf(totalXp));

        // query the first page of parts by this author; quotes in the id are escaped
        String whereClause = "author.objectId='" + (authorId == null ? null : authorId.replace("'", "''")) + "'";
        BackendlessDataQuery dataQuery = new BackendlessDataQuery();
        QueryOptions queryOptions = new QueryOptions();
        queryOptions.addSortByOption("created desc");
        queryOptions.addRelated("*");
        queryOptions.setPageSize(100);
        dataQuery.setWhereClause( whereClause );
        dataQuery.setQueryOptions( queryOptions );

        Backendless.Persistence.of(Part.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Part>>() {
            @Override
            public void handleResponse(BackendlessCollection<Part> parts) {
                // The first query answers after onCreate. If the screen was paused, this result is
                // dropped and nothing retries it.
                if ( isAlive) {
                    textPerks.setClickable(true);
                    textPerks.setText(getResources().getString(R.string.everbook_view_achievements));
                    // Uses the server total, not this page's size, so it counts parts beyond the
                    // first 100. It is also what stops paging in the scroll listener.
                    totalParts = parts.getTotalObjects();
                    if (parts != null && parts.getCurrentPage().size() != 0) {
                        partList = new ArrayList<Part>(parts.getCurrentPage());
                        // Counted before filtering, because the next offset refers to server rows,
                        // not to listed parts.
                        fetchedParts = partList.size();
                        if (isConnectedToGames() && isOwnProfile()){
                            AchievementHandler.addAchievementParts(partList.size(), mGoogleApiClient, ProfileActivity.this);
                        }
                        // Shows the server total, which can be larger than the number of listed
                        // parts.
                        textParts.setText("" +totalParts);
                        int likes = 0;
                        String myId = DataStorageSingleton.getInstance().getUser().getObjectId();

                        for (Iterator<Part> i = partList.iterator(); i.hasNext();) {
                            Part part = i.next();
                            // Likes are added before the story check, so parts dropped by the
                            // filter still count toward the total. Only parts on the first page
                            // are counted.
                            if (part.getLikes() != null)
                                likes += part.getLikes().size();
                            //remove if story was not found
                            Story story = part.getStory();
                            if (story == null)
                                i.remove();
                            else {
                                String storyId = story.getObjectId();
                                Story publicStory = DataStorageSingleton.getInstance().getPublicStories().get(storyId);
                                if (publicStory == null) {
                                    //not found in public stories, try private ones if these are the current user's parts
                                    if (authorId.equalsIgnoreCase(myId)) {
                                        Story privateStory = DataStorageSingleton.getInstance().getPrivateStories().get(storyId);
                                        if (privateStory == null) {
                                            // not found in public or private stories, don't show
                                            i.remove();
                                        }
                                        continue;
                                    }
                                    // not found in public or other user
                                    i.remove();
                                }
                            }
                        }

                        textLikes.setText(String.valueOf(likes));

                        // One like on any first-page part is enough for this achievement.
                        if (likes>=1 && isConnectedToGames() && isOwnProfile())
                            AchievementHandler.addAchievementFirstLike(mGoogleApiClient, ProfileActivity.this);

                        partAdapter.setItems(partList);
                        progressLoadmore.setVisibility(View.GONE);
                    } else {
                        // With no parts, partList stays null and the adapter keeps its empty
                        // state.
                        textParts.setText("0");
                        textLikes.setText("0");
                    }
                }
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                if ( isAlive) {
                    textParts.setText("0");
                    textLikes.setText("0");
                    progressLoadmore.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Achievements go to the signed-in player, so only the own profile's figures count.
     */
    private boolean isOwnProfile() {
        // Compared case-insensitively, as elsewhere in this class. A null authorId gives false.
        return DataStorageSingleton.getInstance().getUser().getObjectId().equalsIgnoreCase(authorId);
    }

    @Override
    public void onListItemClicked(Story story) {
        openStory(story);
    }

    private void openStory(Story story) {
        Intent intent = new Intent(ProfileActivity.this, PagerActivity.class);
        intent.putExtra("storyId", story.getObjectId());
        // The pager is told whether the story is public along with its id.
        intent.putExtra("public", story.getIsPublic());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = false;

        switch(item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen instead of navigating to a
            // parent activity.
            case android.R.id.home:
                finish();
                returnVal =  true;
                break;
            default:
                returnVal =  super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    /**
     * update score and rank
     */
    private void updatePlayerScore(int xp) {

        // Everything below derives from this level and the XP boundaries LevelCalculator gives for
        // it and for the next level.
        currentLevel = LevelCalculator.getCurrentLevel(xp);
        if (isConnectedToGames() && isOwnProfile()){
            AchievementHandler.addAchievementLevel(currentLevel, mGoogleApiClient, this);
        }

        textRank.setText(RankHandler.getRank(currentLevel, this));
        textLevel.setText(getResources().getString(R.string.everbook_level) + " " + currentLevel);

        // Suppose level 3 starts at 300 XP and level 4 at 500, with xp at 350. The label then
        // reads 150 XP to go, and the bar shows 50 of 200.
        int xpForNextlevel = LevelCalculator.getXpForLevel(currentLevel+1);
        int xpForThislevel = LevelCalculator.getXpForLevel(currentLevel);
        int xpProgress = xp - xpForThislevel;
        int xpBetweenLevels = xpForNextlevel - xpForThislevel;
        textNextLevel.setText((xpForNextlevel - xp) + " " + getResources().getString(R.string.everbook_xp));
        progress.setMax(xpBetweenLevels);
        progress.setProgress(xpProgress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_INTENT:
                if (resultCode == RESULT_OK) {
                    // The picked bitmap arrives as a file name in private app storage, not as the
                    // bitmap itself.
                    String filename = data.getStringExtra(BITMAP_IDENTIFYER);
                    FileInputStream is = null;
                    try {
                        is = this.openFileInput(filename);
                        final Bitmap bmp = BitmapFactory.decodeStream(is);
                        // The stream is closed before the network calls, since the bitmap has
                        // already been decoded into memory.
                        is.close();

                        // Removes the old avatar at the same path before uploading. On a fault the
                        // upload still happens, so a missing old file does not block the change.
                        Backendless.Files.remove("userImages/" + user.getObjectId() + ".jpg", new AsyncCallback<Void>() {
                            @Override
                            public void handleResponse(Void aVoid) {
                                saveNewImage(bmp);
                            }

                            @Override
                            public void handleFault(BackendlessFault backendlessFault) {
                                Log.d(TAG, backendlessFault.getMessage());
                                saveNewImage(bmp);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Uploads the bitmap as a JPEG at quality 60 under the fixed name userImages/<userId>.jpg. It
     * then shows the new file and saves its URL and the current date on the user. That date is
     * also the Glide signature, so the image is fetched anew instead of taken from cache.
     */
    private void saveNewImage(final Bitmap bitmap){
        Backendless.Files.Android.upload(bitmap, Bitmap.CompressFormat.JPEG, 60, user.getObjectId() + ".jpg", "userImages", new AsyncCallback<BackendlessFile>() {
            @Override
            public void handleResponse(BackendlessFile backendlessFile) {
                Calendar calendar = new GregorianCalendar();
                Date date = calendar.getTime();

                if (backendlessFile != null) {
                    Glide.with(ProfileActivity.this)
                            .load(backendlessFile.getFileURL())
                            .signature(new StringSignature(date.toString()))
                            .into(imageView);
                }

                // The URL and the date are only set on the in-memory user here. Persistence.save
                // below writes them to the server, and its result is only logged.
                user.setProperty("imageUrl", backendlessFile.getFileURL());
                user.setProperty("imageUpdatedDate", date);

                Backendless.Persistence.save(user, new AsyncCallback<BackendlessUser>() {
                    @Override
                    public void handleResponse(BackendlessUser backendlessUser) {
                        Log.d(TAG, "User saved");
                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        Log.d(TAG, backendlessFault.getMessage());
                    }
                });
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                Log.d(TAG, backendlessFault.getMessage());
                // The toast is shown only while the screen is visible. An upload failure leaves
                // the old avatar shown.
                if (isAlive)
                    Toast.makeText(ProfileActivity.this, getResources().getString(R.string.everbook_request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_view_perks:
                // When connected, the achievements open at once. Otherwise the tap is remembered,
                // the saved flag is set, and onConnected opens the achievements after connecting.
                if (isConnectedToGames()) {
                    startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 3432);
                } else {
                    Log.d(TAG, "Connecting");
                    openAchievementsAfterConnect = true;
                    SaveFile.getInstance(this).saveBoolean(SaveFile.KEY_CONNECTED_GAMES, true);
                    textPerks.setText(getResources().getString(R.string.everbook_connecting));
                    connectToGames();
                }
                break;

            case R.id.profile_image_layout:
                Intent i = new Intent(this, ProfileImageActivity.class);
                // The picked image comes back to onActivityResult under this request code.
                startActivityForResult(i, IMAGE_INTENT);
                break;
        }
    }

}
