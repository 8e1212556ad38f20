/*
 * Adapts a list of CheckedUserWrapper entries into rows that show a user's picture, name and a
 * rank, level and XP line, plus an optional delete icon and checkbox. Taps on the delete icon or
 * on the row go to the StoryCallback, while checkbox changes are written back into the wrapper's
 * checked flag. The adapter keeps the list it was given rather than a copy, so add and remove
 * change the caller's list directly.
 */
package com.cylavik.production.everbook.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.model.CheckedUserWrapper;
import com.cylavik.production.everbook.utils.LevelCalculator;
import com.cylavik.production.everbook.utils.RankHandler;
import com.cylavik.production.everbook.view.CircularImageView;
import com.cylavik.production.everbook.view.MyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;

public class AuthorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private StoryCallback callback;
    private List<CheckedUserWrapper> authors;
    private Context context;
    private Drawable placeholder;
    /**
     * When false, every row's checkbox is hidden and the checked state is neither shown nor
     * changed.
     */
    private boolean checkboxes;
    private String xpText;
    /**
     * When true, the delete icon is hidden on every row.
     */
    private boolean isPublic;
    private String levelText;

    public void setItems(List<CheckedUserWrapper> authors) {
        this.authors = authors;
    }

    public AuthorAdapter(ArrayList<CheckedUserWrapper> users, boolean checkboxes, Context context, boolean isPublic,
                         StoryCallback callback) {
        this.callback = callback;
        this.context = context;
        authors = users;
        this.isPublic = isPublic;
        this.checkboxes = checkboxes;
        placeholder = ContextCompat.getDrawable(context, R.drawable.vector_person_24dp);
        levelText = context.getResources().getString(R.string.everbook_level);
        xpText = context.getResources().getString(R.string.everbook_xp);
    }

    /**
     * Unlike add, this sends no change notification; the RecyclerView learns of the removal only
     * through a separate notify call.
     */
    public void remove(int position) {
        authors.remove(position);
    }

    public void add(int position, CheckedUserWrapper entity) {
        authors.add(position, entity);
        notifyItemInserted(position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return authors == null ? 0 : authors.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout v = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_invite, parent, false);
        final AuthorHolder viewHolder = new AuthorHolder(v);
        // Listeners are attached once per holder and read getAdapterPosition at click time, so
        // they follow whatever row the recycled holder currently shows. A row being removed has
        // no position, and its taps are ignored.
        v.findViewById(R.id.image_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The position is read again at tap time, so the callback receives the row's
                // current index.
                CheckedUserWrapper user = authors.get(viewHolder.getAdapterPosition());
                callback.onDeleteClicked(user.getUser(), viewHolder.getAdapterPosition());
            }
        });
        CheckBox check = (CheckBox) v.findViewById(R.id.checkbox);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                CheckedUserWrapper user = authors.get(viewHolder.getAdapterPosition());
                // Writes into the shared wrapper, so the caller can read the checked users from
                // its own list.
                user.setChecked(isChecked);
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                CheckedUserWrapper user = authors.get(viewHolder.getAdapterPosition());
                // Only the user's objectId is passed on, not the whole user.
                callback.onAuthorClicked(user.getUser().getObjectId());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        CheckedUserWrapper user = authors.get(position);
        // The user's objectId is the cache signature, so images for different users never share a
        // cache entry.
        Glide.with(context)
                .load(user.getUser().getProperty("imageUrl"))
                .signature(new StringSignature(user.getUser().getObjectId()))
                .into(((AuthorHolder) holder).imageProfile);
        ((AuthorHolder) holder).textName.setText((String) user.getUser().getProperty("name"));
        // Users without a totalXp property count as 0 XP; the stored value has to be an Integer
        // for the cast.
        int totalXp = 0;
        if (user.getUser().getProperty("totalXp") != null) {
            totalXp = (int)user.getUser().getProperty("totalXp");
        }
        int level = LevelCalculator.getCurrentLevel(totalXp);
        String title = RankHandler.getRank(level, context);
        ((AuthorHolder) holder).textTitle.setText(title + "  ·  " + levelText + " " + level + "  ·  " + totalXp + " " + xpText);
        if (isPublic) {
            ((AuthorHolder) holder).imageDelete.setVisibility(View.GONE);
        }
        if (checkboxes) {
            // A recycled holder shows this row's state, not the last one's.
            ((AuthorHolder) holder).checkbox.setChecked(user.isChecked());
            ((AuthorHolder) holder).checkbox.setVisibility(View.VISIBLE);
        } else {
            ((AuthorHolder) holder).checkbox.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's views once per holder, so binding does no repeated findViewById lookups.
     */
    class AuthorHolder extends RecyclerView.ViewHolder {
        public CheckBox checkbox;
        public CircularImageView imageProfile;
        public ImageView imageDelete;
        public MyTextView textTitle;
        public MyTextView textName;

        public AuthorHolder(FrameLayout parent) {
            super(parent);
            textTitle = (MyTextView) parent.findViewById(R.id.text_title);
            textName = (MyTextView) parent.findViewById(R.id.text_name);
            imageDelete = (ImageView) parent.findViewById(R.id.image_delete);
            imageProfile = (CircularImageView) parent.findViewById(R.id.image_profile);
            checkbox = (CheckBox) parent.findViewById(R.id.checkbox);
        }
    }

    /**
     * onDeleteClicked receives the user and its adapter position; onAuthorClicked receives only
     * the user's objectId.
     */
    public interface StoryCallback {
        void onDeleteClicked(BackendlessUser user, int position);
        void onAuthorClicked(String user_id);
    }
}
