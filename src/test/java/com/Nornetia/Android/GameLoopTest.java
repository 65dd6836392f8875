/*
 * Robolectric tests of the game loop around ClawActivity, started through GameTestBase. They check
 * what start-up sets up. They push surface callbacks, frames, touches, keys, accelerometer data
 * and lifecycle changes through the view and renderer, then compare the native calls that engine()
 * lists. Input travels through queueEvent to the view's GL thread, so those tests poll with
 * waitFor before asserting. Renderer callbacks are called directly with the no-op GL.
 */
package com.Nornetia.Android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.norlania.ck.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class GameLoopTest extends GameTestBase {
    /** A GL that does nothing: the test plays the GL thread's part. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> null);

    @Test
    public void startFindsDirsHoldsWakeLockAndLoadsTheGame() {
        assertEquals(game.getFilesDir(), ClawActivity.mFilesDir);
        // The external directory is the app's files folder on external storage, under its package
        // name.
        assertTrue(ClawActivity.mExternalDir.endsWith("/Android/data/com.norlania.ck/files/"));
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(ClawActivity.mWakeLock.isHeld());
        assertNotNull(ClawActivity.mSensorManager);
        assertSame(ClawActivity.mGLView, ClawActivity.mLayout.getChildAt(0));
        // Start-up also creates the in-app store instance and opens an analytics session, seen
        // through their logs.
        assertTrue(log("InAppStore").contains("InAppStore create instance"));
        assertTrue(log("Flurry").get(0).startsWith("session started"));
    }

    @Test
    public void surfacesAndFramesReachTheEngine() {
        ClawRenderer renderer = ClawActivity.mGLView.mRenderer;
        // Clearing mInitialized makes the first onSurfaceCreated call nativeInit. The second call,
        // made after that, is expected to give nativeRestoreGL.
        ClawActivity.mInitialized = false;
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 800, 480);
        // A frame with window focus renders, while a frame after focus is lost is expected to give
        // nativeRedraw.
        game.onWindowFocusChanged(true);
        renderer.onDrawFrame(GL);
        game.onWindowFocusChanged(false);
        renderer.onDrawFrame(GL);
        ClawActivity.mInitialized = false;
        // With external storage marked unavailable, nativeInit receives null in place of the
        // external directory.
        ClawActivity.mExternalAvailable = false;
        renderer.onSurfaceCreated(GL, null);
        String files = game.getFilesDir().getAbsolutePath();
        assertEquals(Arrays.asList(
                "nativeInit " + files + " " + ClawActivity.mExternalDir + " " + ClawActivity.initWidth + " " + ClawActivity.initHeight,
                "nativeRestoreGL", "nativeResize 800 480", "nativeRender", "nativeRedraw",
                "nativeInit " + files + " null " + ClawActivity.initWidth + " " + ClawActivity.initHeight), engine());
    }

    @Test
    public void touchPointersReachTheEngineAsOneGroup() throws Exception {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[0].y = 20;
        coords[1].x = 30;
        coords[1].y = 40;
        long now = SystemClock.uptimeMillis();
        // Two pointers in one ACTION_MOVE (action 2) become two stylus calls, each ending in its
        // pointer id. The group count lets the renderer hand both to the engine together.
        assertTrue(ClawActivity.mGLView.onTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0)));
        // Input is handled on the GL thread, so the test waits until both calls are recorded.
        waitFor(() -> engine().size() == 2);
        assertEquals(Arrays.asList("nativeStylusEvent 2 10 20 0", "nativeStylusEvent 2 30 40 1"), engine());
    }

    @Test
    public void keysReachTheEngineButVolumeKeysGoToTheSystem() throws Exception {
        // Back (key code 4) is consumed and reaches the engine as action 1 on press and 0 on
        // release. A volume key returns false so the system keeps it.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        waitFor(() -> engine().size() >= 2);
        // The extra pause gives a stray volume event time to arrive, so the exact list also proves
        // that it never reached the engine.
        Thread.sleep(100);
        assertEquals(Arrays.asList("nativeKeyEvent 1 4", "nativeKeyEvent 0 4"), engine());
    }

    @Test
    public void accelerometerListensAcrossPauseAndResume() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ClawActivity.EnableAccelerometer();
        // Pausing must drop the view's sensor listener, and resuming must register it again for
        // the accelerometer enabled before the pause.
        controller.pause();
        assertFalse(sensors.hasListener(ClawActivity.mGLView));
        controller.resume();
        assertTrue(sensors.hasListener(ClawActivity.mGLView, accelerometer));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
        // Sensor values reach the engine formatted with two decimals.
        waitFor(() -> engine().contains("nativeAccelerometerEvent 1.00 2.00 3.00"));
        ClawActivity.DisableAccelerometer();
        assertFalse(sensors.hasListener(ClawActivity.mGLView));
    }

    @Test
    public void pauseResumeAndFocusStopAndRestartTheGame() {
        controller.pause();
        // Pause releases the wake lock and sets mPause, and resume undoes both.
        assertTrue(ClawActivity.mPause);
        assertFalse(ClawActivity.mWakeLock.isHeld());
        controller.resume();
        assertFalse(ClawActivity.mPause);
        assertTrue(ClawActivity.mWakeLock.isHeld());
        ClawActivity.mInitialized = true;
        game.onWindowFocusChanged(false);
        // Losing focus switches the view to WHEN_DIRTY, which stops the continuous frame loop
        // until focus returns.
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, ClawActivity.mGLView.getRenderMode());
        game.onWindowFocusChanged(true);
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, ClawActivity.mGLView.getRenderMode());
    }
}
