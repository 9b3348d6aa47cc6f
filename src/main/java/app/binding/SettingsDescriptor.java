package app.binding;

import hc.d_2;
import hc.e_2;
import hc.r_2;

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
	public static d_2<Description> factory() {
		return d_2.c( Description.class )
				.b( r_2.l( KeyValue.class ) )
				.f( SettingsDescriptor::createFrom )
				.d();
	}

	private static Description createFrom( e_2 container ) {
		return new SettingsDescriptor(
				container.d( KeyValue.class ),
				ItemSource.create()
		);
	}

	/**
	 * Builds "key/value" pairs separated by single spaces, in the set's iteration order. An empty
	 * set gives an empty string. Example: entries a=1 and b=2 give "a/1 b/2".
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
		// The source items are read again on every call. When there are any, they are appended
		// after one space; when there are none, the stored string is returned unchanged.
		return source.getItems().isEmpty()
				? describe : ( describe + " " + join( source.getItems() ) );
	}
}
