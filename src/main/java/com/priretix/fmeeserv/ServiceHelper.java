/*
 * Runs one round under the class lock, so no two calls overlap. A round starts GPS, waits up to 60
 * s for a fix, saves or compares the fix, stops GPS and schedules the next round.
 */
package com.priretix.fmeeserv;

/**
 * One tracking round, on the monitor thread.
 */
class ServiceHelper {
	static final int fixTimeout = 60000;
	static final int restartDelay = 30000;

	static synchronized void execute(){
		FMEEServ serv = FMEEServ.instance;
		GpsTracker gps = serv.tracker;
		// A stop of the previous round may have interrupted this thread while it waited here.
		Thread.interrupted();
		if(FMEEServ.state == ResultCodes.statusIdle)
			return;
		if(gps.startGps() == -2){
			serv.schedule(new FMEEServRestartTimer(serv), restartDelay);
			return;
		}
		// The wait ends early when stopGps() interrupts this thread.
		try{
			// The loop checks every 100 ms, so it makes at most 600 checks.
			for(int waited = 0; waited < fixTimeout && !gps.hasLocation; waited += 100)
				Thread.sleep(100);
		}catch(InterruptedException e){
		}
		if(gps.hasLocation)
			gps.saveLocation(false);
		else if(gps.roughSignal)
			gps.checkSameLocation();
		else
			Logger.writeLog("No GPS fix");
		gps.stopGps();
		// Only the current monitor schedules the next round, so a replaced round ends without one.
		// The 1000L keeps the milliseconds from overflowing int.
		if(FMEEServ.state != ResultCodes.statusIdle && !FMEEServ.restartPending && serv.monitor == Thread.currentThread())
			serv.schedule(new FMEEServResumeTimer(serv), TrackerSettings.interval() * 1000L);
	}
}
