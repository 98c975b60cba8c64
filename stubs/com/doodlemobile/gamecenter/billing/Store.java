package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

/**
 * Stand-in for the billing SDK's store, which can't be had here: a message whose what is an
 * index opens the buy screen for that good, and a paid result is handed to the consume listener
 * given to Platform. Its buy screen never answers by itself, so nothing is paid in a run.
 */
public class Store {

	public static final int REQUEST_CODE = 10001;
	public static final String ACTION_BUY = "com.doodlemobile.gamecenter.billing.BUY";
	public static final String EXTRA_SKU = "sku";
	private static final String TAG = "DoodleStore";

	private final Goods[] goods;
	private final Handler billingHandler;
	private Activity activity;
	private IabHelper helper;

	private final IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase) {
			for (Goods good : goods) {
				if (good.getSku().equals(purchase.getSku()))
					good.onPurchaseConsumed();
			}
		}
	};

	public Store(String base64EncodedPublicKey, Goods[] goods) {
		this.goods = goods;
		billingHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (activity == null || msg.what < 0 || msg.what >= goods.length) {
					Log.i(TAG, "no buy screen for good " + msg.what);
					return;
				}
				Intent buy = new Intent(ACTION_BUY).putExtra(EXTRA_SKU, goods[msg.what].getSku());
				Log.i(TAG, "buy screen opened for " + buy.getStringExtra(EXTRA_SKU));
				activity.startActivityForResult(buy, REQUEST_CODE);
			}
		};
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
		helper = new IabHelper();
	}

	public void onDestroy() {
		if (helper != null)
			helper.dispose();
		activity = null;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE)
			return false;
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_SKU)) {
			Platform.getInAppBillingStartConsumeListener().onInAppBillingStartConsume(helper,
					new Purchase(data.getStringExtra(EXTRA_SKU)), consumeFinishedListener);
		} else {
			Log.i(TAG, "nothing paid, result " + resultCode);
		}
		return true;
	}
}
