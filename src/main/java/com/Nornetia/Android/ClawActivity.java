/*
 * Hosts the game's single full-screen OpenGL view and keeps process-wide static state that
 * ClawRenderer and the static helpers read, so onCreate must run before any of them. onCreate
 * resolves storage paths, the wake lock, the sensor manager and the screen size, then places a
 * ClawGLSurfaceView in a RelativeLayout. Lifecycle callbacks pause and resume the view, the wake
 * lock and the accelerometer listener, and every key except volume goes to the view. Static
 * helpers use the stored mActivity for the browser, vibration, orientation, asset descriptors and
 * movies; a movie runs in ClawVideoView, and its result clears the playing flag.
 */
package com.Nornetia.Android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norlania.ck.AndroidFacebook;

import java.io.File;
import java.io.FileDescriptor;
import java.util.List;

// Main activity. Create OpenGL context

public class ClawActivity extends Activity
{
    /**
     * Child activities started for a result; the ordinal is the request code, so VIDEO_VIEW maps
     * to 0 and onActivityResult matches on it.
     */
    public enum ChildActivity
    {
        VIDEO_VIEW
            ;
    }
    
    // Main OpenGL view
    public static ClawGLSurfaceView mGLView = null;
    /**
     * Static so the static helpers can start activities and fetch system services; each of them
     * needs onCreate to have stored it first, and a recreated activity overwrites it.
     */
    public static Activity mActivity = null;

    // Initial window size
    public static int initWidth, initHeight;

    // Is application initialized
    public static boolean mInitialized = false;

    // Are we paused
    public static boolean mPause = false;
    /**
     * Holds the latest window focus; ClawRenderer reads it together with mPause on every frame.
     */
    public static boolean mFocus = false;

    // Assets file
    public static AssetManager gAssetManager = null;

    // Directory paths
    public static File   mFilesDir;
    /**
     * Ends with a slash and is set only when mExternalAvailable is true; otherwise the renderer
     * passes null in its place.
     */
    public static String mExternalDir;
    public static boolean mExternalAvailable = false;

    // Wake lock to turn off sleep
    public static PowerManager.WakeLock mWakeLock;

    // Accelerometers manager
    public static SensorManager mSensorManager;
    /**
     * Stays set across a pause to record that onResume must register the listener again.
     */
    public static boolean  mAccelerometerEnabled = false;
    
    // Package time stamp
    public static long mPackageTimeStamp;

    // Handler for the messages
    public static Handler mMainThreadHandler = null;
    
    // Movie playing
    public static boolean mMoviePlaying = false;
    
    // Load native libraries
    static
    { 
        // The shared C++ runtime is loaded first, so it is already present when the app library
        // loads.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("ClawApp");
    }
    
    @Override 
    protected void onCreate(Bundle savedInstanceState)
    { 
        mActivity = this;
        super.onCreate(savedInstanceState); 

        gAssetManager = getAssets();
  
        try
        {
            // Takes the private files directory as the parent of the path getFileStreamPath builds
            // for a name; no file is created.
            mFilesDir = getFileStreamPath("aaa").getParentFile();
            Log.d(getClass().getName(), "files dir: " + mFilesDir);
            String state = Environment.getExternalStorageState();
            // Only the exact MEDIA_MOUNTED state counts, so a read-only mount is treated as
            // unavailable.
            mExternalAvailable = Environment.MEDIA_MOUNTED.equals(state);
            if( mExternalAvailable )
            {
                mExternalDir = Environment.getExternalStorageDirectory().getAbsolutePath() 
                    + "/Android/data/" + getPackageName() + "/files/";
                Log.d(getClass().getName(), "external dir: " + mExternalDir);
            }
            else
                Log.d(getClass().getName(), "SD card not available or not writable");
        }
        catch( Exception e )
        {
            // Any failure while resolving paths aborts creation of the activity.
            throw new RuntimeException(e);
        }
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which is called at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Volume keys, which the key handlers pass to the system, then adjust the music stream
        // that ClawAudio plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
       
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Claw");
        // Not reference counted, so the one release in onPause undoes any number of acquires from
        // onResume.
        mWakeLock.setReferenceCounted(false);
        
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
        // Get resolution
        Display d = getWindowManager().getDefaultDisplay();
        // Display size at creation; ClawRenderer passes these to nativeInit on the first surface
        // creation.
        initWidth  = d.getWidth();
        initHeight = d.getHeight();
        
        // Create our Preview view and set it as the content of our Activity
        mGLView = new ClawGLSurfaceView(this);
       
        mLayout = new RelativeLayout(this);
        mLayout.addView( mGLView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, 
            ViewGroup.LayoutParams.FILL_PARENT
            ));
        
        // Created on the main thread, so anything posted to it runs on the UI thread.
        mMainThreadHandler = new Handler();
        
        setContentView(mLayout);
    }
    
    // Events  
    @Override 
    protected void onPause() 
    {
        mPause = true;
        mGLView.onPause(); 
        super.onPause();
        if( mAccelerometerEnabled )
        {
            DisableAccelerometer();
            // DisableAccelerometer cleared the flag, so it is set again here for onResume to see.
            mAccelerometerEnabled = true;
        }
        // Lets the screen sleep again while the activity is in the background.
        mWakeLock.release();
    }
    
    @Override 
    protected void onResume() 
    {
        mGLView.onResume();
        super.onResume();
        if( mAccelerometerEnabled )
        {
            mAccelerometerEnabled = false; // force EnableAccelerometer to register the listener again
            EnableAccelerometer();
        }
        mWakeLock.acquire();
        mPause = false;
    }
    
    @Override 
    public void onWindowFocusChanged(boolean hasFocus) 
    { 
        super.onWindowFocusChanged(hasFocus);
        mFocus = hasFocus;
        // Until the renderer has run nativeInit, focus changes are only recorded and the view is
        // left alone.
        if( mInitialized )
        {
            if( hasFocus )
                mGLView.resume();
            else
                mGLView.pause();
        }
    }
    
    // KeyEvent listener  
    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    { 
        // Volume keys get default handling; every other key goes to the GL view with action 0 for
        // release and is reported as handled.
        boolean handled = true;
        // Ignore volume keys
        if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP )
            handled = super.onKeyUp(keyCode, event);
        else
            mGLView.keyEvent(0, keyCode);
        return handled;
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
        // Same split with action 1 for a press; since super is skipped for game keys, keys such as
        // Back get no default handling.
        boolean handled = true;
        // Ignore volume keys
        if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP )
            handled = super.onKeyDown(keyCode, event);
        else
            mGLView.keyEvent(1, keyCode);
        return handled;
    }


    /**
     * Registers mGLView for the first accelerometer at the game delay rate. The flag is set even
     * when the device has none, so later calls don't query again.
     */
    public static void EnableAccelerometer()
    {
        Log.d("ClawActivity", "EnableAccelerometer");
        if( ! mAccelerometerEnabled )
        {
            List<Sensor> l = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            Log.d("ClawActivity", "detected " + l.size() + " accelerometer(s)");
            if( l.size() > 0 )
            {
                // Use the accelerometer.
                // Even though there can be more than one,
                // we use the first one.
                Sensor mAccelerometer = l.get(0);
                mSensorManager.registerListener(mGLView, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
            }

            mAccelerometerEnabled = true;
        }
    }

    public static void DisableAccelerometer()
    {
        Log.d("ClawActivity", "DisableAccelerometer");
        // Unregisters mGLView from all its sensors; does nothing when already disabled.
        if( mAccelerometerEnabled )
        {
            mSensorManager.unregisterListener( mGLView );
            mAccelerometerEnabled = false;
        }
    }
    
    public static boolean OpenWebBrowser(String url)
    {
        Log.d("ClawActivity", "OpenWebBrowser " + url);
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(browse);
        // True is returned whenever startActivity returns.
        return true;
    }
    
    public static void StartVibra(int time)
    {
        Log.d("ClawActivity", "StartVibra time: " + time + " ms, power: ignored");
        
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // time is in milliseconds; there is no strength setting.
        v.vibrate(time);
     }
  
    public static void StopVibra()
    {
        Log.d("ClawActivity", "StopVibra");

        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        v.cancel();
    }

    public static void SetOrientation(int orientation)
    {
        Log.d("ClawActivity", "SetOrientation " + orientation);
        // 1 selects portrait and 2 landscape; any other value leaves the orientation unchanged.
        if( orientation == 1 )
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if( orientation == 2 )
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    
    
    public static boolean FillAndroidFD(String filename)
    {
        try
        {
            Log.d("ClawActivity", "Checking for: " + filename);
            // A failure to open throws, and the catch below turns it into a RuntimeException
            // rather than a false result.
            AssetFileDescriptor fd = gAssetManager.openFd(filename);
            FileDescriptor fdd = fd.getFileDescriptor();
            if( ! fdd.valid() )
            {
                Log.d("ClawActivity", "Invalid descriptor");
                fd.close();
                return false;
            }
            else
            {
                Log.d("ClawActivity", "Descriptor found offset=" + fd.getStartOffset() + " length=" + fd.getLength());
                // Native code gets the package file's descriptor plus the asset's range, e.g.
                // offset 4096 and length 10000 cover bytes 4096 to 14095; the descriptor is closed
                // as soon as the call returns.
                nativeFillAndroidFD(fdd, (int)fd.getStartOffset(), (int)fd.getLength());
                fd.close();
                return true;
            }
        }
        catch( Exception e )
        {
            throw new RuntimeException(e);
        }
    }
    
    public static boolean PlayMovie(String filename)
    {
        Log.d("ClawActivity", "PlayMovie: " + filename);
        // Only one movie at a time; a second request returns false until onActivityResult clears
        // the flag.
        if (mMoviePlaying) {
          return false;
        } else {
          mMoviePlaying = true;
          String packageName = mActivity.getPackageName();
          // Builds an android.resource URI from the numeric id of the raw resource named filename,
          // looked up by name at run time.
          Uri uri = Uri.parse( "android.resource://" + packageName + "/" + 
                               mActivity.getResources().getIdentifier(packageName + ":raw/" + filename, null, null));

          Intent i = new Intent(Intent.ACTION_RUN, uri, mActivity, ClawVideoView.class);
          mActivity.startActivityForResult(i, ChildActivity.VIDEO_VIEW.ordinal());
          return true;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
      super.onActivityResult(requestCode, resultCode, data);
      if (AndroidFacebook.sInstance != null)
      {
          // Every result goes to AndroidFacebook.sInstance when it exists, whatever the request
          // code.
          AndroidFacebook.sInstance.onActivityResult(requestCode, resultCode, data);
      }
      if (requestCode == ChildActivity.VIDEO_VIEW.ordinal()) 
      {
          Log.d("ClawActivity", "Movie stopped");
          // Cleared for any result code, so completion, a touch or Back all allow the next
          // PlayMovie.
          mMoviePlaying = false;
      }
    }
    public static boolean IsMoviePlaying() {
      return mMoviePlaying;
    }
    
    private static native void nativeFillAndroidFD(FileDescriptor fd, int offset, int length);
    
    /**
     * Root layout given to setContentView; it holds the full-screen GL view.
     */
    public static RelativeLayout mLayout;
    
    
}
