package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import kotlin.Unit;

/**
 * Runs one of a fixed set of outbound actions chosen by kind: opening a web page, composing an
 * email, or opening a system settings screen. Any kind above 15 takes the default branch. Every
 * branch returns Unit, so the return value never tells the caller whether anything opened. The
 * only failure signal is a short toast.
 */
public final class LinkLauncher implements ComposeAction {
    public final int kind;
    public final Context context;

    /**
     * kind selects the branch in invoke and does not change for the life of the object.
     */
    public LinkLauncher(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Stays null when the activity could not be started
        Unit opened;
        // Cases 2, 8 and 11 open the same address, as do case 9 and the default branch. They
        // differ only in how a failure is caught.
        switch (kind) {
            case 0:
                Context ctx = context;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://github.com/example-dev/example-app/blob/main/PRIVACY.md"));
                // startActivity throws when no installed app handles the intent, for example on a
                // device with no browser. The catch turns that into the toast below instead of a
                // crash.
                try {
                    ctx.startActivity(intent);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored) {
                    opened = null;
                }
                if (opened == null) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(ctx, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 1:
                Context ctx2 = context;
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://github.com/example-dev/example-app/blob/main/TERMS.md"));
                try {
                    ctx2.startActivity(intent2);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored2) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx2, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 2:
                Context ctx3 = context;
                Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse("https://github.com/example-dev/example-app"));
                try {
                    ctx3.startActivity(intent3);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored3) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx3, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 3:
                Context ctx4 = context;
                Intent intent4 = new Intent("android.intent.action.VIEW", Uri.parse("https://github.com/example-dev"));
                try {
                    ctx4.startActivity(intent4);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored4) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx4, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 4:
                Context ctx5 = context;
                Intent intent5 = new Intent("android.intent.action.VIEW", Uri.parse("https://linkedin.com/in/example-dev"));
                try {
                    ctx5.startActivity(intent5);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored5) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx5, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 5:
                Context ctx6 = context;
                Intent intent6 = new Intent("android.intent.action.VIEW", Uri.parse("https://instagram.com/example-dev"));
                try {
                    ctx6.startActivity(intent6);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored6) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx6, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 6:
                Context ctx7 = context;
                // SENDTO with a mailto URI matches only email apps, so the subject extra reaches a
                // mail composer rather than any share target.
                Intent intent7 = new Intent("android.intent.action.SENDTO");
                intent7.setData(Uri.parse("mailto:developer@mail.example"));
                intent7.putExtra("android.intent.extra.SUBJECT", "Smart Island App Feedback");
                try {
                    ctx7.startActivity(intent7);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored7) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx7, "Cannot open email app", 0).show();
                }
                return Unit.INSTANCE;
            case 7:
                Context ctx8 = context;
                // null means no second intent is given. The message is handed to the helper for
                // the case where the settings screen cannot be opened.
                AndroidCompatUtils.startActivityOrFallback(ctx8, new Intent("android.settings.USAGE_ACCESS_SETTINGS"), "Cannot open Usage access settings on this device.", null);
                return Unit.INSTANCE;
            case 8:
                Context ctx9 = context;
                Intent intent8 = new Intent("android.intent.action.VIEW", Uri.parse("https://github.com/example-dev/example-app"));
                // Unlike the other link branches, this one catches Throwable, so errors as well as
                // exceptions end in the toast instead of propagating.
                Object result = Unit.INSTANCE;
                try {
                    ctx9.startActivity(intent8);
                } catch (Throwable failure) {
                    result = new Failure(failure);
                }
                if (Result.exceptionOrNull(result) != null) {
                    Toast.makeText(ctx9, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 9:
                Context ctx10 = context;
                Intent intent9 = new Intent("android.intent.action.VIEW", Uri.parse("https://telegram.me/example_channel"));
                Object result2 = Unit.INSTANCE;
                try {
                    ctx10.startActivity(intent9);
                } catch (Throwable failure2) {
                    result2 = new Failure(failure2);
                }
                if (Result.exceptionOrNull(result2) != null) {
                    Toast.makeText(ctx10, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 10:
                final Context ctx11 = context;
                // The package URI names this app, so the request concerns this app only.
                Intent intent10 = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").setData(Uri.parse("package:" + ctx11.getPackageName()));
                // The broader battery optimization list is passed as a second intent, for devices
                // that do not handle the per-app request.
                AndroidCompatUtils.startActivityOrFallback(ctx11, intent10, "Cannot open Battery optimization settings on this device.", new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                return Unit.INSTANCE;
            case 11:
                Context ctx12 = context;
                Intent intent11 = new Intent("android.intent.action.VIEW", Uri.parse("https://github.com/example-dev/example-app"));
                try {
                    ctx12.startActivity(intent11);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored8) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx12, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 12:
                Context ctx13 = context;
                Intent intent12 = new Intent("android.intent.action.VIEW", Uri.parse("https://github.com/example-dev/example-app/issues/new?template=feature_request.md"));
                try {
                    ctx13.startActivity(intent12);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored9) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx13, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 13:
                Context ctx14 = context;
                Intent intent13 = new Intent("android.intent.action.VIEW", Uri.parse("https://github.com/example-dev/example-app/issues/new?template=bug_report.md"));
                try {
                    ctx14.startActivity(intent13);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored10) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx14, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 14:
                Context ctx15 = context;
                Intent intent14 = new Intent("android.intent.action.VIEW", Uri.parse("https://github.com/example-dev/example-app/issues/new?template=app_review.md"));
                try {
                    ctx15.startActivity(intent14);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored11) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx15, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            case 15:
                Context ctx16 = context;
                Intent intent15 = new Intent("android.intent.action.VIEW", Uri.parse("https://github.com/example-dev/example-app/blob/main/LICENSE"));
                try {
                    ctx16.startActivity(intent15);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored12) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx16, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
            default:
                Context ctx17 = context;
                Intent intent16 = new Intent("android.intent.action.VIEW", Uri.parse("https://telegram.me/example_channel"));
                try {
                    ctx17.startActivity(intent16);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored13) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(ctx17, "Cannot open link", 0).show();
                }
                return Unit.INSTANCE;
        }
    }

    /** Reads the failure a link branch caught back out of its result slot. */
    private static final class Result {
        static Throwable exceptionOrNull(Object result) {
            return result instanceof ResultFailure ? ((ResultFailure) result).exception : null;
        }
    }
}
