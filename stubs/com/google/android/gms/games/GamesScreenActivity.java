// Stand-in for Play Games' achievements and leaderboard screens: lists what the Games stand-in recorded; built in code (no resources).
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * With EXTRA_LEADERBOARD_ID it lists that leaderboard's scores, highest first; without it, the
 * achievements EXTRA_PLAYER has unlocked.
 */
public class GamesScreenActivity extends Activity {

    public static final String EXTRA_PLAYER = "player";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        String player = getIntent().getStringExtra(EXTRA_PLAYER);
        String leaderboardId = getIntent().getStringExtra(EXTRA_LEADERBOARD_ID);
        if (leaderboardId != null) {
            addLine("Leaderboard", 20);
            Map<String, Long> scores = Games.Leaderboards.getScores(leaderboardId);
            if (scores.isEmpty()) {
                addLine("No scores yet", 16);
            }
            int rank = 1;
            for (Map.Entry<String, Long> entry : scores.entrySet()) {
                String name = entry.getKey().equals(player) ? entry.getKey() + " (you)" : entry.getKey();
                addLine(rank + ". " + name + "  " + entry.getValue(), 16);
                rank++;
            }
        } else {
            addLine("Achievements", 20);
            List<String> achievements = Games.Achievements.getUnlocked(player == null ? "" : player);
            if (achievements.isEmpty()) {
                addLine("No achievements unlocked yet", 16);
            }
            for (String achievement : achievements) {
                addLine(achievement, 16);
            }
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    private void addLine(String text, int textSize) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(textSize);
        layout.addView(textView);
    }
}
