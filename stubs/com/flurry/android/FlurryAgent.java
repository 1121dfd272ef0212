/*
 * Stand-in for the Flurry analytics SDK, which no registry serves. Analytics is a remote service,
 * so every call here does nothing; the app turns it on only when it has a Flurry key.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {

	/**
	 * Does nothing here, unlike the Flurry SDK, which starts an analytics session.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
	}

	public static void setReportLocation(boolean report) {
	}

	public static void logEvent(String event, Map<String, String> params) {
	}

	public static void onError(String errorId, String message, Throwable error) {
	}
}
