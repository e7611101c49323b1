/*
 * Each setting is read afresh through SettingsStore, so a saved change applies on the next read;
 * context must be set first, which both onCreate methods do.
 */
package com.priretix.fmeeserv;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * The settings that the tracking reads, and the identity of this device.
 */
class TrackerSettings {
	static final String defaultHost = "tracker.example.com";
	static Context context;

	static String get(String l_key, String l_default){
		String value = new SettingsStore(context).getState2(l_key);
		// A missing value and an empty value both give the default, so clearing a field restores
		// the default.
		return value == null || value.length() == 0 ? l_default : value;
	}

	static String host(){
		return get("host", defaultHost);
	}

	static int port(){
		return Integer.parseInt(get("port", "5100"));
	}

	/** Seconds from the end of one round to the start of the next. */
	static int interval(){
		return Integer.parseInt(get("interval", "300"));
	}

	static short getAppType(){
		return Short.parseShort(get("appType", "0"));
	}

	static void setAppType(short l_type){
		new SettingsStore(context).setState2("appType", String.valueOf(l_type));
	}

	/**
	 * The app type that an upgrade key grants: the number before its first '-', 0 when none.
	 */
	static short tokenType(String l_key){
		try{
			// For 1-token, the part before '-' is 1. With no '-', substring throws and the result
			// is 0.
			return Short.parseShort(l_key.substring(0, l_key.indexOf('-')));
		}catch(Exception e){
			return 0;
		}
	}

	static String deviceId(){
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : Build.MANUFACTURER + "-" + Build.MODEL;
	}

	static byte[] computeSha1DeviceId(){
		try{
			// The result is 20 bytes, computed over the id's bytes in the platform's default
			// charset.
			return MessageDigest.getInstance("SHA-1").digest(deviceId().getBytes());
		}catch(Exception e){
			throw new IllegalStateException(e);
		}
	}
}
