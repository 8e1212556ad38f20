/*
 * Lists one category of stories, picked by the type given to newInstance: all public stories,
 * private stories created by the current user, or private stories created by someone else.
 * getStories filters DataStorageSingleton's maps into a new list, and onCreateView feeds that list
 * to a StoryAdapter and shows an empty-state layout when it is empty. onResume rebuilds the list
 * and refreshes the adapter when the list grew or the shared invalid flag is set, and onPause
 * clears that flag. Tapping a story opens PagerActivity, and tapping the create text asks
 * MainActivity for the new-story fragment.
 */
package com.cylavik.production.everbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.activity.MainActivity;
import com.cylavik.production.everbook.activity.PagerActivity;
import com.cylavik.production.everbook.adapter.StoryAdapter;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.view.MyTextView;

import java.util.ArrayList;

public class StoryFragment extends Fragment implements StoryAdapter.StoryCallback, View.OnClickListener
{
    private static final String TAG = StoryFragment.class.getSimpleName();

    private static String STORY_TYPE_KEY = "STORY_TYPE_KEY";
    public final static String EXTRA_IMAGE = "story_image";

    /**
     * getStories switches on the literals 0, 1 and 2, so these values must stay equal to its
     * cases.
     */
    public static int PUBLIC = 0;
    public static int PRIVATE = 1;
    public static int INVITED_TO = 2;

    @Bind(R.id.recylcer_view)
    RecyclerView recyclerView;
    @Bind(R.id.layout_empty)
    LinearLayout layoutEmpty;
    @Bind(R.id.text_create)
    MyTextView textCreate;
    @Bind(R.id.text_info)
    MyTextView textInfo;

    private LinearLayoutManager layoutManager;
    private StoryAdapter recyclerAdapter;
    private int storyType;

    /**
     * Passing the type through the argument bundle lets onCreate read it back, also when the
     * system recreates the fragment.
     */
    public static StoryFragment newInstance(int storyType)
    {
        StoryFragment fragment = new StoryFragment();
        Bundle args = new Bundle();
        args.putInt(STORY_TYPE_KEY, storyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fragment not built by newInstance has no arguments, so getArguments returns null and
        // this line throws.
        storyType = getArguments().getInt(STORY_TYPE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_story, container, false);
        ButterKnife.bind(this, view);

        textCreate.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        ((MainActivity)getActivity()).setTitle(getResources().getString(R.string.everbook_stories));

        ArrayList<Story> stories = getStories();

        recyclerAdapter = new StoryAdapter(stories, getActivity(), this);
        recyclerView.setAdapter(recyclerAdapter);

        layoutEmpty.setVisibility(View.INVISIBLE);

        // For INVITED_TO, an empty list also swaps in the invited info text and hides the create
        // link.
        if (stories != null && stories.size() > 0)
        {
            layoutEmpty.setVisibility(View.INVISIBLE);
        }
        else
        {
            if (storyType == INVITED_TO)
            {
                textInfo.setText(getResources().getString(R.string.everbook_invited_info));
                textCreate.setVisibility(View.GONE);
            }
            layoutEmpty.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @NonNull
    private ArrayList<Story> getStories()
    {
        // Starting from an empty list means any type other than 0, 1 or 2 returns an empty list,
        // never null.
        ArrayList<Story> stories = new ArrayList<>();
        ArrayList<Story> tempArray = null;

        switch (storyType)
        {
            case 0:
                stories = new ArrayList<>(DataStorageSingleton.getInstance().getPublicStories().values());
                break;

            case 1:
                tempArray = new ArrayList<>(DataStorageSingleton.getInstance().getPrivateStories().values());
                for(Story story: tempArray)
                {
                    // Keeps a story only when its creator's objectId equals the current user's,
                    // and case 2 keeps the opposite, so each private story falls into exactly one
                    // of the two lists.
                    if (story.getCreatedBy().getObjectId().equals(DataStorageSingleton.getInstance().getUser().getObjectId()))
                        stories.add(story);
                }
                break;

            case 2:
                tempArray = new ArrayList<>(DataStorageSingleton.getInstance().getPrivateStories().values());
                for(Story story: tempArray)
                {
                    if (!story.getCreatedBy().getObjectId().equals(DataStorageSingleton.getInstance().getUser().getObjectId()))
                        stories.add(story);
                }
                break;
        }
        return stories;
    }
    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshes only if the list grew or the store marks stories invalid: with 3 shown and 4
        // stored it refreshes, but with 4 shown and 3 stored it does not unless the flag is set.
        int storyCount = recyclerAdapter.getItemCount();
        ArrayList<Story>newStories = getStories();

        if (newStories.size() > storyCount || DataStorageSingleton.getInstance().getStoryIsInvalid())
        {
            recyclerAdapter.add(newStories);
            recyclerAdapter.notifyDataSetChanged();
            layoutEmpty.setVisibility(newStories.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onPause()
    {
        DataStorageSingleton storage = DataStorageSingleton.getInstance();
        // Clearing the flag here means the next onResume refreshes only if something sets the flag
        // again or the list grows in the meantime.
        storage.setStoryIsInvalid(false);
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // After this the four view fields are null until onCreateView binds them again.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onListItemClicked(String storyId, ImageView image)
    {
        Intent intent = new Intent(getActivity(), PagerActivity.class);
        intent.putExtra("storyId", storyId);

        // Only the PUBLIC type sends true; both private types send false.
        if (storyType == PUBLIC)
        {
            intent.putExtra("public", true);
        }
        else
            intent.putExtra("public", false);

        // The tapped image becomes the shared element under the name EXTRA_IMAGE, so the opened
        // activity must use that transition name for the animation to match.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), image, EXTRA_IMAGE);
        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
    }

    /**
     * Only textCreate has this listener, and the handler assumes the host activity is a
     * MainActivity, as onCreateView does.
     */
    @Override
    public void onClick(View v)
    {
        ((MainActivity)getActivity()).addFragment(MainActivity.AddFragment.NewStoryFragment);
    }
}
