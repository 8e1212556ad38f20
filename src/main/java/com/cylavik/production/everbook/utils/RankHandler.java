/*
 * Maps a level to a rank title string resource, in bands of ten levels.
 */
package com.cylavik.production.everbook.utils;

import android.content.Context;

import com.cylavik.production.everbook.R;

public class RankHandler {

    /**
     * Checks run from the top band down and return at the first match. Level 45 gives rank_4, 100
     * or more gives rank_10, and anything under 10, negatives included, gives rank_0. With levels
     * from LevelCalculator, rank_10 needs at least 10000 XP.
     */
    public static String getRank(int lvl, Context context) {
        if(lvl>=100){
            return context.getResources().getString(R.string.rank_10);
        }
        else if(lvl>=90){
            return context.getResources().getString(R.string.rank_9);
        }
        else if(lvl>=80){
            return context.getResources().getString(R.string.rank_8);
        }
        else if(lvl>=70){
            return context.getResources().getString(R.string.rank_7);
        }
        else if(lvl>=60){
            return context.getResources().getString(R.string.rank_6);
        }
        else if(lvl>=50){
            return context.getResources().getString(R.string.rank_5);
        }
        else if(lvl>=40){
            return context.getResources().getString(R.string.rank_4);
        }
        else if(lvl>=30){
            return context.getResources().getString(R.string.rank_3);
        }
        else if(lvl>=20){
            return context.getResources().getString(R.string.rank_2);
        }
        else if(lvl>=10){
            return context.getResources().getString(R.string.rank_1);
        }
        else{
            return context.getResources().getString(R.string.rank_0);
        }
    }

}
