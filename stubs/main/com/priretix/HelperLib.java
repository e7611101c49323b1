/*
 * Fills both arrays with fixed index-based bytes.
 */
package com.priretix;

/**
 * Stand-in for the maker's key library, which is not to be had: it fills stand-in key bytes, so
 * that both ends of a packet derive the same key here, but no key of the real library.
 */
public class HelperLib {
	public void getDat(byte[] dat1, byte[] dat2){
		for(int i = 0; i < dat1.length; i++)
			dat1[i] = (byte)(i * 31 + 7);
		for(int i = 0; i < dat2.length; i++)
			dat2[i] = (byte)(i * 17 + 3);
	}
}
