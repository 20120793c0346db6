/*
 * Holds two shared Token constants, created once at class load with 2 and 3.
 */
package unnamed;

public final class SharedTokens {
    public static final Token PRIMARY = new Token(2);

    public static final Token SECONDARY = new Token(3);
}
