package com.Nornetia.Android;

import android.view.View;
import android.view.ViewGroup;

import com.norlania.ck.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): launches Game on the Android host, plays the GL thread's part for
 * one surface and one frame, and prints the view tree and what the engine's stand-in received.
 * Not part of the test run: mvn test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        // setup runs the activity through create, start and resume until it is visible.
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        game.onWindowFocusChanged(true);
        ClawRenderer renderer = ClawActivity.mGLView.mRenderer;
        // Called directly on this thread; no GL thread runs on the host.
        renderer.onSurfaceCreated(GameLoopTest.GL, null);
        renderer.onSurfaceChanged(GameLoopTest.GL, ClawActivity.initWidth, ClawActivity.initHeight);
        renderer.onDrawFrame(GameLoopTest.GL);
        System.out.println("View tree of " + game.getClass().getName() + ":");
        print(game.getWindow().getDecorView(), "  ");
        System.out.println("The engine received:");
        // The engine's calls are logged under the tag ClawApp.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ClawApp"))
            System.out.println("  " + item.msg);
    }

    /**
     * Prints the tree depth first, two more spaces for each level.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
