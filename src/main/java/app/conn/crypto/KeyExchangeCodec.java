/*
 * Contract for a codec that keeps a settable RsaKey and encrypts byte arrays.
 */
package app.conn.crypto;

import com.wellara.conn.core.crypto.RsaKey;

public interface KeyExchangeCodec {

	RsaKey getKey();

	void setKey(final RsaKey key);

	byte[] encrypt(final byte[] bytes);

}
