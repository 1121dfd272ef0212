/*
 * Plays short audio through two Android paths: a SoundPool holding the two answer cues, and files
 * from the device resources directory played either through that pool (paths containing "/hi/") or
 * through one MediaPlayer shared by every instance. Each play request runs in its own AsyncTask,
 * so callers return at once and failures are printed, not thrown. The two-argument constructor
 * creates the pool and loads the cues, and must run before any pool-based playback; cleanup()
 * releases the pool.
 */
package mobi.selvito.util;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import mobi.selvito.R;
import mobi.selvito.resources.DeviceResourceOperator;

public class SoundPlayer {

	public static int CORRECT_ANSWER = 1;
	public static int WRONG_ANSWER = 2;

	/**
	 * Static, so every SoundPlayer shares this player, and isPlaying() reports whichever instance
	 * last started it.
	 */
	static MediaPlayer player = new MediaPlayer();
	private Activity context;
	private SoundPool soundPool;
	private boolean isPlaying;

	private HashMap<Integer, Integer> soundsMap;
	private int poolFileSampleId;
	private AudioManager mgr;

	public SoundPlayer() {
	}

	public SoundPlayer(Activity activity, AudioManager mgr) {
		try {
			// Up to four simultaneous streams on the music stream; load() returns a sample id at
			// once while decoding continues in the background.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
			soundsMap = new HashMap<Integer, Integer>();
			this.mgr = mgr;
			context = activity;

			soundsMap.put(CORRECT_ANSWER,
					soundPool.load(activity, R.raw.correctanswer, 1));
			soundsMap.put(WRONG_ANSWER,
					soundPool.load(activity, R.raw.wronganswer, 1));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The pool is nulled after release, so any later play on this instance throws inside its try
	 * block and is only printed.
	 */
	public void cleanup() {
		try {
			soundPool.release();
			 soundPool = null;
			soundsMap.clear();
			mgr.unloadSoundEffects();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private final static float VOLUME_GAME = 0.4f;
	private final static float VOLUME = 0.4f;

	private boolean isSoundOn() {

		return true;
	}

	public void playSound(final int sound) {

		if (isSoundOn()) {
			new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(String... params) {

					try {
						float volume = VOLUME_GAME;
						// An unknown key yields null here, and unboxing it for play() throws; the
						// catch below prints it.
						Integer soundId = soundsMap.get(sound);
							// Equal left and right volume, priority 1, loop 0 so it plays once,
							// and normal rate 1.0.
							int id = soundPool.play(soundId, volume, volume, 1,
									0, 1f);
						System.out.println("playSound " + id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				protected void onPostExecute(String res) {
				}

			}.execute("");

		}
	}

	/**
	 * Only the shared media player is checked, so SoundPool playback never counts; a state where
	 * the query is illegal throws and is reported as not playing.
	 */
	public boolean isPlaying() {
		try {
			return player.isPlaying();
		} catch (Exception e) {

			return false;
		}
	}

	public void playSound(String path, boolean slow) {
		if (isSoundOn())
			try {
				play(path, slow);
			} catch (Exception e) {
				Log.v("Not found:", path);
			}

	}

	private void play(final String path, final boolean slow) {

		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {

				try {
					isPlaying = true;
					String cleanPath = DeviceResourceOperator
							.cleanupWindowsFileName(path);
					final String filePath = DeviceResourceOperator
							.getResourcesFilesPath() + "/" + cleanPath;

					// Hindi files are played through the sound pool, the rest through the media player
					if (isHindi(filePath))
						playWithSoundPool(slow, filePath);
					else
						 playWithPlayer(cleanPath);
				} catch (Exception e) {
					e.printStackTrace();
					isPlaying = false;
				}

				return null;
			}

			private boolean isHindi(final String filePath) {
				return filePath.contains("/hi/");
			}

			protected void onPostExecute(String res) {

			}

		}.execute("");

	}

	private void playWithPlayer(String cleanPath) {
		// Reset returns the reused player to idle, which stops the previous clip and is needed
		// before setDataSource can be called again.
		player.reset();
		try {
			player.setDataSource(DeviceResourceOperator.getResourcesFilesPath()
					+ "/" + cleanPath);
			// The synchronous prepare blocks the AsyncTask thread until the file is ready, not the
			// UI thread.
			player.prepare();
			player.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void playWithSoundPool(boolean slow, final String filePath) {
		// The listener below plays the id captured here on any load completion, whatever sampleId
		// reports, and each call replaces the previous listener. The previous file's sample is
		// unloaded first, as the media player stops the previous file.
		if (poolFileSampleId != 0) {
			soundPool.unload(poolFileSampleId);
		}
		final int id = soundPool.load(filePath, 0);
		poolFileSampleId = id;
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				try {

					// Full volume on both channels, priority 50 so it ranks above the answer cues,
					// no loop, rate 0.95 so it plays slightly slower.
					soundPool.play(id, 1f, 1f, 50, 0, 0.95f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}
}
