/*
 * Activates an upgrade key with the server off the UI thread, then updates local settings and the
 * screen with the result. doInBackground takes the key, a device id and an optional PurchaseInfo,
 * and onPostExecute runs on the UI thread only after it returns.
 */
package com.priretix.fmeeserv;

import android.os.AsyncTask;

import com.priretix.fmeeserv.billing.util.PurchaseInfo;

class UpgradeActivateTask extends AsyncTask<Object, Void, Boolean> {
	PurchaseInfo purchase = null;
	String upgradeKey;
	final FMEEScreen screen;

	UpgradeActivateTask(FMEEScreen l_screen){
		screen = l_screen;
	}

	@Override
	protected Boolean doInBackground(Object... parms){
		// Expects at least two String arguments; a third is cast to PurchaseInfo only when exactly
		// three are passed, else purchase stays null.
		upgradeKey = (String)parms[0];
		String deviceId = (String)parms[1];
		if(parms.length == 3)
			purchase = (PurchaseInfo)parms[2];
		Logger.writeLog("About to activate upgrade in server. Please wait...");
		boolean activated = LocationSender.activateUpgrade(this.upgradeKey,deviceId);
		return activated;
	}

	@Override
	protected void onPostExecute(Boolean result){
		if(result){

			// On success the app type is set from the key's token type and the pending upgrade
			// markers are cleared before the purchase is consumed or thanks are shown.
			TrackerSettings.setAppType(TrackerSettings.tokenType(upgradeKey));

			//set pendingUpgrade to blank for SettingsStore
			SettingsStore store = new SettingsStore(screen);
			store.setState2("pendingUpgrade", "");
			store.setState2("UpgradeStore","0");
			Logger.writeLog("Upgrade activated in server successfully");

			// With a billing helper, the stored purchase, which may be null, is passed to
			// consumePurchase with the screen's listener; otherwise a thank-you alert is shown
			// directly.
			if(screen.billingHelper != null){
				screen.billingHelper.consumePurchase(purchase, screen.purchaseListener);
			}else{
				Logger.writeLog("Purchase has been completed successfully");
				Helper.showAlert(screen,"Thank You","Purchase has been completed successfully");
			}
		}else{
			// Failure logs the error and shows it on the screen, leaving the stored settings
			// unchanged.
			Logger.logError("Uploading purchase returns error. Please force terminate this app and launch it again. If problem persists, contact us for solution");
			screen.showMessage("Error","Uploading purchase returns error. Please force terminate this app and launch it again. If problem persists, contact us for solution");
		}	

	}
}
