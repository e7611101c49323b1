/*
 * Opens the AboutScreen activity when the attached view is clicked, using the held FMEEScreen's
 * application context to build the intent.
 */
package com.priretix.fmeeserv;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener {
	final FMEEScreen screen;
	
	AboutClickListener(FMEEScreen l_screen){
		screen = l_screen;
	}
	
	public void onClick(View v){
		screen.startActivity(new Intent(screen.getApplicationContext(), AboutScreen.class));
	}
}
