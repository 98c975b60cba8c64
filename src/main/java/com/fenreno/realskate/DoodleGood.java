/*
 * Credits one gem pack when the store reports its purchase consumed: the pack's gems are added to
 * the activity's wallet, and a pack marked adFree also marks the player ad-free.
 */
package com.fenreno.realskate;

import com.doodlemobile.gamecenter.billing.Goods;

/**
 * One gem pack. Built before the activity's onCreate, so the wallet is read only when a consumed
 * purchase is credited.
 */
public class DoodleGood extends Goods {

	private final RealSkate activity;
	private final boolean adFree;
	private final int gems;

	public DoodleGood(RealSkate activity, String sku, boolean adFree, int gems) {
		super(sku);
		this.activity = activity;
		this.adFree = adFree;
		this.gems = gems;
	}

	@Override
	public void onPurchaseConsumed() {
		activity.setGem(activity.getGem() + gems);
		if (adFree)
			activity.dataHelper.setAdFree();
	}
}
