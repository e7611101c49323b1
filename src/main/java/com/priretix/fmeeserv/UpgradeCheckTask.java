/*
 * Timer task that attaches its FMEEScreen to the running FMEEServ and asks the screen to show the
 * upgrade message when the app type is below 1 or equals 2.
 */
package com.priretix.fmeeserv;

import java.util.TimerTask;

class UpgradeCheckTask extends TimerTask {
	final FMEEScreen screen;

	UpgradeCheckTask(FMEEScreen l_screen){
		screen = l_screen;
	}

	@Override
	public void run() {
		// Any exception, such as FMEEServ.instance being null, is logged rather than thrown out of
		// the timer thread.
		try{
			FMEEServ.instance.screen = this.screen;

			short t = TrackerSettings.getAppType();
			if(t < 1 || t == 2)
				screen.showMessage("ShowUpgrade","1");

		}catch(Exception e){
			Logger.logError("Timer run in FMEEScreen returns error: " + e.toString());
		}
	}


}
