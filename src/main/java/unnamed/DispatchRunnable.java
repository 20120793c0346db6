package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.compose.material.ripple.RippleHostView;
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager;
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat;
import androidx.compose.ui.text.input.TextInputServiceAndroid;

import com.agupta07505.smartisland.MainActivity;

import java.nio.MappedByteBuffer;

/**
 * Runs one deferred task chosen by kind. Each branch casts target, so target must have the type
 * that matches kind or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AndroidComposeViewAccessibilityDelegateCompat.a((AndroidComposeViewAccessibilityDelegateCompat) this.target);
                return;
            case 1:
                AndroidContentCaptureManager.a((AndroidContentCaptureManager) this.target);
                return;
            case 2:
                MainActivityTasks.runStartup((MainActivity) this.target);
                return;
            case 3:
                PendingTaskHolder holder = (PendingTaskHolder) this.target;
                // The pending task is cleared only after it returns. If it throws, the reference
                // stays set.
                Runnable runnable = holder.pendingTask;
                if (runnable != null) {
                    runnable.run();
                    holder.pendingTask = null;
                    return;
                }
                return;
            case 4:
                HandlerTask.execute((HandlerTask) this.target);
                return;
            case 5:
                FontRequestLoader loader = (FontRequestLoader) this.target;
                // Loading is skipped entirely when no callback is registered. The check is made
                // under the lock that guards callback.
                synchronized (loader.lock) {
                    if (loader.callback == null) {
                        return;
                    }
                }
                try {
                    FontFileEntry fontInfo = loader.retrieveFontInfo();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Any nonzero result code, including 2, goes to the failure path below.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    int traceMode = TraceHelper.traceMode;
                    // The trace sections nest, and each finally closes its own section, so an
                    // exception cannot leave a section open.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                    ChannelWorker channelWorker;
                    try {
                        ContextKeys contextKeys = loader.fontHelper;
                        Context context = loader.context;
                        contextKeys.getClass();
                        FontFileEntry[] fonts = new FontFileEntry[]{fontInfo};
                        TraceUtil.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = TypefaceFactory.impl.createFromFontInfo(context, fonts);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = ResultUtils.mmap(loader.context, fontInfo.uri);
                        // Both the mapped file and the typeface are required. If either is
                        // missing, the failure is reported through the catch below.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create");
                        try {
                            channelWorker = new ChannelWorker(typeface, CloseableHelper.parseMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // Loading ran outside the lock, so the callback is checked for null again
                    // before use.
                    synchronized (loader.lock) {
                        MathUtils mathUtils = loader.callback;
                        if (mathUtils != null) {
                            mathUtils.onLoaded(channelWorker);
                        }
                    }
                    // cleanUp runs on both the success path and the failure path.
                    loader.cleanUp();
                    return;
                } catch (Throwable failure) {
                    synchronized (loader.lock) {
                        MathUtils mathUtils2 = loader.callback;
                        if (mathUtils2 != null) {
                            mathUtils2.onFailed(failure);
                        }
                    }
                    loader.cleanUp();
                    return;
                }
            case 6:
                ProcessLifecycleTracker tracker = (ProcessLifecycleTracker) this.target;
                LifecycleStateHolder registry = tracker.registry;
                // ON_PAUSE is sent only when no activity is resumed. ON_STOP also requires that
                // the pause was already sent, so this path never sends ON_STOP before ON_PAUSE.
                if (tracker.resumedCounter == 0) {
                    tracker.pauseSent = true;
                    registry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (tracker.startedCounter == 0 && tracker.pauseSent) {
                    registry.handleEvent(LifecycleEvent.ON_STOP);
                    tracker.stopSent = true;
                    return;
                }
                return;
            case 7:
                RippleHostView.a((RippleHostView) this.target);
                return;
            case 8:
                // Flags 0 asks for the soft keyboard with neither SHOW_IMPLICIT nor SHOW_FORCED.
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            default:
                TextInputServiceAndroid.a((TextInputServiceAndroid) this.target);
                return;
        }
    }
}
