/*
 * Shows a panel for starting a new story. The panel slides into place when first laid out and can
 * be dragged down to dismiss it. It offers a public and a private option that are greyed out and
 * made unclickable depending on the user's level and how many stories they created. onCreateView
 * binds the views, wires the clicks, starts the slide-in, then reads stories and XP from
 * DataStorageSingleton to lock options. The drag listener and closeMenu share flagLayoutHeight,
 * and both call the activity's onBackPressed 200 ms after moving the panel away; the host must be
 * a MainActivity, whose menu flag is set here and cleared in onDestroy.
 */
package com.cylavik.production.everbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.activity.CreateStoryActivity;
import com.cylavik.production.everbook.activity.HelpActivity;
import com.cylavik.production.everbook.activity.MainActivity;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.AnimationHelper;
import com.cylavik.production.everbook.utils.LevelCalculator;
import com.cylavik.production.everbook.view.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewStoryFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "FlagFragment";

	@Bind(R.id.layout_report)
	LinearLayout reportLayout;

	@Bind(R.id.layout_private)
	LinearLayout layoutPrivate;
	@Bind(R.id.layout_public)
	LinearLayout layoutPublic;

	@Bind(R.id.text_private)
	MyTextView textPrivate;
	@Bind(R.id.text_private_2)
	MyTextView textPrivate2;
	@Bind(R.id.text_public)
	MyTextView textPublic;
	@Bind(R.id.text_public_2)
	MyTextView textPublic2;


	@Bind(R.id.layout_touch)
	FrameLayout layoutTouch;

	@Bind(R.id.text_help)
	TextView textHelp;

	/**
	 * Measured height of reportLayout, set once in the first global layout pass. It is the fully
	 * hidden offset, and one third of it is the drag distance that dismisses the panel.
	 */
	private int flagLayoutHeight;
	/**
	 * scrollAtTop gates all drag handling. scrollActive records whether the current gesture may
	 * move the panel; ACTION_UP resets it, so each new ACTION_DOWN must enable it again.
	 */
	private boolean scrollAtTop = true;
	private boolean scrollActive = true;

	public static NewStoryFragment newInstance() {
		NewStoryFragment fragment = new NewStoryFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_story, container, false);

		ButterKnife.bind(this, view);
		((MainActivity) getActivity()).setMenuShown(true);

		// Listeners are attached before setUpPublicLogic and setUpPrivateLogic because
		// setOnClickListener makes a view clickable. A later setClickable(false) on a locked
		// option therefore sticks.
		layoutTouch.setOnClickListener(this);
		layoutPrivate.setOnClickListener(this);
		layoutPublic.setOnClickListener(this);
		textHelp.setOnClickListener(this);

		setUpFlagLayout();


		// publicMade becomes true if any public story's creator objectId matches the current
		// user's, compared ignoring case.
		HashMap<String, Story> publicStories = DataStorageSingleton.getInstance().getPublicStories();
		boolean publicMade = false;
		for (Story story : publicStories.values()) {
			if (story.getCreatedBy().getObjectId().equalsIgnoreCase(DataStorageSingleton.getInstance().getUser().getObjectId())) {
				publicMade = true;
			}
		}

		BackendlessUser user = DataStorageSingleton.getInstance().getUser();

		int totalXp = 0;

		// A user without a totalXp property is treated as having 0 XP.
		if (user.getProperty("totalXp") != null) {
			totalXp = (int) user.getProperty("totalXp");
		}

		int level = LevelCalculator.getCurrentLevel(totalXp);

		setUpPublicLogic(level, publicMade);

		HashMap<String, Story> privateStories = DataStorageSingleton.getInstance().getPrivateStories();
		ArrayList<Story> createdByMe = new ArrayList<Story>();
		for (Story story : privateStories.values()) {
			if (story.getCreatedBy().getObjectId().equalsIgnoreCase(DataStorageSingleton.getInstance().getUser().getObjectId())) {
				createdByMe.add(story);
			}
		}

		setUpPrivateLogic(level, createdByMe.size());

		layoutPrivate.setVisibility(View.VISIBLE);
		layoutPublic.setVisibility(View.VISIBLE);

		return view;
	}

	/**
	 * Public stories unlock at level 30, and each user may make one. Below 30 the option is greyed
	 * with the no-level text; at 30 or more it is greyed only when publicMade is true, otherwise
	 * it stays clickable.
	 */
	private void setUpPublicLogic(int userLevel, boolean publicMade) {
		if (userLevel >= 30) {
			if (publicMade) {
				textPublic.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_grey_light));
				textPublic2.setText(getResources().getString(R.string.everbook_public_made));
				layoutPublic.setClickable(false);
			}
		} else {
			textPublic.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_grey_light));
			textPublic2.setText(getResources().getString(R.string.everbook_public_no_level));
			layoutPublic.setClickable(false);
		}
	}

	/**
	 * The private limit rises with level: a first story needs level 10, a second level 20, a third
	 * level 40, and from level 40 there is no limit. Branches are tried in order, so level 5 with
	 * 1 story shows the level 10 text and level 15 with 2 stories shows 20. Level 15 with 1 story,
	 * or level 25 with 2, matches nothing and stays enabled.
	 */
	private void setUpPrivateLogic(int userLevel, int stories) {
		if (userLevel < 10 && stories >= 1) {
			textPrivate.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_grey_light));
			textPrivate2.setText(getResources().getString(R.string.everbook_requires_level) + " 10");
			layoutPrivate.setClickable(false);
		} else if (userLevel < 20 && stories >= 2) {
			textPrivate.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_grey_light));
			textPrivate2.setText(getResources().getString(R.string.everbook_requires_level) + " 20");
			layoutPrivate.setClickable(false);
		} else if (userLevel < 40 && stories >= 3) {
			textPrivate.setTextColor(ContextCompat.getColor(getActivity(), R.color.everbook_grey_light));
			textPrivate2.setText(getResources().getString(R.string.everbook_requires_level) + " 40");
			layoutPrivate.setClickable(false);
		}
	}

	private void setUpFlagLayout() {
		ViewTreeObserver vto = reportLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes this run only once. The height is only known
				// after measurement, so the panel is pushed down by its own height and then
				// animated from there back toward 0.
				reportLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				flagLayoutHeight = reportLayout.getMeasuredHeight();
				reportLayout.setTranslationY(flagLayoutHeight);
				AnimationHelper.AnimateTranslation(reportLayout, flagLayoutHeight, 0, 200);
			}
		});

		reportLayout.setOnTouchListener(new View.OnTouchListener() {
			private float downPos = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// When not at the top, the touch is passed on as a click and not consumed.
				if (!scrollAtTop) {
					v.performClick();
					return false;
				}

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						if (scrollAtTop)
							scrollActive = true;
						else
							scrollActive = false;
						downPos = event.getRawY();
						break;
					}

					case MotionEvent.ACTION_MOVE: {
						Log.d(TAG, scrollActive + " " + downPos + " " + event.getRawY());
						if (scrollActive) {

							// Only downward movement is applied. A rawY of 500 at ACTION_DOWN and
							// 620 now gives 120 px of translation, while an upward move returns
							// false without moving the panel.
							int translation = (int) (event.getRawY() - downPos);
							if (translation >= 0) {
								reportLayout.setTranslationY(translation);
							} else {
								return false;
							}
						} else {
							v.performClick();
							return false;
						}
						break;
					}

					case MotionEvent.ACTION_UP: {
						if (!scrollActive) {
							return false;
						}
						// An upward release ends the gesture and consumes the event without
						// animating.
						float translated = event.getRawY() - downPos;
						if (translated < 0) {
							scrollActive = false;
							return true;
						}

						// Integer division sets the threshold. With a 600 px panel, releasing
						// after more than 200 px slides it out and navigates back, and anything
						// less animates it back to 0.
						if (translated > flagLayoutHeight / 3) {
							//Close layout
							AnimationHelper.AnimateTranslation(reportLayout, event.getRawY() - downPos, flagLayoutHeight, 200);
							// The delay equals the 200 passed to AnimationHelper. The null check
							// skips navigation if the fragment was detached in the meantime.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (getActivity() != null)
										getActivity().onBackPressed();
								}
							}, 200);
						} else {
							//Return to center
							AnimationHelper.AnimateTranslation(reportLayout, event.getRawY() - downPos, 0, 200);
						}
						scrollActive = false;
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Undoes the setMenuShown(true) from onCreateView. getActivity may already be null at this
		// point, so it is checked first.
		super.onDestroy();
		if (getActivity() != null)
			((MainActivity) getActivity()).setMenuShown(false);
	}

	@Override
	public void onDestroyView() {
		// Clears the bound view fields, so they stay null until onCreateView binds again.
		ButterKnife.unbind(this);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_touch: {
				closeMenu();
				break;
			}
			// Both options open CreateStoryActivity with the "public" extra set to true or false,
			// then call onBackPressed to leave this panel.
			case R.id.layout_public: {
				Intent intent = new Intent(getActivity(), CreateStoryActivity.class);
				intent.putExtra("public", true);
				startActivity(intent);
				getActivity().onBackPressed();
				break;
			}
			case R.id.layout_private: {
				Intent intent = new Intent(getActivity(), CreateStoryActivity.class);
				intent.putExtra("public", false);
				startActivity(intent);
				getActivity().onBackPressed();
				break;
			}
			case R.id.text_help: {
				Intent intent = new Intent(getActivity(), HelpActivity.class);
				startActivity(intent);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Runs when layoutTouch is tapped. It slides the panel from its current translation to the
	 * hidden offset, then calls onBackPressed after the same 200 ms delay used by the drag
	 * release.
	 */
	public void closeMenu() {
		AnimationHelper.AnimateTranslation(reportLayout, reportLayout.getTranslationY(), flagLayoutHeight, 200);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null)
					getActivity().onBackPressed();
			}
		}, 200);
	}
}
