/*
 * Holds one compile-time int constant, inlined by javac wherever it is read.
 */
package app.resources;

public final class ResourceIdSingle {
    public static final int id = 2131165644;
}
