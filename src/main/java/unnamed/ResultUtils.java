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

    /** Runs DataStore's migrations against {@code api}, in the JVM form of a suspend call. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object runMigrations(java.util.List migrations, Object api, kotlin.coroutines.Continuation cont) {
        return androidx.datastore.core.DataMigrationInitializer.Companion.getInitializer(migrations).invoke(api, cont);
    }

    /** {@code withContext(context, block)} in the JVM form of a suspend call. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object withContext(kotlin.coroutines.CoroutineContext context, Object block, kotlin.coroutines.Continuation cont) {
        return CoroutineUtils.withContext(context, block, cont);
    }

    /** A raw failure value holding [exception]. */
    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    /** profileinstaller's baseline-profile magic (for the AndroidCompatUtils.installProfile copy). */
    public static final byte[] f = androidx.profileinstaller.ProfileInstallerAccess.magicProf();

    /** profileinstaller's profile-metadata magic. */
    public static final byte[] g = androidx.profileinstaller.ProfileInstallerAccess.magicProfm();

    /** Reads exactly length bytes (profileinstaller's Encoding.read). */
    public static byte[] y(java.io.InputStream in, int length) throws java.io.IOException {
        return androidx.profileinstaller.ProfileInstallerAccess.read(in, length);
    }

    /** profileinstaller's ProfileTranscoder.readProfile. */
    public static Object[] F(java.io.InputStream in, byte[] version, String apkName) throws java.io.IOException {
        return androidx.profileinstaller.ProfileInstallerAccess.readProfile(in, version, apkName);
    }

    /** profileinstaller's ProfileTranscoder.readMeta. */
    public static Object[] C(java.io.InputStream in, byte[] metaVersion, byte[] desired, Object[] profile)
            throws java.io.IOException {
        return androidx.profileinstaller.ProfileInstallerAccess.readMeta(in, metaVersion, desired, profile);
    }

    /** profileinstaller's ProfileTranscoder.transcodeAndWriteBody. */
    public static boolean O(java.io.OutputStream out, byte[] desired, Object[] profile) throws java.io.IOException {
        return androidx.profileinstaller.ProfileInstallerAccess.transcodeAndWriteBody(out, desired, profile);
    }
}
