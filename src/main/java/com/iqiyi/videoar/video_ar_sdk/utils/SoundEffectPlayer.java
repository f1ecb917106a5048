/*
 * Keeps named sounds, each backed by its own MediaPlayer, and plays them a set number of times or
 * forever. load creates a player and sets its data source, play prepares and starts it, stop halts
 * it, and unload releases it and drops the name; the public methods forward to a single
 * SoundCallback instance that does this work. All of these share soundMap, which the completion
 * listener and the focus handling also walk to find the entry that owns a player. Audio focus is
 * requested in the constructor and abandoned in releaseAll.
 */
package com.iqiyi.videoar.video_ar_sdk.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SoundEffectPlayer {

	private static String logTag = "VAAudioPlayer";

	private Context context;
	private AudioManager audioManager;
	private String cacheDir;

	/**
	 * State for one loaded name; player becomes null after releaseAll, and paused is set only by
	 * pauseAll so that resumeAll, play and stop know the player sits in the paused state.
	 */
	private static class SoundEntry {
		MediaPlayer player;
		String name;
		String filePath;
		/**
		 * Plays still owed for a finite count, decremented on each completion; 0 means loop
		 * forever through setLooping instead.
		 */
		int loopCount;
		boolean paused;
	}

	/**
	 * Keyed by sound name; loading a name again reuses its entry but gives it a new player.
	 */
	private HashMap<String, SoundEntry> soundMap = new HashMap();

	public interface SoundCallback {


		/**
		 * 
		 * @param name
		 *            sound name
		 * @param filePath
		 *            data source of the sound
		 */
		void load(String name, String filePath);

		/**
		 * 
		 * @param name
		 *            sound name
		 * @param loopCount
		 *            0 for forever
		 */
		void play(String name, int loopCount);

		void stop(String name);

		void unload(String name);
	}

	/**
	 * called when one sound finished playback
	 * 
	 * @param name
	 */
	public void onSoundFinished(String name) {
	}

	/**
	 * Finds the entry that owns the finished player and counts its loops down. For example, play
	 * with loopCount 3 restarts at 2 and at 1, then at 0 calls onSoundFinished and stops, so the
	 * sound is heard three times; a negative count finishes after one play.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {

			try {

				for (Iterator<Map.Entry<String, SoundEntry>> iter = soundMap.entrySet().iterator(); iter.hasNext();) {

					Map.Entry<String, SoundEntry> entry = (Map.Entry<String, SoundEntry>) iter.next();
					SoundEntry ent = entry.getValue();

					if (ent != null && ent.player == mp) {

						ent.loopCount--;

						if (ent.loopCount <= 0) {
							Log.e(getLogTag(), "play done");
							onSoundFinished(ent.name);
							// A stopped player must be prepared again, which play always does
							// before start.
							ent.player.stop();
						} else {
							Log.e(getLogTag(), "loop " + ent.loopCount);
							ent.player.start();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			// Only a transient loss pauses. Regaining focus starts only the players paused here.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				Log.i(getLogTag(), "AUDIOFOCUS_LOSS_TRANSIENT reset");
				pauseAll();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				Log.i(getLogTag(), "AUDIOFOCUS_GAIN");
				resumeAll();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				Log.e(getLogTag(), "AUDIOFOCUS_LOSS reset");
			}
		}
	};

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * completionListener for it.
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(getLogTag(), "MediaPlayer error: " + what + ";" + extra);
			return true;
		}
	};

	private SoundCallback callback = new SoundCallback() {

		@Override
		public void unload(String name) {

			SoundEntry entry = soundMap.get(name);

			if (entry == null) {
				Log.e(getLogTag(), "No meta-data when unload");
				return;
			}

			if (entry.player != null) {
				entry.player.stop();
				entry.player.release();
				entry.player = null;
			}

			soundMap.remove(name);
			Log.i(getLogTag(), "Removing sound " + name);
		}

		@Override
		public void play(String name, int loopCount) {

			SoundEntry entry = soundMap.get(name);

			if (entry == null || entry.player == null) {
				Log.e(getLogTag(), "No meta-data when start");
				return;
			}

			entry.loopCount = loopCount;

			Log.e(getLogTag(), "onStartPlay " + name);

			// A started or paused player must be stopped before prepare; a freshly loaded or
			// already stopped one goes straight to prepare.
			if (entry.player.isPlaying() || entry.paused) {
				entry.player.stop();
			}
			entry.paused = false;

			// Zero makes the player loop by itself; any other count is counted down by
			// completionListener.
			entry.player.setLooping(loopCount == 0);

			try {
				entry.player.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			entry.player.start();

		}

		@Override
		public void load(String name, String path) {
			if (name == null)
				return;
			Log.e(getLogTag(), "onSoundLoaded " + name + " file " + path);

			if (path != null) {
				boolean isNew = false;
				SoundEntry entry = soundMap.get(name);
				if (entry == null) {
					isNew = true;
					entry = new SoundEntry();

				}

				entry.filePath = path;
				entry.name = name;

				// Reloading a name releases its old player, so a sound playing under that name
				// stops.
				if (entry.player != null) {
					entry.player.release();
				}
				entry.player = new MediaPlayer();
				entry.paused = false;
				entry.player.setOnCompletionListener(completionListener);
				entry.player.setOnErrorListener(errorListener);

				entry.player.reset();

				try {
					entry.player.setDataSource(entry.filePath);
				} catch (IOException e) {
					Log.e(getLogTag(), "IOException:" + e.toString());
					e.printStackTrace();
					entry.player.release();
					soundMap.remove(name);
					return;
				} catch (IllegalStateException e) {
					Log.e(getLogTag(), "IllegalStateException:" + e.toString());
					e.printStackTrace();
				}

				if (isNew) {
					soundMap.put(name, entry);
					Log.i(getLogTag(), "Adding sound " + name);
				}
			} else {
				Log.e(getLogTag(), "SoundFilePath is null");
			}
		}

		@Override
		public void stop(String name) {

			Log.e(getLogTag(), "onStopPlay " + name);

			SoundEntry entry = soundMap.get(name);

			if (entry == null || entry.player == null) {
				Log.e(getLogTag(), "No meta-data when stop");
				return;
			}

			// Only a started or paused player is stopped; the next play prepares it again.
			if (entry.player.isPlaying() || entry.paused) {
				Log.e(getLogTag(), "Playing when onStopPlay callback");
				entry.player.stop();
				entry.paused = false;
			}
		}

	};

	public SoundEffectPlayer(Context context) {
		this.context = context.getApplicationContext();
		// Audio folder under the app's external cache directory, created below if absent.
		this.cacheDir = this.context.getExternalCacheDir() + File.separator + "Audio";
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

		// Focus is requested once per instance for the music stream; focusListener then pauses and
		// resumes sounds as focus changes.
		requestAudioFocus();

		// Audio folder
		File file = new File(cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	static String getLogTag() {
		return logTag;
	}

	private boolean requestAudioFocus() {
		int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		if (result == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Pauses only players that are running and marks them, so resumeAll restarts just those and
	 * not sounds that were stopped or had finished.
	 */
	public void pauseAll() {
		for (Iterator<Map.Entry<String, SoundEntry>> iter = soundMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, SoundEntry> entry = (Map.Entry<String, SoundEntry>) iter.next();
			SoundEntry ent = entry.getValue();
			if (ent != null) {
				if (ent.player != null) {
					if (ent.player.isPlaying()) {
						ent.player.pause();
						ent.paused = true;
					}
				}
			}
		}
	}

	public void unload(String name) {
		if (callback != null)
			callback.unload(name);
	}

	public void play(String name, int loops) {

		if (callback != null)
			callback.play(name, loops);
	}

	public void load(String name, String path) {
		if (callback != null)
			callback.load(name, path);
	}

	public void resumeAll() {
		for (Iterator<Map.Entry<String, SoundEntry>> iter = soundMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, SoundEntry> entry = (Map.Entry<String, SoundEntry>) iter.next();
			SoundEntry ent = entry.getValue();
			if (ent != null) {
				if (ent.player != null) {
					if (ent.paused) {
						ent.paused = false;
						ent.player.start();
					}
				}
			}
		}
	}

	public void stop(String name) {
		if (callback != null)
			callback.stop(name);
	}

	/**
	 * Frees every player but keeps the entries, so play and stop only log until the name is loaded
	 * again.
	 */
	public void releaseAll() {
		for (Iterator<Map.Entry<String, SoundEntry>> iter = soundMap.entrySet().iterator(); iter.hasNext();) {

			Map.Entry<String, SoundEntry> entry = (Map.Entry<String, SoundEntry>) iter.next();

			SoundEntry ent = entry.getValue();
			if (ent != null) {
				if (ent.player != null) {
					ent.player.release();
					ent.player = null;
				}
			}
		}

		if (audioManager != null) {
			audioManager.abandonAudioFocus(focusListener);
		}
	}

}
