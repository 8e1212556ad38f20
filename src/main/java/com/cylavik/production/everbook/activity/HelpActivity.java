/*
 * Shows a help screen under its own toolbar, whose Up arrow closes it. onCreate inflates the
 * layout, binds the toolbar and installs it as the action bar before setting the title and arrow;
 * onOptionsItemSelected finishes on the home item.
 */
package com.cylavik.production.everbook.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

/**
 * Explains the rules the app enforces: levels and XP, part length and endings, and how many
 * stories a level allows. All texts come from the layout's string resources.
 */
public class HelpActivity extends BaseActivity {

    private static final String TAG = "HelpActivity";

    @Bind(R.id.toolbar)
    Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // ButterKnife.bind must follow setContentView, since it finds R.id.toolbar in the inflated
        // layout.
        ButterKnife.bind(this);

        // The getSupportActionBar calls below act on this toolbar only once it is installed here.
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.everbook_help));
        final Drawable upArrow = ContextCompat.getDrawable(HelpActivity.this, R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishing returns to the screen that started this one rather than opening a new
            // parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
