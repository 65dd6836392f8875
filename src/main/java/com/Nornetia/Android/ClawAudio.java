/*
 * Streams 16-bit PCM through an AudioTrack whose samples come from native code. The constructor
 * sizes the track and a sample buffer, sets the notification period to half the buffer, and routes
 * notifications to a dedicated urgent-audio thread. Start must follow construction; it plays and
 * primes the track, and each periodic notification then refills and writes the whole buffer again.
 */
package com.Nornetia.Android;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

// Sound output using the AudioTrack API, filled by native code
public class ClawAudio implements AudioTrack.OnPlaybackPositionUpdateListener
{
    // Native functions
    private static native void nativeFillAudioBuffer(short[] buffer, int len);
    
    // Internal sound variables  
    private int mBufferSize = 0;
    private int mChannelsNumber = 0;
    /**
     * Holds bufSize / 2 shorts, the whole track buffer; native code fills it and it is written in
     * one piece.
     */
    private short[] mSampleBuffer = null;

    // Audio objects
    AudioTrack mAudioTrack = null;
    
    private HandlerThread ht;
    private Handler h;
    
    public void Start()
    {
        Log.d(getClass().getName(), "Start");
        mAudioTrack.play();
        int samples = mAudioTrack.getPositionNotificationPeriod();
        // With bufSize 8192 and stereo, the period is 1024 frames, so 1024 * 2 * 2 * 2 = 8192
        // bytes are filled and the write below sends 4096 shorts.
        nativeFillAudioBuffer(mSampleBuffer, samples * 2 * mChannelsNumber * 2); // two notification periods, length in bytes
        // Write two buffers at start so then we can use callbacks
        mAudioTrack.write(mSampleBuffer, 0, samples * 2 * mChannelsNumber);
     }
  
    public void Stop()
    {
        Log.d(getClass().getName(), "Stop");
        mAudioTrack.stop();
     }
  
    public ClawAudio(int sampleRate, int channelsNumber, int bufSize)
    {
        Log.d(getClass().getName(), "ClawAudio(" + sampleRate + ", " + channelsNumber + ")");
        mChannelsNumber = channelsNumber;
        int channelsConfig = AudioFormat.CHANNEL_CONFIGURATION_DEFAULT;
        if( mChannelsNumber == 1 )
        channelsConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        else
        channelsConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        
        int minBufSize = AudioTrack.getMinBufferSize(sampleRate,
            channelsConfig,
            AudioFormat.ENCODING_PCM_16BIT) * 2;

        // Any requested size below twice the platform minimum is raised to it.
        if( bufSize < minBufSize )
            bufSize = minBufSize;
        
        Log.d(getClass().getName(), "mBufferSize=" + bufSize);
        
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
            sampleRate,
            channelsConfig,
            AudioFormat.ENCODING_PCM_16BIT,
            bufSize,
            AudioTrack.MODE_STREAM);
        
        // Playback notifications are delivered on a separate audio thread
        ht = new HandlerThread("audio thread",
            android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        ht.start();
        // Position callbacks are delivered on this thread's looper, not the main thread.
        h = new Handler(ht.getLooper());
        
        mAudioTrack.setPlaybackRate(sampleRate);
        
        mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
            
        mSampleBuffer = new short[bufSize / 2];
        
        // Converts bytes to frames, then halves: bufSize / 2 shorts, divided by channels, then by
        // 2, so a notification arrives after each half of the buffer plays.
        mAudioTrack.setPositionNotificationPeriod(bufSize / 2 / mChannelsNumber / 2);
        
        mAudioTrack.setPlaybackPositionUpdateListener(this, h);
        Log.d(getClass().getName(), "ClawAudio finished");
    }



    @Override
    public void onMarkerReached(AudioTrack arg0)
    {
    }



    @Override
    public void onPeriodicNotification(AudioTrack track)
    {
        // Runs on the audio thread and repeats Start's refill of two periods.
        int samples = track.getPositionNotificationPeriod();
        nativeFillAudioBuffer(mSampleBuffer, samples * 2 * mChannelsNumber * 2); // two notification periods, length in bytes
        track.write(mSampleBuffer, 0, samples * 2 * mChannelsNumber);
    }
    
}
