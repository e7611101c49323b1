/*
 * Timer task that logs a resume message and then calls restartMonitoring on the FMEEServ it was
 * given.
 */
package com.priretix.fmeeserv;

import java.util.TimerTask;

class FMEEServRestartTimer extends TimerTask {
	
	final FMEEServ serv;
	
	FMEEServRestartTimer(FMEEServ s){
		super();
		serv = s;
	}
	
	public void run() {
		Logger.writeLog("FMEEServ resumes running");
		serv.restartMonitoring();
	}
}
