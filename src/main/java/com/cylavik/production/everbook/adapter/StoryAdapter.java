/*
 * Shows a list of stories in a RecyclerView, one inflated row per story with its cover image,
 * title, category name and trimmed excerpt text. The adapter keeps a reference to the caller's
 * list rather than a copy. setItems and add(ArrayList) swap that reference without notifying the
 * RecyclerView, while add(int, Story) inserts and notifies. A row tap looks up the story at the
 * holder's current position and passes its object id and cover ImageView to the StoryCallback
 * given at construction.
 */
package com.cylavik.production.everbook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.CategoryHelper;
import com.cylavik.production.everbook.view.MyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Story> stories;
    private StoryCallback callback;
    private String by, and, others, other, lastEdited;

    /**
     * Replaces the list reference with the caller's own list and does not notify the RecyclerView,
     * so the caller must trigger a refresh.
     */
    public void setItems(List<Story> items) {
        this.stories = items;
    }

    /**
     * Resource strings are read here from the Context, so a non-null Context is needed at
     * construction; the same Context is kept for Glide loads and category names during binding.
     */
    public StoryAdapter(ArrayList<Story> stories, Context context, StoryCallback callback) {
        this.callback = callback;
        this.context = context;
        by = context.getResources().getString(R.string.everbook_by);
        and = context.getResources().getString(R.string.everbook_and);
        others = context.getResources().getString(R.string.everbook_others);
        other = context.getResources().getString(R.string.everbook_other);
        lastEdited = context.getResources().getString(R.string.everbook_last_edited);
        this.stories = stories;
    }

    public void add(ArrayList<Story> stories) {
        this.stories = stories;
    }

    /**
     * Inserts into the held list, so that list must be non-null and mutable, and pos must lie
     * between 0 and the current size.
     */
    public void add(int pos, Story entity) {
        stories.add(pos, entity);
        notifyItemInserted(pos);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any stories are
        // loaded.
        return stories == null ? 0 : this.stories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_story, parent, false);
        final StoryHolder viewHolder = new StoryHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than when the holder is
                // created, so rows shifted by later inserts still map to the right story.
                Story story = stories.get(viewHolder.getAdapterPosition());
                callback.onListItemClicked(story.getObjectId(), viewHolder.image);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Story story = stories.get(position);

        String url = story.getCoverImage();

        if (url != null) {
            // The signature built from the image-updated date becomes part of Glide's cache key,
            // so a new date forces a reload even when the cover URL is unchanged; dontTransform
            // shows the image without Glide's default transformation.
            Glide.with(context).load(url).dontTransform().signature(new StringSignature(story.getImageUpdatedDate().toString())).into(((StoryHolder) holder).image);
        }
        ((StoryHolder) holder).textTitle.setText(story.getName());
        ((StoryHolder) holder).textCategory.setText(CategoryHelper.getCategoryName(story.getCategory(), context));

        Part excerpt = story.getExcerpt();
        if (excerpt != null) {
            String introduction = excerpt.getText();
            // Missing excerpt text becomes empty so trim never runs on null.
            if (introduction == null) {
                introduction = "";
            }
            introduction = introduction.trim();
            ((StoryHolder) holder).textContent.setText(introduction);
        }
    }

    /**
     * Looks up the row's views once per inflated row so binding does not search the layout again;
     * image is public so the click listener can hand it to the callback.
     */
    class StoryHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentView;
        public MyTextView textTitle, textContent, textCategory;
        public ImageView image;

        public StoryHolder(LinearLayout v) {
            super(v);
            parentView = v;
            textTitle = (MyTextView) v.findViewById(R.id.text_title);
            textContent = (MyTextView) v.findViewById(R.id.text_content);
            textCategory = (MyTextView) v.findViewById(R.id.text_category);
            image = (ImageView) v.findViewById(R.id.image_story);
        }
    }


    /**
     * Implemented by the list's host to react to a row tap, receiving the tapped story's objectId
     * and that row's cover ImageView.
     */
    public interface StoryCallback {
        void onListItemClicked(String objectId, ImageView imageClicked);
    }
}
