/*
 * Tests how the game-services screens are reached: the drawer's trophy item and the profile's
 * perks link either open the connect screen or, once connected, go straight to the leaderboard or
 * achievements screen. The connected state is the KEY_CONNECTED_GAMES flag in SaveFile, which is
 * set when connect is tapped. Started intents are inspected for the GamesScreenActivity target and
 * its leaderboard and player extras. Games.Leaderboards and Games.Achievements are read for the
 * submitted scores and unlocked achievements.
 */
package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.utils.SaveFile;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaderboard and achievements through Play Games, or the connect screen. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {

    /**
     * Leaderboard id expected in every leaderboard intent, and the key used to read submitted
     * scores.
     */
    private static final String BOARD = "YOUR_LEADERBOARD_ID";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Taps the trophy item in the navigation drawer, which is the entry point both trophy tests
     * use.
     */
    private static void trophy(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_trophy, 0);
    }

    @Test
    public void notConnectedTrophyOpensTheConnectScreenWhichConnectsAndOpensTheLeaderboard() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 50);
        SaveFile prefs = TestSupport.signIn(me);
        // "Don't ask again" was ticked on an author removal.
        prefs.saveBoolean(SaveFile.KEY_DELETE_WARNING, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();

        trophy(main);
        LeaderboardActivity leaderboard = TestSupport.follow(main, LeaderboardActivity.class).get();
        TestSupport.idle();
        assertFalse(leaderboard.isConnectedToGames());
        assertEquals(leaderboard.getString(R.string.label_nav_trophy), leaderboard.getSupportActionBar().getTitle().toString());

        TextView connect = (TextView) leaderboard.findViewById(R.id.text_connect);
        connect.performClick();
        // Checked before idling: the label reads connecting while the connection is pending, and
        // the connected flag is already saved.
        assertEquals(leaderboard.getString(R.string.everbook_connecting), connect.getText().toString());
        assertTrue(prefs.getBoolean(SaveFile.KEY_CONNECTED_GAMES, false));
        assertFalse(prefs.getBoolean(SaveFile.KEY_DELETE_WARNING, true));
        TestSupport.idle();

        Intent board = shadowOf(leaderboard).getNextStartedActivity();
        assertEquals(GamesScreenActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(BOARD, board.getStringExtra(GamesScreenActivity.EXTRA_LEADERBOARD_ID));
        assertEquals(me.getObjectId(), board.getStringExtra(GamesScreenActivity.EXTRA_PLAYER));
        // The leaderboard screen finishes once it has started the games screen.
        assertTrue(leaderboard.isFinishing());
    }

    @Test
    public void connectedTrophySubmitsTheXpScoreAndOpensTheLeaderboard() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 130);
        // With the flag saved before launch, the main screen starts connected, and the trophy item
        // goes past the connect screen.
        TestSupport.signIn(me).saveBoolean(SaveFile.KEY_CONNECTED_GAMES, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        assertTrue(main.isConnectedToGames());

        trophy(main);

        // The submitted score is the user's 130 XP as a Long, keyed by the player id.
        assertEquals(Long.valueOf(130), Games.Leaderboards.getScores(BOARD).get(me.getObjectId()));
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals(GamesScreenActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(BOARD, board.getStringExtra(GamesScreenActivity.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void perksOnTheProfileConnectAndOpenAchievements() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 100);
        SaveFile prefs = TestSupport.signIn(me);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.idle();
        assertFalse(profile.isConnectedToGames());

        profile.findViewById(R.id.text_view_perks).performClick();
        assertTrue(prefs.getBoolean(SaveFile.KEY_CONNECTED_GAMES, false));
        assertEquals(profile.getString(R.string.everbook_connecting), ((TextView) profile.findViewById(R.id.text_view_perks)).getText().toString());
        TestSupport.idle();

        Intent achievements = shadowOf(profile).getNextStartedActivity();
        assertEquals(GamesScreenActivity.class.getName(), achievements.getComponent().getClassName());
        // A missing leaderboard id is what marks this as the achievements screen rather than the
        // leaderboard.
        assertNull(achievements.getStringExtra(GamesScreenActivity.EXTRA_LEADERBOARD_ID));
        assertEquals(me.getObjectId(), achievements.getStringExtra(GamesScreenActivity.EXTRA_PLAYER));
        // 100 XP is exactly level 10 under the square-root rule, so the level-10 achievement is
        // unlocked.
        assertTrue(Games.Achievements.getUnlocked(me.getObjectId()).contains(profile.getString(R.string.achievement_reach_level_10)));
    }
}
