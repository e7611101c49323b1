/*
 * Timer task that calls partialStop on its FMEEServ when RouteMonitor reports any routes, and
 * otherwise calls shutdown with the forceSend flag fixed at construction.
 */
package com.priretix.fmeeserv;

import java.util.TimerTask;

class ServiceDelayTimer extends TimerTask {
	private final boolean forceSend;
	final FMEEServ serv;
	
	
	ServiceDelayTimer(FMEEServ s, boolean l_forceSend){
		super();
		serv = s;
		forceSend = l_forceSend;
	}
	public void run() 
	{
		if(RouteMonitor.routeCount > 0){
			serv.partialStop();
		}else{
			serv.shutdown(forceSend);	
		}
	}
}
