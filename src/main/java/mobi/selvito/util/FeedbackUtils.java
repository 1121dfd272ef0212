/*
 * Builds ordered string maps of context for analytics events and feedback. Both public methods end
 * with the same pack and language entries, read from D.
 */
package mobi.selvito.util;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import mobi.selvito.D;

/**
 * Details sent along with analytics events and feedback.
 */
public class FeedbackUtils {

	public static Map<String, String> getLogParamsForGame(String gameName) {
		// LinkedHashMap keeps insertion order, so the entries come out in the order they are put.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("game", gameName);
		putPackAndLanguages(params);
		return params;
	}

	public static Map<String, String> getGeneralAppContext(Context context) {
		Map<String, String> details = new LinkedHashMap<String, String>();
		details.put("app", context.getPackageName());
		details.put("device", Build.MANUFACTURER + " " + Build.MODEL);
		details.put("android", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
		details.put("locale", Locale.getDefault().toString());
		putPackAndLanguages(details);
		return details;
	}

	private static void putPackAndLanguages(Map<String, String> details) {
		// String.valueOf turns a null pack or locality into the text "null" instead of failing.
		details.put("pack", String.valueOf(D.getAppState().getCurrentPack()));
		details.put("target", String.valueOf(D.getSettings().getTargetLocality()));
		details.put("native", String.valueOf(D.getSettings().getNativeLocality()));
	}
}
