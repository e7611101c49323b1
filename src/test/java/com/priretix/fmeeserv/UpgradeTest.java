/*
 * Checks the upgrade path: when the upgrade button shows, how a refused or paid purchase is stored
 * and activated, and what a successful activation stores.
 */
package com.priretix.fmeeserv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.priretix.fmeeserv.billing.util.PurchaseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpgradeTest extends AppTest {
	static String title(){
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns the latest alert's title, or null when no alert has opened.
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void upgradeButtonForFreeType() throws Exception {
		// An empty host reads as the default host.
		new SettingsStore(screen).setState2("host", "");
		// The screen's UpgradeCheckTask runs about 2 s after the screen is created.
		waitFor(() -> screen.upgradeButton.getVisibility() == View.VISIBLE);
		screen.upgradeButton.setVisibility(View.GONE);
		TrackerSettings.setAppType((short)1);
		// Run directly with app type 1, the check leaves the button hidden.
		new UpgradeCheckTask(screen).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, screen.upgradeButton.getVisibility());
	}

	@Test
	public void purchaseActivationRefused() throws Exception {
		SettingsStore store = new SettingsStore(screen);
		// No paid answer is armed, so the purchase ends with the not-completed message.
		tap(R.id.statusView);
		assertEquals("Message", title());
		assertNull(store.getState2("pendingUpgrade"));
		screen.billingHelper.answerPaidForTest(new PurchaseInfo("1-token"));
		tap(R.id.statusView);
		assertEquals("1-token", store.getState2("pendingUpgrade"));
		assertEquals("1", store.getState2("UpgradeStore"));
		// The activation fails against TrackServer, and the key stays pending.
		waitFor(() -> "Error".equals(title()));
		// a stored pending upgrade is sent again when the screen opens
		screen.timer.cancel();
		screen = Robolectric.buildActivity(FMEEScreen.class).setup().get();
		// Packet 0 was the first activation, and packet 1 is the retry from the new screen's
		// onCreate.
		waitFor(() -> server.packets.size() == 2);
		assertEquals(LocationSender.typeActivate, server.packets.get(1)[24]);
		assertEquals(TrackerSettings.deviceId() + ",1-token", body(1));
		assertEquals("1-token", store.getState2("pendingUpgrade"));
		assertEquals(0, TrackerSettings.getAppType());
	}

	@Test
	public void activationSetsAppType(){
		UpgradeActivateTask task = new UpgradeActivateTask(screen);
		task.upgradeKey = "1-token";
		task.purchase = new PurchaseInfo("1-token");
		// The method is called directly, so no packet is sent.
		task.onPostExecute(true);
		assertEquals(1, TrackerSettings.getAppType());
		// An empty pending key is the value that onCreate skips.
		assertEquals("", new SettingsStore(screen).getState2("pendingUpgrade"));
		assertEquals("Thank You", title());
	}
}
