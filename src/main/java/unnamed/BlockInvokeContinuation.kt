/*
 * Wraps a suspend block in a new suspend lambda that simply calls it.
 */
package unnamed

fun <T> invokeBlock(block: suspend () -> T): suspend () -> T = {
    block()
}
