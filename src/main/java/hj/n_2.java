package hj;

public enum n_2 {
    /**
     * Declaration order sets ordinal() and compareTo, so reordering changes both.
     */
    PUBLIC,

    PROTECTED,

    INTERNAL,

    PRIVATE
}
