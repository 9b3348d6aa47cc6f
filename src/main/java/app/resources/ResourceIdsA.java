/*
 * Two compile-time int constants, inlined by javac into each referencing class.
 */
package app.resources;

public final class ResourceIdsA {
    public static final int firstId = 2130903311;
    public static final int secondId = 2130903317;
}
