/*
 * Listeners run synchronously in the caller, and an armed paid answer serves one flow only.
 */
package com.priretix.fmeeserv.billing.util;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the app store's billing, which is not rebuilt: every purchase flow answers unpaid.
 * Only a test's own call to answerPaidForTest makes the next flow answer paid.
 */
public class BillingHelper {
	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(boolean paid, PurchaseInfo purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(PurchaseInfo purchase, boolean success);
	}

	PurchaseInfo paidPurchase;

	public BillingHelper(Context l_context){
	}

	public void answerPaidForTest(PurchaseInfo l_purchase){
		paidPurchase = l_purchase;
	}

	public void launchPurchaseFlow(Activity l_activity, String l_sku, OnPurchaseFinishedListener l_listener){
		PurchaseInfo purchase = paidPurchase;
		paidPurchase = null;
		l_listener.onPurchaseFinished(purchase != null, purchase);
	}

	public void consumePurchase(PurchaseInfo l_purchase, OnConsumeFinishedListener l_listener){
		l_listener.onConsumeFinished(l_purchase, l_purchase != null);
	}
}
