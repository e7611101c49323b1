/*
 * onCreate points the settings at the application context, wires each control to its listener and
 * starts the tracking service. It then links this screen to the service, schedules the upgrade
 * check and retries any stored upgrade key. Every display change goes through showMessage, which
 * posts a keyed bundle to the handler, so the service's threads and timers can update the screen.
 * toggleRunning starts or stops tracking according to the shared service state, and startBuyScreen
 * stores a paid purchase before activating it.
 */
package com.priretix.fmeeserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priretix.fmeeserv.billing.util.BillingHelper;
import com.priretix.fmeeserv.billing.util.PurchaseInfo;

import java.util.Timer;

/**
 * The main screen: the log, the start button and the ways to the other screens.
 */
public class FMEEScreen extends Activity {
	static final String upgradeSku = "upgrade";
	/**
	 * This is the number of milliseconds between asking for a stop and the stop itself; during
	 * that time the state stays 2.
	 */
	static final int stopDelay = 1000;

	TextView logView;
	ScrollView scrollView;
	Button startButton;
	Button upgradeButton;
	BillingHelper billingHelper;
	final BillingHelper.OnConsumeFinishedListener purchaseListener = new BillingHelper.OnConsumeFinishedListener(){
		public void onConsumeFinished(PurchaseInfo l_purchase, boolean l_success){
			Logger.writeLog("Purchase has been completed successfully");
			Helper.showAlert(FMEEScreen.this, "Thank You", "Purchase has been completed successfully");
		}
	};
	ScreenMessageHandler handler;
	final Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// This must come before any TrackerSettings read, such as deviceId further down, because
		// all of those reads go through this context.
		TrackerSettings.context = getApplicationContext();
		setContentView(R.layout.main);
		handler = new ScreenMessageHandler(this);
		logView = findViewById(R.id.logView);
		scrollView = findViewById(R.id.scrollView);
		startButton = findViewById(R.id.startButton);
		upgradeButton = findViewById(R.id.upgradeButton);
		startButton.setOnClickListener(new MainScreenClickListener(this));
		upgradeButton.setOnClickListener(new StatusClickListener(this));
		findViewById(R.id.statusView).setOnClickListener(new StatusClickListener(this));
		findViewById(R.id.settingsButton).setOnClickListener(new SettingsClickListener(this));
		findViewById(R.id.aboutButton).setOnClickListener(new AboutClickListener(this));
		billingHelper = new BillingHelper(this);
		// Shows the state left by an earlier run, because the state is static and outlives this
		// screen.
		showMessage("Running", String.valueOf(FMEEServ.state));

		startService(new Intent(this, FMEEServ.class));
		// Without this link, the service's setState and Logger.writeLog update no screen.
		if(FMEEServ.instance != null)
			FMEEServ.instance.screen = this;
		timer.schedule(new UpgradeCheckTask(this), 2000);

		String pendingUpgrade = new SettingsStore(this).getState2("pendingUpgrade");
		// A successful activation stores an empty key, so only a non-empty key is sent again.
		if(pendingUpgrade != null && pendingUpgrade.length() > 0)
			new UpgradeActivateTask(this).execute(pendingUpgrade, TrackerSettings.deviceId());
	}

	/**
	 * Shows one key and value through the handler, so that any thread can call it.
	 */
	void showMessage(String l_key, String l_value){
		Bundle b = new Bundle();
		b.putString(l_key, l_value);
		Message msg = handler.obtainMessage();
		msg.setData(b);
		handler.sendMessage(msg);
	}

	void toggleRunning(){
		FMEEServ serv = FMEEServ.instance;
		// The check reads the static state, so a tap while a stop waits (state 2) matches neither
		// branch and does nothing.
		if(FMEEServ.state == ResultCodes.statusIdle){
			if(!GpsTracker.isGpsEnabled()){
				new AlertDialog.Builder(this).setMessage(R.string.enable_gps)
						.setPositiveButton(android.R.string.ok, new FinishClickListener(this)).show();
				return;
			}
			Logger.writeLog("FMEEServ starts running");
			serv.start2();
		}else if(FMEEServ.state == ResultCodes.statusStarted){
			// The stop waits for the round that runs now.
			serv.setState(2);
			serv.timer.schedule(new ServiceDelayTimer(serv, true), stopDelay);
		}
	}

	void startBuyScreen(){
		billingHelper.launchPurchaseFlow(this, upgradeSku, new BillingHelper.OnPurchaseFinishedListener(){
			public void onPurchaseFinished(boolean l_paid, PurchaseInfo l_purchase){
				if(!l_paid){
					showMessage("Message", "The purchase was not completed");
					return;
				}
				// The key is stored as pending before activation, so a failed activation is tried
				// again when the screen next opens.
				SettingsStore store = new SettingsStore(FMEEScreen.this);
				store.setState2("pendingUpgrade", l_purchase.getToken());
				store.setState2("UpgradeStore", "1");
				new UpgradeActivateTask(FMEEScreen.this).execute(l_purchase.getToken(), TrackerSettings.deviceId(), l_purchase);
			}
		});
	}
}
