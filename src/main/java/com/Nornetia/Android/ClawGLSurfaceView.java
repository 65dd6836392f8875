package com.Nornetia.Android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

// OpenGL view. Passes touches, keys and the accelerometer to the renderer on the GL thread
public class ClawGLSurfaceView extends GLSurfaceView implements SensorEventListener
{
    /**
     * Touches, keys and sensor data are queued here on the UI thread and consumed on the GL
     * thread.
     */
    ClawRenderer mRenderer;

    public ClawGLSurfaceView(Context context)
    {
        super(context);
        mRenderer = new ClawRenderer();
        setEGLContextClientVersion(ClawConfig.mGl);
        setRenderer(mRenderer);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Every pointer becomes one stylus event; the first one counts the events that follow it,
        // so the renderer delivers the whole group at once.
        int count = event.getPointerCount();
        // Pointers keep their ids across events while their indices can shift; x and y are cut to
        // whole pixels.
        for( int i = 0; i < count; i++ )
            mRenderer.enqueueStylusEvent(event.getActionMasked(), (int) event.getX(i), (int) event.getY(i),
                event.getPointerId(i), i == 0 ? count - 1 : 0);
        // Posted only after every pointer is queued, so the GL thread finds the whole group in
        // place.
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.onStylusEvent();
            }
        });
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Only x, y and z are passed on; they are queued before the GL thread is asked to read
        // them.
        mRenderer.enqueueAccelerometerEvent(event.values[0], event.values[1], event.values[2]);
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.onAccelerometerEvent();
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    public void keyEvent(final int action, final int code)
    {
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.keyEvent(action, code);
            }
        });
    }

    public void pause()
    {
        // While paused, frames are drawn only on request, so the engine stops being driven
        // continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void resume()
    {
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }
}
