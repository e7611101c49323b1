/*
 * Shows the app name, using the Kindle name string on Amazon devices, followed by the installed
 * version name. The map link's listener gets this screen, and openMapPage then opens this device's
 * map page on the configured host in a browser.
 */
package com.priretix.fmeeserv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class AboutScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// This stays empty when the package lookup fails, so the text is the name followed by a
		// space.
		String version = "";
		try{
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}catch(Exception e){
			Logger.logError("Version unknown: " + e.toString());
		}
		((TextView)findViewById(R.id.aboutText)).setText(getString(Helper.isKindle() ? R.string.app_name_kindle : R.string.app_name) + " " + version);
		findViewById(R.id.mapLink).setOnClickListener(new AboutScreenClickListener(this));
	}

	/**
	 * Opens the map page of this device on the server.
	 */
	void openMapPage(){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + TrackerSettings.host() + "/map?device=" + Uri.encode(TrackerSettings.deviceId()))));
	}
}
