package app.binding;

import java.util.HashSet;
import java.util.Set;

/**
 * The entries registered outside the component container, shared by the whole process.
 */
public final class ItemSource {
	private static final ItemSource INSTANCE = new ItemSource();

	private final Set<KeyValue> items = new HashSet<>();

	private ItemSource() {
	}

	public static ItemSource getInstance() {
		return INSTANCE;
	}

	public Set<KeyValue> getItems() {
		synchronized ( items ) {
			return new HashSet<>( items );
		}
	}
}
