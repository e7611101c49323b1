/*
 * Wraps Android Base64 without line breaks, and turns malformed input to decode into a checked
 * IOException with the same message.
 */
package com.priretix.fmeeserv;

import android.util.Base64;

import java.io.IOException;

class Base64Codec {
	static String encode(byte[] data){
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	static byte[] decode(String text) throws IOException {
		try{
			return Base64.decode(text, Base64.NO_WRAP);
		}catch(IllegalArgumentException e){
			throw new IOException(e.getMessage());
		}
	}
}
