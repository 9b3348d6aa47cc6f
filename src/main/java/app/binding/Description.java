package app.binding;

/**
 * Describes the registered entries as one string.
 */
public interface Description {
	String describe();
}
