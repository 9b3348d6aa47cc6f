/*
 * Builds one description string from every KeyValue registered in a Firebase component container.
 * More entries from an ItemSource are appended each time describe is called. The registered set is
 * joined once at construction. The source's items are fetched and joined again on every call, so
 * later changes to the source show up.
 */
package app.binding;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * {@link Description} implementation that aggregates all {@link KeyValue}
 * components into a single description string.
 */
public class SettingsDescriptor implements Description {
	private final String describe;
	private final ItemSource source;

	SettingsDescriptor( Set<KeyValue> describes, ItemSource source ) {
		this.describe = join( describes );
		this.source = source;
	}

	/**
	 * Component definition that builds this descriptor from the registered {@link KeyValue} entries.
	 */
	public static Component<Description> factory() {
		return Component.builder( Description.class )
				.add( Dependency.setOf( KeyValue.class ) )
				.factory( SettingsDescriptor::createFrom )
				.build();
	}

	/**
	 * The descriptor keeps the ItemSource instance that getInstance returns at creation.
	 */
	private static Description createFrom( ComponentContainer container ) {
		return new SettingsDescriptor(
				container.setOf( KeyValue.class ),
				ItemSource.getInstance()
		);
	}

	/**
	 * Writes each entry as key/value, separated by single spaces, in the set's iteration order.
	 * Example: entries a=1 and b=2 give "a/1 b/2". An empty set gives "".
	 */
	private static String join( Set<KeyValue> describes ) {
		StringBuilder buf = new StringBuilder();

		for ( Iterator<KeyValue> it = describes.iterator(); it.hasNext(); ) {
			KeyValue item = it.next();
			buf.append( item.getKey() ).append( '/' ).append( item.getValue() );
			if ( it.hasNext() ) {
				buf.append( ' ' );
			}
		}

		return buf.toString();
	}

	@Override
	public String describe() {
		// With no source items, the cached string comes back unchanged and has no trailing space.
		// Otherwise, "a/1" plus an item c=3 gives "a/1 c/3". If no KeyValue was registered, the
		// result begins with a space.
		return source.getItems().isEmpty()
				? describe : ( describe + " " + join( source.getItems() ) );
	}
}
