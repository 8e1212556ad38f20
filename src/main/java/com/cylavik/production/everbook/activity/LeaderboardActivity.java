/*
 * Shows a screen that asks the user to connect to Google Play Games and, once the inherited
 * connection callback reports success, opens the Games leaderboard and closes itself. Tapping the
 * connect label stores the opt-in flag through SaveFile and starts the connection inherited from
 * BaseActivity.
 */
package com.cylavik.production.everbook.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.utils.SaveFile;
import com.google.android.gms.games.Games;

public class LeaderboardActivity extends BaseActivity {


    private static final String TAG = "BaseActivity";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.text_connect)
    TextView textConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.label_nav_trophy));
        final Drawable upArrow = ContextCompat.getDrawable(LeaderboardActivity.this, R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        textConnected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Connecting");
                // The flag is saved before connecting, so the choice to use Games is recorded even
                // if the connection then fails.
                SaveFile.getInstance(LeaderboardActivity.this).saveBoolean(SaveFile.KEY_CONNECTED_GAMES, true);
                textConnected.setText(getResources().getString(R.string.everbook_connecting));
                connectToGames();
            }
        });
    }


    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        if (isConnectedToGames()) {
            // 3452 is the request code, but this screen finishes right after starting the
            // leaderboard, so no result is handled here.
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                    mGoogleApiClient, "YOUR_LEADERBOARD_ID"), 3452);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
