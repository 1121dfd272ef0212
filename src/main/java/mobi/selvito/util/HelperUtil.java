/*
 * Passes the text view id straight to TextUtils.setStandardFont and adds nothing else.
 */
package mobi.selvito.util;

import mobi.selvito.activity.BaseActivity;

public class HelperUtil {

	/**
	 * Gives a card label the app's standard font.
	 */
	public static void setupTextHelper(BaseActivity activity, int textViewId) {
		TextUtils.setStandardFont(activity, textViewId);
	}
}
