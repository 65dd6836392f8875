package com.norlania.ck;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts Game as its launcher would, on a device with mounted storage, and closes it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<Game> controller;
    protected Game game;
    /** The engine's thread: no Looper, and it runs none. */
    protected final ExecutorService engineThread = Executors.newSingleThreadExecutor();

    @Before
    public void startGame() {
        // Set before setup so the Game sees mounted storage from its first lifecycle call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(Game.class).setup();
        game = controller.get();
    }

    @After
    public void closeGame() {
        // A test may already have destroyed the activity itself, as
        // billingSupportIsCheckedOnceAndReleasedWithTheGame does.
        if (!game.isDestroyed())
            controller.pause().stop().destroy();
        // JUnit makes a new instance for each test, so each test gets a fresh engine thread and
        // this one is shut down.
        engineThread.shutdown();
    }

    /** Makes the call on the engine's thread, as the engine does, then runs what it handed to the UI thread. */
    protected void fromEngine(Runnable call) throws Exception {
        // get() waits for the call and rethrows its failure. Idling afterwards runs only what the
        // call posted to the UI thread.
        engineThread.submit(call).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines logged under a tag; "ClawApp" holds what the engine's stand-in received. */
    protected static List<String> log(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            lines.add(item.msg);
        return lines;
    }

    protected static List<String> engine() {
        return log("ClawApp");
    }

    /** Runs the main looper, clock included, until work handed to other threads shows. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 500 rounds of 10 ms, about 5 s of real time. The sleep gives other threads
        // time to work while the paused looper clock advances.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
