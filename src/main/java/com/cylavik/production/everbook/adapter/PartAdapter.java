/*
 * Lists a user's story parts, one row per part. Each row's title comes from the part's story,
 * looked up by objectId first in the stored public stories and then in the private ones, both
 * filled earlier by the splash screen. The info line shows the creation time, the like count and
 * the comment count, using singular or plural words. Tapping a row passes the part's story to the
 * StoryCallback.
 */
package com.cylavik.production.everbook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.view.MyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private StoryCallback callback;
    private List<Part> parts;
    private Context context;
    /**
     * These strings are loaded once in the constructor, so binding a row does no resource lookups.
     */
    private String added;
    private String like;
    private String likes;
    private String comment;
    private String comments;

    public void setItems(List<Part> parts) {
        this.parts = parts;
        // Replacing the list redraws every row.
        notifyDataSetChanged();
    }

    public PartAdapter(ArrayList<Part> parts, Context context, StoryCallback callback) {
        this.callback = callback;
        this.context = context;
        added = context.getResources().getString(R.string.everbook_added);
        likes = context.getResources().getString(R.string.everbook_likes);
        like = context.getResources().getString(R.string.everbook_like);
        comments = context.getResources().getString(R.string.everbook_comments);
        comment = context.getResources().getString(R.string.everbook_comment);
        this.parts = parts;
    }

    public void add(int position, Part entity) {
        parts.add(position, entity);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return parts == null ? 0 : parts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_profile_part, parent, false);
        final PartHolder viewHolder = new PartHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the story passed on belongs to the row's
                // current part.
                Part part = parts.get(viewHolder.getAdapterPosition());
                callback.onListItemClicked(part.getStory());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Part part = parts.get(position);
        // Public stories are searched first; the private map is checked only when the id is
        // missing there.
        Story story = DataStorageSingleton.getInstance().getPublicStories().get(part.getStory().getObjectId());
        if (story == null) {
            story = DataStorageSingleton.getInstance().getPrivateStories().get(part.getStory().getObjectId());
        }
        // If the story is in neither map the row's texts are cleared, so a recycled holder shows
        // no other part's content. Paragraph marks in the part text become spaces.
        if (story != null) {
            ((PartHolder) holder).textTitle.setText(story.getName());
            ((PartHolder) holder).textContent.setText(part.getText().replaceAll("¶", " "));
            int likesValue = 0;
            // The like count is the size of a copy of the part's likes; an empty collection gives
            // 0.
            ArrayList<BackendlessUser> likeArray = new ArrayList<>(part.getLikes());
            if (likeArray != null && likeArray.size() != 0) {
                likesValue = likeArray.size();
            }
            Date created = part.getCreated();
            // Uses a 12-hour clock with an AM/PM marker, formatted in the device's default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd hh:mm a");
            String createdText = dateFormat.format(created);
            int commentsValue = part.getComments().size();
            String likeText;
            // Exactly 1 uses the singular word; 0 and 2 or more use the plural.
            if (likesValue == 1) {
                likeText = like;
            } else {
                likeText = likes;
            }
            String commentsText;
            if (commentsValue == 1) {
                commentsText = comment;
            } else {
                commentsText = comments;
            }
            ((PartHolder) holder).textTitleInfo.setText(added + " " + createdText + " · " + likesValue + " " + likeText + " · " + commentsValue + " " + commentsText);
        } else {
            ((PartHolder) holder).textTitle.setText("");
            ((PartHolder) holder).textContent.setText("");
            ((PartHolder) holder).textTitleInfo.setText("");
        }
    }

    /**
     * Keeps the row's root view and its three text views for binding.
     */
    class PartHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentView;
        public MyTextView textTitle;
        public MyTextView textTitleInfo;
        public MyTextView textContent;

        public PartHolder(LinearLayout parent) {
            super(parent);
            parentView = parent;
            textTitle = (MyTextView) parent.findViewById(R.id.text_title);
            textTitleInfo = (MyTextView) parent.findViewById(R.id.text_title_info);
            textContent = (MyTextView) parent.findViewById(R.id.text_content);
        }
    }

    /**
     * Receives the story the tapped part belongs to.
     */
    public interface StoryCallback {
        void onListItemClicked(Story story);
    }
}
