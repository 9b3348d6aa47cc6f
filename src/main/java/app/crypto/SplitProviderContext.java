package app.crypto;

import java.security.Provider;
import java.security.SecureRandom;

/**
 * A JCA context that allows split providers for the various services.
 * Each specific provider falls back to the core provider when unset.
 */
public final class SplitProviderContext extends CryptoContext {
	private Provider keyProvider;
	private Provider cipherProvider;
	private Provider digestProvider;

	/**
	 * The default constructor.
	 */
	public SplitProviderContext() {
		// All providers are null, so every specific getter falls back to getProvider(), which is
		// also null.
		this( null, null, null, null, null );
	}

	/**
	 * A constructor that allows flexibility in building the provider
	 * sources.
	 *
	 * @param provider The core provider.
	 * @param key The key-specific provider.
	 * @param cipher The cipher-specific provider.
	 * @param digest The digest-specific provider.
	 * @param random The secure random.
	 */
	public SplitProviderContext( Provider provider, Provider key, Provider cipher, Provider digest, SecureRandom random ) {
		super( provider, random );
		this.keyProvider = key;
		this.cipherProvider = cipher;
		this.digestProvider = digest;
	}

	/**
	 * Gets the specified cipher provider.
	 */
	public Provider getCipherProvider() {
		// The fallback is read on each call, so a later setProvider also changes any specific
		// provider that was left unset.
		return cipherProvider == null ? getProvider() : cipherProvider;
	}

	/**
	 * Gets the specified key provider.
	 */
	public Provider getKeyProvider() {
		return keyProvider == null ? getProvider() : keyProvider;
	}

	/**
	 * Gets the specified digest provider.
	 */
	public Provider getDigestProvider() {
		return digestProvider == null ? getProvider() : digestProvider;
	}
}
