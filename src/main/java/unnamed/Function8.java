/*
 * Extends ComposeCallback with one invoke that takes eight Object arguments and returns an Object.
 */
package unnamed;

/**
 * An eight-argument function.
 */
public interface Function8 extends ComposeCallback {
    Object invoke(Object obj1, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7, Object obj8);
}
