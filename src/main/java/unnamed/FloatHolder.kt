package unnamed

/** A mutable float captured by a lambda (a drag offset that accumulates across calls). */
class FloatHolder {
    @JvmField
    var value: Float = 0f
}
