package com.fast.adlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fast.adlibrary.internal.activity.AdmobNativeInterAdActivity;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.apiserver.ApiServer;
import com.fast.clean.modules.main.ServedMainApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Ads as MainApp starts them (AdManager.init with the config's api host) against the api server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String unit(String network, String id, String type) {
        return "{\"network\":\"" + network + "\",\"ad_id\":\"" + id + "\",\"type\":\"" + type
                + "\",\"enable\":true,\"min_showtime\":3}";
    }

    private static String placement(String name, String... units) {
        return "{\"name\":\"" + name + "\",\"enable\":true,\"units\":[" + String.join(",", units) + "]}";
    }

    @BeforeClass
    public static void serveAdConfig() {
        ServedMainApp.setup = new ServedMainApp.Setup() {
            @Override
            public void configure(ApiServer server) {
                server.putAdConfig("{\"file_version\":20300101000000,\"config_version\":1,\"placements\":["
                        + placement("test_banner", unit("admob", "", "banner"), unit("facebook", "fb_banner_1", "banner")) + ","
                        + placement("test_nint", unit("admob", "ca-native-int", "nativeint")) + ","
                        + placement("pop_int", unit("admob", "ca-pop-int", "nativeint")) + "]}");
                // The unlock cover ad: at most 2 a day, 2 s apart (shorter only a month after the first start).
                server.putConfig(ApiServer.MODULE_APP_CONFIG, "{\"file_version\":20300101000000,"
                        + "\"consts\":{\"api_server_host\":\"" + ApiServer.HOST_PLACEHOLDER + "\"},"
                        + "\"pop_ad\":{\"enable\":true,\"show_interval\":2,\"show_interval_10\":2,\"more_ad_after_hours\":720,"
                        + "\"check_interval_on_unlock\":true,\"max_times_day\":2,\"exclude_organic\":false},"
                        + "\"ad_placements\":{\"pop_int\":{\"placement\":\"pop_int\",\"label\":\"pop_int\"}}}");
            }
        };
    }

    @After
    public void tearDown() {
        ServedMainApp.server().stop();
    }

    private static class Recorder extends AdListener2 {
        final List<Ad2> shown = new ArrayList<>();
        final List<AdConfig.AdUnit> closed = new ArrayList<>();

        @Override
        public void onAdShown(Ad2 ad, boolean fromCache) {
            shown.add(ad);
        }

        // AdLoader2 reports the close of a full-screen ad here.
        @Override
        public void onAdLoaded(AdConfig.AdUnit unit) {
            closed.add(unit);
        }
    }

    @Test
    public void bannerFallsThroughEmptyUnitToNextNetwork() throws Exception {
        final Recorder r = new Recorder();
        AdManager.getInstance().loadAd("test_banner", AdSize2.banner, r);
        assertTrue(ServedMainApp.waitFor(() -> !r.shown.isEmpty(), 5000));
        assertEquals(1, r.shown.size());
        assertEquals("meta", r.shown.get(0).getPlatform());
        assertNotNull(r.shown.get(0).getAdView());
    }

    /** The native interstitial screen: close appears when the countdown ends, a tap closes it. */
    private static void showAndClose(Intent started) {
        AdmobNativeInterAdActivity screen = Robolectric.buildActivity(AdmobNativeInterAdActivity.class, started).setup().get();
        View close = screen.findViewById(R.id.n);
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nativeInterstitialOpensCountsDownAndCloses() throws Exception {
        final Recorder r = new Recorder();
        AdManager.getInstance().loadAd("test_nint", r);
        assertTrue(ServedMainApp.waitFor(() -> !r.shown.isEmpty(), 5000));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        r.shown.get(0).show(host, "test");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AdmobNativeInterAdActivity.class.getName(), started.getComponent().getClassName());
        showAndClose(started);
        assertTrue(ServedMainApp.waitFor(() -> r.closed.size() == 1, 2000));
    }

    /** The cover ad screen the app opened, or null. */
    private Intent startedCover() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (AdmobNativeInterAdActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** The screen is unlocked (and later turned off again); true when the cover ad opened. */
    private boolean unlock() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        final Intent[] cover = new Intent[1];
        ServedMainApp.waitFor(() -> (cover[0] = startedCover()) != null, 2000);
        if (cover[0] != null) {
            showAndClose(cover[0]);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return cover[0] != null;
    }

    @Test
    public void unlockCoverKeepsIntervalAndDailyCap() throws Exception {
        assertTrue(unlock());
        assertFalse("within the interval", unlock());
        Thread.sleep(2200);
        assertTrue(unlock());
        Thread.sleep(2200);
        assertFalse("over the daily cap", unlock());
    }
}
