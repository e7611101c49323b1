/*
 * Encrypts and decrypts byte arrays and Base64 strings with RC2 in CBC mode with PKCS7 padding,
 * using the SpongyCastle provider registered when the class loads. Every call derives a fresh key
 * and IV through deriveKey. Mode 1 hashes a fixed seed, while mode 0 hashes the device SHA-1
 * instead, so mode-0 data decrypts only on the same device. The worker methods log any failure and
 * return null, and the XOR helpers mask data in place with the same device hash.
 */
package com.priretix.fmeeserv;

import com.priretix.HelperLib;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
* Functions on cipher
*
**/
class CipherUtil {
	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	static String toHexCode(long value) {
		return Integer.toHexString((int) value % 64385);
	}

	/**
	 * Uses mode 0, so the result is tied to this device; it is null when encryption or Base64
	 * encoding fails.
	 */
	static String encryptToBase64(String text) {
		byte[] encrypted = encryptWhole(text.getBytes(), 0);
		String str = null;
		try {
			str = Base64Codec.encode(encrypted);
		} catch (Exception e) {
			Logger.logError("Base64.encode() returns error: " + e.toString());
		}
		return str;
	}

	/**
	 * Writes the 20-byte SHA-1 of a 63-byte seed into keyOut and 8 IV bytes into ivOut, so keyOut
	 * needs at least 20 bytes and ivOut at least 8.
	 */
	private static void deriveKey(int mode, byte[] keyOut,
			byte[] ivOut) throws NoSuchAlgorithmException {
		byte[] keySeed = new byte[63];
		byte[] ivBytes = new byte[8];
		if(Helper.isLegacyMode()){
			byte[] legacyKeySeed = { 0, 0, 0, 0, 0, 0, 0, 0 }; // placeholder key material
			System.arraycopy(legacyKeySeed, 0, keySeed, 0, legacyKeySeed.length); 
			ivBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }; // placeholder IV
		}else{
			new HelperLib().getDat(keySeed,ivBytes);  
		}
		// Mode 0 overwrites the whole seed: three copies of the 20-byte device hash fill bytes
		// 0–59, and its first three bytes fill bytes 60–62.
		if (mode == 0) {
			byte[] deviceHash = TrackerSettings.computeSha1DeviceId();
			for (int j = 0; j < 3; j++) {
				System.arraycopy(deviceHash, 0, keySeed, j * 20, 20);
			}
			for (int j = 0; j < 3; j++) {
				keySeed[(j + 60)] = deviceHash[j];
			}
		}
		MessageDigest messageDigest = MessageDigest
				.getInstance("SHA-1");
		messageDigest.update(keySeed);
		byte[] digest = messageDigest.digest();
		System.arraycopy(digest, 0, keyOut, 0,
				digest.length);
		System.arraycopy(ivBytes, 0, ivOut, 0, ivBytes.length);
	}

	/**
	 * Only full blocks are XORed, with the device hash repeating every 20 bytes; for example, 50
	 * bytes with blockSize 16 masks 48 bytes and leaves the last 2 unchanged. Running it twice
	 * restores the data, and a blockSize of 0 throws ArithmeticException.
	 */
	static void xorMask(byte[] data, int blockSize) {
		int dataLength = data.length;
		byte[] deviceHash = TrackerSettings.computeSha1DeviceId();
		for (int i = 0; i < dataLength / blockSize; i++) {
			for (int j = 0; j < blockSize; j++) {
				data[(i * blockSize + j)] = (byte) (data[(i * blockSize + j)] ^ deviceHash[(j % 20)]);
			}
		}
	}

	static byte[] encrypt(byte[] data) {
		return encryptWhole(data, 1);
	}

	/**
	 * Decrypts the given range of data with mode 1.
	 */
	static byte[] decryptRange(byte[] data, int offset,
			int length) {
		return decryptWithMode(data, offset, length, 1);
	}

	private static byte[] encryptWithMode(byte[] data,
			int offset, int length, int mode) {
		byte[] result = null;
		try {
			byte[] key = new byte[20];
			byte[] iv = new byte[8];
			deriveKey(mode, key, iv);
			// Only the first 8 of the 20 derived key bytes are used, matching the 64 effective key
			// bits given to RC2ParameterSpec.
			SecretKeySpec secretKeySpec = new SecretKeySpec(
					key, 0, 8, "RC2");
			Cipher cipher = Cipher.getInstance("RC2/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new RC2ParameterSpec(64,
					iv));
			result = cipher.doFinal(data, offset,
					length);
		} catch (Exception e) {
			Logger.logError(e.toString());
		}
		return result;
	}

	static String decryptFromBase64(String text) {
		byte[] decoded;
		try {
			decoded = Base64Codec.decode(text);
		} catch (IOException e) {
			Logger.logError("Base64.decode() returns error: " + e.toString());
			return null;
		}
		return decryptToString(decoded);
	}

	/**
	 * Works like xorMask but counts blocks from offset, and the hash index restarts at 0 there;
	 * bytes before offset are untouched.
	 */
	static void xorFromOffset(byte[] data, int offset,
			int blockSize) {
		int dataLength = data.length - offset;
		byte[] deviceHash = TrackerSettings.computeSha1DeviceId();
		for (int i = 0; i < dataLength / blockSize; i++) {
			for (int j = 0; j < blockSize; j++) {
				data[(i * blockSize + j + offset)] = (byte) (data[(i * blockSize
						+ j + offset)] ^ deviceHash[(j % 20)]);
			}
		}
	}

	static byte[] decrypt(byte[] data) {
		return decryptWhole(data, 1);
	}

	private static byte[] decryptWithMode(byte[] data,
			int offset, int length, int mode) {
		byte[] result = null;
		try {
			byte[] key = new byte[20];
			byte[] iv = new byte[8];
			deriveKey(mode, key, iv);
			SecretKeySpec secretKeySpec = new SecretKeySpec(
					key, 0, 8, "RC2");
			Cipher cipher = Cipher.getInstance("RC2/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new RC2ParameterSpec(64,
					iv));
			result = cipher.doFinal(data, offset,
					length);
		} catch (Exception e) {
			Logger.logError(e.toString());
		}
		return result;
	}

	static String decryptToString(byte[] data) {
		byte[] decrypted = decryptWhole(data, 0);
		return decrypted != null ? new String(decrypted) : null;
	}

	/**
	 * Returns true only for Base64 text whose length is divisible by 4, that decodes to whole
	 * 8-byte RC2 blocks, decrypts with the device key and re-encrypts to the identical string. The
	 * key and IV are the same on every call, so encryption is deterministic and this round-trip
	 * comparison works.
	 */
	static boolean isValidEncryptedString(String text) {
		byte[] decoded;
		boolean isValidString = false;
		if (text.length() % 4 == 0) {
			try {
				decoded = Base64Codec.decode(text);
			} catch (IOException e) {
				return isValidString;
			}
			if (decoded.length % 8 == 0) {
				String str1 = decryptToString(decoded);
				if (str1 != null) {
					String str2 = encryptToBase64(str1);
					if ((str2 != null) && (text.equals(str2))) {
						isValidString = true;
					}
				}
			}
		}
		return isValidString;
	}

	private static byte[] encryptWhole(byte[] data, int mode) {
		return encryptWithMode(data, 0, data.length,
				mode);
	}

	private static byte[] decryptWhole(byte[] data, int mode) {
		return decryptWithMode(data, 0, data.length,
				mode);
	}
}
