/*
 * Unlike the real agent, ignores the context and sends nothing.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the Flurry analytics SDK, which can't be had here: it logs what it is given. */
public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "session started for " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("Flurry", "session ended");
	}

	public static void logEvent(String event) {
		Log.i("Flurry", "event " + event);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		Log.i("Flurry", "event " + event + " " + parameters);
	}
}
