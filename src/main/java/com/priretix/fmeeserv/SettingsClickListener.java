/*
 * Opens SettingsScreen on click, using the held FMEEScreen as context, unless FMEEServ.state
 * equals 2, in which case the click does nothing.
 */
package com.priretix.fmeeserv;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final FMEEScreen screen;
	
	SettingsClickListener(FMEEScreen l_screen){
		screen = l_screen;
	}
	
	public void onClick(View v){
		
		if(FMEEServ.state != 2) {
			screen.startActivity(new Intent(screen.getApplicationContext(), SettingsScreen.class));
		}
	}
}
