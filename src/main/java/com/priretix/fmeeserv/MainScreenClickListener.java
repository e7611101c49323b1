/*
 * Click listener that calls toggleRunning on the FMEEScreen passed to its constructor, whichever
 * view it is set on.
 */
package com.priretix.fmeeserv;

import android.view.View;

class MainScreenClickListener implements View.OnClickListener {
	final FMEEScreen screen;
	
	MainScreenClickListener(FMEEScreen l_screen){
		screen = l_screen;
	}
	
	public void onClick(View v){
		screen.toggleRunning();
	}
}
