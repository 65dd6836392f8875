/*
 * Bridges GLSurfaceView renderer callbacks and input to the native app. The first surface creation
 * in the process runs nativeInit with the paths and size stored by ClawActivity and sets
 * ClawActivity.mInitialized; later creations call nativeRestoreGL, since native state outlives a
 * lost GL context. Enqueue methods add touch and accelerometer events to queues, each guarded by
 * locking the queue itself, and the matching on methods remove them. Key events skip the queues
 * and go straight to native code.
 */
package com.Nornetia.Android;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ClawRenderer implements GLSurfaceView.Renderer 
{
    class AccelerometerEvent
    {
        public float x, y, z;
        public AccelerometerEvent( float x1, float y1, float z1)
        {
            x = x1;
            y = y1;
            z = z1;
        }
    }
    
    class StylusEvent
    {
        /**
         * subsequentEvents is how many further queued events belong to the same batch and are
         * delivered along with this one.
         */
        public int event, x, y, button, subsequentEvents;
        
        public StylusEvent( int _event, int _x, int _y, int _button, int _subsequentEvents)
        {
            event = _event;
            x = _x;
            y = _y;
            button = _button;
            subsequentEvents = _subsequentEvents;
        }
    }

    private Queue<StylusEvent> mStylusQueue = new LinkedList<StylusEvent>();
    private Queue<AccelerometerEvent> mAccelerometerQueue = new LinkedList<AccelerometerEvent>();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
        gl.glDisable(GL10.GL_DITHER);
        // The perspective hint is set only when ClawConfig.mGl equals ClawConfig.GL_ES1.
        if ( ClawConfig.GL_ES1 == ClawConfig.mGl )
        {
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        }
        if( ! ClawActivity.mInitialized )
        {
            if( ClawActivity.mExternalAvailable )
                nativeInit( ClawActivity.mFilesDir.getAbsolutePath(), ClawActivity.mExternalDir, 
                        ClawActivity.initWidth, ClawActivity.initHeight );
            else
                nativeInit( ClawActivity.mFilesDir.getAbsolutePath(), null, 
                    ClawActivity.initWidth, ClawActivity.initHeight );
            ClawActivity.mInitialized = true;
        }
        else
        {
            // We have to load all GL textures - context was recreated but native app wasn't unloaded from memory
            nativeRestoreGL();
        }
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) 
    {
        nativeResize(w, h);
    }
    
    @Override
    public void onDrawFrame(GL10 gl) 
    {
        // This function is called periodically from GL thread
        if( ! ClawActivity.mPause && ! ClawActivity.mFocus )
            nativeRedraw();
        else
            nativeRender();
    }
    
    public void enqueueStylusEvent( int _event, int _x, int _y, int _button, int _subsequentEvents )
    {
                synchronized (mStylusQueue)
                {
                    mStylusQueue.add( new StylusEvent( _event, _x, _y, _button, _subsequentEvents ) );
                }
    }
            
    /**
     * Delivers one queued touch event plus the number its subsequentEvents gives. With 2, it sends
     * the first, polls and sends a second, polls and sends a third, then stops as the counter hits
     * -1; if the queue empties first the loop ends early and a warning is logged, as it is when
     * nothing was queued.
     */
    public void onStylusEvent()
    {
        StylusEvent e = null;
        synchronized (mStylusQueue) 
        {
            e = mStylusQueue.poll();
        }
        
        if( e != null )
        {
            int subEvents = e.subsequentEvents;
            do
            {
                nativeStylusEvent(e.event, e.x, e.y, e.button);
                // The last event of a batch triggers no further poll, so e stays non-null and no
                // warning follows.
                if( subEvents > 0 )
                {
                    synchronized (mStylusQueue) 
                    {
                        e = mStylusQueue.poll();
                    }
                }
            }
            while( --subEvents >= 0 && e != null );
        }
        
        if( e == null )
            Log.w(getClass().getName(), "onStylusEvent(): NO MORE EVENTS FOUND IN QUEUE!!!");
    }

    public void enqueueAccelerometerEvent( float x, float y, float z)
    {
                synchronized (mAccelerometerQueue)
                {
                    mAccelerometerQueue.add( new AccelerometerEvent( x, y, z ) );
                }
    }

    /**
     * Removes and delivers one sample per call; an empty queue only logs a warning.
     */
    public void onAccelerometerEvent()
    {
        AccelerometerEvent e = null;
        synchronized (mAccelerometerQueue) 
        {
            e = mAccelerometerQueue.poll();
        }
        if( e != null )
            nativeAccelerometerEvent(e.x, e.y, e.z);
        else
            Log.w(getClass().getName(), "onAccelerometerEvent(): NO MORE EVENTS FOUND IN QUEUE!!!");
    }

    public void keyEvent(final int _keyAction, final int _keyCode)
    {
                // Not queued, so native code runs on whichever thread calls this.
                nativeKeyEvent(_keyAction, _keyCode);
    }


    private static native void nativeInit(String filesDir, String externalFilesDir, int width, int height);
    private static native void nativeResize(int w, int h);
    private static native void nativeStylusEvent(int action, int x, int y, int pressure);
    private static native void nativeKeyEvent(int action, int code);
    private static native void nativeAccelerometerEvent(float x, float y, float z);
    private static native void nativeRender();
    private static native void nativeRedraw();
    private static native void nativeRestoreGL();

}
