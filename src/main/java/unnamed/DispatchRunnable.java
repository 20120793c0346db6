/*
 * Runs one action on a target object, chosen by kind: kind 3 runs and clears a pending task, kind
 * 6 sends pause and stop lifecycle events when their counters are zero, and kind 8 shows the soft
 * keyboard for a view. Every other kind, including 0 to 2, 4, 5, 7 and any value outside 0 to 8,
 * returns without doing anything. The target's type must match the kind, since each active case
 * casts it and a mismatch throws ClassCastException.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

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
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                // The task runs first and the field is cleared after it, so if the task throws,
                // pendingTask stays set and a later run will try it again.
                PendingTaskHolder holder = (PendingTaskHolder) this.target;
                Runnable runnable = holder.pendingTask;
                if (runnable != null) {
                    runnable.run();
                    holder.pendingTask = null;
                    return;
                }
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                ProcessLifecycleTracker tracker = (ProcessLifecycleTracker) this.target;
                LifecycleStateHolder registry = tracker.registry;
                // Pause is sent only when no activity is resumed, and pauseSent is recorded so the
                // stop check below can require it.
                if (tracker.resumedCounter == 0) {
                    tracker.pauseSent = true;
                    registry.handleEvent(Lifecycle.Event.ON_PAUSE);
                }
                // Stop follows pause in this order: it is sent only when nothing is started and a
                // pause has already gone out, either in this run or an earlier one.
                if (tracker.startedCounter == 0 && tracker.pauseSent) {
                    registry.handleEvent(Lifecycle.Event.ON_STOP);
                    tracker.stopSent = true;
                    return;
                }
                return;
            case 7:
                return;
            case 8:
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
                return;
            default:
                return;
        }
    }
}
