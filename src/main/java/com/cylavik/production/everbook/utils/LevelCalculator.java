/*
 * Level is floor(sqrt(XP)), so 99 XP is level 9; level 10 needs 100.
 */
package com.cylavik.production.everbook.utils;

public class LevelCalculator {

    public static int getCurrentLevel(int currentXp) {
        return (int)Math.floor(Math.sqrt(currentXp));
    }

    public static int getXpForLevel(int level) {
        return level * level;
    }
}
