/*
 * Tells whether the device's screen layout is in the extra-large size class.
 */
package mobi.selvito.domain;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenSize {

	public static boolean isXLarge(Context context) {
		// The mask keeps only the size bits, so a LARGE screen gives false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
