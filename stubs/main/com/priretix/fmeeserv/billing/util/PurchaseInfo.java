package com.priretix.fmeeserv.billing.util;

/**
 * Stand-in for the app store's purchase record: the token of one purchase.
 */
public class PurchaseInfo {
	final String token;

	public PurchaseInfo(String l_token){
		token = l_token;
	}

	public String getToken(){
		return token;
	}
}
