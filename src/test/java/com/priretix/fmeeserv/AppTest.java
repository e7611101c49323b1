/*
 * Before each test, starts TrackServer on a free port, resets the static tracking state, creates
 * the service and the main screen, and points the stored settings at the server with a 1 s
 * interval. After each test, it stops the rounds, the timers and the server.
 */
package com.priretix.fmeeserv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priretix.stub.TrackServer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the service and the main screen as the host does, with the settings pointing at the
 * tracking server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	TrackServer server;
	FMEEScreen screen;

	@Before
	public void start() throws Exception {
		server = new TrackServer(0);
		server.start();
		// The state and the queue are static, so without this reset values from an earlier test
		// would remain.
		FMEEServ.state = ResultCodes.statusIdle;
		RouteMonitor.records.clear();
		RouteMonitor.routeCount = 0;
		Robolectric.setupService(FMEEServ.class);
		screen = Robolectric.buildActivity(FMEEScreen.class).setup().get();
		SettingsStore store = new SettingsStore(screen);
		store.setState2("host", "127.0.0.1");
		store.setState2("port", String.valueOf(server.socket.getLocalPort()));
		store.setState2("interval", "1");
	}

	@After
	public void stop() throws Exception {
		// The state is set to idle first, so a round that is ending schedules no other; join then
		// waits for that round to finish.
		FMEEServ.state = ResultCodes.statusIdle;
		FMEEServ.instance.stopRounds();
		if(FMEEServ.instance.monitor != null)
			FMEEServ.instance.monitor.join();
		FMEEServ.instance.timer.cancel();
		screen.timer.cancel();
		server.socket.close();
	}

	static void waitFor(BooleanSupplier l_condition) throws InterruptedException {
		// Tries up to 300 times at 50 ms each, about 15 s, idling the main looper so that posted
		// screen updates run.
		for(int i = 0; i < 300 && !l_condition.getAsBoolean(); i++){
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(l_condition.getAsBoolean());
	}

	void tap(int l_id){
		screen.findViewById(l_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String body(int l_index){
		byte[] p = server.packets.get(l_index);
		// Byte 24 holds the type, so the encrypted body starts at 25.
		return new String(CipherUtil.decrypt(Arrays.copyOfRange(p, 25, p.length)));
	}
}
