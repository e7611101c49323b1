/*
 * Starts and stops GPS updates and keeps the latest fix in static fields that GpsLocationListener
 * fills and saveLocation reads. startGps resets the per-session flags and registers the listener
 * on the main looper; stopGps unregisters it and drops the LocationManager. saveLocation turns the
 * current fix into a LocationRecord for RouteMonitor and records it as either the saved or the
 * sent position, and checkSameLocation uses the saved position to decide whether to save again.
 * Position state is static and shared by all instances, while hasLocation, roughSignal and timer
 * belong to each instance.
 */
package com.priretix.fmeeserv;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Date;
import java.util.Timer;

class GpsTracker {
	
	LocationManager locationManager;
	
	public boolean active = false;
	/**
	 * Set by the listener once a fix with accuracy of 200 m or better passes the speed check;
	 * cleared by startGps and resetState.
	 */
	public boolean hasLocation = false;
	/**
	 * Set when a fix has accuracy above 200 m; cleared by startGps and resetState.
	 */
	public boolean roughSignal = false;
	public Timer timer = null;
	
	/**
	 * Zero means no fix: the listener and saveLocation treat a coordinate within 1e-05 of 0 as
	 * missing.
	 */
	static double latitude = 0;
	static double longitude = 0;
	/**
	 * Position last saved with initial false; the listener measures movement and speed against it,
	 * and 0 disables the speed check.
	 */
	static double sentLatitude = 0;
	static double sentLongitude = 0;
	/**
	 * Position last saved with initial true, read only by checkSameLocation.
	 */
	static double savedLatitude = 0;
	static double savedLongitude = 0;

	/**
	 * Speed in km/h and accuracy in metres, both rounded, with -1 when the fix lacks the value.
	 */
	static int speedKmh = 0;
	static int accuracy = 0;
	/**
	 * Altitude in metres with Short.MAX_VALUE for a zero reading; bearing is degrees halved, or -1
	 * when absent.
	 */
	static short altitude = 0;
	static short bearing = 0;
	static Date fixTime = new Date(0);
	/**
	 * Time of the last fix accepted by the speed check; starting at epoch 0 makes the first span
	 * far above 3600 s, so the first fix skips the check.
	 */
	static Date previousFixTime = new Date(0);
	static boolean roughWarned = false;

	/**
	 * Holds the startGps failure text, or null after a successful start.
	 */
	public static String lastError = null;

	private final LocationListener locationListener = new GpsLocationListener(this);
	
	/**
	 * Defaults to true if the provider query throws, so a failed check is not reported as
	 * disabled.
	 */
	static boolean isGpsEnabled(){
		
		LocationManager m = (LocationManager) FMEEServ.instance.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = true;
		try{
			gps = m.isProviderEnabled (LocationManager.GPS_PROVIDER);
		}catch(Exception e){
		}	
		return gps ;
		
	}
	
	/**
	 * Returns 1 when updates were requested and -2 when any step threw; a disabled provider only
	 * logs a message and still registers.
	 */
	synchronized int startGps(){
		Logger.writeLog("Starting GPS");
		hasLocation = false;
		roughSignal = false;
		roughWarned = false;
		try{
			locationManager = (LocationManager) FMEEServ.instance.getSystemService(Context.LOCATION_SERVICE);
						
			boolean enabled = true;
			try{
				enabled = locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);			
			}catch(Exception e){
			}
			
			//GPS disabled: on Kindle devices only WA devices get the warning
			if(!enabled){
				String msg = FMEEServ.instance.getResources().getString(R.string.enable_gps);

				if (Helper.isKindle()){
					if(Helper.isWaDevice())
						Logger.logError(msg);
				}else
					Logger.logError(msg);
			} 
								
			// Time and distance intervals of 0 request every update; callbacks run on the main
			// looper, so the listener's static writes happen on that thread.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0, 0, this.locationListener,Looper.getMainLooper());
			
		}catch(Exception e){
			lastError = "startGPS() return error: " + e.toString();
			Logger.logError(lastError);
			return -2;
		}
		lastError = null;
		return 1;

	}

	/**
	 * Does nothing while either coordinate is within 1e-05 of 0. initial true updates the saved
	 * position, false the sent position the listener compares against; both paths store a record.
	 */
	void saveLocation(boolean initial){

		if(Math.abs(latitude - 0) < 1e-05 ||
				Math.abs(longitude - 0) < 1e-05)
			return;

		if(initial){
			GpsTracker.savedLatitude = GpsTracker.latitude;
			GpsTracker.savedLongitude = GpsTracker.longitude;
		}else{
			GpsTracker.sentLatitude = GpsTracker.latitude;
			GpsTracker.sentLongitude = GpsTracker.longitude;
		}

		LocationRecord p = new LocationRecord();

		p.latitude = GpsTracker.latitude;
		p.longitude = GpsTracker.longitude;
		// Values above the short range become -1 in the record, matching the missing marker.
		if(GpsTracker.accuracy > Short.MAX_VALUE)
			p.accuracy = -1;
		else
			p.accuracy = (short)GpsTracker.accuracy;
		if(GpsTracker.speedKmh > Short.MAX_VALUE)
			p.speed = -1;
		else
			p.speed = (short)GpsTracker.speedKmh;
		p.altitude = GpsTracker.altitude;
		p.bearing = GpsTracker.bearing;
		p.timestamp = Helper.epochSecondsCurrent();
		// Source 2 for accuracy up to 200 m, otherwise 18, the same threshold the listener uses; a
		// missing accuracy of -1 counts as 2.
		if(GpsTracker.accuracy <= 200){
			p.source = 2;
		}else{
			p.source = 18;
		}

		RouteMonitor.saveLocation(p);
	}

	/**
	 * Distance in metres from the saved position; under 100 m only logs, otherwise saves with
	 * initial true, so the saved position moves only after 100 m of travel.
	 */
	void checkSameLocation(){
		double distance = Helper.distance(
				GpsTracker.latitude, 
				GpsTracker.longitude, 
				GpsTracker.savedLatitude, 
				GpsTracker.savedLongitude,'K') * 1000;

		//distance is measured to the saved position, not to the sent location
		if(distance < 100){
			Logger.writeLog("Same location " + (int)(distance + 0.5));
		}else{
			saveLocation(true);
		}

	}

	/**
	 * Only when GPS was started does this interrupt the monitor and remove updates; a removal
	 * failure is logged and the manager is still cleared, so a second call only clears timer.
	 */
	void stopGps(){
		if(this.locationManager != null) {

			FMEEServ.instance.interruptMonitor();

			if(this.locationListener != null)
				try{
					this.locationManager.removeUpdates(this.locationListener);
				}catch(Exception e){
					Logger.writeLog("GPS.removeUpdates() returns error: " + e.getMessage());
				}
			this.locationManager = null;
		}
		this.timer = null;

	}

	/**
	 * Clears the shared position, speed, accuracy and times; altitude, bearing, roughWarned and
	 * timer keep their values.
	 */
	void resetState(){
		GpsTracker.latitude = 0;
		GpsTracker.longitude = 0;
		GpsTracker.sentLatitude = 0;
		GpsTracker.sentLongitude = 0;
		GpsTracker.savedLatitude = 0;
		GpsTracker.savedLongitude = 0;
		GpsTracker.speedKmh = 0;
		GpsTracker.accuracy = 0;
		GpsTracker.fixTime = new Date(0);
		GpsTracker.previousFixTime = new Date(0);
		this.hasLocation = false;
		this.roughSignal = false;
	}

	/**
	 * Zeroing the sent position disables the listener's speed check until saveLocation(false) runs
	 * again.
	 */
	void resetSentLocation(){
		GpsTracker.sentLatitude = 0;
		GpsTracker.sentLongitude = 0;
	}
}
