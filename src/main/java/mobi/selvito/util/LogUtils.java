/*
 * Logs at debug level the milliseconds from the given local start time to now, with both times
 * converted through the default time zone.
 */
package mobi.selvito.util;

import android.util.Log;

import org.joda.time.LocalDateTime;

import mobi.selvito.Constants;

public class LogUtils {

	public static void logMethodTime(LocalDateTime start, String label) {
		long millis = new LocalDateTime().toDateTime().getMillis() - start.toDateTime().getMillis();
		Log.d(Constants.TAG, label + " took " + millis + " ms");
	}
}
