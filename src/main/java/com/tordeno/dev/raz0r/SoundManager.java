/*
 * Plays one audio stream through a single MediaPlayer for the activity. It remembers the file, the
 * looping flag, the position and the volume so that playback can continue after the player is
 * released. The public stream methods post their work to the UI thread, while onPause and
 * onDestroy run directly and release the player. playStream only requests asynchronous
 * preparation, and onPrepared seeks to the saved position and starts. onResume replays only when
 * the status was left as paused.
 */
package com.tordeno.dev.raz0r;

import android.media.MediaPlayer;

public class SoundManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	private MediaPlayer mediaPlayer;
	private Raz0rActivity activity;
	private MediaPlayerStatus mPlayerStatus;
	private String currentFileStreaming;
	private boolean currentStreamRepeating = false;
	/**
	 * Position in milliseconds, as returned by getCurrentPosition and passed to seekTo in
	 * onPrepared.
	 */
	private int currentStreamPosition;
	private float streamVolume;
	
	enum MediaPlayerStatus {
		MPS_IDLE,
		MPS_PREPARED,
		MPS_STARTED,
		MPS_PAUSED,
		MPS_STOPPED,
		MPS_ENDED,
		MPS_ERROR
	}

	public SoundManager(Raz0rActivity activity) {
		this.activity = activity;
		currentStreamPosition = 0;
		streamVolume = 1.0f;
		mediaPlayer = null;
		mPlayerStatus = MediaPlayerStatus.MPS_STOPPED;
		currentFileStreaming = "";
	}

	public void playStream(final String streamLocation, final boolean repeat) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setOnPreparedListener(SoundManager.this);
					mediaPlayer.setOnErrorListener(SoundManager.this);
					mPlayerStatus = MediaPlayerStatus.MPS_IDLE;
				}

				// setDataSource needs an idle player; a freshly created one already is, so only a
				// reused player is reset.
				if (mPlayerStatus != MediaPlayerStatus.MPS_IDLE) {
					mediaPlayer.reset();
				}
				
				try {
					// Replaying the same location, compared ignoring case, keeps the saved
					// position and the stored repeat flag, so a replay from onResume continues
					// where it stopped. A different location starts again at 0.
					if (!currentFileStreaming.equalsIgnoreCase(streamLocation)) {
						currentFileStreaming = streamLocation;
						currentStreamRepeating = repeat;
						currentStreamPosition = 0;
					}
					mediaPlayer.setDataSource(streamLocation);
					mediaPlayer.setLooping(repeat);
					mediaPlayer.setVolume(streamVolume, streamVolume);
					mediaPlayer.prepareAsync();
					// Marked prepared as soon as preparation is requested; onPrepared later moves
					// it to started, or onError moves it to error.
					mPlayerStatus = MediaPlayerStatus.MPS_PREPARED;
				} catch (Exception e) {
					mPlayerStatus = MediaPlayerStatus.MPS_ERROR;
				}
			}
		});
	}
	
	public void pauseStream() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					// The saved position is what onPrepared seeks to if the stream is later
					// replayed through playStream.
					currentStreamPosition = mediaPlayer.getCurrentPosition();
					mPlayerStatus = MediaPlayerStatus.MPS_PAUSED;
				}
			}
		});
	}

	public void resumeStream() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Only a paused player is restarted in place, without a seek, since it keeps its
				// own position.
				if ((mediaPlayer != null) && (mPlayerStatus == MediaPlayerStatus.MPS_PAUSED)) {
					mPlayerStatus = MediaPlayerStatus.MPS_STARTED;
					mediaPlayer.setVolume(streamVolume, streamVolume);
					mediaPlayer.start();
				}
			}
		});
	}
	
	public void stopStream() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) 
						mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				// a stopped stream is not replayed at the activity's next onResume
				mPlayerStatus = MediaPlayerStatus.MPS_STOPPED;
			}
		});
	}

	public boolean isStreamPlaying() {
		// After an error is reported this answers false without querying the player.
		return ((mediaPlayer == null) || (mPlayerStatus == MediaPlayerStatus.MPS_ERROR)) ? false : mediaPlayer.isPlaying();
	}
	
	public void setStreamVolume(final float volume) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				streamVolume = volume;
				// While not playing, the volume is only stored. playStream, resumeStream and onPrepared
				// apply it later.
				if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
					mediaPlayer.setVolume(streamVolume, streamVolume);
				}
			}
		});
	}

	public void onDestroy() {
		if (mediaPlayer != null) {
			// For example, a stream playing at 42000 ms becomes paused at 42000, so onResume
			// replays it and onPrepared seeks back there. An already paused stream keeps its
			// position, and anything else becomes ended at 0 and is not replayed.
			if (isStreamPlaying()) {
				currentStreamPosition = mediaPlayer.getCurrentPosition();
				mPlayerStatus = MediaPlayerStatus.MPS_PAUSED;
			} else if (mPlayerStatus != MediaPlayerStatus.MPS_PAUSED) {
				currentStreamPosition = 0;
				mPlayerStatus = MediaPlayerStatus.MPS_ENDED;
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void onPause() {
		if (mediaPlayer != null) {
			if (isStreamPlaying()) {
				currentStreamPosition = mediaPlayer.getCurrentPosition();
				mPlayerStatus = MediaPlayerStatus.MPS_PAUSED;
			} else if (mPlayerStatus != MediaPlayerStatus.MPS_PAUSED) {
				currentStreamPosition = 0;
				mPlayerStatus = MediaPlayerStatus.MPS_ENDED;
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void onResume() {
		if (mPlayerStatus == MediaPlayerStatus.MPS_PAUSED) {
			playStream(currentFileStreaming, currentStreamRepeating);
		}
	}
	
	//---------------------------------------------------------------------
	// OnErrorListener implementation
	//---------------------------------------------------------------------
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mPlayerStatus = MediaPlayerStatus.MPS_ERROR;
		// Returning false reports the error as not handled by this listener.
		return false;
	}

	//---------------------------------------------------------------------
	// OnPreparedListener implementation
	//---------------------------------------------------------------------
	@Override
	public void onPrepared(MediaPlayer mplayer) {
		// Seeks to 0 for a newly chosen file, or to the position saved when the stream was paused.
		mplayer.seekTo(currentStreamPosition);
		mplayer.setVolume(streamVolume, streamVolume);
		mplayer.start();
		mPlayerStatus = MediaPlayerStatus.MPS_STARTED;
	}
}
