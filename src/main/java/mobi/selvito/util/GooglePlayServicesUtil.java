/*
 * Looks up the store package by name. The package manager throws NameNotFoundException when the
 * package is not installed, and that case is returned as false.
 */
package mobi.selvito.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {

	/**
	 * True when the store app, whose billing the app buys packs through, is installed.
	 */
	public static boolean isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
