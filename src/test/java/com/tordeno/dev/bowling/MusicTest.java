/*
 * Each test registers a 60-second file for THEME, launches the game, takes its SoundManager by
 * reflection, starts a looping play and advances the clock 1500 ms, so every test begins at
 * position 1500.
 */
package com.tordeno.dev.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.tordeno.dev.raz0r.Raz0rActivity;
import com.tordeno.dev.raz0r.SoundManager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The engine's music stream, through the activity's own SoundManager. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	private static final String THEME = "/sdcard/theme.ogg";

	private ActivityController<BowlingActivity> game;
	private SoundManager music;

	@Before
	public void play() throws Exception {
		// ShadowMediaPlayer serves this data source with a 60000 ms duration and no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(THEME), new ShadowMediaPlayer.MediaInfo(60000, 0));
		game = Engine.launch();
		music = (SoundManager) Engine.field(game.get(), Raz0rActivity.class, "soundManager");
		music.playStream(THEME, true);
		wait(1500);
	}

	/**
	 * Advances the main looper's clock by ms and runs what falls due; 0 only runs what is already
	 * due. It overloads Object.wait(long), and an int argument picks this one.
	 */
	private static void wait(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private MediaPlayer player() throws Exception {
		return (MediaPlayer) Engine.field(music, SoundManager.class, "mediaPlayer");
	}

	@Test
	public void theStreamPlaysPausesResumesAndTakesItsVolume() throws Exception {
		assertTrue(music.isStreamPlaying());
		assertTrue(player().isLooping());

		music.setStreamVolume(0.5f);
		music.pauseStream();
		wait(500);
		assertFalse(music.isStreamPlaying());
		// 500 ms spent paused leave the position at 1500.
		assertEquals(1500, player().getCurrentPosition());

		music.resumeStream();
		wait(0);
		assertTrue(music.isStreamPlaying());
		assertEquals(0.5f, shadowOf(player()).getLeftVolume(), 0);
	}

	@Test
	public void theStreamIsKeptWithItsPositionAcrossPauseAndResume() throws Exception {
		game.pause();
		// Pausing the activity releases the player; Engine.streamPosition then reads the position
		// the SoundManager holds instead.
		assertEquals(null, player());

		game.resume();
		wait(0);
		assertTrue(music.isStreamPlaying());
		assertEquals(1500, player().getCurrentPosition());
	}

	@Test
	public void aStoppedStreamIsReleasedAndStaysStoppedEvenIfPaused() throws Exception {
		music.pauseStream();
		MediaPlayer stopped = player();
		music.stopStream();
		game.pause().resume();
		wait(0);

		// stopStream releases its player, now in END, and a later activity resume does not start a
		// new one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		assertEquals(null, player());
		assertFalse(music.isStreamPlaying());
	}

	@Test
	public void aPlaybackErrorMarksTheStream() throws Exception {
		shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		// String.valueOf compares the status by its text, whatever the field's type.
		assertEquals("MPS_ERROR", String.valueOf(Engine.field(music, SoundManager.class, "mPlayerStatus")));
	}
}
