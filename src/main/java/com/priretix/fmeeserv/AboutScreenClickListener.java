/*
 * Forwards a click on the attached view to openMapPage on the AboutScreen it was built with.
 */
package com.priretix.fmeeserv;

import android.view.View;

class AboutScreenClickListener implements View.OnClickListener {
	final AboutScreen screen;
	
	AboutScreenClickListener(AboutScreen l_screen){
		screen = l_screen;
	}
	
	public void onClick(View v){
		screen.openMapPage();
	}
}
