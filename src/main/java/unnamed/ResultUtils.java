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

    /** A raw failure value holding [exception]. */
    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
