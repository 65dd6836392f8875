/*
 * Plays game audio on Android. One streamed music track goes through a MediaPlayer, and short
 * effects go through a SoundPool that allows up to 12 streams at once. File names are turned into
 * raw resource IDs. LoadSound returns the pool's sound ID, which callers pass to the play, stop,
 * release and volume methods. Each play records the live stream ID under that sound ID, and sounds
 * loaded from the eight bonus-score names play at the lowest priority.
 */
package com.norlania;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.Nornetia.Android.ClawActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AndroidAudioDevice
{
    private MediaPlayer m_musicPlayer;

    private SoundPool m_soundPool;
    /**
     * Maps a sound ID to the stream ID of its latest play. A second PlaySound of the same sound
     * overwrites the entry, so StopSound then reaches only the newest stream.
     */
    private HashMap<Integer, Integer> m_soundPoolMap;

    /**
     * Stays 0f until SetTrackVolume is called, and each new track takes this value when it is
     * created.
     */
    private float m_trackVolume;
    /**
     * Holds the sound IDs of loaded files whose names match starsNames, ignoring case. Loading the
     * same file twice adds two IDs.
     */
    private ArrayList<Integer> starsIds = new ArrayList<Integer>();
    private String[] starsNames =
    	{
    		"bonus_score_1.ogg", "bonus_score_2.ogg", "bonus_score_3.ogg",
    		"bonus_score_4.ogg", "bonus_score_5.ogg", "bonus_score_6.ogg",
    		"bonus_score_7.ogg", "bonus_score_8.ogg"
    	};
    
    public AndroidAudioDevice()
	{
		m_soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
		m_soundPoolMap = new HashMap<Integer, Integer>();
	}

    private String GetPath(String filename)
    {
        // Drops everything from the first dot, so "bonus_score_1.ogg" becomes
        // "<package>:raw/bonus_score_1". A name with no dot makes indexOf return -1, and substring
        // then throws.
        return ClawActivity.mActivity.getPackageName() + ":raw/" + filename.substring(0, filename.indexOf('.'));
    }

    private int GetResId(String filename)
    {
        // The full "package:type/name" string is passed, so the type and package arguments are
        // left null.
        return ClawActivity.mActivity.getResources().getIdentifier(GetPath(filename), null, null);
    }
    
    public void PlayStreamedTrack(String location, boolean looping)
    {
		Log.d("SOUND_PLAYER", "PlayStreamedTrack: " + location);
        // Only one track exists at a time: the old player is released before the new one is
        // created.
        if (m_musicPlayer != null)
        {
            m_musicPlayer.release();
            m_musicPlayer = null;
        }

        m_musicPlayer = MediaPlayer.create(ClawActivity.mActivity, GetResId(location));
        m_musicPlayer.setVolume(m_trackVolume, m_trackVolume);
        m_musicPlayer.setLooping(looping);
        m_musicPlayer.start();
    }

    public void StopStreamedTrack()
    {
        if (m_musicPlayer != null)
        {
            m_musicPlayer.release();
            m_musicPlayer = null;
        }
    }

    public int LoadSound(String location)
    {
		Log.d("SOUND_PLAYER", "LoadSound: " + location);
        int bufferId = m_soundPool.load(ClawActivity.mActivity, GetResId(location), 0);
        for (String _s : starsNames)
        {
        	if (location.equalsIgnoreCase(_s))
			{
        		starsIds.add(bufferId);
				break;
			}
        }
        return bufferId;
    }

    public void PlaySound(int sourceID, boolean looping)
    {
		try
		{
			Log.d("SOUND_PLAYER", "PlaySound: " + sourceID);
			// Priority 10 against 0: when all 12 streams are busy, the pool drops lower-priority
			// streams first, so bonus-score sounds give way to the others.
			int priority = 10;
			for(int i : starsIds)
			{
				if (i == sourceID)
				{
					Log.d("SOUND_PLAYER", "PlaySound Low Priority: " + sourceID);
					priority = 0;
					break;
				}
			}
	        // A loop count of -1 repeats until stopped, and 0 plays once.
	        m_soundPoolMap.put(sourceID, m_soundPool.play(sourceID, 1.0f, 1.0f, priority, looping ? -1 : 0, 1.0f));
		}
		catch(Exception e)
		{
			Log.d("SOUND_PLAYER", e.toString());
		}
    }

    public void StopSound(int sourceID)
    {
        if (m_soundPoolMap.containsKey(sourceID))
        {
	        Log.d("SOUND_PLAYER", "StopSound: " + sourceID);
            m_soundPool.stop(m_soundPoolMap.get(sourceID));
            m_soundPoolMap.remove(sourceID);
        }
    }

    public void ReleaseSound(int sourceID)
    {
		try
		{
			Log.d("SOUND_PLAYER", "ReleaseSound: " + sourceID);
	        // Unloading frees the sample, and the map entry is removed so its stream ID is no
	        // longer looked up.
	        m_soundPool.unload(sourceID);
	        if (m_soundPoolMap.containsKey(sourceID))
	        {
	            m_soundPoolMap.remove(sourceID);
	        }
		}
		catch(Exception e)
		{
			Log.d("SOUND_PLAYER", e.toString());
		}
    }

    public void SetTrackVolume(float volume)
    {
		try
		{
	    	m_trackVolume = volume;
	        if (m_musicPlayer != null)
	        {
	            m_musicPlayer.setVolume(volume, volume);
	        }
		}
		catch(Exception e)
		{
			Log.d("SOUND_PLAYER", e.toString());
		}
    }

    public void SetSoundVolume(int sourceID, float volume)
    {
		try
		{
	        if (m_soundPoolMap.containsKey(sourceID))
	        {
	        	m_soundPool.setVolume(m_soundPoolMap.get(sourceID), volume, volume);
	        }
		}
		catch(Exception e)
		{
			Log.d("SOUND_PLAYER", e.toString());
		}
    }

    public void SetSoundsVolume(float volume)
    {
		try
		{
			// Iterates stream IDs, so only sounds that have been played and not stopped or
			// released change. Later plays start at full volume 1.0.
			for (Integer sourceID : m_soundPoolMap.values())
	        {
				m_soundPool.setVolume(sourceID, volume, volume);
	        }
		}
		catch(Exception e)
		{
			Log.d("SOUND_PLAYER", e.toString());
		}
    }
};
