/*
 * Robolectric tests of the keyword fetch, in which KeywordService broadcasts to KeywordReceiver.
 * The receiver either applies keywords cached for today or requests them from an HttpServer on a
 * free loopback port, whose address is passed through the keyword.server system property. The
 * tests count requests and read two preference files, the app store and the ad impression store.
 * They check stored values, cache and date, defaults on failure, the five-minute wait between
 * fetches and when the service is stopped. The last two tests cover AdImpressionManager's click
 * wait and MainActivity's timed interstitial count.
 */
package com.miterix.twincouplephoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.miterix.twincouplephoto.ads.AdImpressionManager;
import com.miterix.twincouplephoto.preference.PreferenceStore;
import com.miterix.twincouplephoto.service.KeywordService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KeywordReceiverTest {

    /**
     * A one-keyword answer; %s takes the status literal, true or false.
     */
    static final String SMALL = "{\"status\":%s,\"data\":[{\"keyword\":\"KInterSkipLoadSec\",\"value\":7}]}";
    Application app;
    HttpServer server;
    byte[] body;
    /**
     * Atomic because the server's handler runs on a thread other than the test's.
     */
    final AtomicInteger hits = new AtomicInteger();
    String oldServer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The earlier value is saved here and restored in tearDown.
        oldServer = System.getProperty("keyword.server");
        // Port 0 lets the system pick a free port; the real one is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pkeyword/android_twincouplephoto", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        System.setProperty("keyword.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        if (oldServer == null) System.clearProperty("keyword.server");
        else System.setProperty("keyword.server", oldServer);
    }

    SharedPreferences p() { return app.getSharedPreferences(PreferenceStore.PREFS_NAME, 0); }

    SharedPreferences imp() { return app.getSharedPreferences(AdImpressionManager.PREFS_NAME, 0); }

    /**
     * Today's date in day/month/year form, compared with the stored last date.
     */
    static String today() { return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date()); }

    /** Starts KeywordService, which broadcasts to the manifest's KeywordReceiver. */
    void startService() {
        Robolectric.buildService(KeywordService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails once 500 tries, 10 ms apart, pass without done becoming true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    boolean stopped() {
        // Taking the next stop removes it from the recorded queue, so each stop is seen once.
        android.content.Intent i = shadowOf(app).getNextStoppedService();
        return i != null && i.getComponent().getClassName().equals(KeywordService.class.getName());
    }

    /**
     * Commit writes synchronously, so the receiver sees the cache at once.
     */
    void cache(String doc, String date) {
        p().edit().putString("cachedKeywords", doc).putString("keywordDate", date).commit();
    }

    /**
     * A 3600-second block counted from a click just now means the wait is not over.
     */
    void waitNotOver() {
        p().edit().putInt("blockAdsTime", 3600).commit();
        imp().edit().putLong(AdImpressionManager.LAST_TASK_CLICK_KEY, System.currentTimeMillis()).commit();
    }

    @Test
    public void fetchFromLocalServerAppliesCachesResetsAndStops() throws Exception {
        body = Files.readAllBytes(Paths.get("stubs/keyword-server/pkeyword/android_twincouplephoto"));
        // A count of 4 before the fetch must be reset to 0 after it.
        imp().edit().putInt(AdImpressionManager.DAILY_IMPRESSIONS_KEY, 4).commit();
        startService();
        // The test waits for marketType as the sign that keywords were applied.
        await(() -> p().contains("marketType"));
        assertEquals(1, hits.get());
        assertEquals(120, p().getInt("shareInterval", 0));
        assertEquals("https://example.com/store/app", p().getString("playStoreUrl", null));
        assertTrue(p().getBoolean("isFbPriority", false));
        assertEquals(60000, p().getInt("adsInterstitialShowInterval", 0));
        assertEquals("com.example.second", p().getString("marketBundleId", null));
        assertEquals("3", p().getString("marketInterCount", null));
        assertEquals("60000", p().getString("marketInterInterval", null));
        // The raw answer is cached as text and dated today.
        assertEquals(new String(body, "UTF-8"), new PreferenceStore(app).getCachedKeywords());
        assertEquals(today(), new PreferenceStore(app).getLastDate());
        assertEquals(0, imp().getInt(AdImpressionManager.DAILY_IMPRESSIONS_KEY, -1));
        assertTrue(stopped());
    }

    @Test
    public void malformedAnswerOrServerDownAppliesDefaults() throws Exception {
        // A truncated JSON answer still dates today and applies defaults such as shareInterval
        // 86400, then stops the service.
        body = "{\"status\": tru".getBytes("UTF-8");
        startService();
        await(this::stopped);
        assertEquals(86400, p().getInt("shareInterval", 0));
        assertEquals(today(), new PreferenceStore(app).getLastDate());

        p().edit().clear().commit();
        // With the server down, defaults apply again (blockAdsTime 3600) and the cache stays
        // empty.
        server.stop(0);
        startService();
        await(this::stopped);
        assertEquals(3600, p().getInt("blockAdsTime", 0));
        assertEquals("", new PreferenceStore(app).getCachedKeywords());
    }

    @Test
    public void cachedSameDayWithinWaitAppliesCacheWithoutRequest() throws Exception {
        // The server would answer 8 while the cache holds 7, so the value read shows which source
        // was used.
        body = String.format(SMALL, "true").replace("7", "8").getBytes("UTF-8");
        cache(String.format(SMALL, "true"), today());
        waitNotOver();
        startService();
        // No await: the cached 7 is in place right after the start's idle, and no request was
        // made.
        assertEquals(7, p().getInt("interSkipLoadSec", 0));
        assertTrue(stopped());

        // An old date makes the cache stale, so a request brings 8; it is the only hit.
        cache(String.format(SMALL, "true"), "01/01/2000");
        startService();
        await(() -> p().getInt("interSkipLoadSec", 0) == 8);
        assertEquals(1, hits.get());
    }

    @Test
    public void secondFetchWaitsFiveMinutes() throws Exception {
        body = String.format(SMALL, "true").getBytes("UTF-8");
        cache(String.format(SMALL, "true"), today());
        startService();
        await(() -> hits.get() == 1 && !new PreferenceStore(app).getLastClickTime().isEmpty());
        long now = System.currentTimeMillis();
        // Of last clicks 0, 4 and 6 minutes ago, only 6 is past the five-minute wait, so only then
        // is the click time rewritten and a second request made.
        for (int minutes : new int[]{0, 4, 6}) {
            String last = new Date(now - minutes * 60000L).toString();
            new PreferenceStore(app).setLastClickTime(last);
            startService();
            assertEquals(minutes == 6, !last.equals(new PreferenceStore(app).getLastClickTime()));
        }
        await(() -> hits.get() == 2);
    }

    @Test
    public void statusNotTrueAppliesNothingAndKeepsService() throws Exception {
        body = String.format(SMALL, "false").getBytes("UTF-8");
        startService();
        // Status false still records today's date but applies no keyword.
        await(() -> today().equals(new PreferenceStore(app).getLastDate()));
        waitNotOver();
        startService();
        // The second start, on the same day and within the wait, makes no request, and neither run
        // stops the service.
        assertEquals(1, hits.get());
        assertFalse(p().contains("interSkipLoadSec"));
        assertFalse(p().contains("shareInterval"));
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void onTaskClickWaitsTheGivenSeconds() {
        assertTrue(AdImpressionManager.onTaskClick(app, 60));
        assertFalse(AdImpressionManager.onTaskClick(app, 60));
        String key = AdImpressionManager.LAST_TASK_CLICK_KEY;
        // 59 seconds ago is inside the 60-second wait and 61 is past it; a true result records the
        // click, so the next call is false again.
        imp().edit().putLong(key, System.currentTimeMillis() - 59000).commit();
        assertFalse(AdImpressionManager.onTaskClick(app, 60));
        imp().edit().putLong(key, System.currentTimeMillis() - 61000).commit();
        assertTrue(AdImpressionManager.onTaskClick(app, 60));
        assertFalse(AdImpressionManager.onTaskClick(app, 60));
    }

    @Test
    public void adScheduleCountsOnePerIntervalWhileVisible() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.prefs.setAdsInterstitialShowInterval(30000);
        String n = AdImpressionManager.DAILY_IMPRESSIONS_KEY;
        long[] starts = {System.currentTimeMillis() - 29000, System.currentTimeMillis() - 31000, 0};
        // Counts accumulate: none at 29 s, one at 31 s, and still one while paused.
        int[] counts = {0, 1, 1};
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                c.pause();
                starts[2] = System.currentTimeMillis() - 31000;
            }
            p().edit().putLong("counterStart", starts[i]).commit();
            long before = System.currentTimeMillis();
            MainActivity.checkInterstitialSchedule();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(counts[i], imp().getInt(n, 0));
            long start = MainActivity.prefs.getCounterStart();
            // Only the counted tick restarts the counter at the current time; otherwise the start
            // stays as written.
            assertTrue(i == 1 ? start >= before : start == starts[i]);
        }
    }
}
