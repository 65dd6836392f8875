/*
 * Robolectric tests of the calls the native engine makes into the Java side, through static
 * methods of ClawActivity and Game, and of the screens and tools those calls open. Each test
 * triggers a call, then inspects what the shadowed platform saw: started intents, the vibrator,
 * orientation, dialogs, views, logs, or the native replies listed by engine(). Calls the engine
 * makes from its own thread go through fromEngine. The main looper is idled after dialog clicks so
 * their posted work runs before the checks.
 */
package com.norlania.ck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;

import com.Nornetia.Android.ClawActivity;
import com.Nornetia.Android.ClawVideoView;
import com.norlania.ck.weiboactivity.WeiboPostActivity;
import com.norlania.ostools.CMDExecute;
import com.norlania.ostools.OSTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVibrator;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class EngineCallsTest extends GameTestBase {
    /**
     * Waits for an intent started from posted work and returns the first one seen.
     */
    private Intent nextStarted() throws Exception {
        AtomicReference<Intent> started = new AtomicReference<Intent>();
        // compareAndSet only fills the slot while it is still null. The loop ends on the first
        // poll that stores a non-null intent, and later polls cannot overwrite it.
        waitFor(() -> started.compareAndSet(null, shadowOf(game).getNextStartedActivity()) && started.get() != null);
        return started.get();
    }

    @Test
    public void browserVibraAndOrientation() {
        // The browser call starts an ACTION_VIEW intent carrying the URL unchanged.
        assertTrue(ClawActivity.OpenWebBrowser("http://example.com/"));
        Intent browse = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://example.com/", browse.getDataString());
        ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
        // The vibration length in milliseconds is passed through, and stopping cancels it.
        ClawActivity.StartVibra(300);
        assertEquals(300, vibrator.getMilliseconds());
        ClawActivity.StopVibra();
        assertTrue(vibrator.isCancelled());
        // Orientation codes 2 and 7 both request landscape, and 1 requests portrait.
        ClawActivity.SetOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        ClawActivity.SetOrientation(7);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        ClawActivity.SetOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    @Test
    public void fillAndroidFDHandsTheAssetsRegionToTheEngine() {
        // For an existing asset the engine receives a descriptor call whose offset is zero or
        // more, whose length is positive and whose fourth field is 5.
        assertTrue(ClawActivity.FillAndroidFD("level.dat"));
        String[] call = engine().get(0).split(" ");
        assertEquals("nativeFillAndroidFD", call[0]);
        assertTrue(Integer.parseInt(call[1]) >= 0 && Integer.parseInt(call[2]) > 0);
        assertEquals("5", call[3]);
        // A missing asset is not reported as false; the call throws.
        assertThrows(RuntimeException.class, () -> ClawActivity.FillAndroidFD("missing.dat"));
    }

    @Test
    public void playMovieShowsOneMovieAtATimeUntilItEnds() {
        Game.initFaceBook("app");
        assertTrue(ClawActivity.PlayMovie("bonus_score_1"));
        // A second request while a movie is still on is refused and starts nothing more.
        assertFalse(ClawActivity.PlayMovie("bonus_score_1"));
        Intent movie = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(ClawVideoView.class.getName(), movie.getComponent().getClassName());
        // The movie is addressed as a raw resource of the app's package, by resource id.
        assertEquals("android.resource://com.norlania.ck/" + R.raw.bonus_score_1, movie.getDataString());
        ClawVideoView video = Robolectric.buildActivity(ClawVideoView.class, movie).setup().get();
        // Touching the video screen finishes it, as does reaching the end of the video below.
        video.onTouch(null, null);
        assertTrue(video.isFinishing());
        // The result handed back to the game clears the playing flag, so a new movie could start.
        shadowOf(game).receiveResult(movie, Activity.RESULT_OK, null);
        assertFalse(ClawActivity.IsMoviePlaying());
        ClawVideoView completed = Robolectric.buildActivity(ClawVideoView.class, movie).setup().get();
        completed.onCompletion(null);
        assertTrue(completed.isFinishing());
    }

    @Test
    public void osToolsRamAndSms() throws Exception {
        OSTools.initialize();
        // No /system/bin/cat on this host: the command cannot run.
        assertEquals(0, OSTools.getDeviceTotalRAM());
        // CMDExecute is checked directly with the host's cat: the first line of /proc/meminfo
        // begins with MemTotal:. A program that does not exist makes the start throw IOException.
        assertTrue(new CMDExecute().run(new String[] {"cat", "/proc/meminfo"}, "/").get(0).startsWith("MemTotal:"));
        assertThrows(IOException.class, () -> new CMDExecute().run(new String[] {"/no/such/command"}, "/"));
        // SMS goes out as an sms: intent with the text in the sms_body extra.
        OSTools.sendSMS("hi");
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        // SMS support follows the telephony feature both ways.
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(OSTools.isSMSSupported());
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse(OSTools.isSMSSupported());
    }

    @Test
    public void notForThisDeviceAlertClosesTheApp() throws Exception {
        // The alert is raised from the engine's thread and shows the app icon.
        fromEngine(Game::ShowNotForThisDeviceAlert);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(R.drawable.icon, shadowOf(alert).getIconId());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click: the analytics session ends, the process is
        // killed and the activity finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log("Flurry").contains("session ended"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void messagesFollowTypeAndLocale() {
        // The default locale is saved here and restored in finally, so later tests see the
        // original one.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertTrue(Game.createMessage(Game.MSG_TYPE_FACEBOOK, 120, Game.LOCATION_CLOUDS).startsWith("I just scored 120 on Clouds"));
            assertTrue(Game.createMessage(Game.MSG_TYPE_MAIL_SCORE, 120, Game.LOCATION_CLOUDS).contains("score of 120 on Clouds."));
            // Feedback needs no score or location, so -1 is passed for both. Its text includes the
            // device model.
            assertTrue(Game.createMessage(Game.MSG_TYPE_FEEDBACK, -1, -1).contains("\nModel: " + Build.MODEL));
            // An unknown message type gives an empty message rather than an error.
            assertEquals("", Game.createMessage(99, 120, Game.LOCATION_CLOUDS));
            Locale.setDefault(Locale.CHINA);
            // In Chinese locales the location name comes from locationNames row 1 for simplified
            // and row 2 for traditional.
            assertTrue(Game.createMessage(Game.MSG_TYPE_MAIL_SCORE, 120, 5).contains(Game.locationNames[1][5]));
            assertTrue(Game.createMessage(Game.MSG_TYPE_TWITTER, 120, 5).contains("bit.ly"));
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            String traditional = Game.createMessage(Game.MSG_TYPE_FACEBOOK, 120, 5);
            assertTrue(traditional.contains("120") && traditional.contains(Game.locationNames[2][5]));
            assertTrue(Game.createMessage(Game.MSG_TYPE_MAIL_SCORE, 120, 5).contains(Game.locationNames[2][5]));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void mailOpensAChooserForItsTypes() throws Exception {
        Game.launchMailApp(Game.MSG_TYPE_FEEDBACK, 0, 0);
        // Mail opens through a chooser; the mailto intent sits in its EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString().startsWith("mailto:feedback@studio.example?subject=Feedback"));
        Game.launchMailApp(Game.MSG_TYPE_MAIL_SCORE, 120, Game.LOCATION_CLOUDS);
        assertTrue(nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString().contains("120"));
        // The Facebook type starts no mail. The next intent taken is the typed mail, and the final
        // null check shows nothing else was started.
        Game.launchMailApp(Game.MSG_TYPE_FACEBOOK, 120, Game.LOCATION_CLOUDS);
        Game.launchMailAppWithType("a@b.example", "s", "b");
        Intent typed = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, typed.getAction());
        // Address, subject and body are joined into one mailto URI.
        assertEquals("mailto:a@b.example?subject=s&body=b", typed.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void onlineStorageAndTransition() throws Exception {
        // isOnline follows the active network and is false once there is none.
        assertTrue(Game.isOnline(game));
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Game.isOnline(game));
        assertTrue(Game.hasStorage(true));
        // hasStorage(true) fails on read-only storage. hasStorage(false) accepts read-only storage
        // and fails only once it is removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(Game.hasStorage(true));
        assertTrue(Game.hasStorage(false));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(Game.hasStorage(false));
        // Two adds still leave a single transition view, and one remove takes it away.
        fromEngine(() -> { Game.addTransition(); Game.addTransition(); });
        assertNotNull(game.findViewById(R.id.transitionBg));
        fromEngine(Game::removeTransition);
        assertNull(game.findViewById(R.id.transitionBg));
        // An add and a remove in the same engine call leave no transition view behind.
        fromEngine(() -> { Game.addTransition(); Game.removeTransition(); });
        assertNull(game.findViewById(R.id.transitionBg));
    }

    @Test
    public void quitDialogFromTheEngineThreadCancelsShowsAgainAndQuits() throws Exception {
        fromEngine(Game::quitDialog);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        // The negative button only hides the dialog; the game keeps running.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing());
        assertFalse(game.isFinishing());
        // A second quitDialog shows the same dialog instance again, and its positive button
        // finishes the activity.
        fromEngine(Game::quitDialog);
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void languageAndBuildInfosReachTheEngine() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.UK);
            // The UK locale is reported as english, simplified Chinese as cn_simplified and Taiwan
            // as cn_traditional, in call order.
            Game.requestSystemLanguage();
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            Game.requestSystemLanguage();
            Locale.setDefault(Locale.TAIWAN);
            Game.requestSystemLanguage();
        } finally {
            Locale.setDefault(before);
        }
        Game.requestBuildInfos();
        assertEquals("nativeRespondSystemLanguage english", engine().get(0));
        assertEquals("nativeRespondSystemLanguage cn_simplified", engine().get(1));
        assertEquals("nativeRespondSystemLanguage cn_traditional", engine().get(2));
        // Build infos give model, manufacturer, device and SDK level, followed by 1 and 1.0.0.
        assertEquals("nativeRespondBuildInfos " + Build.MODEL + " " + Build.MANUFACTURER + " " + Build.DEVICE + " "
                + Build.VERSION.SDK_INT + " 1 1.0.0", engine().get(3));
    }

    @Test
    public void weiboPostSendsTheEditedMessageToTheWeiboApp() throws Exception {
        Game.weiboPublishFeed(120, Game.LOCATION_CLOUDS);
        Intent open = nextStarted();
        // The post screen opens with the Weibo-type message text in its "message" extra.
        assertEquals(Game.createMessage(Game.MSG_TYPE_WEIBO, 120, Game.LOCATION_CLOUDS), open.getStringExtra("message"));
        WeiboPostActivity post = Robolectric.buildActivity(WeiboPostActivity.class, open).setup().get();
        EditText box = post.findViewById(R.id.weibo_message_box);
        assertEquals(open.getStringExtra("message"), box.getText().toString());
        // The send intent must carry the edited text, not the original message, and the post
        // screen must finish.
        box.setText("edited");
        post.findViewById(R.id.weibo_post_button).performClick();
        Intent send = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.sina.weibo", send.getPackage());
        assertEquals("edited", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(post.isFinishing());
    }
}
