/*
 * Stand-in for the AppRater library (a "rate this app" prompt), which no registry serves. It
 * counts the launches in its own preferences and, from the given launch on, asks whether to open
 * the app's store page, until the user rates or declines for good.
 */
package im.delight.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

	private static final String PREFERENCES = "apprater";
	private static final String LAUNCHES = "launches";
	private static final String DONE = "done";

	private final Context context;
	private int launchesBeforePrompt = 3;

	public AppRater(Context context) {
		this.context = context;
	}

	public void setLaunchesBeforePrompt(int launchesBeforePrompt) {
		this.launchesBeforePrompt = launchesBeforePrompt;
	}

	public AlertDialog show() {
		final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		int launches = preferences.getInt(LAUNCHES, 0) + 1;
		preferences.edit().putInt(LAUNCHES, launches).apply();
		// Counts only launches, unlike the AppRater library, which also waits some days after the
		// first launch.
		if (preferences.getBoolean(DONE, false) || launches < launchesBeforePrompt) {
			return null;
		}
		return new AlertDialog.Builder(context).setTitle("Rate this app")
				.setMessage("If you enjoy this app, please rate it in the store.")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean(DONE, true).apply();
						openStorePage();
					}
				}).setNeutralButton("Later", null)
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean(DONE, true).apply();
					}
				}).show();
	}

	private void openStorePage() {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}
}
