/*
 * Dialog button listener that finishes the FMEEScreen it holds whichever button was pressed, since
 * the which argument is not read.
 */
package com.priretix.fmeeserv;

import android.content.DialogInterface;

class FinishClickListener implements android.content.DialogInterface.OnClickListener {
	final FMEEScreen screen;
	
	FinishClickListener(FMEEScreen l_screen){
		screen = l_screen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		screen.finish();	
	}
}
