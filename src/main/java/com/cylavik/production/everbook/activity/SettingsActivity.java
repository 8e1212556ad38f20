/*
 * Shows and stores the user's notification switches and reading text size. onCreate inflates the
 * layout, binds the views and sets up the toolbar with an up arrow. It then reads the saved values
 * from SaveFile, applies them to the controls and only then attaches this activity as the
 * listener. After that, each toggle or radio choice is written back to SaveFile at once. There is
 * no save button; leaving through the up arrow just finishes the screen.
 */
package com.cylavik.production.everbook.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.utils.SaveFile;

public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "SettingsFragment";
    public final static String STORY_CHANNEL = "StoryChannel";


    @Bind(R.id.switch_continue)
    Switch continueSwitch;
    @Bind(R.id.switch_flag)
    Switch flagSwitch;
    @Bind(R.id.switch_like)
    Switch likeSwitch;
    @Bind(R.id.switch_story)
    Switch storySwitch;
    @Bind(R.id.switch_comment)
    Switch commentSwitch;
    @Bind(R.id.radio_small)
    RadioButton radioSmall;
    @Bind(R.id.radio_medium)
    RadioButton radioMedium;
    @Bind(R.id.radio_large)
    RadioButton radioLarge;
    @Bind(R.id.radio_extra_large)
    RadioButton radioExtraLarge;
    @Bind(R.id.radio_group)
    RadioGroup group;
    @Bind(R.id.toolbar)
    Toolbar toolBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.everbook_settings));
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        // Every notification flag defaults to true when nothing has been saved yet, so a fresh
        // install shows all switches on.
        boolean story = SaveFile.getInstance(this).getBoolean(SaveFile.KEY_NOTIFY_STORY, true);
        boolean like = SaveFile.getInstance(this).getBoolean(SaveFile.KEY_NOTIFY_LIKES, true);
        boolean flag = SaveFile.getInstance(this).getBoolean(SaveFile.KEY_NOTIFY_FLAGS, true);
        boolean cont = SaveFile.getInstance(this).getBoolean(SaveFile.KEY_NOTIFY_CONTINUE, true);
        boolean comment = SaveFile.getInstance(this).getBoolean(SaveFile.KEY_NOTIFY_COMMENT, true);

        // This code only ever unchecks a switch. An on value relies on the switch's starting state
        // in the layout.
        if (!story) storySwitch.setChecked(false);
        if (!like) likeSwitch.setChecked(false);
        if (!flag) flagSwitch.setChecked(false);
        if (!cont) continueSwitch.setChecked(false);
        if (!comment) commentSwitch.setChecked(false);

        // These listeners are attached after the switches are restored, so the setChecked(false)
        // calls above do not trigger a save. The group listener, by contrast, is attached before
        // the radio button is checked below. That checking therefore fires onCheckedChanged and
        // writes back the same value it just read.
        continueSwitch.setOnCheckedChangeListener(this);
        flagSwitch.setOnCheckedChangeListener(this);
        likeSwitch.setOnCheckedChangeListener(this);
        storySwitch.setOnCheckedChangeListener(this);
        commentSwitch.setOnCheckedChangeListener(this);
        group.setOnCheckedChangeListener(this);

        // Each option's label is drawn in the size it stands for. getDimension returns pixels, so
        // COMPLEX_UNIT_PX stops the value from being scaled a second time.
        radioSmall.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_small));
        radioMedium.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
        radioLarge.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
        radioExtraLarge.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_extra_large));

        // The text size is stored as an index, where 0 is small, 1 medium, 2 large and 3 extra
        // large. The default is 1. A stored value outside 0 to 3 matches no case, and then no
        // button is checked.
        int textSize = SaveFile.getInstance(this).getInt(SaveFile.KEY_TEXT_SIZE, 1);

        switch (textSize){
            case 0:
                radioSmall.setChecked(true);
                break;

            case 1:
                radioMedium.setChecked(true);
                break;

            case 2:
                radioLarge.setChecked(true);
                break;

            case 3:
                radioExtraLarge.setChecked(true);
                break;

        }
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
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id of the changed switch picks its SaveFile key, and the new state is saved right
        // away. An id not listed here is ignored.
        switch (buttonView.getId()) {
            case R.id.switch_like:
                SaveFile.getInstance(this).saveBoolean(SaveFile.KEY_NOTIFY_LIKES, isChecked);
                break;
            case R.id.switch_flag:
                SaveFile.getInstance(this).saveBoolean(SaveFile.KEY_NOTIFY_FLAGS, isChecked);
                break;
            case R.id.switch_continue:
                SaveFile.getInstance(this).saveBoolean(SaveFile.KEY_NOTIFY_CONTINUE, isChecked);

                break;
            case R.id.switch_story:
                SaveFile.getInstance(this).saveBoolean(SaveFile.KEY_NOTIFY_STORY, isChecked);

                break;

            case R.id.switch_comment:
                SaveFile.getInstance(this).saveBoolean(SaveFile.KEY_NOTIFY_COMMENT, isChecked);
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the up arrow enabled in onCreate. Finishing returns to the previous
        // screen, and every other item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's id is turned back into the same 0 to 3 index that onCreate reads.
        // For example, radio_large stores 2. An id that is not listed here, such as -1 when the
        // group is cleared, saves nothing.
        switch (checkedId) {
            case R.id.radio_small:
                SaveFile.getInstance(this).saveInt(SaveFile.KEY_TEXT_SIZE, 0);
                break;

            case R.id.radio_medium:
                SaveFile.getInstance(this).saveInt(SaveFile.KEY_TEXT_SIZE, 1);
                break;

            case R.id.radio_large:
                SaveFile.getInstance(this).saveInt(SaveFile.KEY_TEXT_SIZE, 2);
                break;

            case R.id.radio_extra_large:
                SaveFile.getInstance(this).saveInt(SaveFile.KEY_TEXT_SIZE, 3);
                break;
        }
    }
}
