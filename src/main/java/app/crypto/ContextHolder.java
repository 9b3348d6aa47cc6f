package app.crypto;

/**
 * An interface used to access the specified JCA context.
 *
 * @param <T> The specified {@link CryptoContext}.
 */
public interface ContextHolder<T extends CryptoContext> {
	/**
	 * Returns the context whose provider and random the caller should use.
	 */
	T getJCAContext();
}
