/*
 * Holds one key string in a public final field set at construction.
 */
package app.conn.crypto;

public class CipherKey {

	public CipherKey(final String key) {
		this.key = key;
	}

	public final String key;

}
