/*
 * Small static helpers for device checks, time, distance and byte conversion.
 */
package com.priretix.fmeeserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;

import java.util.Date;

class Helper {
	static void showAlert(Activity l_activity, String l_title, String l_msg){
		new AlertDialog.Builder(l_activity).setTitle(l_title).setMessage(l_msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	static boolean isKindle(){
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	static boolean isWaDevice(){
		return isKindle() && Build.MODEL.endsWith("WA");
	}

	static boolean isCustomHost(){
		// An empty or unset host reads as defaultHost, so it counts as not custom.
		return !TrackerSettings.defaultHost.equals(TrackerSettings.host());
	}

	/**
	 * Devices before Android 2.3 run the legacy protocol, without the key library.
	 */
	static boolean isLegacyMode(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
	}

	static Date now(){
		return new Date();
	}

	static long epochSecondsCurrent(){
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Great-circle distance: kilometres for unit 'K', else miles.
	 */
	static double distance(double lat1, double lon1, double lat2, double lon2, char unit){
		// This is the haversine form, where 12742 is the Earth's diameter in km and 1.609344 km
		// make a mile; a step of 0.2 degrees of latitude gives about 22.24 km.
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		double km = 12742 * Math.asin(Math.sqrt(a));
		return unit == 'K' ? km : km / 1.609344;
	}

	static byte[] shortToBytes(short value){
		// The bytes are big-endian: 0x1234 gives 0x12 and then 0x34.
		return new byte[] { (byte)(value >> 8), (byte)value };
	}
}
