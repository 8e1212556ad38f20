/*
 * Inflates the tab bar and pager, binds them, gives the pager an adapter that creates one
 * StoryFragment per tab, and links the tab bar to the pager so tab taps and swipes stay in step.
 * Its options menu comes from menu_stories, and its view fields are unbound when the view is
 * destroyed, so they are valid only between onCreateView and onDestroyView.
 */
package com.cylavik.production.everbook.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

/**
 * The three story lists (public, my private, invited to) as tabs over a ViewPager, one
 * StoryFragment each. It also supplies the options menu whose add item MainActivity handles.
 */
public class StoriesFragment extends Fragment {

    private static final String TAG = StoriesFragment.class.getSimpleName();

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    public static StoriesFragment newInstance() {
        StoriesFragment fragment = new StoriesFragment();
        // The bundle stays empty, and nothing in this fragment reads it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu below, and the add item
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stories, container, false);
        // Binding has to come first because the next lines use viewPager and tabLayout.
        ButterKnife.bind(this, view);

        // The child fragment manager keeps the tab fragments inside this fragment, so they go away
        // with it when the drawer replaces the content.
        viewPager.setAdapter(new StoriesPagerAdapter(getChildFragmentManager()));
        // setupWithViewPager builds one tab per adapter page, titled by getPageTitle, so the
        // adapter must be set before this call.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // MainActivity.onOptionsItemSelected handles menu_add.
        inflater.inflate(R.menu.menu_stories, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super clears the view fields while the fragment itself may live on, for
        // example in the back stack.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Tab positions follow StoryFragment.PUBLIC, PRIVATE and INVITED_TO.
     */
    private class StoriesPagerAdapter extends FragmentPagerAdapter {

        public StoriesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment yet for a position, and
         * reuses pages made earlier. Position 1 gives PRIVATE, 2 gives INVITED_TO, and 0 or any
         * other value falls to PUBLIC.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return StoryFragment.newInstance(StoryFragment.PRIVATE);
                case 2:
                    return StoryFragment.newInstance(StoryFragment.INVITED_TO);
                default:
                    return StoryFragment.newInstance(StoryFragment.PUBLIC);
            }
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getItem and getPageTitle, which cover positions 0, 1
            // and 2.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same mapping as getItem, so tab 1 is labelled everbook_tab_private
            // and shows the PRIVATE list.
            switch (position) {
                case 1:
                    return getResources().getString(R.string.everbook_tab_private);
                case 2:
                    return getResources().getString(R.string.everbook_tab_invited);
                default:
                    return getResources().getString(R.string.everbook_tab_public);
            }
        }
    }
}
