/*
 * Writes each message to logcat and to an in-memory buffer of timestamped lines, then pushes the
 * whole buffer to the linked screen.
 */
package com.priretix.fmeeserv;

import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * Keeps the recent log lines and shows them in the log view of the screen that the service has.
 */
class Logger {
	static final StringBuilder log = new StringBuilder();

	static synchronized void writeLog(String msg){
		Log.i("FMEEServ", msg);
		log.append(new SimpleDateFormat("HH:mm:ss").format(Helper.now())).append(' ').append(msg).append('\n');
		if(log.length() > 10000)
			log.delete(0, log.indexOf("\n", log.length() - 10000) + 1);
		FMEEServ serv = FMEEServ.instance;
		if(serv != null && serv.screen != null)
			serv.screen.showMessage("txtView", log.toString());
	}

	static void logError(String msg){
		writeLog("Error: " + msg);
	}
}
