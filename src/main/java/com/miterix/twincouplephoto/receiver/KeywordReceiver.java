/*
 * Decides on each broadcast whether to download the remote keyword list, reuse the cached copy or
 * fall back to default keywords. The choice depends on whether a cached response exists, network
 * availability, the AdImpressionManager wait check, a five-minute fetch throttle and whether the
 * stored fetch date is today. Every source ends in the same mapping, where each keyword entry is
 * matched by name and its value written to PreferenceStore through a setter. A download runs
 * asynchronously: its callback stores the raw response and today's date before parsing, and a
 * parse or request failure applies the defaults instead. After a list with status "true" is fully
 * applied, KeywordService is stopped; the fields are set in onReceive and read later by the
 * callback.
 */
package com.miterix.twincouplephoto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.g.a.a.a.b_2;
import com.loopj.android.http.AsyncHttpClient;
import com.miterix.twincouplephoto.R;
import com.miterix.twincouplephoto.ads.AdImpressionManager;
import com.miterix.twincouplephoto.ads.AppUtils;
import com.miterix.twincouplephoto.preference.PreferenceStore;
import com.miterix.twincouplephoto.service.KeywordService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KeywordReceiver extends BroadcastReceiver {

    /**
     * Rebuilt on every onReceive; fetchKeywords takes its HTTP client field and builds the
     * response handler from it.
     */
    b_2 api;
    PreferenceStore prefs;
    /**
     * Formats as day/month/year in English, so the stored fetch date and today's date compare as
     * plain strings at day granularity.
     */
    DateFormat dateFormat;

    /**
     * Called only after a list with status "true" has been applied, so any failure path leaves the
     * service running.
     */
    private static void stopKeywordService(Context context) {
        Log.e("KeywordReceiver", "stopKeywordService");
        Intent keywordService = new Intent(context, KeywordService.class);
        context.stopService(keywordService);
    }

    /*
     * Apply keywords
     * */
    private void applyKeywords(Context context, String strResult) {
        // The empty check sits outside the try, so callers must pass a non-null string; an empty
        // string applies nothing and skips the service stop.
        if (!strResult.equals("")) {
            try {
                b.a.a_2 jsonObject = new b.a.a_2(strResult);
                // The status value is turned into a string and compared with "true"; any other
                // value skips every keyword and the service stop.
                String status = jsonObject.a("status").d() + "";
                if (status.equals("true")) {

                    b.a.a_2 jarrData = new b.a.a_2(jsonObject.a("data"));

                    // iterate through data
                    for (int i = 0; i < jarrData.a(); i++) {
                        // Each entry is written as soon as it is read, so an exception partway
                        // through leaves earlier entries stored, skips the stop call and is
                        // swallowed below.
                        b.a.a_2 jobjKeyword = jarrData.a(i);

                        // The name decides which preference is written; names not listed below are
                        // ignored, and a repeated name lets the later entry overwrite the earlier
                        // one.
                        String strKeyword = jobjKeyword.a("keyword").b();
                        Log.e("KeywordReceiver", "strKeyword --> " + strKeyword);

                        // The checks are independent ifs rather than else-ifs, so each entry is
                        // compared against every name; since the names differ, at most one branch
                        // runs per entry.
                        if (strKeyword.equals("KInterSkipLoadSec"))
                            prefs.setInterSkipLoadSec(jobjKeyword.a("value").c());
                        if (strKeyword.equals("KInterCloseSkipPopUp"))
                            prefs.setInterCloseSkipPopUp(jobjKeyword.a("value").c());
                        if (strKeyword.equals("KMinimumInterstitialShowInSec"))
                            prefs.setMinimumInterstitialShowInSec(jobjKeyword.a("value").c());
                        if (strKeyword.equals("KRateCompulsoryTimeSec"))
                            prefs.setRateCompulsoryTimeSec(jobjKeyword.a("value").c());
                        if (strKeyword.equals("KAndroidPlayStore"))
                            prefs.setPlayStoreUrl(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KAdsInterstialApp"))
                            prefs.setAdsInterstitialApp(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KAdsBottomBanner"))
                            prefs.setAdsBottomBanner(jobjKeyword.a("value").b());
                        // The value is multiplied by 1000 before storing, so 30 is saved as 30000.
                        if (strKeyword.equals("KAdsInterstitialShowIntervalInSecond"))
                            prefs.setAdsInterstitialShowInterval(jobjKeyword.a("value").c() * 1000);
                        if (strKeyword.equals("KAndroidCurrentVersion"))
                            prefs.setAndroidCurrentVersion(jobjKeyword.a("value").c());
                        if (strKeyword.equals("KAndroidHardUpdate"))
                            prefs.setAndroidHardUpdate(jobjKeyword.a("value").c());

                        // Market ADs
                        if (strKeyword.equals("KMarketInterCnt"))
                            prefs.setMarketInterCount(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KMarketAPI"))
                            prefs.setMarketApi(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KMarketBundleID"))
                            prefs.setMarketBundleId(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KMarkerImprSec"))
                            prefs.setMarketImprSec(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KMarketSkuName"))
                            prefs.setMarketSkuName(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KComImpMsg"))
                            prefs.setComImpMsg(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KSucImpMsg"))
                            prefs.setSucImpMsg(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KMarketPath"))
                            prefs.setMarketFolderName(jobjKeyword.a("value").b());
                        // The scaled number is stored as a string, so 5 becomes "5000", while the
                        // KMarket list below stores its InterInterval unscaled; whichever entry
                        // comes later in the data decides the final form.
                        if (strKeyword.equals("KMarketInterInterval"))
                            prefs.setMarketInterInterval("" + jobjKeyword.a("value").c() * 1000);
                        if (strKeyword.equals("KPlayStoreHomepage"))
                            prefs.setPlayStoreHomepage(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KIsFbPriority"))
                            prefs.setIsFbPriority(jobjKeyword.a("value").d());
                        if (strKeyword.equals("KIsFbTesting"))
                            prefs.setIsFbTesting(jobjKeyword.a("value").d());
                        if (strKeyword.equals("KFbbannerId"))
                            prefs.setFbBannerId(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KFbInterstrialId"))
                            prefs.setFbInterstitialId(jobjKeyword.a("value").b());
                        if (strKeyword.equals("KBlockAdsTime"))
                            prefs.setBlockAdsTime(jobjKeyword.a("value").c());
                        if (strKeyword.equals("KAdsAlternative"))
                            prefs.setAdsAlternative(jobjKeyword.a("value").d());
                        // Parse marketing ads details
                        if (strKeyword.equals("KMarket")) {
                            // This value is itself a structure whose Apps list is walked below.
                            b.a.a_2 jarrAds = jobjKeyword.a("value");
                            b.a.a_2 jarrApps = new b.a.a_2(jarrAds.a("Apps"));

                            for (int j = 0; j < jarrApps.a(); j++) {

                                b.a.a_2 jobjApp = jarrApps.a(j);

                                String strBundleId = jobjApp.a("BundleId").b();
                                // Apps with an empty BundleId are skipped; every other app
                                // overwrites all ten market settings, so the last app with a
                                // BundleId wins and also replaces values set earlier by the single
                                // market keywords.
                                if (!strBundleId.isEmpty()) {
                                    prefs.setMarketInterCount(jobjApp.a("InterCnt").b());
                                    prefs.setMarketApi(jobjApp.a("API").b());
                                    prefs.setMarketBundleId(jobjApp.a("BundleId").b());
                                    prefs.setMarketImprSec(jobjApp.a("ImprSec").b());
                                    prefs.setMarketSkuName(jobjApp.a("SkuName").b());
                                    prefs.setMarketInterInterval(jobjApp.a("InterInterval").b());
                                    prefs.setSucImpMsg(jobjApp.a("SucImpMsg").b());
                                    prefs.setMarketFolderName(jobjApp.a("FolderName").b());
                                    prefs.setComImpMsg(jobjApp.a("ComImpMsg").b());
                                    prefs.setMarketType(jobjApp.a("Type").b());
                                }
                            }

                        }
                    }

                    // Keywords applied, stop KeywordService
                    stopKeywordService(context);
                }

            } catch (Throwable t1) {
                // Malformed keyword data is ignored
            }
        }
    }

    /*
     * Fetch keywords from server
     * */
    private void fetchKeywords(final Context context) {
        // The request and the callback both use the api instance made in onReceive, and the
        // callback reads prefs and dateFormat from the fields when it fires.
        b_2 client = this.api;
        // One override receives the response bytes, the other a Throwable; both end by applying
        // either the downloaded list or the defaults.
        com.g.a.a.a.a.a_2 callback = new com.g.a.a.a.a.a_2() {
            @Override
            public void a(byte[] response) {
                try {
                    // A null response would throw here and reach the outer catch, which applies
                    // the defaults.
                    String strResponse = new String(response, "UTF-8");
                    Date currentDate = Calendar.getInstance().getTime();
                    String strDate = "" + dateFormat.format(currentDate);
                    // Today's date and the raw response are committed before parsing, so even an
                    // unparseable response becomes the cached copy and marks today as fetched; a
                    // later same-day broadcast that fails the wait check then applies that copy
                    // through applyKeywords.
                    prefs.editor.putString(prefs.dateKey, strDate).commit();
                    prefs.editor.putString(prefs.cachedKeywordsKey, strResponse).commit();
                    prefs.editor.putString(prefs.responseKey, strResponse).commit();
                    Log.e("KeywordReceiver", "Response => " + strResponse);

                    try {
                        b.a.a_2 jsonObject = new b.a.a_2(strResponse);
                        // The parsing below repeats applyKeywords entry for entry; a keyword added
                        // to one must be added to the other, or downloaded and cached lists will
                        // be applied differently.
                        String status = jsonObject.a("status").d() + "";
                        if (status.equals("true")) {

                            b.a.a_2 jarrData = new b.a.a_2(jsonObject.a("data"));

                            // iterate through data
                            for (int i = 0; i < jarrData.a(); i++) {
                                b.a.a_2 jobjKeyword = jarrData.a(i);

                                String strKeyword = jobjKeyword.a("keyword").b();
                                Log.e("KeywordReceiver", "strKeyword --> " + strKeyword);

                                if (strKeyword.equals("KInterSkipLoadSec"))
                                    prefs.setInterSkipLoadSec(jobjKeyword.a("value").c());
                                if (strKeyword.equals("KInterCloseSkipPopUp"))
                                    prefs.setInterCloseSkipPopUp(jobjKeyword.a("value").c());
                                if (strKeyword.equals("KMinimumInterstitialShowInSec"))
                                    prefs.setMinimumInterstitialShowInSec(jobjKeyword.a("value").c());
                                if (strKeyword.equals("KRateCompulsoryTimeSec"))
                                    prefs.setRateCompulsoryTimeSec(jobjKeyword.a("value").c());
                                if (strKeyword.equals("KAndroidPlayStore"))
                                    prefs.setPlayStoreUrl(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KAdsInterstialApp"))
                                    prefs.setAdsInterstitialApp(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KAdsBottomBanner"))
                                    prefs.setAdsBottomBanner(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KAdsInterstitialShowIntervalInSecond"))
                                    prefs.setAdsInterstitialShowInterval(jobjKeyword.a("value").c() * 1000);
                                if (strKeyword.equals("KAndroidCurrentVersion"))
                                    prefs.setAndroidCurrentVersion(jobjKeyword.a("value").c());
                                if (strKeyword.equals("KAndroidHardUpdate"))
                                    prefs.setAndroidHardUpdate(jobjKeyword.a("value").c());

                                // Market ADs
                                if (strKeyword.equals("KMarketInterCnt"))
                                    prefs.setMarketInterCount(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KMarketAPI"))
                                    prefs.setMarketApi(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KMarketBundleID"))
                                    prefs.setMarketBundleId(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KMarkerImprSec"))
                                    prefs.setMarketImprSec(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KMarketSkuName"))
                                    prefs.setMarketSkuName(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KComImpMsg"))
                                    prefs.setComImpMsg(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KSucImpMsg"))
                                    prefs.setSucImpMsg(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KMarketPath"))
                                    prefs.setMarketFolderName(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KMarketInterInterval"))
                                    prefs.setMarketInterInterval("" + jobjKeyword.a("value").c() * 1000);
                                if (strKeyword.equals("KPlayStoreHomepage"))
                                    prefs.setPlayStoreHomepage(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KIsFbPriority"))
                                    prefs.setIsFbPriority(jobjKeyword.a("value").d());
                                if (strKeyword.equals("KIsFbTesting"))
                                    prefs.setIsFbTesting(jobjKeyword.a("value").d());
                                if (strKeyword.equals("KFbbannerId"))
                                    prefs.setFbBannerId(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KFbInterstrialId"))
                                    prefs.setFbInterstitialId(jobjKeyword.a("value").b());
                                if (strKeyword.equals("KBlockAdsTime"))
                                    prefs.setBlockAdsTime(jobjKeyword.a("value").c());
                                if (strKeyword.equals("KAdsAlternative"))
                                    prefs.setAdsAlternative(jobjKeyword.a("value").d());
                                // Parse marketing ads details
                                if (strKeyword.equals("KMarket")) {
                                    b.a.a_2 jarrAds = jobjKeyword.a("value");
                                    b.a.a_2 jarrApps = new b.a.a_2(jarrAds.a("Apps"));

                                    for (int j = 0; j < jarrApps.a(); j++) {

                                        b.a.a_2 jobjApp = jarrApps.a(j);

                                        String strBundleId = jobjApp.a("BundleId").b();
                                        // As in applyKeywords, the last app with a non-empty
                                        // BundleId decides all market settings, including the
                                        // type.
                                        if (!strBundleId.isEmpty()) {
                                            prefs.setMarketInterCount(jobjApp.a("InterCnt").b());
                                            prefs.setMarketApi(jobjApp.a("API").b());
                                            prefs.setMarketBundleId(jobjApp.a("BundleId").b());
                                            prefs.setMarketImprSec(jobjApp.a("ImprSec").b());
                                            prefs.setMarketSkuName(jobjApp.a("SkuName").b());
                                            prefs.setMarketInterInterval(jobjApp.a("InterInterval").b());
                                            prefs.setSucImpMsg(jobjApp.a("SucImpMsg").b());
                                            prefs.setMarketFolderName(jobjApp.a("FolderName").b());
                                            prefs.setComImpMsg(jobjApp.a("ComImpMsg").b());
                                            prefs.setMarketType(jobjApp.a("Type").b());
                                        }
                                    }

                                }
                            }

                            // Keywords applied, stop KeywordService
                            stopKeywordService(context);
                        }

                    } catch (Throwable t1) {
                        // The defaults are applied now, but the unparseable response stays stored
                        // and is what later same-day broadcasts reuse.
                        applyKeywords(context, prefs.getDefaultKeywords());
                    }

                } catch (Exception e) {
                    // Reached when decoding or a preference write throws; by then some, all or
                    // none of the response may be stored, and the defaults are applied.
                    Log.e("KeywordReceiver", "Exception => " + e.getMessage());
                    applyKeywords(context, prefs.getDefaultKeywords());
                }
            }

            @Override
            public void a(Throwable error) {
                // A failed request leaves the cache and stored date untouched, so onReceive still
                // sees the old day and resets impressions again on the next broadcast.
                Log.e("KeywordReceiver", "onFailure => " + error.getMessage());
                applyKeywords(context, prefs.getDefaultKeywords());
            }
        };
        // The path is appended to the base from b_2.a() and spaces become %20; no other characters
        // are escaped.
        String url = (b_2.a() + "/pkeyword/android_twincouplephoto").replaceAll(" ", "%20");
        Log.e("URL", url);
        // The GET goes through the AsyncHttpClient held by the api instance, with a handler built
        // as an inner instance of that object from the context and the callback above.
        AsyncHttpClient httpClient = client.b;
        b_2.a_2 responseHandler = client.new a_2(context, callback);
        httpClient.get(context, url, responseHandler);
    }

    /**
     * With no cached response it fetches when online and applies defaults otherwise; with a cache,
     * the wait check and then the stored date choose between a throttled fetch, the cached copy
     * and the defaults.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // New helpers are built per broadcast and kept in fields, because the fetch callback reads
        // prefs and dateFormat from them rather than from locals.
        api = new b_2(context);
        prefs = new PreferenceStore(context);
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        // Check whether cached keywords exists
        if (prefs.getCachedKeywords().equals("")) {

            // Cached keywords not exists
            if (AppUtils.isNetworkAvailable(context)) {

                // Network available, fetch keywords from server
                fetchKeywords(context);

                // Reset ad impression counts
                new AdImpressionManager(context);
                // Impressions are reset as soon as the fetch starts, not when it succeeds, so the
                // reset happens even if the request later fails.
                AdImpressionManager.resetDailyImpressions(context);

            } else {
                // Network unavailable, apply default keywords
                applyKeywords(context, prefs.getDefaultKeywords());

                // Reset ad impression counts
                new AdImpressionManager(context);
                // The offline path resets too, so a broadcast with no cached response always
                // clears daily impressions.
                AdImpressionManager.resetDailyImpressions(context);
            }

        } else {

            // Keywords cached, let's check keyword applied case by case
            String strLastAppliedDate = prefs.preferences.getString(prefs.dateKey, "");

            // Get current date
            String strCurrentDate = "";
            // If formatting fails, strCurrentDate stays empty and then differs from any stored
            // date, which the checks below treat as a new day.
            Date currentDate = Calendar.getInstance().getTime();
            try {
                strCurrentDate = dateFormat.format(currentDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // onTaskClick, given the configured wait seconds, decides between the refetch branch
            // and the cached-date branch below.
            new AdImpressionManager(context);
            // Check wait time has been completed
            if (AdImpressionManager.onTaskClick(context, prefs.getWaitSeconds())) {

                // Network available, fetch keywords from server and check latest keywords applied
                if (AppUtils.isNetworkAvailable(context)) {
                    // With no recorded click time, the current time is saved and the fetch runs at
                    // once.
                    if (prefs.getLastClickTime().equals("")) {
                        Date now = Calendar.getInstance().getTime();
                        // Stored with Date.toString(); the pattern in R.string.currentDateFormat
                        // used for the parse below must match that form for the throttle to work.
                        prefs.setLastClickTime(now.toString());
                        fetchKeywords(context);
                    } else {
                        Calendar calendarForLastClickTime = Calendar.getInstance();
                        Date now = calendarForLastClickTime.getTime();
                        calendarForLastClickTime.setTime(AppUtils.parseDate(prefs.getLastClickTime(), context.getString(R.string.currentDateFormat)));
                        // Fetches at most once per five minutes: with a last click at 10:00, a
                        // broadcast at 10:04 does nothing, one at 10:06 fetches and saves 10:06,
                        // and exactly 10:05 does not fetch since after is strict.
                        calendarForLastClickTime.add(Calendar.MINUTE, 5);
                        if (now.after(calendarForLastClickTime.getTime())) {
                            prefs.setLastClickTime(now.toString());
                            fetchKeywords(context);
                        }
                    }

                    // Reset or not
                    if (!strCurrentDate.equals(strLastAppliedDate)) {
                        // The stored date is written only by a successful fetch callback, so a
                        // throttled or failed fetch leaves the older date and later broadcasts
                        // reset again until one succeeds.
                        AdImpressionManager.resetDailyImpressions(context);
                    }
                } else {

                    // Network unavailable, apply default keywords
                    applyKeywords(context, prefs.getDefaultKeywords());

                    // Reset or not
                    if (!strCurrentDate.equals(strLastAppliedDate)) {
                        // Applying defaults does not update the stored date, so each offline
                        // broadcast that passes the wait check on a new day resets impressions
                        // again.
                        AdImpressionManager.resetDailyImpressions(context);
                    }
                }

            } else {
                // apply cached keywords or latest keywords
                if (strCurrentDate.equals(strLastAppliedDate)) {

                    // Today's keywords already applied, apply cached keywords
                    applyKeywords(context, prefs.getCachedKeywords());

                } else {

                    // Today's keywords not yet applied, Network available, fetch keywords from server
                    if (AppUtils.isNetworkAvailable(context)) {
                        // A successful fetch writes today's date, so later broadcasts that day
                        // that fail the wait check apply the cached copy; offline, no date is
                        // written and each broadcast resets again.
                        fetchKeywords(context);

                        // Reset ad impression counts
                        AdImpressionManager.resetDailyImpressions(context);

                    } else {
                        // Network unavailable, apply default keywords
                        applyKeywords(context, prefs.getDefaultKeywords());

                        // Reset ad impression counts
                        AdImpressionManager.resetDailyImpressions(context);
                    }
                }
            }
        }
    }
}
