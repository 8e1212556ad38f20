/*
 * Unlocks Google Play Games achievements whose ids are read from string resources. The tiered
 * methods unlock only the highest tier the value reaches, and the rest each unlock one fixed
 * achievement. Every call goes through Games.Achievements.unlock with the given client, which must
 * be connected.
 */
package com.cylavik.production.everbook.utils;

import android.content.Context;

import com.cylavik.production.everbook.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class AchievementHandler {

    /**
     * The else-if chain stops at the first match, so level 35 unlocks only the level 30
     * achievement and no lower tier is unlocked by this call. Below level 10, nothing happens.
     */
    public static void addAchievementLevel(int currentLvl, GoogleApiClient mGoogleApiClient, Context context){
        if (currentLvl >= 50) {
            Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_reach_level_50));
        }
        else if(currentLvl >= 40){
            Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_reach_level_40));
        }else if(currentLvl >= 30){
            Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_reach_level_30));
        }else if(currentLvl >= 20){
            Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_reach_level_20));
        }else if(currentLvl >= 10) {
            Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_reach_level_10));
        }
    }

    public static void addAchievementParts(int partCount, GoogleApiClient mGoogleApiClient, Context context){
        // Same highest-tier-only rule: 150 parts unlocks the 100 parts achievement alone, and a
        // count of 0 or less unlocks nothing.
        if (partCount >= 1000) {
            // Unlock the "Write 1000 parts" achievement.
            Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_write_1000_parts));
        }else if (partCount >= 100) {
            // Unlock the "Write 100 parts" achievement.
            Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_write_100_parts));
        }else if (partCount >= 10) {
            // Unlock the "Write 10 parts" achievement.
            Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_write_10_parts));
        }else if (partCount >= 1) {
            // Unlock the "Write your first part" achievement.
            Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_write_your_first_part));
        }
    }

    /**
     * No condition is checked here. Unlocking an achievement that is already unlocked changes
     * nothing in Play Games, so repeated calls have no further effect.
     */
    public static void addAchievementPublicStoryCreated(GoogleApiClient mGoogleApiClient, Context context) {
        Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_create_a_public_story));
    }

    public static void addAchievementPrivateStoryCreated(GoogleApiClient mGoogleApiClient, Context context) {
        Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_create_a_private_story));
    }

    public static void addAchievementFirstLike(GoogleApiClient mGoogleApiClient, Context context) {
        Games.Achievements.unlock(mGoogleApiClient, context.getResources().getString(R.string.achievement_get_your_first_like));
    }
}
