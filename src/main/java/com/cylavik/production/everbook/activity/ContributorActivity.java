package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.adapter.AuthorAdapter;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.dialog.DialogAnswer;
import com.cylavik.production.everbook.dialog.DialogListener;
import com.cylavik.production.everbook.dialog.YesNoCheckDialogFragment;
import com.cylavik.production.everbook.model.CheckedUserWrapper;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.SaveFile;

import java.util.ArrayList;

/**
 * Lists the authors of a cached story. Tapping one opens their profile. The creator of a private
 * story also gets a delete icon that removes an author from the story, after a confirm while
 * KEY_DELETE_WARNING is set.
 */
public class ContributorActivity extends BaseActivity implements AuthorAdapter.StoryCallback, DialogListener {

    private static final String TAG = "ContributorActivity";

    @Bind(R.id.toolbar)
    Toolbar toolBar;

    @Bind(R.id.recylcer_view)
    RecyclerView recyclerView;

    private String storyId;
    private boolean isPublic;
    private Story story;
    private ArrayList<CheckedUserWrapper> authors;
    private AuthorAdapter recyclerAdapter;

    /**
     * The author whose delete icon was tapped, kept while the confirm dialog is open.
     */
    private BackendlessUser pendingAuthor;
    private int pendingPosition;

    private boolean isAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contributor);
        ButterKnife.bind(this);

        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.everbook_authors));
        final Drawable upArrow = ContextCompat.getDrawable(ContributorActivity.this, R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        storyId = getIntent().getStringExtra("storyId");
        isPublic = getIntent().getBooleanExtra("isPublic", true);

        // The story must already be cached in the map the flag names.
        if (isPublic)
            story = DataStorageSingleton.getInstance().getPublicStories().get(storyId);
        else
            story = DataStorageSingleton.getInstance().getPrivateStories().get(storyId);

        authors = new ArrayList<>();
        for (BackendlessUser user : story.getAuthors()) {
            authors.add(new CheckedUserWrapper(user));
        }

        // The adapter hides the delete icon when its isPublic argument is true, so only the
        // creator of a private story sees it.
        boolean creator = story.getCreatedBy().getObjectId().equalsIgnoreCase(DataStorageSingleton.getInstance().getUser().getObjectId());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new AuthorAdapter(authors, false, this, !(creator && !isPublic), this);
        recyclerView.setAdapter(recyclerAdapter);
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
    public void onDeleteClicked(BackendlessUser user, int position) {
        // The creator cannot remove themself.
        if (user.getObjectId().equalsIgnoreCase(story.getCreatedBy().getObjectId())) {
            return;
        }

        // Checking the dialog's box saves KEY_DELETE_WARNING false, and later removals skip the
        // confirm.
        if (SaveFile.getInstance(this).getBoolean(SaveFile.KEY_DELETE_WARNING, true)) {
            pendingAuthor = user;
            pendingPosition = position;
            YesNoCheckDialogFragment dialog = YesNoCheckDialogFragment.newInstance(getResources().getString(R.string.everbook_remove_author_title));
            dialog.show(getSupportFragmentManager().beginTransaction(), "");
        } else {
            removeAuthor(user, position);
        }
    }

    @Override
    public void DialogOptionSelected(int dialogType, DialogAnswer answer) {
        // YesNoCheckDialogFragment answers type 2 with "yes" on confirm only.
        if (dialogType == 2 && answer != null && "yes".equals(answer.getText()) && pendingAuthor != null) {
            removeAuthor(pendingAuthor, pendingPosition);
            pendingAuthor = null;
        }
    }

    /**
     * Drops the author from the story by objectId, saves the story, removes the row and puts the
     * story back in the cache. The cached story keeps the change if the save fails.
     */
    private void removeAuthor(BackendlessUser author, int position) {
        ArrayList<BackendlessUser> newAuthors = new ArrayList<>();
        for (BackendlessUser user : story.getAuthors()) {
            if (!user.getObjectId().equalsIgnoreCase(author.getObjectId())) {
                newAuthors.add(user);
            }
        }
        story.setAuthors(newAuthors);

        story.saveAsync(new AsyncCallback<Story>() {
            @Override
            public void handleResponse(Story response) {
                Log.d(TAG, "Author removed from story");
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                Log.d(TAG, backendlessFault.getMessage());
                if (isAlive) {
                    Toast.makeText(ContributorActivity.this, getResources().getString(R.string.everbook_request_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        recyclerAdapter.remove(position);
        recyclerAdapter.notifyItemRemoved(position);

        DataStorageSingleton.getInstance().setStory(story, isPublic);
    }

    @Override
    public void onAuthorClicked(String userId) {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("authorId", userId);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow just finishes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
