/*
 * Queues records in a static first-in, first-out list and tries to flush the list on every save;
 * routeCount follows the queue size.
 */
package com.priretix.fmeeserv;

import java.util.LinkedList;

/**
 * Keeps the records not yet delivered and sends them, oldest first.
 */
class RouteMonitor {
	static int routeCount = 0;
	static final LinkedList<LocationRecord> records = new LinkedList<LocationRecord>();

	static synchronized void saveLocation(LocationRecord l_record){
		records.add(l_record);
		routeCount = records.size();
		send();
	}

	/**
	 * Stops at the first failure; the records left are sent with the next one.
	 */
	static synchronized int send(){
		while(!records.isEmpty()){
			// peek leaves the record queued until the server accepts it; with three records and
			// the second refused, one record is removed and two stay.
			int result = LocationSender.send(LocationSender.typeLocation, TrackerSettings.deviceId() + "," + records.peek());
			if(result != 0){
				Logger.writeLog(records.size() + " record(s) kept for the next send");
				return result;
			}
			records.remove();
			routeCount = records.size();
		}
		return 0;
	}

	static int sendConfig(){
		// The config is sent once and is never queued.
		return LocationSender.send(LocationSender.typeConfig, TrackerSettings.deviceId() + "," + TrackerSettings.host()
				+ "," + TrackerSettings.port() + "," + TrackerSettings.interval());
	}
}
