/*
 * Shows one story as a swipeable book in which page 0 is a front page and every later page is a
 * part page. onCreate looks up the story in shared storage by the id from the intent, and
 * recalculateCount then asks the backend for the story's part count and turns it into pageCount.
 * The inner SectionsPagerAdapter builds one fragment per page from pageCount and tracks the one on
 * screen, so dialogs, back handling and the spinner can reach it. A page bar with first and last
 * labels and two arrows follows the selected page. The isAlive flag, set in onResume and cleared
 * in onPause, gates every backend reply; a reply that lands while paused sets countDropped so that
 * onResume repeats the count.
 */
package com.cylavik.production.everbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.dialog.DialogAnswer;
import com.cylavik.production.everbook.dialog.DialogListener;
import com.cylavik.production.everbook.dialog.DialogProperties;
import com.cylavik.production.everbook.dialog.GeneralMessageDialogFragment;
import com.cylavik.production.everbook.dialog.TextInputDialogFragment;
import com.cylavik.production.everbook.dialog.YesNoDialogFragment;
import com.cylavik.production.everbook.fragment.FlagFragment;
import com.cylavik.production.everbook.fragment.FrontPageFragment;
import com.cylavik.production.everbook.fragment.PageFragment;
import com.cylavik.production.everbook.fragment.PopupFragment;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.BranchHelper;
import com.cylavik.production.everbook.view.MyTextView;

public class PagerActivity extends BaseActivity
        implements DialogListener, View.OnClickListener {

    private static final String TAG = "PagerActivity";

    /**
     * Each part page after the front page stands for up to this many parts; updateBookState
     * divides the part total by it.
     */
    public static final int PARTS_PER_PAGE = 100;

    /**
     * Fragments that addFragment can lay over the pager; each constant's name is also used as the
     * added fragment's tag.
     */
    public enum AddFragment {PopupFragment, FlagFragment}

    @Bind(R.id.text_first)
    MyTextView textFirst;
    @Bind(R.id.text_last)
    MyTextView textLast;
    @Bind(R.id.text_page)
    MyTextView textPage;
    @Bind(R.id.image_left)
    ImageView imageLeft;
    @Bind(R.id.image_right)
    ImageView imageRight;
    @Bind(R.id.page_bar_layout)
    LinearLayout pageBarLayout;

    /**
     * True only between onResume and onPause; the async callbacks in recalculateCount touch the UI
     * only while it is set.
     */
    private boolean isAlive;
    private Story story;
    /**
     * Selects which storage map, public or private, holds the story, and is passed on to every
     * page fragment and launched screen.
     */
    private boolean publicStory;
    private String storyId;
    private SectionsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Number of pager pages, front page included; it starts at 1, so only the front page exists
     * until the part count arrives.
     */
    private int pageCount = 1;
    /**
     * Set when a part count reply came while paused; onResume asks for the count again.
     */
    private boolean countDropped;

    /**
     * Int ids for showDialog's dialogType; DialogOptionSelected receives the same id back.
     */
    public static class DialogEnum {
        public static final int GeneralMessage = 0;
        public static final int TextInput = 1;
        public static final int YesNo = 2;
    }

    /**
     * Builds the dialog for the given type from the properties and shows it with an empty tag; an
     * unknown type shows nothing.
     */
    public void showDialog(int dialogType, DialogProperties properties) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final String tag = "";
        DialogFragment newFragment = null;
        switch (dialogType) {
            case DialogEnum.GeneralMessage:
                newFragment = GeneralMessageDialogFragment.newInstance(properties.getTitle(), properties.getMessage());
                break;
            case DialogEnum.TextInput:
                // The text input dialog also receives the pager position shown when it was opened.
                newFragment = TextInputDialogFragment.newInstance(properties.getId(), properties.getStoryId(), properties.getTitle(), properties.getMessage(), properties.getInputType(), properties.getHint(), viewPager.getCurrentItem());
                break;
            case DialogEnum.YesNo:
                newFragment = YesNoDialogFragment.newInstance(properties.getTitle(), dialogType);
                break;
            default:
                break;
        }
        if (newFragment != null)
            newFragment.show(ft, tag);
    }

    /**
     * Only a text input answer has an effect: the shown page is cast to PageFragment and
     * reloadStory(false) is called on it; all other types are ignored.
     */
    @Override
    public void DialogOptionSelected(int dialogType, DialogAnswer answer) {
        switch (dialogType) {
            case DialogEnum.TextInput:
                ((PageFragment) pagerAdapter.getCurrentFragment()).reloadStory(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the enter transition until startPostponedEnterTransition is called for this
        // activity.
        ActivityCompat.postponeEnterTransition(this);

        setContentView(R.layout.activity_pager);
        ButterKnife.bind(this);

        BackendlessUser user = DataStorageSingleton.getInstance().getUser();
        // Without a logged-in user the splash screen starts in a cleared task; finishing inside
        // onCreate skips onStart and onResume, so the unset fields are never read.
        if (user == null) {
            Intent i = new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            textFirst.setOnClickListener(this);
            textLast.setOnClickListener(this);
            imageLeft.setOnClickListener(this);
            imageRight.setOnClickListener(this);

            storyId = getIntent().getStringExtra("storyId");
            // The "public" extra defaults to true when it is missing.
            publicStory = getIntent().getBooleanExtra("public", true);

            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);

            final Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_white_24dp);
            toolbar.setOverflowIcon(drawable);

            // getName is called on the result straight away, so storyId must be a key in the
            // chosen map.
            if (publicStory)
                story = DataStorageSingleton.getInstance().getPublicStories().get(storyId);
            else
                story = DataStorageSingleton.getInstance().getPrivateStories().get(storyId);
            getSupportActionBar().setTitle(story.getName());

            pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            viewPager = (ViewPager) findViewById(R.id.container);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Label example: position 2 with pageCount 4 shows the page string, 3, the
                    // "of" string, then 4.
                    textPage.setText(getResources().getString(R.string.everbook_page) + " " + (position + 1) + " " + getResources().getString(R.string.everbook_of) + " " + pageCount);
                    // Position 0 is tested first, so when pageCount is 1 the front page hides the
                    // bar instead of taking the last-page branch.
                    if (position == 0) {
                        pageBarLayout.setVisibility(View.INVISIBLE);
                    } else if (position == pageCount - 1) {
                        // On the last page the right arrow is hidden and the last label is greyed,
                        // while the first label stays in the accent colour.
                        pageBarLayout.setVisibility(View.VISIBLE);
                        imageRight.setVisibility(View.INVISIBLE);
                        imageLeft.setVisibility(View.VISIBLE);
                        textFirst.setTextColor(ContextCompat.getColor(PagerActivity.this, R.color.colorAccent));
                        textLast.setTextColor(ContextCompat.getColor(PagerActivity.this, R.color.everbook_grey_light));
                    } else {
                        pageBarLayout.setVisibility(View.VISIBLE);
                        imageLeft.setVisibility(View.VISIBLE);
                        imageRight.setVisibility(View.VISIBLE);
                        textFirst.setTextColor(ContextCompat.getColor(PagerActivity.this, R.color.colorAccent));
                        textLast.setTextColor(ContextCompat.getColor(PagerActivity.this, R.color.colorAccent));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The first count runs with the delay, so the front page spinner shows for at least
            // two seconds.
            recalculateCount(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAlive = true;
        if (publicStory)
            getSupportActionBar().setTitle(DataStorageSingleton.getInstance().getPublicStories().get(storyId).getName());
        else
            getSupportActionBar().setTitle(DataStorageSingleton.getInstance().getPrivateStories().get(storyId).getName());
        // Repeats a count whose reply was dropped while paused; the flag is cleared first so it
        // only runs once per dropped reply.
        if (countDropped) {
            countDropped = false;
            recalculateCount(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAlive = false;
    }

    /**
     * Asks the backend how many parts the story has, rebuilds the pager from that, and moves to
     * page 1. With delay set, the front page spinner stays up for at least two seconds in total. A
     * fault or a null reply shows a toast and leaves the screen. An answer that comes while paused
     * is dropped, and the count is asked again on resume.
     */
    public void recalculateCount(final boolean delay) {
        // Start time, used to work out how long the spinner still has to stay up.
        final long requestStart = System.currentTimeMillis();
        StringBuilder whereClause = new StringBuilder();
        // Matches the parts whose story relation has this object id; storyId is inserted between
        // the quotes as it is.
        whereClause.append("story.objectId='")
                .append(storyId)
                .append("'");
        Fragment fragment = pagerAdapter.getCurrentFragment();
        // The spinner is only shown when the front page is the fragment on screen.
        if (fragment != null && fragment instanceof FrontPageFragment)
            ((FrontPageFragment) fragment).showProgress(true);
        QueryOptions queryOptions = new QueryOptions();
        // Only getTotalObjects is read from the reply, so one row per page is enough.
        queryOptions.setPageSize(1);
        BackendlessDataQuery dataQuery = new BackendlessDataQuery();
        dataQuery.setWhereClause(whereClause.toString());
        dataQuery.setQueryOptions(queryOptions);
        Backendless.Persistence.of(Part.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Part>>() {
            @Override
            public void handleResponse(final BackendlessCollection<Part> response) {
                // Replies that arrive after onPause are dropped; onResume asks again.
                countDropped = !isAlive;
                if (isAlive) {
                    if (response != null) {
                        if (delay) {
                            // Keep the progress indicator visible for at least two seconds
                            final long now = System.currentTimeMillis();
                            // Example: a reply after 600 ms waits 1400 ms more; a reply after 2500
                            // ms gives a negative value, which Math.max turns into 0.
                            final long elapsed = now - requestStart;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again because the activity may have paused during
                                    // the wait.
                                    countDropped = !isAlive;
                                    if (isAlive) {
                                        final Fragment fragment = pagerAdapter.getCurrentFragment();
                                        if (fragment != null && fragment instanceof FrontPageFragment)
                                            ((FrontPageFragment) fragment).showProgress(false);
                                        updateBookState(response);
                                    }
                                }
                            }, Math.max(0, 2000 - elapsed));
                        } else
                            updateBookState(response);
                    } else {
                        Toast.makeText(PagerActivity.this, getResources().getString(R.string.everbook_loading_book_failed), Toast.LENGTH_SHORT).show();
                        PagerActivity.this.onBackPressed();
                    }
                }
            }

            private void updateBookState(BackendlessCollection<Part> response) {
                int totalObjects = response.getTotalObjects();
                // Example: 250 parts give 250 / 100 + 1 = 3 and remainder 50 adds one, so 4 pages,
                // the front page and three part pages; 200 parts give 3 pages.
                pageCount = totalObjects / PARTS_PER_PAGE + 1;
                final int left = totalObjects % PARTS_PER_PAGE;
                if (left > 0)
                    pageCount++;
                // notifyDataSetChanged makes the pager read the new getCount; setCurrentItem(1)
                // then moves to the first part page.
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(1);
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                // A fault while paused is also flagged as dropped, so onResume retries instead of
                // toasting.
                countDropped = !isAlive;
                if (isAlive) {
                    Toast.makeText(PagerActivity.this, getResources().getString(R.string.everbook_loading_book_failed), Toast.LENGTH_SHORT).show();
                    PagerActivity.this.onBackPressed();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_read, menu);

        final MenuItem inviteItem = menu.findItem(R.id.menu_invite);
        final MenuItem settingsItem = menu.findItem(R.id.menu_settings);

        // Invite is hidden for public stories and for private stories that the current user did
        // not create.
        if (story.getIsPublic()) {
            if (inviteItem != null)
                inviteItem.setVisible(false);
        } else if (!story.getCreatedBy().getObjectId().equalsIgnoreCase(DataStorageSingleton.getInstance().getUser().getObjectId())) {
            if (inviteItem != null)
                inviteItem.setVisible(false);
        }

        // Settings stay visible only when the creator's object id matches the current user's,
        // ignoring case.
        if (!story.getCreatedBy().getObjectId().equalsIgnoreCase(DataStorageSingleton.getInstance().getUser().getObjectId())) {
            settingsItem.setVisible(false);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // The shown part page drops its selected part before the default back handling pops an
        // overlay or closes the screen.
        Fragment fragment = pagerAdapter.getCurrentFragment();
        if (fragment != null && fragment instanceof PageFragment)
            ((PageFragment) fragment).deselectPart();
        super.onBackPressed();
    }

    /**
     * Lays the chosen overlay fragment over R.id.content_frame with fades, on the back stack, so
     * back removes it.
     */
    public void addFragment(final AddFragment fragmentEnum, final String storyId, final String partId, final int translation, final int pageNumber) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.addToBackStack(null);
        switch (fragmentEnum) {
            case PopupFragment:
                fragmentTransaction.add(R.id.content_frame, PopupFragment.newInstance(storyId, partId, translation, pageNumber), AddFragment.PopupFragment.name());
                break;
            case FlagFragment:
                // FlagFragment takes the pager's current position and does not use translation or
                // pageNumber.
                fragmentTransaction.add(R.id.content_frame, FlagFragment.newInstance(storyId, viewPager.getCurrentItem(), partId), AddFragment.FlagFragment.name());
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
        // Runs the commit at once, so the overlay is attached when this method returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up goes through onBackPressed, so the part page is deselected the same way as with
            // the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_invite:
                // This screen and the authors screen get the flag under "isPublic", whereas the
                // settings screen gets it under "public".
                Intent intent = new Intent(this, InviteActivity.class);
                intent.putExtra("storyId", storyId);
                intent.putExtra("isPublic", publicStory);
                startActivity(intent);
                break;
            case R.id.menu_settings:
                Intent createStory = new Intent(this, CreateStoryActivity.class);
                createStory.putExtra("storyId", storyId);
                createStory.putExtra("public", publicStory);
                startActivity(createStory);
                break;
            case R.id.menu_authors:
                Intent authors = new Intent(this, ContributorActivity.class);
                authors.putExtra("storyId", storyId);
                authors.putExtra("isPublic", publicStory);
                startActivity(authors);
                break;
            case R.id.menu_invite_to_app:
                // The progress dialog is dismissed whether the share link is created or fails.
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setTitle(getResources().getString(R.string.everbook_share_wait));
                dialog.setMessage(getResources().getString(R.string.everbook_creating_share));
                dialog.show();
                String name = (String) DataStorageSingleton.getInstance().getUser().getProperty("name");
                BranchHelper.inviteAuthor(this, name, storyId, new BranchHelper.LinkCreator() {
                    @Override
                    public void onLinkCreated() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLinkFailed() {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }

        // Every case except home reaches this line, so those items are also passed to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Null until the pager first calls setPrimaryItem, which is why every caller checks it for
         * null.
         */
        private Fragment mCurrentFragment;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Keeps the fragment the pager reports as primary, that is, the page on screen.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // The inherited result keeps existing page fragments in place on notifyDataSetChanged;
            // only the page count changes.
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            // Example with pageCount 4: position 0 is the front page, positions 1 and 2 are part
            // pages with false, and position 3 is the last part page with true.
            return position == 0 ?
                    FrontPageFragment.newInstance(storyId, publicStory) :
                    position == pageCount - 1 ?
                            PageFragment.newInstance(storyId, publicStory, position, true) :
                            PageFragment.newInstance(storyId, publicStory, position, false);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only the first three positions have a title; any later position returns null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.text_first:
                // First and last jump without animation, while the arrows step one page with
                // animation.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.image_left:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
            case R.id.image_right:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                break;
            case R.id.text_last:
                // pageCount - 1 is the last part page; with pageCount 1 it is the front page.
                viewPager.setCurrentItem(pageCount - 1, false);
                break;
            default:
                break;
        }
    }
}
