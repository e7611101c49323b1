/*
 * Timer task that logs the same resume message as the restart task, then calls start2 on its
 * FMEEServ.
 */
package com.priretix.fmeeserv;

import java.util.TimerTask;

class FMEEServResumeTimer extends TimerTask {
	
	final FMEEServ serv;
	
	FMEEServResumeTimer(FMEEServ s){
		super();
		serv = s;
	}
	
	public void run() {
		Logger.writeLog("FMEEServ resumes running");
		serv.start2();
	}
}
