/*
 * Static forwarders that let Java code reach Kotlin's Result helpers, its Nothing-value exception
 * and DataStore's migration initializer. Each passes its arguments through unchanged, and the
 * private constructor prevents instances.
 */
package unnamed;

import kotlin.ResultKt;

/** Kotlin's Result helpers as the decompiled bodies call them. */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** Throws the exception of a failed raw result, else does nothing. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** Kotlin's exception for a Nothing-typed call that returned. */
    public static RuntimeException nothingValue() {
        return new kotlin.KotlinNothingValueException();
    }

    /** Runs DataStore's migrations against {@code api}, in the JVM form of a suspend call. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object runMigrations(java.util.List migrations, Object api, kotlin.coroutines.Continuation cont) {
        // getInitializer builds a suspend function from the migration list. Calling it with cont
        // may return the coroutine-suspended marker instead of a finished value, and the caller
        // must pass that marker up.
        return androidx.datastore.core.DataMigrationInitializer.Companion.getInitializer(migrations).invoke(api, cont);
    }

    /** A raw failure value holding [exception]. */
    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
