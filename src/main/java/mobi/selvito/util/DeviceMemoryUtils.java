/*
 * Fills a fresh MemoryInfo from the ActivityManager and returns its lowMemory flag. The flag is a
 * snapshot taken at the moment of the call, so callers ask again each time.
 */
package mobi.selvito.util;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceMemoryUtils {

	/**
	 * True while the system reports low memory.
	 */
	public static boolean shouldReduceMemoryConsumption(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(info);
		return info.lowMemory;
	}
}
