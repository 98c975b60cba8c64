package com.doodlemobile.gamecenter.billing.util;

/** Stand-in for a billing purchase, which can't be had here: it names the sku bought. */
public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
