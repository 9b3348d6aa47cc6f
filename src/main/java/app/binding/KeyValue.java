package app.binding;

/**
 * A named value, such as a library name and its version, registered as a component.
 */
public final class KeyValue {
	private final String key;
	private final String value;

	private KeyValue( String key, String value ) {
		this.key = key;
		this.value = value;
	}

	public static KeyValue of( String key, String value ) {
		return new KeyValue( key, value );
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
