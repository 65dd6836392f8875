/*
 * Tests the service bridges that Game exposes to the engine, namely analytics, Tapjoy offers and
 * banners, the featured-app panel, Facebook, Chartboost and Heyzap, against stubs that log what
 * they receive under one tag per service. Engine callbacks are read from the "ClawApp" log through
 * engine(). Work that a service hands to another thread is awaited with waitFor, and calls the
 * engine would make off the UI thread go through fromEngine or engineThread. Global state a test
 * changes, such as the default locale and the featured app on offer, is restored in a finally
 * block.
 */
package com.norlania.ck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetia.Android.ClawActivity;
import com.norlania.chartboost.Chartboost;
import com.norlania.heyzap.Heyzap;
import com.sun.net.httpserver.HttpServer;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

public class ServicesTest extends GameTestBase {

    @Test
    public void flurrySessionsAndEvents() {
        Game.StartFlurrySession("key2");
        controller.pause().stop();
        controller.restart().resume();
        Game.FlurryLog("start");
        Game.FlurryLog("level", "score", 42);
        Game.FlurryLog("level", "name", "Clouds");
        // Only the second through seventh lines are compared; pausing and stopping ends the
        // session, and restarting starts it again with the same key.
        assertEquals(log("Flurry").subList(1, 7), java.util.Arrays.asList("session started key2", "session ended",
                "session started key2", "event start", "event level {score=42}", "event level {name=Clouds}"));
    }

    @Test
    public void tapjoyPointsOffersAndBanner() throws Exception {
        Game.TJInitTapjoyManager();
        // Initialisation finishes on another thread, so the test polls the log instead of
        // asserting at once.
        waitFor(() -> log("Tapjoy").contains("video ads started"));
        assertTrue(game.getIntent().getStringExtra("URL_PARAMS").contains("package_name=com.norlania.ck"));
        // The first thing the engine hears is a successful points update.
        waitFor(() -> engine().get(0).startsWith("nativeTJPointsUpdateSucces "));
        TapjoyConnect.earnPoints(5);
        Game.TJUpdateTapPoints();
        waitFor(() -> engine().contains("nativeTJEarnedPointsNotify 5"));
        // Callbacks made directly on the game reach the engine at once, so no wait is needed
        // before the assert.
        game.getAwardPointsResponse("Coins", 7);
        game.getUpdatePointsFailed("offline");
        assertTrue(engine().containsAll(java.util.Arrays.asList("nativeTJEarnedPointsNotify 7", "nativeTJPointsUpdateError offline")));
        Game.TJShowOffers();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().startsWith("tapjoy://offers?"));
        controller.pause().resume();
        controller.pause().resume();
        // Two resumes after showing offers notify the engine only once.
        assertEquals(1, java.util.Collections.frequency(engine(), "nativeTJBackFromOffersNotify"));

        View first = new View(game), second = new View(game);
        first.setLayoutParams(new RelativeLayout.LayoutParams(320, 50));
        second.setLayoutParams(new RelativeLayout.LayoutParams(320, 50));
        // Both banner answers arrive from the engine thread; a count of 2, the base view plus one
        // banner, shows the second replaced the first.
        fromEngine(() -> { game.getDisplayAdResponse(first); game.getDisplayAdResponse(second); });
        assertEquals(2, ClawActivity.mLayout.getChildCount());
        Game.hideBannerAd();
        Game.showBannerAd();
        // Showing again after hiding re-requests the banner asynchronously, hence the wait.
        waitFor(() -> ClawActivity.mLayout.getChildCount() == 2);
        View banner = ClawActivity.mLayout.getChildAt(1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // The 320x50 ad is resized to 128x20 and centred, so a 480-wide layout would give a left
        // margin of (480 - 128) / 2 = 176.
        assertEquals(128, params.width);
        assertEquals(20, params.height);
        assertEquals((ClawActivity.mLayout.getWidth() - 128) / 2, params.leftMargin);
        Game.hideBannerAd();
        assertEquals(1, ClawActivity.mLayout.getChildCount());
        game.getDisplayAdResponse(banner);
        shadowOf(game.getMainLooper()).idle();
        // An answer that arrives while banners are hidden is not added.
        assertEquals(1, ClawActivity.mLayout.getChildCount());
        RuntimeEnvironment.setQualifiers("w800dp-h480dp");
        Game.showBannerAd();
        waitFor(() -> ClawActivity.mLayout.getChildCount() == 2);
        // A wider screen configuration gives a wider banner, 192 instead of 128.
        assertEquals(192, ClawActivity.mLayout.getChildAt(1).getLayoutParams().width);
    }

    /**
     * Asserts that the show succeeds and returns the panel, which is the last child added to the
     * layout.
     */
    private View showFeaturedApp() {
        assertTrue(Game.TJShowFeaturedAppFullScreenAd());
        return ClawActivity.mLayout.getChildAt(ClawActivity.mLayout.getChildCount() - 1);
    }

    @Test
    public void featuredAppPanelClosesOrDownloads() throws Exception {
        Game.TJRequestFeaturedAppFullScreenAd();
        // With nothing on offer, the request yields no ad, so showing fails and the layout keeps
        // its single child.
        assertFalse(Game.TJShowFeaturedAppFullScreenAd());
        assertEquals(1, ClawActivity.mLayout.getChildCount());
        byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
        // A local server on a free port serves the app icon, so the panel's image download needs
        // no outside network.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, icon.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(icon);
            }
        });
        server.start();
        TapjoyFeaturedAppObject app = new TapjoyFeaturedAppObject();
        app.cost = "0";
        app.name = "Space Race";
        app.amount = 50;
        app.iconURL = app.mediumIconURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
        app.redirectURL = "market://details?id=example.race";
        TapjoyConnect.putFeaturedAppOnOffer(app);
        Locale before = Locale.getDefault();
        try {
            Game.TJRequestFeaturedAppFullScreenAd();
            // Polls until the manager reports an ad is ready, since the request completes on
            // another thread.
            waitFor(() -> FeaturedAppManager.getInstance().isAvailable());
            View panel = showFeaturedApp();
            assertNotNull(((ImageView) panel.findViewById(R.id.imageView4)).getDrawable());
            assertEquals("Space Race", ((TextView) panel.findViewById(R.id.tj_bar_text)).getText().toString());
            assertEquals("Install and Run", ((TextView) panel.findViewById(R.id.description1)).getText().toString());
            assertEquals("Earn 50 Coins", ((TextView) panel.findViewById(R.id.descripion2)).getText().toString());
            panel.findViewById(R.id.tj_close_button).performClick();
            // The close button detaches the panel and tells the engine how it was closed.
            assertNull(panel.getParent());
            assertEquals("nativeTJFeaturedAppClosedByButton", engine().get(engine().size() - 1));
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            panel = showFeaturedApp();
            // The reward text follows the default locale at the time the panel is shown, so the
            // same app reads differently in each Chinese locale.
            assertEquals("获得50金币", ((TextView) panel.findViewById(R.id.descripion2)).getText().toString());
            panel.findViewById(R.id.tj_close_button).performClick();
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            panel = showFeaturedApp();
            assertEquals("獲得50金幣", ((TextView) panel.findViewById(R.id.descripion2)).getText().toString());
            panel.findViewById(R.id.imageButton1).performClick();
            assertNull(panel.getParent());
            assertEquals("nativeTJFeaturedAppClosedByInstall", engine().get(engine().size() - 1));
            // The install button also closes the panel and opens the app's redirect URL.
            assertEquals(app.redirectURL, shadowOf(game).getNextStartedActivity().getDataString());
        } finally {
            Locale.setDefault(before);
            // The featured app is static stub state, so it is cleared for later tests.
            TapjoyConnect.putFeaturedAppOnOffer(null);
            server.stop(0);
        }
    }

    @Test
    public void facebookLogsInPostsAndLogsOut() {
        Game.initFaceBook("app");
        Game.fbPublishFeed("desc", "caption", "Race", "http://example.com/", "http://example.com/p.png");
        shadowOf(game.getMainLooper()).idle();
        // The first init finds no stored token, so publishing starts a login activity for a
        // result.
        Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "token1"));
        // Passing the login result back stores its token in the game's preferences.
        assertEquals("token1", game.getPreferences(Context.MODE_PRIVATE).getString("fb_access_token", null));
        Game.initFaceBook("app");
        // A second init picks up the stored token, so the session is valid without another login.
        assertTrue(AndroidFacebook.sInstance.m_facebook.isSessionValid());
        Game.fbPublishFeed("desc", "caption", "Race", "http://example.com/", "http://example.com/p.png");
        shadowOf(game.getMainLooper()).idle();
        String post = log("Facebook").get(0);
        // The Facebook stub logs the action and its parameters, so each field handed to
        // fbPublishFeed must appear in the posted line.
        assertTrue(post, post.startsWith("feed posted") && post.contains("name=Race") && post.contains("caption=caption")
                && post.contains("description=desc") && post.contains("link=http://example.com/") && post.contains("picture=http://example.com/p.png"));
        AndroidFacebook.sInstance.LogOut();
        assertFalse(AndroidFacebook.sInstance.m_facebook.isSessionValid());
        // Logging out ends the session and removes the stored token.
        assertNull(game.getPreferences(Context.MODE_PRIVATE).getString("fb_access_token", null));
    }

    @Test
    public void chartboostCachesOnceInitializedAndShows() throws Exception {
        Chartboost.cacheInterstitial();
        // Caching before initialisation does nothing; only after initialize is an interstitial
        // held.
        assertFalse(Chartboost.hasCachedInterstitial());
        Chartboost.initialize("app", "signature");
        assertTrue(Chartboost.hasCachedInterstitial());
        engineThread.submit(Chartboost::requestAd).get();
        // Called from the engine thread, requestAd only posts the show to the UI thread, so the
        // interstitial is still cached until the main looper runs.
        assertTrue("shown off the UI thread", Chartboost.hasCachedInterstitial());
        shadowOf(game.getMainLooper()).idle();
        assertTrue(log("ChartBoost").contains("interstitial shown"));
        assertFalse(Chartboost.hasCachedInterstitial());
    }

    @Test
    public void heyzapLoadsWithTheGame() {
        Heyzap.initialize();
        // Initialisation logs the game's package name as its first Heyzap line.
        assertEquals("loaded for com.norlania.ck", log("Heyzap").get(0));
    }
}
