package com.miterix.twincouplephoto.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.miterix.twincouplephoto.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's settings: the keywords KeywordReceiver applies, its cache, and the dates of the
 * share/rate prompts. Every instance uses the same preferences file.
 */
public class PreferenceStore {

    public static final String PREFS_NAME = "app_prefs";

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    /** The day (dd/MM/yyyy) of the last keyword fetch. */
    public String dateKey = "keywordDate";
    public String cachedKeywordsKey = "cachedKeywords";
    public String responseKey = "keywordResponse";
    /** Seconds between share prompts (an int). */
    public String shareIntervalKey = "shareInterval";

    private final Context context;

    public PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    // Keywords, as KeywordReceiver applies them

    public void setInterSkipLoadSec(int value) {
        editor.putInt("interSkipLoadSec", value).commit();
    }

    public void setInterCloseSkipPopUp(int value) {
        editor.putInt("interCloseSkipPopUp", value).commit();
    }

    public void setMinimumInterstitialShowInSec(int value) {
        editor.putInt("minimumInterstitialShowInSec", value).commit();
    }

    public void setRateCompulsoryTimeSec(int value) {
        editor.putInt(shareIntervalKey, value).commit();
    }

    public void setPlayStoreUrl(String value) {
        editor.putString("playStoreUrl", value).commit();
    }

    public void setAdsInterstitialApp(String value) {
        editor.putString("adsInterstitialApp", value).commit();
    }

    public void setAdsBottomBanner(String value) {
        editor.putString("adsBottomBanner", value).commit();
    }

    /** In milliseconds. */
    public void setAdsInterstitialShowInterval(int value) {
        editor.putInt("adsInterstitialShowInterval", value).commit();
    }

    public void setAndroidCurrentVersion(int value) {
        editor.putInt("androidCurrentVersion", value).commit();
    }

    public void setAndroidHardUpdate(int value) {
        editor.putInt("androidHardUpdate", value).commit();
    }

    public void setMarketInterCount(String value) {
        editor.putString("marketInterCount", value).commit();
    }

    public void setMarketApi(String value) {
        editor.putString("marketApi", value).commit();
    }

    public void setMarketBundleId(String value) {
        editor.putString("marketBundleId", value).commit();
    }

    public void setMarketImprSec(String value) {
        editor.putString("marketImprSec", value).commit();
    }

    public void setMarketSkuName(String value) {
        editor.putString("marketSkuName", value).commit();
    }

    public void setComImpMsg(String value) {
        editor.putString("comImpMsg", value).commit();
    }

    public void setSucImpMsg(String value) {
        editor.putString("sucImpMsg", value).commit();
    }

    public void setMarketFolderName(String value) {
        editor.putString("marketFolderName", value).commit();
    }

    public void setMarketInterInterval(String value) {
        editor.putString("marketInterInterval", value).commit();
    }

    public void setMarketType(String value) {
        editor.putString("marketType", value).commit();
    }

    public void setPlayStoreHomepage(String value) {
        editor.putString("playStoreHomepage", value).commit();
    }

    public void setIsFbPriority(boolean value) {
        editor.putBoolean("isFbPriority", value).commit();
    }

    public void setIsFbTesting(boolean value) {
        editor.putBoolean("isFbTesting", value).commit();
    }

    public void setFbBannerId(String value) {
        editor.putString("fbBannerId", value).commit();
    }

    public void setFbInterstitialId(String value) {
        editor.putString("fbInterstitialId", value).commit();
    }

    /** Seconds to wait before fetching keywords again (see getWaitSeconds). */
    public void setBlockAdsTime(int value) {
        editor.putInt("blockAdsTime", value).commit();
    }

    public void setAdsAlternative(boolean value) {
        editor.putBoolean("adsAlternative", value).commit();
    }

    // Keyword fetching

    public String getCachedKeywords() {
        return preferences.getString(cachedKeywordsKey, "");
    }

    /** Date.toString() of the last fetch from a cached state, "" when none. */
    public String getLastClickTime() {
        return preferences.getString("lastClickTime", "");
    }

    public void setLastClickTime(String value) {
        editor.putString("lastClickTime", value).commit();
    }

    /** The bundled keyword document (res/raw/default_keywords.json), "" if it cannot be read. */
    public String getDefaultKeywords() {
        try (InputStream in = context.getResources().openRawResource(R.raw.default_keywords)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** What setBlockAdsTime stored, 0 (no wait) when nothing was. */
    public int getWaitSeconds() {
        return preferences.getInt("blockAdsTime", 0);
    }

    /** The day of the last keyword fetch, "" when none. */
    public String getLastDate() {
        return preferences.getString(dateKey, "");
    }

    // Share / rate prompts

    /** Nothing sets this (there is no purchase code), so it stays false. */
    public boolean isPremium() {
        return preferences.getBoolean("premium", false);
    }

    public boolean isUnlocked() {
        return preferences.getBoolean("unlocked", false);
    }

    public void unlockAccess() {
        editor.putBoolean("unlocked", true).commit();
    }

    /** Date.toString() of the last share prompt, "" when none. */
    public String getSavedDate() {
        return preferences.getString("savedDate", "");
    }

    public void saveDate(String value) {
        editor.putString("savedDate", value).commit();
    }

    // Ad schedule (MainActivity.checkInterstitialSchedule)

    /** Milliseconds between interstitials; 60 s until keywords set it. */
    public int getAdsInterstitialShowInterval() {
        return preferences.getInt("adsInterstitialShowInterval", 60000);
    }

    /** When the ad counter started (ms), 0 when never. */
    public long getCounterStart() {
        return preferences.getLong("counterStart", 0);
    }

    /** Restarts the ad counter now. */
    public void resetCounter() {
        editor.putLong("counterStart", System.currentTimeMillis()).commit();
    }
}
