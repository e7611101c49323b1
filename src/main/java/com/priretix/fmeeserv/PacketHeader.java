/*
 * Keeps one shared 24-byte packet header whose first two bytes carry a running sequence number.
 * initHeader fills in the defaults, with bytes 13–15 depending on legacy mode, and nextSequence
 * initialises the header if needed and then stamps the next number.
 */
package com.priretix.fmeeserv;

/**
* Header of packets
* 
**/
final class PacketHeader {
  static short sequence;  // sequence of packets

  /**
  * header byte array
  */
	static byte[] header;  

	/**
	* create header byte array and fill in its default values
	*/
	static void initHeader() {
			header = new byte[24];
			sequence = 1000;
			// These bytes stay zero until nextSequence runs, so the first value stamped into the
			// header is 1001, not 1000.
			header[0] = 0x00;  //packet sequence
			header[1] = 0x00;  //packet sequence
			header[2] = 0x01;
			header[3] = 0x00;
			header[4] = 0x00;   
			header[5] = 0x01;
			header[6] = 0x00;
			header[7] = 0x00;
			header[8] = 0x00;
			header[9] = 0x00;
			header[10] = 0x00;
			header[11] = 0x00;
			header[12] = 0x03; 
			if(Helper.isLegacyMode()){
  			header[13] = 0x64; 
  			header[14] = 0x65; 
  			header[15] = 0x66;
			}else{
  			header[13] = 0x62; 
  			header[14] = 0x63; 
  			header[15] = 0x64;
			}  
      header[16] = 0x02; 
      header[17] = 0x75; 
      header[18] = 0x73; 
      header[19] = 0x00; 
      header[20] = 0x00;
			header[21] = 0x01;
			header[22] = 0x00;
			header[23] = 0x01;   
	}
	
	static void nextSequence() {
	  if(header == null) initHeader();
    sequence ++;
    // short overflow wraps to negative; restart the sequence at 1000
    if(sequence < 1000) sequence = 1000;
    byte[] bsequence = Helper.shortToBytes(sequence);
    header[0] = bsequence[0];
    header[1] = bsequence[1];
  }
	
}
