/*
 * Receives location fixes and copies them into GpsTracker's static fields, which the tracker and
 * other code then read. A fix that barely differs from the stored values is ignored, and one with
 * a zero coordinate updates only latitude and longitude. Otherwise accuracy, speed, altitude and
 * bearing are normalised and the fix is logged. A fix with accuracy above 200 m only marks the
 * signal as rough; a better one is checked against the last sent position for an implausible
 * speed, then marks the tracker as having a location and stops GPS when it lies within 20 m of
 * that position.
 */
package com.priretix.fmeeserv;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class GpsLocationListener implements LocationListener {
	final GpsTracker tracker;

	GpsLocationListener(GpsTracker t) {
		tracker = t;
	}

	@Override
	public void onLocationChanged(Location location) {

		// 1e-05 degrees is roughly a metre; the fix is skipped only if position, rounded accuracy
		// and rounded km/h speed all match the stored values.
		if (Math.abs(GpsTracker.latitude - location.getLatitude()) < 1e-05
				&& Math.abs(GpsTracker.longitude - location.getLongitude()) < 1e-05
				&& GpsTracker.accuracy == (int)(location.getAccuracy() + 0.5f)
				&& GpsTracker.speedKmh == (int)((location.getSpeed() * 3.6) + 0.5))
			return;

		GpsTracker.latitude = location.getLatitude();
		GpsTracker.longitude = location.getLongitude();
		// Latitude and longitude are already overwritten here, so a zero-coordinate fix still
		// replaces the stored position but leaves accuracy, speed and fixTime untouched.
		if(Math.abs(GpsTracker.latitude - 0) < 1e-05 ||
				Math.abs(GpsTracker.longitude - 0) < 1e-05){
			Logger.writeLog("Zero lat/lng");
			return;
		}
		// -1 marks a missing value; accuracy is rounded to the nearest metre, e.g. 12.6 becomes
		// 13.
		if(!location.hasAccuracy())
			GpsTracker.accuracy = -1;
		else
			GpsTracker.accuracy = (int)(location.getAccuracy() + 0.5f);
		// Speed arrives in m/s and is converted to km/h and rounded, e.g. 10 m/s gives 36.
		if(!location.hasSpeed())
			GpsTracker.speedKmh = -1;
		else
			GpsTracker.speedKmh = (int)((location.getSpeed() * 3.6) + 0.5);
		//in meters for Altitude
		double alt = location.getAltitude();
		// A zero altitude is stored as Short.MAX_VALUE, so values above the short range are
		// clamped to MAX_VALUE - 1, which keeps them distinct from that marker.
		if(alt == 0){
			GpsTracker.altitude = Short.MAX_VALUE;
		}else if(alt > Short.MAX_VALUE){
			GpsTracker.altitude = Short.MAX_VALUE - 1;
		}else if(alt < Short.MIN_VALUE){
			GpsTracker.altitude = Short.MIN_VALUE;
		}else{
			GpsTracker.altitude = (short)(location.getAltitude() + 0.5);
		}
		//in degrees for Bearing
		float brg = location.getBearing();
		//exactly 0 is treated as no bearing
		if(brg == 0){
			GpsTracker.bearing = -1;
		}else if(brg < 0){
			GpsTracker.bearing = -1;
		}else if(brg > 360){
			GpsTracker.bearing = -1;
		}else{
			// Bearing is stored halved, e.g. 270 degrees becomes 135, and is doubled again when
			// logged.
			GpsTracker.bearing = (short)(brg/2);	
		}
		GpsTracker.fixTime = Helper.now();

		// Truncated to one decimal place for the log line, e.g. 52.378 becomes 52.3.
		float lat = (int)(GpsTracker.latitude * 10)/10.0f;
		float lng = (int)(GpsTracker.longitude * 10)/10.0f;

		// Accuracy above 200 m sets roughSignal and logs only once until startGps clears
		// roughWarned; such a fix skips the speed check, previousFixTime and hasLocation. An
		// accuracy of -1 is not treated as rough.
		if(GpsTracker.accuracy > 200){
			tracker.roughSignal = true;
			if(!GpsTracker.roughWarned){
				Logger.writeLog("Rough GPS " + lat 
						+ "xxxxx," + lng
						+ "xxxxx," + (short)(GpsTracker.speedKmh) + "," + GpsTracker.accuracy);
				GpsTracker.roughWarned = true;
			}
		}else{
			// A fix without speed is logged as Network, one with speed as GPS.
			if(GpsTracker.speedKmh != -1)
				Logger.writeLog("GPS " + lat
						+ "xxxxx," + lng
						+ "xxxxx," + (short)(GpsTracker.speedKmh) + "," + GpsTracker.accuracy
						+ "," + GpsTracker.altitude + "," + GpsTracker.bearing * 2);
			else
				Logger.writeLog("Network " + lat 
						+ "xxxxx," + lng 
						+ "xxxxx," + (short)(GpsTracker.speedKmh) + "," + GpsTracker.accuracy);

			// Helper.distance with 'K' is multiplied by 1000, giving metres from the last sent
			// position.
			double distance = 1000 * Helper.distance(GpsTracker.latitude, GpsTracker.longitude, GpsTracker.sentLatitude, GpsTracker.sentLongitude,'K') ; //in meter
			double speedSinceLast = 0;
			// Seconds since the last accepted fix; speedSinceLast stays 0 unless the span is over
			// 60 and at most 3600 and a sent position exists.
			long timeSpanSeconds = (GpsTracker.fixTime.getTime() - GpsTracker.previousFixTime.getTime()) / 1000;
			//at least 1 minute and max 1 hour
			if(timeSpanSeconds > 60
					&& timeSpanSeconds <= 3600
					&& GpsTracker.sentLatitude != 0 && GpsTracker.sentLongitude != 0){
				speedSinceLast = (distance / timeSpanSeconds);	
			}

			// 178 m/s is about 640 km/h; e.g. 12000 m over 61 s gives about 197 m/s, so the fix is
			// rejected without updating previousFixTime or hasLocation, though the static fields
			// above keep the new values.
			if(speedSinceLast > 178){
				Logger.writeLog("Invalid spd=" + (int)speedSinceLast + " dist=" + (int)distance + " timespan=" + timeSpanSeconds);
				return;
			}

			GpsTracker.previousFixTime = GpsTracker.fixTime;
			tracker.hasLocation = true;

			// Within 20 m of the sent position, GPS is stopped through the tracker.
			if(distance < 20){
				Logger.writeLog("Same location " + (int)(distance + 0.5));
				tracker.stopGps();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
