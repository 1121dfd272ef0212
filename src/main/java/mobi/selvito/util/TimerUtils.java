/*
 * Adds up elapsed time across start and pause pairs using the monotonic elapsedRealtime clock;
 * startedAt is -1 while paused.
 */
package mobi.selvito.util;

import android.os.SystemClock;

/**
 * Time spent on a pack. Starting again after a pause carries on from the time already counted.
 */
public class TimerUtils {

	private long counted;
	private long startedAt = -1;

	public void startTimer() {
		// A second start while the timer is running is ignored, so the running span is not reset.
		if (startedAt < 0) {
			startedAt = SystemClock.elapsedRealtime();
		}
	}

	public void pauseTimer() {
		if (startedAt >= 0) {
			counted += SystemClock.elapsedRealtime() - startedAt;
			startedAt = -1;
		}
	}

	/**
	 * As m:ss, e.g. 1:05.
	 */
	public String getTime() {
		long millis = counted + (startedAt < 0 ? 0 : SystemClock.elapsedRealtime() - startedAt);
		long seconds = millis / 1000;
		// Example: 65,000 ms gives 65 s, shown as 1:05.
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
