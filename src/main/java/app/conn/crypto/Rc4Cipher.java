/*
 * Applies the RC4 stream cipher. It builds a 256-entry permutation from the key's default-charset
 * bytes, then XORs each input byte with the next keystream byte, so a second call with the same
 * key restores the input.
 */
package app.conn.crypto;

public class Rc4Cipher {

	public static byte[] rc4Process(byte[] bytes, String key) {
		byte s[] = new byte[256];
		int i = 0, j = 0, k = 0, t = 0;
		for (i = 0; i < 256; i++) {
			s[i] = (byte) i;
		}
		byte[] key_b = key.getBytes();
		if (key_b.length == 0) {// 判断字节长度
			s = null;
		} else {// 初始化置换字符对应数组S
			for (i = 0, j = 0; i < 256; i++) {
				j = (((key_b[k] & 0xFF) + (s[i] & 0xFF)) + j) & 0xFF;
				byte temp = s[i];
				s[i] = s[j];
				s[j] = temp;
				k++;
				k %= key_b.length;// 求余
			}
		}
		byte[] ret = new byte[bytes.length];// 数据长度
		i = 0;
		j = 0;
		for (k = 0; k < bytes.length; k++) {
			// The mask wraps i from 255 back to 0; since i starts at 0, the first output byte uses
			// s[1].
			i = ++i & 0xFF;
			j = ((s[i] & 0xFF) + j) & 0xFF;
			byte temp = s[i];
			s[i] = s[j];
			s[j] = temp;
			t = ((s[i] & 0xFF) + (s[j] & 0xFF)) & 0xFF;
			ret[k] = (byte) (s[t] ^ bytes[k]);
		}
		return ret;
	}

}
