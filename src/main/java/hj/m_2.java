package hj;

public enum m_2 {
    /**
     * Declaration order fixes ordinal(), so reordering changes ordinals and compareTo results.
     */
    INVARIANT,

    IN,

    OUT,
}
