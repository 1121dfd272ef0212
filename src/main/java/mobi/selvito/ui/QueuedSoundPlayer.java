package mobi.selvito.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mobi.selvito.D;
import mobi.selvito.util.SoundPlayer;

/**
 * Plays sounds now or after a delay, only while audio is enabled in settings.
 */
public class QueuedSoundPlayer {
    protected SoundPlayer player;

    public QueuedSoundPlayer(Activity activity) {
        player = new SoundPlayer(activity, (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
    }

    public void cleanup() {
        player.cleanup();
        player = null;
    }

    /**
     * Static, so it is shared by all instances. cancelAnyQueueSounds cancels delayed sounds
     * started by any player.
     */
    private static List<Timer> timers = new ArrayList<Timer>();

    public void playSound(final String path, final int delay, final Runnable atPlay, final boolean replayIfBusy,
                          final int replaydelay, final boolean slow) {
        if (D.getSettings().isAudio()) {
            if (delay == 0) {

                playNow(path, atPlay, slow);

            } else {
                // schedule the sound and keep the timer so it can be cancelled
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Runs on the Timer thread, which ends after this one task. The audio
                        // setting is checked again at play time, and atPlay runs on this thread.
                        timer.cancel();
                        playSound(path, 0, atPlay, replayIfBusy, replaydelay, slow);

                    }
                }, delay);
                timers.add(timer);
            }

        }
    }

    /**
     * With audio off, or after cleanup, nothing plays and atPlay is not run. atPlay runs only
     * after playback has been started.
     */
    public void playNow(String path, Runnable atPlay, boolean slow) {
        if (D.getSettings().isAudio() && player != null) {
            player.playSound(path, slow);
            // if there is an onPlay callback also call it
            if (atPlay != null) atPlay.run();
        }
    }

    public void cancelAnyQueueSounds() {

        for (Timer a : timers) {
            a.cancel();
        }
        timers.clear();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void playSound(int id) {
        if (D.getSettings().isAudio())
            player.playSound(id);
    }

}
