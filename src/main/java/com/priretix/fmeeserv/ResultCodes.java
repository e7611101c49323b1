/*
 * Integer status codes: a positive value means started, zero means idle, and each negative value
 * is a distinct kind of error.
 */
package com.priretix.fmeeserv;

/**
* Result codes
* 
**/
class ResultCodes {
  static int statusStarted	      = +1;
	static int statusIdle		      = 0;
	static int errorUnknown		    = -1;
	static int errorTimeout		    = -2;
	static int errorNetwork		    = -3;
	static int errorAuth        	= -4;
	static int errorIo        		= -5;
	static int errorProtocol      = -6;
}
