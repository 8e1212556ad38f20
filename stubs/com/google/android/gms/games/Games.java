// Stand-in for Google Play Games: achievements and leaderboard scores are recorded in this process for the client's player.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Achievements and scores live only in static maps of this process, shared by every client and
 * lost when the process ends, unlike Play Games, which keeps them on Google's servers.
 */
public final class Games {

    /**
     * Unlocked achievement ids by player, in unlock order.
     */
    private static final Map<String, Set<String>> unlocked = new HashMap<>();
    /**
     * Best score by player, by leaderboard id.
     */
    private static final Map<String, Map<String, Long>> scores = new HashMap<>();

    private Games() {
    }

    /**
     * The player a client acts for: its account name ("" when it has none).
     */
    static String playerOf(GoogleApiClient client) {
        return client.getAccountName() == null ? "" : client.getAccountName();
    }

    public static final class Achievements {

        private Achievements() {
        }

        /**
         * No connection check is made, so this works with a client that was never connected,
         * unlike Play Games, which requires a connected client.
         */
        public static void unlock(GoogleApiClient client, String achievementId) {
            synchronized (unlocked) {
                String player = playerOf(client);
                Set<String> ids = unlocked.get(player);
                if (ids == null) {
                    ids = new LinkedHashSet<>();
                    unlocked.put(player, ids);
                }
                ids.add(achievementId);
            }
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            Intent intent = new Intent(client.getContext(), GamesScreenActivity.class);
            intent.putExtra(GamesScreenActivity.EXTRA_PLAYER, playerOf(client));
            return intent;
        }

        /**
         * The achievement ids this player has unlocked, in unlock order.
         */
        public static List<String> getUnlocked(String player) {
            synchronized (unlocked) {
                Set<String> ids = unlocked.get(player);
                return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
            }
        }
    }

    public static final class Leaderboards {

        private Leaderboards() {
        }

        /**
         * Keeps the player's best score on that leaderboard.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            synchronized (scores) {
                String player = playerOf(client);
                Map<String, Long> board = scores.get(leaderboardId);
                if (board == null) {
                    board = new HashMap<>();
                    scores.put(leaderboardId, board);
                }
                Long best = board.get(player);
                // A higher score always replaces the best, unlike Play Games, where a leaderboard
                // can be set so that lower scores rank better.
                if (best == null || score > best) {
                    board.put(player, score);
                }
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent(client.getContext(), GamesScreenActivity.class);
            intent.putExtra(GamesScreenActivity.EXTRA_PLAYER, playerOf(client));
            intent.putExtra(GamesScreenActivity.EXTRA_LEADERBOARD_ID, leaderboardId);
            return intent;
        }

        /**
         * Each player's best score on the leaderboard, highest first.
         */
        public static LinkedHashMap<String, Long> getScores(String leaderboardId) {
            List<Map.Entry<String, Long>> entries;
            synchronized (scores) {
                Map<String, Long> board = scores.get(leaderboardId);
                entries = board == null ? new ArrayList<Map.Entry<String, Long>>()
                        : new ArrayList<>(new HashMap<>(board).entrySet());
            }
            Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                    return Long.compare(b.getValue(), a.getValue());
                }
            });
            LinkedHashMap<String, Long> ranked = new LinkedHashMap<>();
            for (Map.Entry<String, Long> entry : entries) {
                ranked.put(entry.getKey(), entry.getValue());
            }
            return ranked;
        }
    }
}
