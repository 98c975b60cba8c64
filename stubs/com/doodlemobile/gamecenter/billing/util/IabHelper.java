package com.doodlemobile.gamecenter.billing.util;

/**
 * Stand-in for the in-app billing helper, which can't be had here: it consumes a purchase at
 * once, and refuses to once disposed.
 */
public class IabHelper {

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase);
	}

	private boolean disposed;

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (disposed)
			throw new IllegalStateException("IabHelper was disposed");
		listener.onConsumeFinished(purchase);
	}

	public void dispose() {
		disposed = true;
	}
}
