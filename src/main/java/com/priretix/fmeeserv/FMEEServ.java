/*
 * Runs tracking as a service whose single instance and state are static, so the screens and the
 * timers reach it directly. start2 replaces any pending or running round with a new monitor
 * thread. schedule records the task it queues so that stopRounds can cancel it. Both stops set the
 * idle state before stopping, so a round still in progress schedules no further round.
 */
package com.priretix.fmeeserv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The tracking service: each round runs on the monitor thread, the next is scheduled on the timer.
 */
public class FMEEServ extends Service {
	/** ResultCodes.statusIdle, statusStarted, or 2 while a stop waits. */
	static int state = ResultCodes.statusIdle;
	static FMEEServ instance;
	static boolean restartPending = false;

	FMEEScreen screen;
	final GpsTracker tracker = new GpsTracker();
	final Timer timer = new Timer();
	Thread monitor;
	TimerTask nextRound;

	@Override
	public void onCreate(){
		super.onCreate();
		TrackerSettings.context = getApplicationContext();
		instance = this;
	}

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}

	void setState(int l_state){
		state = l_state;
		if(screen != null)
			screen.showMessage("Running", String.valueOf(l_state));
	}

	/**
	 * Starts a round now, in place of a round that is waiting or scheduled.
	 */
	synchronized void start2(){
		// The old monitor is interrupted before it is replaced, so its wait for a fix ends early.
		stopRounds();
		setState(ResultCodes.statusStarted);
		monitor = new Thread(new ServiceRunnable(this));
		monitor.start();
	}

	synchronized void schedule(TimerTask l_task, long l_delay){
		nextRound = l_task;
		timer.schedule(l_task, l_delay);
	}

	void restartMonitoring(){
		tracker.stopGps();
		start2();
	}

	synchronized void stopRounds(){
		if(nextRound != null)
			nextRound.cancel();
		interruptMonitor();
	}

	/**
	 * Stops tracking; the records not yet delivered stay for the next send.
	 */
	void partialStop(){
		setState(ResultCodes.statusIdle);
		stopRounds();
		tracker.resetSentLocation();
		Logger.writeLog("FMEEServ stopped, " + RouteMonitor.routeCount + " record(s) kept");
	}

	/**
	 * Stops tracking and clears the position; forceSend first sends what is left.
	 */
	void shutdown(boolean forceSend){
		setState(ResultCodes.statusIdle);
		stopRounds();
		// This runs on the calling thread and can block for the socket timeouts of each record it
		// tries to send.
		if(forceSend)
			RouteMonitor.send();
		tracker.resetState();
		Logger.writeLog("FMEEServ stopped");
	}

	void interruptMonitor(){
		if(monitor != null)
			monitor.interrupt();
	}
}
