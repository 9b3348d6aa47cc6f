package app.binding;

import android.content.Context;

import hc.d_2;
import hc.e_2;
import hc.r_2;

/**
 * Simple utilities for configuring definitions.
 * This class helps when creating simple component bindings.
 */
public class EntryBindings {
	/**
	 * Creates a binding for a {@link KeyValue}.
	 */
	public static d_2<?> createEntry( String name, String value ) {
		return d_2.j( KeyValue.of( name, value ), KeyValue.class );
	}
	/**
	 * The value is computed by the resolver from the Context taken from the container when the
	 * binding is built.
	 */
	public static d_2<?> bindContextEntry( String name, Resolver<Context> resolver ) {
		return d_2.k( KeyValue.class )
				.b( r_2.j( Context.class ) )
				.f( container -> resolveEntry( name, resolver, container ) )
				.d();
	}
	/**
	 * Resolver is raw here, so the Context cast is needed. The resolver's result is passed through
	 * as the value.
	 */
	private static KeyValue resolveEntry( String name, Resolver resolver, e_2 container ) {
		return KeyValue.of( name, resolver.resolve( (Context) container.a( Context.class ) ) );
	}

	/**
	 * Used with {@link EntryBindings#bindContextEntry(String, Resolver)}.
	 */
	public interface Resolver<T> {
		String resolve( T item );
	}
}
