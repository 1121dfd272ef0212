/*
 * Puts every Flurry call behind two guards: a check that the Flurry key string resource is not
 * empty, and a catch-all. A failure is therefore only written to the log as a warning.
 */
package mobi.selvito.util;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import mobi.selvito.Constants;
import mobi.selvito.MyApplication;
import mobi.selvito.R;

/**
 * Analytics through Flurry, on only when the app has a Flurry key. Nothing here throws, since it is
 * also called while handling errors.
 */
public class FlurryUtils {

	public static boolean isFlurryEnabled(Context context) {
		try {
			// Falls back to the application context when the caller passes null; if that also
			// fails, analytics counts as off.
			Context c = context != null ? context : MyApplication.getContext();
			return StringUtil.isNotEmpty(c.getString(R.string.setting_flurry_key));
		} catch (Exception e) {
			return false;
		}
	}

	public static void logEvent(Context context, String event) {
		// An empty map, not null, is sent for events without parameters.
		logEvent(context, event, new HashMap<String, String>());
	}

	public static void logEvent(Context context, String event, Map<String, String> params) {
		try {
			if (isFlurryEnabled(context)) {
				FlurryAgent.logEvent(event, params);
			}
		} catch (Exception e) {
			Log.w(Constants.TAG, "event not logged: " + event, e);
		}
	}

	public static void onError(Context context, String errorId, String message, Throwable e) {
		try {
			if (isFlurryEnabled(context)) {
				FlurryAgent.onError(errorId, message, e);
			}
		} catch (Exception ex) {
			Log.w(Constants.TAG, "error not logged: " + errorId, ex);
		}
	}
}
