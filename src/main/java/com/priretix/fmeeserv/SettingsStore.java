/*
 * Stores each value encrypted and Base64-encoded in the private preferences file named settings.
 * commit writes synchronously, and a missing key reads as null.
 */
package com.priretix.fmeeserv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept on the device, each value encrypted for this device.
 */
class SettingsStore {
	final SharedPreferences prefs;

	SettingsStore(Context l_context){
		prefs = l_context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	void setState2(String l_key, String l_value){
		prefs.edit().putString(l_key, CipherUtil.encryptToBase64(l_value)).commit();
	}

	String getState2(String l_key){
		String value = prefs.getString(l_key, null);
		return value == null ? null : CipherUtil.decryptFromBase64(value);
	}
}
