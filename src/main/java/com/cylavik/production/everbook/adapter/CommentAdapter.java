/*
 * Renders a part's comments with a header at position 0 that shows the quoted part text and the
 * comment count. Rows 1 onward show comments.get(position); the list's element 0 is never shown as
 * a comment, and the header counts size minus one. Tapping a comment row reports its author's
 * objectId through the StoryCallback.
 */
package com.cylavik.production.everbook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.model.Comment;
import com.cylavik.production.everbook.view.CircularImageView;
import com.cylavik.production.everbook.view.MyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType yields only these two types: header for position 0, item for every other
     * position.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    private StoryCallback callback;
    private List<Comment> comments;
    private Context context;
    private String partText;

    public void setItems(List<Comment> comments) {
        this.comments = comments;
        // A new list redraws every row, including the header's count.
        notifyDataSetChanged();
    }

    public CommentAdapter(ArrayList<Comment> comments, String partText, Context context, StoryCallback callback) {
        this.callback = callback;
        this.context = context;
        this.comments = comments;
        this.partText = partText;
    }

    /**
     * Sends no change notification, unlike add.
     */
    public void remove(int position) {
        comments.remove(position);
    }

    public void add(int position, Comment entity) {
        comments.add(position, entity);
        notifyItemInserted(position);

    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            FrameLayout v = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_comment, parent, false);
            final CommentHolder viewHolder = new CommentHolder(v);
            holder = viewHolder;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getAdapterPosition();
                    // A position at or past the end is moved back by one; with 5 comments, a tap
                    // reporting position 5 reads index 4.
                    if (pos>=comments.size()) {
                        pos--;
                    }
                    Comment comment = comments.get(pos);
                    // A null entry in the list produces no callback.
                    if (comment != null) {
                        callback.onAuthorClicked(comment.getAuthor().getObjectId());
                    }
                }
            });
        } else if (viewType == TYPE_HEADER) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_comments, parent, false);
            holder = new VHHeader(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentHolder) {
            // Uses the raw position, so row 1 shows comments.get(1).
            Comment comment = comments.get(position);
            BackendlessUser user = comment.getAuthor();
            String text = comment.getText();
            Glide.with(context)
                    .load(user.getProperty("imageUrl"))
                    .signature(new StringSignature(user.getObjectId()))
                    .into(((CommentHolder) holder).imageProfile);
            ((CommentHolder) holder).textName.setText((String) user.getProperty("name"));
            ((CommentHolder) holder).textComment.setText(text);
        } else if (holder instanceof VHHeader) {
            ((VHHeader) holder).textPart.setText("\"" + partText.trim().replace("¶", "") + "\"");
            ((VHHeader) holder).textComments.setText(comments.size()-1 + " " + context.getResources().getString(R.string.everbook_comments));
        }
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        public CircularImageView imageProfile;
        public MyTextView textComment;
        public MyTextView textName;

        public CommentHolder(FrameLayout parent) {
            super(parent);
            textComment = (MyTextView) parent.findViewById(R.id.text_comment);
            textName = (MyTextView) parent.findViewById(R.id.text_name);
            imageProfile = (CircularImageView) parent.findViewById(R.id.image_profile);
        }
    }

    /**
     * Holds the header's two text views.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        TextView textPart;
        TextView textComments;

        public VHHeader(View itemView) {
            super(itemView);
            this.textPart = (TextView) itemView.findViewById(R.id.text_part);
            this.textComments = (TextView) itemView.findViewById(R.id.text_comments);
        }
    }

    /**
     * Receives the objectId of a tapped comment's author.
     */
    public interface StoryCallback {
        void onAuthorClicked(String user_id);
    }
}
