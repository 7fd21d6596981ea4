/*
 * Checks rc4Process with a fixed key and plaintext: the hex of the output must match the expected
 * string, and passing the output through the same call with the same key must give back the
 * plaintext.
 */
package app.conn.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Rc4CipherTest {

    @Test
    public void encryptsTheKnownVectorAndDecryptsItBack() {
        byte[] plain = "Plaintext".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = Rc4Cipher.rc4Process(plain, "Key");
        StringBuilder hex = new StringBuilder();
        for (byte b : sealed) {
            // Formatter adds 256 to a negative byte, so each byte prints as exactly two uppercase
            // hex digits.
            hex.append(String.format("%02X", b));
        }
        assertEquals("BBF316E8D940AF0AD3", hex.toString());
        assertArrayEquals(plain, Rc4Cipher.rc4Process(sealed, "Key"));
    }
}
