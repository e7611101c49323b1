/*
 * Fills the three fields from the current settings. On save, it checks that the port and interval
 * parse as integers and only then stores all three; the host is trimmed, while the numbers are
 * stored as typed.
 */
package com.priretix.fmeeserv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Edits the server host and port and the seconds between rounds.
 */
public class SettingsScreen extends Activity {
	EditText hostEdit;
	EditText portEdit;
	EditText intervalEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		hostEdit = findViewById(R.id.hostEdit);
		portEdit = findViewById(R.id.portEdit);
		intervalEdit = findViewById(R.id.intervalEdit);
		hostEdit.setText(TrackerSettings.host());
		portEdit.setText(String.valueOf(TrackerSettings.port()));
		intervalEdit.setText(String.valueOf(TrackerSettings.interval()));
		findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				save();
			}
		});
	}

	void save(){
		String host = hostEdit.getText().toString().trim();
		try{
			// These parses only validate: an empty or non-numeric field shows the error and stores
			// nothing, so the previous values stay.
			Integer.parseInt(portEdit.getText().toString());
			Integer.parseInt(intervalEdit.getText().toString());
		}catch(NumberFormatException e){
			Helper.showAlert(this, "Error", "Port and interval must be numbers");
			return;
		}
		SettingsStore store = new SettingsStore(this);
		// An empty host is stored as it is and later reads as defaultHost.
		store.setState2("host", host);
		store.setState2("port", portEdit.getText().toString());
		store.setState2("interval", intervalEdit.getText().toString());
		Logger.writeLog("Settings saved");
		// While tracking, the round restarts with the new settings, which go to the server.
		if(FMEEServ.state == ResultCodes.statusStarted){
			// The flag is set first, so the running round skips scheduling its next round before
			// ServiceResetTimer restarts it a second later; a stop waiting in state 2 is left
			// alone.
			FMEEServ.restartPending = true;
			FMEEServ.instance.timer.schedule(new ServiceResetTimer(FMEEServ.instance), 1000);
		}
		finish();
	}
}
