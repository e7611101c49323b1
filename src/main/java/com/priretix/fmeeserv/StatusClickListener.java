/*
 * Click listener that calls startBuyScreen on the FMEEScreen it was constructed with.
 */
package com.priretix.fmeeserv;

import android.view.View;

class StatusClickListener implements View.OnClickListener {
	final FMEEScreen screen;
	
	StatusClickListener(FMEEScreen l_screen){
		screen = l_screen;
	}
	
	public void onClick(View v) {
		screen.startBuyScreen();
	}
}
