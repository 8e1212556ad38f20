/*
 * Main screen that shows the story list in content_frame beneath a navigation drawer whose header
 * shows the stored user's name, rank, level and experience points. onCreate binds the views,
 * builds the drawer toggle and sets StoriesFragment as the root; from then on each back-stack
 * change switches the toolbar between the drawer icon and a back arrow. A "storyId" intent extra
 * opens PagerActivity, but only once isAlive is set in onResume. Drawer items open other
 * activities, the Games leaderboard, or log out. DataStorageSingleton must already hold a user,
 * and onResume restarts at SplashActivity when public stories are null.
 */
package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.dialog.DialogAnswer;
import com.cylavik.production.everbook.dialog.DialogListener;
import com.cylavik.production.everbook.dialog.DialogProperties;
import com.cylavik.production.everbook.dialog.GeneralMessageDialogFragment;
import com.cylavik.production.everbook.dialog.TextInputDialogFragment;
import com.cylavik.production.everbook.dialog.YesNoDialogFragment;
import com.cylavik.production.everbook.fragment.NewStoryFragment;
import com.cylavik.production.everbook.fragment.StoriesFragment;
import com.cylavik.production.everbook.interfaces.DefaultCallback;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.AchievementHandler;
import com.cylavik.production.everbook.utils.LevelCalculator;
import com.cylavik.production.everbook.utils.RankHandler;
import com.cylavik.production.everbook.utils.SaveFile;
import com.cylavik.production.everbook.view.CircularImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.games.Games;

import java.util.Date;

/**
 * Also acts as the receiver for drawer item taps, dialog answers and taps on the header profile
 * image.
 */
public class MainActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, DialogListener, View.OnClickListener {

    private static final String TAG = "MainActivity";
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.toolbar)
    Toolbar toolBar;
    @Bind(R.id.navigation_view)
    NavigationView navView;
    private ActionBarDrawerToggle mDrawerToggle;
    private CircularImageView imageProfile;
    private TextView textName;
    private TextView textInfo;
    private BackendlessUser user;
    /**
     * Holds the "storyId" extra last read by handleReceivedData; onCreate reads a separate
     * "story_id" extra into its own local variable.
     */
    private String receivedStoryId;
    /**
     * True only between onResume and onPause. handleReceivedData starts PagerActivity only while
     * this is set, so a story id received during onCreate or onNewIntent opens in onResume.
     */
    private boolean isAlive = false;
    /**
     * Set from outside through setMenuShown; while true the add menu item does not open
     * NewStoryFragment.
     */
    private boolean menuShown = false;
    /**
     * Runs on every push or pop, so the toolbar indicator and drawer lock follow the current
     * back-stack depth.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            syncActionBarArrowState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // isAlive is still false here, so this only records receivedStoryId; the story itself
        // opens in onResume.
        handleReceivedData();

        // Root replacement clears the back stack and adds no entry, so the count stays 0 and the
        // drawer icon shows.
        replaceFragment(ReplaceFragment.StoryFragment, true, null);

        setSupportActionBar(toolBar);

        // Both accessibility descriptions for opening and closing reuse app_name.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolBar,
                R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

            // Passing 0 instead of slideOffset keeps the hamburger icon in its resting shape while
            // the drawer is dragged.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, 0);
            }
        };

        // This listener receives toolbar navigation taps only while the drawer indicator is
        // disabled, that is while the back arrow shows, and turns them into a back press.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The tinted back drawable is what the toggle shows in place of the drawer icon once
        // syncActionBarArrowState disables the indicator.
        mDrawerToggle.syncState();
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        Drawable back = ContextCompat.getDrawable(this, R.drawable.vector_back_24dp);
        DrawableCompat.setTint(back, ContextCompat.getColor(this, R.color.everbook_white));
        mDrawerToggle.setHomeAsUpIndicator(back);

        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

        navView.setNavigationItemSelectedListener(this);

        View headerLayout = navView.getHeaderView(0);
        imageProfile = (CircularImageView) headerLayout.findViewById(R.id.circular_image);
        imageProfile.setOnClickListener(this);
        textName = (TextView) headerLayout.findViewById(R.id.text_name);
        textInfo = (TextView) headerLayout.findViewById(R.id.text_drawer_info);

        // The user must be non-null here. A missing "name" leaves the layout's default text, and a
        // missing "totalXp" is treated as 0.
        user = DataStorageSingleton.getInstance().getUser();
        String name = (String) user.getProperty("name");
        if (name != null) {
            textName.setText(name);
        }
        int xp = 0;
        if (user.getProperty("totalXp") != null) {
            xp = (int) user.getProperty("totalXp");
        }
        // For xp 250 and a level L from LevelCalculator, the header reads the rank, "  •  ", the
        // level label, " L", "  •  ", "250 " and the xp label.
        int level = LevelCalculator.getCurrentLevel(xp);
        String info = RankHandler.getRank(level, this)
                + "  •  "
                + getResources().getString(R.string.everbook_level)
                + " "
                + level
                + "  •  "
                + xp
                + " "
                + getResources().getString(R.string.everbook_xp);
        textInfo.setText(info);

        String receivedStoryId = getIntent().getStringExtra("story_id");
        if (receivedStoryId != null) {
            replaceFragment(ReplaceFragment.ReadFragment, false, receivedStoryId);
        }
    }

    /**
     * After the Games client connects, each private or public story whose creator objectId matches
     * the user (ignoring case) triggers one achievement call, so three matching stories give three
     * calls.
     */
    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        if (isConnectedToGames()) {
            // Created private story
            for (Story story : DataStorageSingleton.getInstance().getPrivateStories().values()) {
                if (story.getCreatedBy().getObjectId().equalsIgnoreCase(user.getObjectId())) {
                    AchievementHandler.addAchievementPrivateStoryCreated(mGoogleApiClient,
                            this);
                }
            }
            // Created public story
            for (Story story : DataStorageSingleton.getInstance().getPublicStories().values()) {
                if (story.getCreatedBy().getObjectId().equalsIgnoreCase(user.getObjectId())) {
                    AchievementHandler.addAchievementPublicStoryCreated(mGoogleApiClient,
                            this);
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // setIntent is needed so that handleReceivedData, and removeExtra in onResume, read this
        // intent rather than the one that created the activity.
        setIntent(newIntent);
        handleReceivedData();
    }

    /**
     * The public map is checked first, so an id found in both opens as public; an id found in
     * neither does nothing. The "public" extra tells PagerActivity which collection the id belongs
     * to.
     */
    private void handleReceivedData() {
        if (getIntent() != null) {
            receivedStoryId = getIntent().getStringExtra("storyId");
            if (receivedStoryId != null) {
                // Compare to public stories
                if (DataStorageSingleton.getInstance().getPublicStories().get(receivedStoryId)
                        != null) {
                    Intent intent = new Intent(this, PagerActivity.class);
                    intent.putExtra("storyId", receivedStoryId);
                    intent.putExtra("public", true);
                    // Nothing is started while paused; onResume opens it then.
                    if (isAlive) {
                        startActivity(intent);
                    }
                } else if (DataStorageSingleton.getInstance().getPrivateStories()
                        .get(receivedStoryId) != null) {
                    Intent intent = new Intent(this, PagerActivity.class);
                    intent.putExtra("storyId", receivedStoryId);
                    intent.putExtra("public", false);
                    if (isAlive) {
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * With any entry on the back stack the drawer is locked closed, so a swipe cannot open it over
     * a pushed fragment, and the toggle shows the back arrow; at 0 the drawer icon and swipe
     * return.
     */
    private void syncActionBarArrowState() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount == 0) {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Null public stories means DataStorageSingleton has not been loaded; the new task flags
        // together with finish clear this activity and restart from the splash screen.
        if (DataStorageSingleton.getInstance().getPublicStories() == null) {
            Intent i = new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }

        BackendlessUser user = DataStorageSingleton.getInstance().getUser();
        String imageUri = (String) user.getProperty("imageUrl");
        // The date becomes the Glide cache signature, so a changed imageUpdatedDate forces a fresh
        // load. When it is missing the current time is used instead, which gives a new signature
        // and a reload on every resume.
        Date lastUpdated = (Date) user.getProperty("imageUpdatedDate");
        if (lastUpdated == null) {
            lastUpdated = new Date();
        }
        if (imageUri != null) {
            Glide.with(this)
                    .load(imageUri)
                    .signature(new StringSignature(lastUpdated.toString()))
                    .into(imageProfile);
        }
        AppEventsLogger.activateApp(this);
        // isAlive has to be true before handleReceivedData runs, or the recorded story would only
        // be stored and not started; removing the extra afterwards stops the next resume from
        // opening it again.
        isAlive = true;
        // Opens a story id that arrived while paused, once.
        handleReceivedData();
        getIntent().removeExtra("storyId");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        // Cleared so that an onNewIntent arriving while paused only records the id.
        isAlive = false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Unchecking the item and returning false leave no drawer entry highlighted after a tap.
        item.setChecked(false);
        switch (item.getItemId()) {
            case R.id.nav_stories:
                replaceFragment(ReplaceFragment.StoryFragment, true, null);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.nav_trophy:
                // Google Games
                if (isConnectedToGames()) {
                    // A missing "totalXp" submits a score of 0. The leaderboard screen's result
                    // only reaches onActivityResult, which logs it.
                    int xp = 0;
                    if (DataStorageSingleton.getInstance().getUser().getProperty("totalXp") != null) {
                        xp = (int) DataStorageSingleton.getInstance().getUser()
                                .getProperty("totalXp");
                    }
                    Games.Leaderboards.submitScore(mGoogleApiClient,
                            "YOUR_LEADERBOARD_ID", xp);
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                            mGoogleApiClient, "YOUR_LEADERBOARD_ID"),
                            3452);
                } else {
                    // Without a Games connection the app's own LeaderboardActivity is shown
                    // instead.
                    startActivity(new Intent(this, LeaderboardActivity.class));
                }
                mDrawerLayout.closeDrawers();
                break;
            case R.id.nav_profile:
                // Profile
                showProfile();
                break;
            case R.id.nav_settings:
                // Settings
                startActivity(new Intent(this, SettingsActivity.class));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.nav_help:
                // Help
                startActivity(new Intent(this, HelpActivity.class));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.nav_feedback:
                // Feedback
                startActivity(new Intent(this, FeedbackActivity.class));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.nav_exit:
                // Backendless
                Backendless.Messaging.unregisterDevice(new AsyncCallback<Void>() {
                    @Override
                    public void handleResponse(Void aVoid) {
                        Log.d(TAG, "Device unregistered");
                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        Log.d(TAG, "Device unregistration failed");
                    }
                });

                // Backendless
                Backendless.UserService.logout(new DefaultCallback<Void>(this) {
                    @Override
                    public void handleResponse(Void response) {
                        super.handleResponse(response);
                        // Reset user
                        SaveFile.getInstance(MainActivity.this).clearAll();

                        startActivity(new Intent(MainActivity.this, SignUpActivity.class));
                        finish();
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        // Fault code "3023" goes through handleResponse, so it gets the same
                        // cleanup and navigation as a successful logout; any other code falls back
                        // to DefaultCallback's fault handling.
                        if (fault.getCode().equals("3023")) {
                            // Treat this fault as a successful logout
                            handleResponse(null);
                        } else {
                            super.handleFault(fault);
                        }
                    }
                });
                break;
            default:
                break;
        }
        return false;
    }

    private void showProfile() {
        mDrawerLayout.closeDrawers();
        startActivity(new Intent(this, ProfileActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Profile showed in drawer
        showProfile();
    }

    public void setMenuShown(boolean arg) {
        menuShown = arg;
    }

    /**
     * With setAsNewRoot the whole back stack is popped (a null name with INCLUSIVE), and no entry
     * is added; otherwise slide animations and a back-stack entry let back undo the change.
     * popBackStack is only queued, and executePendingTransactions runs both the pop and this
     * commit before returning. For example, with two pushed entries a root replacement ends with a
     * count of 0 and the drawer usable again.
     */
    public void replaceFragment(ReplaceFragment fragmentEnum, boolean setAsNewRoot,
                                String storyId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (setAsNewRoot) {
            // Clear back stack
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_left,
                    R.anim.slide_in_from_left, R.anim.slide_out_right);
            transaction.addToBackStack(null);

        }

        switch (fragmentEnum) {
            case StoryFragment:
                // setElevation exists only from Lollipop on; older versions keep the toolbar's
                // default look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Remove toolbar shadow
                    toolBar.setElevation(0);
                }
                transaction.replace(R.id.content_frame, StoriesFragment.newInstance());
                break;
            default:
                break;
        }

        transaction.commit();
        manager.executePendingTransactions();
    }

    /**
     * add keeps the fragment underneath in place, and the back-stack entry makes back remove the
     * new one. That entry also switches the toolbar to the back arrow and locks the drawer.
     */
    public void addFragment(AddFragment fragmentEnum) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.addToBackStack(null);

        switch (fragmentEnum) {
            case NewStoryFragment:
                // The enum name is used as the tag so the added fragment can be found with
                // findFragmentByTag.
                transaction.add(R.id.content_frame, NewStoryFragment.newInstance(), AddFragment.NewStoryFragment.name());
                break;
            default:
                break;
        }

        transaction.commit();
        manager.executePendingTransactions();
    }

    /**
     * A String argument picks this overload over Activity.setTitle(CharSequence), so the support
     * action bar's title is set directly.
     */
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void DialogOptionSelected(int dialogType, DialogAnswer answer) {
        switch (dialogType) {
            case DialogEnum.GeneralMessage:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed;
        switch (item.getItemId()) {
            case R.id.menu_add:
                // The add item is reported as consumed even when menuShown blocks it, so super
                // never handles it.
                if (!menuShown) {
                    addFragment(AddFragment.NewStoryFragment);
                }
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return isConsumed;
    }

    /**
     * properties must be non-null for the three known types; any other type creates no fragment
     * and shows nothing.
     */
    public void showDialog(int dialogType, DialogProperties properties) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        DialogFragment newFragment = null;
        String tag = "";
        switch (dialogType) {
            case DialogEnum.GeneralMessage:
                newFragment = GeneralMessageDialogFragment.newInstance(properties.getTitle(),
                        properties.getMessage());
                break;
            case DialogEnum.TextInput:
                newFragment = TextInputDialogFragment.newInstance(properties.getId(),
                        properties.getStoryId(), properties.getTitle(), properties.getMessage(),
                        properties.getInputType(), properties.getHint(), -1);
                break;
            case DialogEnum.YesNo:
                // The dialog type is passed in so the YesNo dialog can report which type its
                // answer belongs to.
                newFragment = YesNoDialogFragment.newInstance(properties.getTitle(), dialogType);
                break;
            default:
                break;
        }

        if (newFragment != null) {
            newFragment.show(ft, tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
    }

    /**
     * Integer dialog types shared by showDialog and DialogOptionSelected.
     */
    public static class DialogEnum {
        public final static int GeneralMessage = 0;
        public final static int TextInput = 1;
        public final static int YesNo = 2;
    }

    public enum ReplaceFragment {
        StoryFragment,
        ReadFragment,
        SettingsFragment,
        FeedbackFragment,
        ToplistFragment,
        HelpFragment
    }

    public enum AddFragment {
        NewStoryFragment
    }

}
