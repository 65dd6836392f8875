/*
 * Child activity that plays the video URI from its intent's data full-screen and centred. Playback
 * starts once the player is prepared, and completion or any touch finishes it with RESULT_OK,
 * which lets ClawActivity clear its movie flag.
 */
package com.Nornetia.Android;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class ClawVideoView extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnTouchListener 
{
  private VideoView mVideoView;
  private LinearLayout mLayout;


  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Requested before setContentView, as window features must be.
    super.requestWindowFeature(Window.FEATURE_NO_TITLE);

    mVideoView = new VideoView(this);
    mLayout = new LinearLayout(this);
    mLayout.setGravity(Gravity.CENTER);
    mLayout.addView(mVideoView);
    setContentView(mLayout);
    mVideoView.setOnCompletionListener(this);
    mVideoView.setOnPreparedListener(this);
    mVideoView.setOnTouchListener(this);
    mVideoView.setVideoURI(getIntent().getData());
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) 
  {
    mVideoView.start();
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) 
  {
    this.setResult(RESULT_OK);
    finish();
  }

  @Override
  public boolean onTouch(View v, MotionEvent m) 
  {
    this.setResult(RESULT_OK);
    finish();
    // Consumes the touch, so a single press ends the movie.
    return true;
  }

}
