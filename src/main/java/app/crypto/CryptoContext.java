package app.crypto;

import java.security.Provider;
import java.security.SecureRandom;

/**
 * A generic JCA context encapsulating a security provider
 * and a secure random.
 */
public class CryptoContext {
	private Provider provider;
	private SecureRandom random;

	/**
	 * Creates a JCA context with the specified provider and secure random.
	 *
	 * @param provider The security provider.
	 * @param random   The secure random.
	 */
	public CryptoContext( Provider provider, SecureRandom random ) {
		this.provider = provider;
		this.random = random;
	}

	/**
	 * The default constructor.
	 */
	public CryptoContext() {
		// Both are null: getProvider returns null, and getRandom creates a fresh SecureRandom.
		this( null, null );
	}

	public Provider getProvider() {
		return provider;
	}
	public void setProvider( Provider provider ) {
		this.provider = provider;
	}
	public SecureRandom getRandom() {
		// Nothing is cached, so with no random set each call returns a new instance.
		return random == null ? new SecureRandom() : random;
	}
}
