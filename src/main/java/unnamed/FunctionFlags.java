/*
 * Declares flag queries for a callable: external, infix, inline, operator and suspend.
 */
package unnamed;

public interface FunctionFlags extends CallableElement, ComposeCallback {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
