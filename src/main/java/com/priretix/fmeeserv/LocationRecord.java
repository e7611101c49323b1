/*
 * Renders one fix as comma-separated values in field order; a blank record prints
 * 0.0,0.0,0,0,0,0,0,0.
 */
package com.priretix.fmeeserv;

/**
 * One fix as it is sent to the server.
 */
class LocationRecord {
	double latitude;
	double longitude;
	short accuracy;
	short speed;
	short altitude;
	short bearing;
	long timestamp;
	int source;

	@Override
	public String toString(){
		return latitude + "," + longitude + "," + accuracy + "," + speed + "," + altitude + "," + bearing + "," + timestamp + "," + source;
	}
}
