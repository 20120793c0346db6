/*
 * Opens one external destination chosen by kind: web pages, an email draft with a preset subject,
 * or system settings screens. Each branch builds an Intent, starts it from the held context, and
 * on failure shows a short toast instead of letting the error escape. Every branch returns Unit
 * whether or not anything opened, so callers cannot tell success from failure through the return
 * value.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import kotlin.Unit;

public final class LinkLauncher implements ComposeAction {
    /**
     * Values 0 to 15 each select a fixed target; any other value, negatives included, takes the
     * default branch.
     */
    public final int kind;
    /**
     * Used to start every activity, to show the failure toasts and, for kind 10, to read this
     * app's package name.
     */
    public final Context context;

    public LinkLauncher(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Stays null when the activity could not be started
        Unit opened;
        // Branches 0 to 6 and 11 to 15 plus the default catch Exception and test a null slot;
        // branches 8 and 9 catch Throwable and test a result object; branches 7 and 10 hand off to
        // a shared helper.
        switch (kind) {
            case 0:
                // Kind 0 views the privacy document page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/example-app/blob/main/PRIVACY.md"));
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // intent; catching it here turns that into a toast rather than a crash.
                try {
                    context.startActivity(intent);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored) {
                    opened = null;
                }
                // opened is only null when startActivity threw, so the toast appears just on
                // failure.
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            // Kind 1 views the terms document page, with the same catch and toast pattern as kind
            // 0.
            case 1:
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/example-app/blob/main/TERMS.md"));
                try {
                    context.startActivity(intent2);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored2) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            // Kind 2 views the project page; kinds 8 and 11 open this same page.
            case 2:
                Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/example-app"));
                try {
                    context.startActivity(intent3);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored3) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            // Kind 3 views the developer's profile page on the same site.
            case 3:
                Intent intent4 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev"));
                try {
                    context.startActivity(intent4);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored4) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            // Kinds 4 and 5 open social profile pages with the same failure handling.
            case 4:
                Intent intent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://linkedin.com/in/example-dev"));
                try {
                    context.startActivity(intent5);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored5) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 5:
                Intent intent6 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example-dev"));
                try {
                    context.startActivity(intent6);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored6) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 6:
                // ACTION_SENDTO with a mailto URI limits the choice to email apps, and the subject
                // extra prefills the draft.
                Intent intent7 = new Intent(Intent.ACTION_SENDTO);
                intent7.setData(Uri.parse("mailto:developer@mail.example"));
                intent7.putExtra(Intent.EXTRA_SUBJECT, "Smart Island App Feedback");
                try {
                    context.startActivity(intent7);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored7) {
                    opened = null;
                }
                if (opened == null) {
                    // The message differs from the link branches because the failure here means no
                    // email app is available.
                    Toast.makeText(context, "Cannot open email app", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 7:
                // Kind 7 opens usage access settings through the shared helper, passing the
                // message to show on failure and null as the fallback intent, so no second screen
                // is tried.
                AndroidCompatUtils.startActivityOrFallback(context, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), "Cannot open Usage access settings on this device.", null);
                return Unit.INSTANCE;
            case 8:
                Intent intent8 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/example-app"));
                // The slot starts as the success value Unit and is replaced by a Failure only if
                // startActivity throws; catching Throwable here also covers errors, not just
                // exceptions.
                Object result = Unit.INSTANCE;
                try {
                    context.startActivity(intent8);
                } catch (Throwable failure) {
                    result = new Failure(failure);
                }
                // The toast is shown when Result.exceptionOrNull reports a failure in the slot.
                if (Result.exceptionOrNull(result) != null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 9:
                // Kind 9 uses the same Throwable-catching pattern for the channel page; the
                // default branch opens that page with the Exception pattern.
                Intent intent9 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/example_channel"));
                Object result2 = Unit.INSTANCE;
                try {
                    context.startActivity(intent9);
                } catch (Throwable failure2) {
                    result2 = new Failure(failure2);
                }
                if (Result.exceptionOrNull(result2) != null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 10:
                // The data URI is "package:" followed by this app's own package name, so the
                // request names this app.
                Intent intent10 = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:" + context.getPackageName()));
                // The general battery optimization list is passed as the fallback intent,
                // alongside the message for when neither can be opened.
                AndroidCompatUtils.startActivityOrFallback(context, intent10, "Cannot open Battery optimization settings on this device.", new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                return Unit.INSTANCE;
            case 11:
                Intent intent11 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/example-app"));
                try {
                    context.startActivity(intent11);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored8) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 12:
                // Kinds 12, 13 and 14 open new-issue forms, each preselecting a different template
                // through the query string.
                Intent intent12 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/example-app/issues/new?template=feature_request.md"));
                try {
                    context.startActivity(intent12);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored9) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 13:
                Intent intent13 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/example-app/issues/new?template=bug_report.md"));
                try {
                    context.startActivity(intent13);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored10) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 14:
                Intent intent14 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/example-app/issues/new?template=app_review.md"));
                try {
                    context.startActivity(intent14);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored11) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 15:
                // Kind 15 views the license file.
                Intent intent15 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/example-app/blob/main/LICENSE"));
                try {
                    context.startActivity(intent15);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored12) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            default:
                // Reached for any kind outside 0 to 15.
                Intent intent16 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/example_channel"));
                try {
                    context.startActivity(intent16);
                    opened = Unit.INSTANCE;
                } catch (Exception ignored13) {
                    opened = null;
                }
                if (opened == null) {
                    Toast.makeText(context, "Cannot open link", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
        }
    }

    /** Reads the failure a link branch caught back out of its result slot. */
    private static final class Result {
        /**
         * Only a ResultFailure yields its stored exception; any other value, including the Unit
         * success value, gives null.
         */
        static Throwable exceptionOrNull(Object result) {
            return result instanceof ResultFailure ? ((ResultFailure) result).exception : null;
        }
    }
}
