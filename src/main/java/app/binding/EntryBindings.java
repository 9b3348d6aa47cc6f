package app.binding;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * Simple utilities for configuring definitions.
 * This class helps when creating simple component bindings.
 */
public class EntryBindings {
	/**
	 * Creates a binding for a {@link KeyValue}.
	 */
	public static Component<?> createEntry( String name, String value ) {
		return Component.intoSet( KeyValue.of( name, value ), KeyValue.class );
	}
	/**
	 * The value is computed by the resolver from the Context taken from the container when the
	 * binding is built.
	 */
	public static Component<?> bindContextEntry( String name, Resolver<Context> resolver ) {
		return Component.intoSetBuilder( KeyValue.class )
				.add( Dependency.required( Context.class ) )
				.factory( container -> resolveEntry( name, resolver, container ) )
				.build();
	}
	/**
	 * The resolver's result is passed through as the value.
	 */
	private static KeyValue resolveEntry( String name, Resolver<Context> resolver, ComponentContainer container ) {
		return KeyValue.of( name, resolver.resolve( container.get( Context.class ) ) );
	}

	/**
	 * Used with {@link EntryBindings#bindContextEntry(String, Resolver)}.
	 */
	public interface Resolver<T> {
		String resolve( T item );
	}
}
