package hj;

public interface f_2<R> extends b_2<R>, kotlin.Function<R> {

    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    /**
     * Already declared in b_2, so redeclaring it here adds no new contract.
     */
    @Override
    boolean isSuspend();

}
