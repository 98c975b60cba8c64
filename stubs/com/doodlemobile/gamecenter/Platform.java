package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

/**
 * Stand-in for the ad SDK and the game's server, which can't be had here: it logs each ad it
 * would show or hide, keeps the small full-screen ad's state, and answers the server time from
 * this machine's clock. It puts up no big full-screen ad by itself.
 */
public class Platform {

	private static final String TAG = "Platform";
	private static String fullAdmobId;
	private static Activity activity;
	private static Handler handler;
	private static boolean fullScreenSmallReady;
	private static boolean fullScreenSmallShowing;
	private static Resources.InAppBillingStartConsumeListener consumeListener;
	private static Resources.GetServerTimeListener serverTimeListener;

	public static void setFull_Admob_ID(String id) {
		fullAdmobId = id;
	}

	public static void onCreate(Activity a, boolean unused1, boolean unused2) {
		activity = a;
		fullScreenSmallReady = true;
		fullScreenSmallShowing = false;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Log.i(TAG, "full screen hidden");
					break;
				case 2:
					Log.i(TAG, "more games shown");
					break;
				case 5:
					Log.i(TAG, "feature view shown at " + msg.obj);
					break;
				case 6:
					Log.i(TAG, "feature view hidden");
					break;
				case 9:
				case 17:
					fullScreenSmallShowing = true;
					Log.i(TAG, "full screen small shown" + (msg.what == 17 ? " for exit " + msg.obj : ""));
					break;
				case 16:
					fullScreenSmallShowing = false;
					Log.i(TAG, "full screen small hidden");
					break;
				}
			}
		};
		Log.i(TAG, "created with admob id " + fullAdmobId);
	}

	public static void onStart() {
		Log.i(TAG, "start");
	}

	public static void onPause() {
		Log.i(TAG, "pause");
	}

	public static void onResume() {
		Log.i(TAG, "resume");
	}

	public static void onStop() {
		Log.i(TAG, "stop");
	}

	public static void onDestroy() {
		activity = null;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getHandler(Context context) {
		return handler;
	}

	public static boolean isFullScreenShowing() {
		return false;
	}

	public static boolean isFullScreenSmallShowing() {
		return fullScreenSmallShowing;
	}

	public static boolean isFullScreenSmallIsReady() {
		return fullScreenSmallReady;
	}

	public static void setInAppBillingStartConsumeListener(Resources.InAppBillingStartConsumeListener listener) {
		consumeListener = listener;
	}

	public static Resources.InAppBillingStartConsumeListener getInAppBillingStartConsumeListener() {
		return consumeListener;
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	/** Answers the listener set by then with this machine's clock in seconds; no server is reached. */
	public static void getServerTime() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				serverTimeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
			}
		});
	}
}
