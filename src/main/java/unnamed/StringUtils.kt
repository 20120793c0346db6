package unnamed

/** Kotlin's string checks as the Java files call them. */
object StringUtils {
    @JvmStatic
    fun isBlank(value: CharSequence): Boolean = value.isBlank()
}
