/*
 * Builds the main screen on its own and checks its first title and button text and the listener on
 * each control. It also checks how showMessage keys take effect once the main looper runs.
 */
package com.priretix.fmeeserv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	@Test
	public void mainScreenStarts(){
		FMEEScreen screen = Robolectric.buildActivity(FMEEScreen.class).setup().get();
		assertEquals("GPS Tracker | Stopped", screen.getTitle().toString());
		assertEquals("Start", screen.startButton.getText().toString());
		assertTrue(shadowOf(screen.startButton).getOnClickListener() instanceof MainScreenClickListener);
		assertTrue(shadowOf((View)screen.findViewById(R.id.statusView)).getOnClickListener() instanceof StatusClickListener);
		assertTrue(shadowOf((View)screen.findViewById(R.id.settingsButton)).getOnClickListener() instanceof SettingsClickListener);
		assertTrue(shadowOf((View)screen.findViewById(R.id.aboutButton)).getOnClickListener() instanceof AboutClickListener);
		// showMessage only posts a message, so the looper must idle before the text changes.
		screen.showMessage("txtView", "a\nb");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a\nb", screen.logView.getText().toString());
		// A message with the Error key opens an alert titled Error.
		screen.showMessage("Error", "x");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
