package unnamed

/** A three-argument function that the merged Compose lambda classes implement (Kotlin and Java alike). */
interface ComposeFunction3 : (Any?, Any?, Any?) -> Any?

/** Kotlin's function marker, the common supertype of the function interfaces. */
interface ComposeCallback : Function<Any?>
