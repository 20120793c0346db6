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

    /** The short name the profile-installer copy calls {@link #throwOnFailure} by. */
    public static void M(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** Kotlin's exception for a Nothing-typed call that returned. */
    public static RuntimeException nothingValue() {
        return new kotlin.KotlinNothingValueException();
    }

    /** The app's component for a context (see {@code ApplicationContexts.resolve}). */
    public static Object getComponent(android.content.Context context) {
        return ApplicationContexts.resolve(context);
    }

    /** A raw failure value holding [exception]. */
    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
