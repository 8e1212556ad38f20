/*
 * Shows a story's cover image, full-size and center-cropped, for one story picked by id from
 * either the public or private story map in DataStorageSingleton. newInstance stores the id and a
 * public flag as arguments, and onCreateView reads them, finds the story and starts an
 * asynchronous Glide load into the image view. If no story is found, the hosting activity is
 * finished. A separate showProgress toggles the progress bar for callers.
 */
package com.cylavik.production.everbook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Story;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

@SuppressWarnings({"unchecked", "ConstantConditions"})
public class FrontPageFragment extends Fragment {

    private static final String TAG = "FrontPageFragment";

    @Bind(R.id.image_story)
    ImageView imageStory;
    @Bind(R.id.progress)
    ProgressBar progress;

    public FrontPageFragment() {

    }

    // newInstance constructor for creating fragment with arguments
    public static FrontPageFragment newInstance(String storyId, boolean isPublic) {
        // The argument keys here must match the ones read in onCreateView.
        FrontPageFragment frontPageFragment = new FrontPageFragment();
        Bundle args = new Bundle();
        args.putString("storyId", storyId);
        args.putBoolean("isPublic", isPublic);
        frontPageFragment.setArguments(args);
        return frontPageFragment;
    }

    private String storyId;
    private Story story;
    private boolean publicStory;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_front_page, container, false);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        storyId = bundle.getString("storyId");
        publicStory = bundle.getBoolean("isPublic");
        // The flag picks which map is searched; an id stored only in the other map yields null.
        if (publicStory) {
            story = DataStorageSingleton.getInstance().getPublicStories().get(storyId);
        } else {
            story = DataStorageSingleton.getInstance().getPrivateStories().get(storyId);
        }

        // A missing story ends the whole activity rather than showing an empty page.
        if (story != null) {
            String url = story.getCoverImage();
            if (url != null) {
                Glide.with(getActivity())
                        .load(url)
                        .centerCrop()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .signature(new StringSignature(story.getImageUpdatedDate().toString()))
                        .into(imageStory);
            }
        } else {
            // Load Error
            getActivity().finish();
        }
        return view;
    }

    // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
    public void showProgress(final boolean show) {
        if (show) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resumes any enter transition the activity postponed once the view exists, without
        // waiting for the cover image to finish loading.
        ActivityCompat.startPostponedEnterTransition(getActivity());

    }
}
