package unnamed

/** A three-argument function that the merged Compose lambda classes implement (Kotlin and Java alike). */
interface ComposeFunction3 : (Any?, Any?, Any?) -> Any?

/** Kotlin's function marker, the common supertype of the function interfaces. */
interface ComposeCallback : Function<Any?>

/** Untyped function types under the names the decompiled bodies use. */
typealias TwoArgFunction = (Any?, Any?) -> Any?

typealias BiCallable = (Any?, Any?) -> Any?

typealias Lambda1 = (Any?) -> Any?

typealias Lambda2 = (Any?, Any?) -> Any?

typealias Lambda3 = (Any?, Any?, Any?) -> Any?

/** A click or callback action with no arguments. */
typealias ZeroArgFunction = () -> Unit

typealias Action0 = () -> Unit
