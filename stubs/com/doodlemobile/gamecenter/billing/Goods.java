package com.doodlemobile.gamecenter.billing;

/** Stand-in for the billing SDK's goods, which can't be had here: one item for sale, by its sku. */
public abstract class Goods {

	private final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	/** Called by the store once a purchase of this good is consumed. */
	public abstract void onPurchaseConsumed();
}
