/*
 * Drives tracking end to end against TrackServer with simulated GPS fixes. It covers rounds and
 * stopping, the GPS-off dialog, the listener's filters, and keeping records while the server is
 * down.
 */
package com.priretix.fmeeserv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.priretix.stub.TrackServer;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TrackingTest extends AppTest {
	LocationManager gps(){
		return (LocationManager)screen.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * A registered GPS request shows that a round has started GPS.
	 */
	boolean gpsOn(){
		return !shadowOf(gps()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty();
	}

	static Location fix(double l_lat, double l_lng, float l_accuracy){
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(l_lat);
		l.setLongitude(l_lng);
		l.setAccuracy(l_accuracy);
		l.setSpeed(10);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	void simulate(double l_lat, double l_lng) throws Exception {
		// a round that waits for a fix
		waitFor(() -> gpsOn() && !FMEEServ.instance.tracker.hasLocation);
		shadowOf(gps()).simulateLocation(fix(l_lat, l_lng, 5));
		shadowOf(Looper.getMainLooper()).idle();
	}

	int sequence(int l_index){
		byte[] p = server.packets.get(l_index);
		// Reads a big-endian signed short from the first two bytes of the packet.
		return (short)((p[0] << 8) | (p[1] & 0xff));
	}

	@Test
	public void tracksUntilStopped() throws Exception {
		tap(R.id.startButton);
		assertEquals("Stop", screen.startButton.getText().toString());
		assertEquals("GPS Tracker | Running", screen.getTitle().toString());
		simulate(48.1, 11.5);
		// With a 1 s interval, each fix gets its own round and its own packet.
		waitFor(() -> server.packets.size() == 1);
		simulate(48.2, 11.5);
		waitFor(() -> server.packets.size() == 2);
		// The fix's accuracy 5 is sent as 5, and its speed 10 is sent as 36.
		assertTrue(body(0).startsWith(TrackerSettings.deviceId() + ",48.1,11.5,5,36,"));
		assertTrue(body(1).startsWith(TrackerSettings.deviceId() + ",48.2,11.5,"));
		assertEquals(sequence(0) + 1, sequence(1));
		assertTrue(screen.logView.getText().toString().contains("GPS 48.1xxxxx,11.5xxxxx,36,5"));
		tap(R.id.startButton);
		// Wait shows state 2 until the stop delay has passed.
		assertEquals("Wait", screen.startButton.getText().toString());
		waitFor(() -> screen.getTitle().toString().equals("GPS Tracker | Stopped"));
		assertEquals("Start", screen.startButton.getText().toString());
	}

	@Test
	public void gpsOffClosesScreen(){
		// With GPS off, start only shows the dialog; its OK button finishes the screen, and the
		// state stays idle.
		shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		tap(R.id.startButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.enable_gps), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals(ResultCodes.statusIdle, FMEEServ.state);
	}

	@Test
	public void listenerRules(){
		GpsTracker tracker = FMEEServ.instance.tracker;
		GpsLocationListener listener = new GpsLocationListener(tracker);
		tracker.resetState();
		listener.onLocationChanged(fix(0, 11.5, 5));
		assertTrue(Logger.log.toString().endsWith("Zero lat/lng\n"));
		// Accuracy 300 counts as a rough signal rather than a fix.
		listener.onLocationChanged(fix(48.1, 11.5, 300));
		assertTrue(tracker.roughSignal);
		assertFalse(tracker.hasLocation);
		// 22 km in 100 s from the sent position is a jump
		GpsTracker.sentLatitude = 48.1;
		GpsTracker.sentLongitude = 11.5;
		// Helper.distance gives 22.24 km for 0.2 degrees of latitude, and over 100 s that is the
		// 222 checked in the log.
		GpsTracker.previousFixTime = new Date(System.currentTimeMillis() - 100000);
		listener.onLocationChanged(fix(48.3, 11.5, 5));
		assertFalse(tracker.hasLocation);
		assertTrue(Logger.log.toString().contains("Invalid spd=222"));
		// This is set so the test can see that accepting a fix releases the location manager.
		tracker.locationManager = gps();
		// This fix is about 1.1 m from the sent position, so it is accepted.
		listener.onLocationChanged(fix(48.10001, 11.5, 5));
		assertTrue(tracker.hasLocation);
		assertNull(tracker.locationManager);
	}

	@Test
	public void serverDownKeepsRecord() throws Exception {
		int port = server.socket.getLocalPort();
		server.socket.close();
		// a connection can still reach an accept() that the close has not yet ended
		server.join();
		LocationRecord first = new LocationRecord();
		first.latitude = 48.1;
		// The send inside saveLocation fails, so the record stays queued.
		RouteMonitor.saveLocation(first);
		assertEquals(1, RouteMonitor.routeCount);
		// A refused connection maps to errorNetwork.
		assertEquals(ResultCodes.errorNetwork, RouteMonitor.send());
		server = new TrackServer(port);
		server.start();
		// The queued record goes out first and then the new one, so the queue empties.
		RouteMonitor.saveLocation(new LocationRecord());
		assertEquals(0, RouteMonitor.routeCount);
		assertEquals(2, server.packets.size());
		assertTrue(body(0).contains(",48.1,0.0,"));
	}
}
