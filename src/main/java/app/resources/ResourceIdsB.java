/*
 * Two compile-time int constants, inlined by javac into each referencing class.
 */
package app.resources;

public final class ResourceIdsB {
    public static final int firstId = 2131034281;
    public static final int secondId = 2131034283;
}
