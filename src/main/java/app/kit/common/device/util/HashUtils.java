/*
 * Turns bytes into lowercase hex and computes MD5 digests as hex strings.
 */
package app.kit.common.device.util;

import java.security.MessageDigest;

public class HashUtils {
	public static char[] hexDigits = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	public static String toHex(byte[] data) {
		char[] str = new char[data.length * 2];
		int k = 0;
		for (byte byte0 : data) {
			// Each byte yields two chars, high nibble first. The byte is sign-extended to int
			// before the shift, so the mask is needed: byte -1 gives "ff".
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
		}
		return new String(str);
	}

	public static String md5Hex(byte[] data) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(data);
			return toHex(messageDigest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
