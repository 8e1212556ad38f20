package com.cylavik.production.everbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.adapter.CommentAdapter;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Comment;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.utils.PushHelper;
import com.cylavik.production.everbook.view.MyTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one cached part, oldest first, under a header with the part's text. A new
 * comment is saved with the signed-in user as author, added to the part, and its author is told
 * with a push.
 */
public class CommentsActivity extends BaseActivity implements CommentAdapter.StoryCallback, View.OnClickListener {

    private static final String TAG = "CommentsActivity";

    @Bind(R.id.toolbar)
    Toolbar toolBar;

    @Bind(R.id.recylcer_view)
    RecyclerView recyclerView;

    @Bind(R.id.edit_comment)
    EditText editComment;

    @Bind(R.id.text_send)
    MyTextView textSend;

    private String storyId;
    private Part part;
    /**
     * Element 0 is a null placeholder for the adapter's header; the comments follow from index 1.
     */
    private ArrayList<Comment> comments;
    private CommentAdapter commentAdapter;

    /**
     * True only between onResume and onPause. Save callbacks check it before touching views or
     * showing toasts.
     */
    private boolean isAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        ButterKnife.bind(this);

        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.everbook_comments));
        final Drawable upArrow = ContextCompat.getDrawable(CommentsActivity.this, R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        storyId = getIntent().getStringExtra("storyId");
        int page = getIntent().getIntExtra("page", 0);
        String partId = getIntent().getStringExtra("partId");

        // The part must be in the page cache PageFragment filled for this story and page.
        part = DataStorageSingleton.getInstance().getPart(storyId, page, partId);

        comments = new ArrayList<>(part.getComments());
        // Oldest first, by Comment.compareTo.
        Collections.sort(comments);
        comments.add(0, null);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(comments, part.getText(), this, this);
        recyclerView.setAdapter(commentAdapter);

        textSend.setOnClickListener(this);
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
    public void onClick(View v) {
        // Only an empty string is refused.
        String text = editComment.getText().toString();
        if (text.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.everbook_no_comment), Toast.LENGTH_SHORT).show();
            return;
        }

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The send label stays in its sending state until a save callback runs.
        textSend.setText(getResources().getString(R.string.everbook_sending_caps));

        final BackendlessUser user = DataStorageSingleton.getInstance().getUser();
        Comment comment = new Comment();
        comment.setText(text);
        comment.setAuthor(user);
        comment.saveAsync(new AsyncCallback<Comment>() {
            @Override
            public void handleResponse(Comment savedComment) {
                addCommentToPart(savedComment, user);
                // The list follows the part even while paused, so it is complete on return.
                comments.add(savedComment);
                commentAdapter.notifyDataSetChanged();
                if (isAlive) {
                    editComment.setText("");
                    textSend.setText(getResources().getString(R.string.everbook_send_caps));
                    recyclerView.scrollToPosition(comments.size() - 1);
                }
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                Log.d(TAG, backendlessFault.getMessage());
                if (isAlive) {
                    textSend.setText(getResources().getString(R.string.everbook_send_caps));
                    Toast.makeText(CommentsActivity.this, getResources().getString(R.string.everbook_request_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds the saved comment to the cached part, saves the part and pushes the part's author
     * (type PUSH_TYPE_COMMENT, carrying the story id). A failed part save is only logged.
     */
    private void addCommentToPart(Comment comment, BackendlessUser user) {
        List<Comment> partComments = part.getComments();
        partComments.add(comment);
        part.setComments(partComments);

        // Strings are resolved now; the callback may run after the screen is gone.
        final String ticker = getResources().getString(R.string.everbook_new_comment);
        final String title = user.getProperty("name") + " " + getResources().getString(R.string.everbook_commented_your_part);
        final String message = comment.getText();

        part.saveAsync(new AsyncCallback<Part>() {
            @Override
            public void handleResponse(Part response) {
                Log.d(TAG, "Part saved with the new comment");

                JSONObject json = new JSONObject();
                try {
                    json.put("storyId", storyId);
                    json.put("type", PushHelper.PUSH_TYPE_COMMENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                PushHelper.sendPush(part.getAuthor().getObjectId(), ticker, title, message, json.toString());
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                Log.d(TAG, backendlessFault.getMessage());
            }
        });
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
