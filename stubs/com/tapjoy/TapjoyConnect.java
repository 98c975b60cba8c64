/*
 * Unlike Tapjoy's SDK, connects nowhere.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Tapjoy SDK, which can't be had here: it logs the connection request. */
public class TapjoyConnect {

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("Tapjoy", "connect requested for " + appId);
	}
}
