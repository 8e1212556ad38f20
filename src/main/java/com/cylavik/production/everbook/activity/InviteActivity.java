/*
 * Adds co-authors to a cached private story, either through a name search whose results are
 * checked in a list or through a shared invite link. onCreate looks up the story from
 * DataStorageSingleton by the storyId extra and records the ids of its current authors. A search
 * submitted from the toolbar queries users, drops those already on the story and fills an
 * AuthorAdapter. The done item saves the story with the checked users appended and then pushes a
 * notification to each of them. selectedUsers ties the last search result to the done action, and
 * isAlive keeps callbacks from updating a paused screen.
 */
package com.cylavik.production.everbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.adapter.AuthorAdapter;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.CheckedUserWrapper;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.BranchHelper;
import com.cylavik.production.everbook.utils.PushHelper;
import com.cylavik.production.everbook.utils.TypefaceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "InviteActivity";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.recylcer_view)
    RecyclerView recyclerView;

    @Bind(R.id.text_info)
    TextView textInfo;

    @Bind(R.id.progress)
    ProgressBar progress;

    @Bind(R.id.text_invite)
    TextView textInvite;

    private ProgressDialog dialog;

    /**
     * Key of the story in the cached private-story map; it is also passed to the invite link.
     */
    private String storyId;
    private Story mStory;

    /**
     * Object ids of the story's authors as read in onCreate, used to hide them from search
     * results; the list is not refreshed after a save, since a successful save finishes the
     * screen.
     */
    private ArrayList<String> alreadyInvitedUsers;

    private AuthorAdapter recyclerAdapter;
    private LinearLayoutManager layoutManager;

    private MenuItem searchItem;

    /**
     * Wrappers for the users in the current search result, with their checked state; null before
     * any search and after a result with nothing to show, which the done action treats as no
     * selection.
     */
    private ArrayList<CheckedUserWrapper> selectedUsers;

    private boolean isAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ButterKnife.bind(this);

        storyId = getIntent().getStringExtra("storyId");
        mStory = DataStorageSingleton.getInstance().getPrivateStories().get(storyId);
        // The listener is attached before the null check, so it is set even on the path that
        // finishes at once.
        textInvite.setOnClickListener(this);

        // A story absent from the cache sends the app back to SplashActivity in a new, cleared
        // task; the rest of setup is skipped, so the toolbar and the list are not configured.
        if (mStory == null) {
            Intent i = new Intent(InviteActivity.this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {

            ArrayList<BackendlessUser> users = (ArrayList<BackendlessUser>) mStory.getAuthors();
            alreadyInvitedUsers = new ArrayList<>();
            // Only object ids are kept, so search results are later matched to authors by id
            // rather than by object identity.
            for (BackendlessUser user : users) {
                alreadyInvitedUsers.add(user.getObjectId());
            }

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.everbook_add_author));
            final Drawable upArrow = ContextCompat.getDrawable(InviteActivity.this, R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);

            layoutManager = new LinearLayoutManager(InviteActivity.this);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAlive = true;
        // This is checked on every resume, not only at creation: with no public stories cached,
        // the app restarts at SplashActivity in a cleared task.
        if (DataStorageSingleton.getInstance().getPublicStories() == null) {
            Intent i = new Intent(InviteActivity.this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAlive = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_invite, menu);

        searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);


        // The search view's inner text field is looked up by the support library's search_src_text
        // id so it can be styled; the null check keeps the menu working if that view is not found.
        final EditText text = (EditText) searchView.findViewById(R.id.search_src_text);
        if (text != null) {
            text.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            text.setTypeface(TypefaceHelper.getTypeFace(InviteActivity.this, "regular.ttf"));
            text.setTextColor(ContextCompat.getColor(InviteActivity.this, R.color.everbook_white));
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // A search runs only on submit; returning false leaves the SearchView's default
            // handling in place, and typing alone triggers nothing.
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchList(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return true;
    }


    /**
     * Hides the info text, the invite link and the list, shows the progress bar and closes the
     * keyboard before querying, so only the progress bar is visible while the query runs.
     */
    private void searchList(String search) {
        textInfo.setVisibility(View.GONE);
        textInvite.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        closeKeyboard();
        recyclerView.setVisibility(View.GONE);

        BackendlessDataQuery dataQuery = new BackendlessDataQuery();
        // single quotes are doubled so the search text stays inside the string literal
        dataQuery.setWhereClause("name LIKE '" + search.replace("'", "''") + "%'");
        QueryOptions options = new QueryOptions();
        // Only the current page is read in the callback, so at most 100 users are shown per
        // search.
        options.setPageSize(100);
        dataQuery.setQueryOptions(options);

        Backendless.Persistence.of(BackendlessUser.class).find(dataQuery, new AsyncCallback<BackendlessCollection<BackendlessUser>>() {
            @Override
            public void handleResponse(BackendlessCollection<BackendlessUser> response) {
                // A null or empty page, or a reply that arrives while paused, falls to the else
                // branch, where the not-found view is shown only if the screen is resumed.
                if (isAlive && response != null && response.getCurrentPage().size() > 0) {
                    if (textInfo != null) {
                        progress.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        selectedUsers = new ArrayList<>();
                        for (BackendlessUser bu : response.getCurrentPage()) {
                            // Users already on the story are skipped; if every match is already an
                            // author, the list ends up empty and the not-found view is shown
                            // instead.
                            if (!alreadyInvitedUsers.contains(bu.getObjectId())) {
                                selectedUsers.add(new CheckedUserWrapper(bu));
                            }
                        }

                        if (selectedUsers.size() > 0) {
                            // The adapter is given selectedUsers, the same list the done action
                            // later scans for isChecked; its delete and author-click callbacks do
                            // nothing on this screen.
                            recyclerAdapter = new AuthorAdapter(selectedUsers, true, InviteActivity.this, true, new AuthorAdapter.StoryCallback() {
                                @Override
                                public void onDeleteClicked(BackendlessUser user, int position) {
                                }

                                @Override
                                public void onAuthorClicked(String userId) {
                                }
                            });
                            recyclerView.setAdapter(recyclerAdapter);
                        } else {
                            setUpNoFound();
                        }
                    }
                } else {
                    if (isAlive) {
                        if (textInfo != null) {
                            setUpNoFound();
                        }
                    }
                }
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                Log.d(TAG, fault.getMessage());
                if (isAlive) {
                    setUpNoFound();
                }
            }
        });
    }

    /**
     * Resets to the empty state: selectedUsers goes back to null so the done action reports no
     * selection, and the invite-link text is shown again.
     */
    private void setUpNoFound() {
        selectedUsers = null;
        progress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        textInfo.setVisibility(View.VISIBLE);
        textInfo.setText(getResources().getString(R.string.everbook_search_no_found));
        textInvite.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_done:
                // A screen with no search yet (null) and an empty result both lead to the same
                // no-authors toast as having checked nobody.
                if (selectedUsers != null && selectedUsers.size() > 0) {
                    ArrayList<CheckedUserWrapper> checkedUsers = new ArrayList<>();
                    for (CheckedUserWrapper user : selectedUsers) {
                        if (user.isChecked()) {
                            checkedUsers.add(user);
                        }
                    }
                    if (checkedUsers.size() > 0) {
                        // A non-cancelable dialog blocks input until a save callback dismisses it.
                        dialog = new ProgressDialog(InviteActivity.this);
                        dialog.setCancelable(false);
                        dialog.setTitle(getResources().getString(R.string.everbook_invitation_title));
                        dialog.setMessage(getResources().getString(R.string.everbook_hold_on));
                        dialog.show();
                        // The dialog is kept in the field because the callbacks in saveStory
                        // dismiss it.
                        saveStory(checkedUsers);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.everbook_no_authors_selected), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.everbook_no_authors_selected), Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
        // The done item, whatever its outcome, is also passed on to the superclass, unlike home,
        // which returns early.
        return super.onOptionsItemSelected(item);
    }


    private void saveStory(final ArrayList<CheckedUserWrapper> checkedUsers) {
        // The new author list is the existing authors plus the checked users; 2 existing and 3
        // checked give 5. The cached story is changed before the save, and a failed save reverts
        // it, so a retry does not add them twice.
        final List<BackendlessUser> previousUsers = mStory.getAuthors();
        ArrayList<BackendlessUser> currentUsers = new ArrayList<>(mStory.getAuthors());
        for (CheckedUserWrapper newUser : checkedUsers) {
            currentUsers.add(newUser.getUser());
        }
        mStory.setAuthors(currentUsers);

        mStory.saveAsync(new AsyncCallback<Story>() {
            @Override
            public void handleResponse(Story story) {
                // Pushes are sent, the dialog closed and the screen finished whether or not it is
                // still resumed. Only the toast waits on isAlive.
                notifyInvitedAuthors(checkedUsers, story.getName(), story.getObjectId());
                dialog.dismiss();
                if (isAlive) {
                    Toast.makeText(InviteActivity.this, getResources().getString(R.string.everbook_invitation_sent), Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                Log.d(TAG, backendlessFault.getMessage());
                // currentUsers was built as a copy, so the list in previousUsers is unchanged, and
                // setting it back restores the old authors.
                mStory.setAuthors(previousUsers);
                dialog.dismiss();
                if (isAlive) {
                    Toast.makeText(InviteActivity.this, getResources().getString(R.string.everbook_invitation_faield), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds one message and one JSON payload holding the story id and the invite push type, and
     * sends the same push to each newly added user. The message is the inviter's name, the
     * invited-you-to text and the story name, joined by spaces.
     */
    private void notifyInvitedAuthors(ArrayList<CheckedUserWrapper> checkedUsers, String name, String storyId) {
        BackendlessUser user = DataStorageSingleton.getInstance().getUser();
        String ticket = getResources().getString(R.string.everbook_invited_to_story);
        String title = getResources().getString(R.string.everbook_new_invitation);
        String message = user.getProperty("name") + " " + getResources().getString(R.string.everbook_invited_you_to) + " " + name;

        JSONObject json = new JSONObject();
        try {
            json.put("storyId", storyId);
            json.put("type", PushHelper.PUSH_TYPE_INVITE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (CheckedUserWrapper wrappedUser : checkedUsers) {
            PushHelper.sendPush(wrappedUser.getUser().getObjectId(), ticket, title, message, json.toString());
        }
    }

    /**
     * Tapping the invite text creates a share link for this story through BranchHelper. A local
     * dialog, not the field, is shown meanwhile and is closed by either link callback. Unlike the
     * save dialog, it stays cancelable.
     */
    @Override
    public void onClick(View v) {
        final ProgressDialog dialog = new ProgressDialog(InviteActivity.this);
        dialog.setTitle(getResources().getString(R.string.everbook_share_wait));
        dialog.setMessage(getResources().getString(R.string.everbook_creating_share));
        dialog.show();

        String name = (String) DataStorageSingleton.getInstance().getUser().getProperty("name");
        BranchHelper.inviteAuthor(InviteActivity.this, name, storyId, new BranchHelper.LinkCreator() {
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

}
