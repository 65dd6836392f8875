/*
 * Robolectric tests of the game's audio. The first test drives ClawAudio's track and checks that
 * starting and one period notification make the engine fill buffers and the track receive writes.
 * The second test drives AndroidAudioDevice's streamed music player and its sound pool. Both tests
 * check results against the native calls listed by engine() or against the platform shadows.
 */
package com.Nornetia.Android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.norlania.AndroidAudioDevice;
import com.norlania.ck.GameTestBase;
import com.norlania.ck.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioTest extends GameTestBase {
    @Test
    public void clawAudioWritesTwoPeriodsThatTheEngineFills() {
        ClawAudio audio = new ClawAudio(22050, 2, 16);
        // The track should hold twice the platform minimum in bytes. At 16-bit stereo one frame is
        // 4 bytes, so the frame count times 4 must equal that size.
        int minimum = AudioTrack.getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 2;
        assertEquals(minimum, audio.mAudioTrack.getBufferSizeInFrames() * 4);
        // The host's track neither keeps a notification period nor takes shorts: this one stands in for it.
        List<Integer> written = new ArrayList<Integer>();
        // Replacing the track after construction makes Start and the notification act on this
        // subclass, whose writes are recorded.
        audio.mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, minimum, AudioTrack.MODE_STREAM) {
            @Override
            public int getPositionNotificationPeriod() {
                // With this period the expected numbers follow: each write is 256 shorts, and 256
                // × 2 bytes = 512, the size each fill asks of the engine.
                return 64;
            }

            @Override
            public int write(short[] data, int offset, int size) {
                written.add(size);
                return size;
            }
        };
        audio.Start();
        // Start plus one notification are expected to give exactly two fills and two writes.
        audio.onPeriodicNotification(audio.mAudioTrack);
        assertEquals(Arrays.asList("nativeFillAudioBuffer 512", "nativeFillAudioBuffer 512"), engine());
        assertEquals(Arrays.asList(256, 256), written);
        audio.Stop();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, audio.mAudioTrack.getPlayState());
    }

    @Test
    public void audioDevicePlaysMusicAndSoundsBonusScoreLowest() throws Exception {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every media source reports a 1000 ms duration and no preparation delay, so players can
        // start without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Records each player in creation order, so index 1 is the second track's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AndroidAudioDevice device = new AndroidAudioDevice();
        device.SetTrackVolume(0.5f);
        device.PlayStreamedTrack("bonus_score_1.ogg", true);
        device.PlayStreamedTrack("bonus_score_2.ogg", false);
        // Starting a second track must end the first player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        MediaPlayer music = players.get(1);
        assertTrue(music.isPlaying());
        assertFalse(music.isLooping());
        assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0);
        // A volume change while playing reaches the current player's channels.
        device.SetTrackVolume(0.2f);
        assertEquals(0.2f, shadowOf(music).getRightVolume(), 0);
        device.StopStreamedTrack();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        int bonus = device.LoadSound("bonus_score_3.ogg");
        int other = device.LoadSound("bonus_score_4.wav");
        device.PlaySound(bonus, false);
        device.PlaySound(other, true);
        // m_soundPool is private, so the test reaches it by reflection to inspect its playbacks.
        Field pool = AndroidAudioDevice.class.getDeclaredField("m_soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(device));
        ShadowSoundPool.Playback low = sounds.getResourcePlaybacks(R.raw.bonus_score_3).get(0);
        ShadowSoundPool.Playback normal = sounds.getResourcePlaybacks(R.raw.bonus_score_4).get(0);
        // SoundPool's loop of 0 plays once and -1 repeats forever. The bonus score sound gets
        // priority 0, below the 10 of the other sound.
        assertEquals(0, low.priority);
        assertEquals(0, low.loop);
        assertEquals(10, normal.priority);
        assertEquals(-1, normal.loop);
    }
}
