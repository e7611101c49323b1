/*
 * Runnable that runs ServiceHelper.execute on whatever thread executes it.
 */
package com.priretix.fmeeserv;

class ServiceRunnable implements Runnable{

	final FMEEServ serv;
	
	ServiceRunnable(FMEEServ s){
		serv = s;
	}
	
	@Override
	public void run() {
		ServiceHelper.execute();	
	}
}
