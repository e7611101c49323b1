/*
 * Checks that the settings screen validates input and restarts a running round, and checks the
 * about screen's text and map link.
 */
package com.priretix.fmeeserv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsAboutTest extends AppTest {
	/**
	 * Takes the next activity the main screen started and asserts its target class.
	 */
	Intent started(Class<?> l_class){
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(l_class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void settingsSavedWhileTracking() throws Exception {
		// While a stop is pending, the settings button opens nothing.
		FMEEServ.state = 2;
		tap(R.id.settingsButton);
		assertNull(shadowOf(screen).getNextStartedActivity());
		FMEEServ.state = ResultCodes.statusIdle;
		tap(R.id.startButton);
		tap(R.id.settingsButton);
		SettingsScreen settings = Robolectric.buildActivity(SettingsScreen.class, started(SettingsScreen.class)).setup().get();
		String port = settings.portEdit.getText().toString();
		// An empty port fails to parse, so the save shows Error and the stored port stays
		// unchanged.
		settings.portEdit.setText("");
		settings.findViewById(R.id.saveButton).performClick();
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(port, String.valueOf(TrackerSettings.port()));
		settings.portEdit.setText(port);
		settings.intervalEdit.setText("2");
		settings.findViewById(R.id.saveButton).performClick();
		assertTrue(settings.isFinishing());
		// Saving while tracking sets restartPending.
		assertTrue(FMEEServ.restartPending);
		settings = Robolectric.buildActivity(SettingsScreen.class).setup().get();
		assertEquals("2", settings.intervalEdit.getText().toString());
		assertTrue(Helper.isCustomHost());
		// The restart sends the config packet, which is the first packet because no fix was
		// simulated; restartPending is cleared afterwards.
		waitFor(() -> server.packets.size() == 1 && !FMEEServ.restartPending);
		assertEquals(LocationSender.typeConfig, server.packets.get(0)[24]);
		assertTrue(body(0).endsWith(",127.0.0.1," + port + ",2"));
	}

	@Test
	public void aboutOpensMapPage(){
		tap(R.id.aboutButton);
		AboutScreen about = Robolectric.buildActivity(AboutScreen.class, started(AboutScreen.class)).setup().get();
		// The expected version is the app's versionName, and the map link uses the host that
		// AppTest stored.
		assertEquals("GPS Tracker 1.0", ((TextView)about.findViewById(R.id.aboutText)).getText().toString());
		about.findViewById(R.id.mapLink).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("127.0.0.1", intent.getData().getHost());
	}
}
