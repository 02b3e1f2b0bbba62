package com.miterix.twincouplephoto.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily ad impression count and the wait between keyword fetches, kept in their own
 * preferences file.
 */
public class AdImpressionManager {

    public static final String PREFS_NAME = "ad_impressions";
    public static final String DAILY_IMPRESSIONS_KEY = "dailyImpressions";
    public static final String LAST_TASK_CLICK_KEY = "lastTaskClick";

    SharedPreferences preferences;

    public AdImpressionManager(Context context) {
        preferences = prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void resetDailyImpressions(Context context) {
        prefs(context).edit().putInt(DAILY_IMPRESSIONS_KEY, 0).commit();
    }

    /**
     * True when at least seconds have passed since this last answered true (the first call
     * answers true); each true answer stores the current time.
     */
    public static boolean onTaskClick(Context context, int seconds) {
        SharedPreferences preferences = prefs(context);
        long now = System.currentTimeMillis();
        if (preferences.contains(LAST_TASK_CLICK_KEY)
                && now - preferences.getLong(LAST_TASK_CLICK_KEY, 0) < seconds * 1000L) {
            return false;
        }
        preferences.edit().putLong(LAST_TASK_CLICK_KEY, now).commit();
        return true;
    }

    /** Counts one impression for today and returns today's count. */
    public int countImpression() {
        int count = preferences.getInt(DAILY_IMPRESSIONS_KEY, 0) + 1;
        preferences.edit().putInt(DAILY_IMPRESSIONS_KEY, count).commit();
        return count;
    }
}
