package androidx.profileinstaller;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Public door onto profileinstaller's package-private transcoder, for the app's own copy of
 * ProfileInstaller.writeProfile (AndroidCompatUtils.installProfile). Profiles travel as Object[]
 * (really DexProfileData[]).
 */
public final class ProfileInstallerAccess {
    private ProfileInstallerAccess() {
    }

    /** The magic bytes that open a baseline profile (baseline.prof). */
    public static byte[] magicProf() {
        return ProfileTranscoder.MAGIC_PROF;
    }

    /** The magic bytes that open profile metadata (baseline.profm). */
    public static byte[] magicProfm() {
        return ProfileTranscoder.MAGIC_PROFM;
    }

    /** Reads exactly length bytes. */
    public static byte[] read(InputStream in, int length) throws IOException {
        return Encoding.read(in, length);
    }

    public static Object[] readProfile(InputStream in, byte[] version, String apkName) throws IOException {
        return ProfileTranscoder.readProfile(in, version, apkName);
    }

    public static Object[] readMeta(InputStream in, byte[] metaVersion, byte[] desiredVersion, Object[] profile)
            throws IOException {
        return ProfileTranscoder.readMeta(in, metaVersion, desiredVersion, (DexProfileData[]) profile);
    }

    public static boolean transcodeAndWriteBody(OutputStream out, byte[] desiredVersion, Object[] profile)
            throws IOException {
        return ProfileTranscoder.transcodeAndWriteBody(out, desiredVersion, (DexProfileData[]) profile);
    }

    public static void writeProfileVerification(Context context, boolean compilationStatusIsDirty) {
        ProfileVerifier.writeProfileVerification(context, compilationStatusIsDirty);
    }

    /** The profile version this device's runtime reads, or null when it takes no profile. */
    public static byte[] desiredVersion() {
        try {
            Method method = DeviceProfileWriter.class.getDeclaredMethod("desiredVersion");
            method.setAccessible(true);
            return (byte[]) method.invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
