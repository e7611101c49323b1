/*
 * Timer task that calls start2, sends configuration through RouteMonitor, then clears
 * FMEEServ.restartPending, in that order.
 */
package com.priretix.fmeeserv;

import java.util.TimerTask;

class ServiceResetTimer extends TimerTask {
	
	final FMEEServ serv;
	
	ServiceResetTimer(FMEEServ s){
		super();
		serv = s;
	}
	
	public void run() {
		serv.start2();
		RouteMonitor.sendConfig();
		FMEEServ.restartPending = false;
	}
}
