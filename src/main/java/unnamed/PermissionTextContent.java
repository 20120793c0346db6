/*
 * Draws one of two semibold 12sp text labels inside a Compose row, choosing the branch by the
 * constructor's tag and the label by the shared boolean state. Tag 0 shows a granting message
 * while the state is true. Otherwise it asks ShellPermission whether the service is available and
 * permission is granted, and picks a one-tap or regular label. Any other tag shows Open or Hide
 * from the same state. Each branch skips its content when the composer reports nothing changed,
 * and wraps drawing in trace events only while tracing is on.
 */
package unnamed;

import android.os.RemoteException;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;

public final class PermissionTextContent implements ComposeFunction3 {
   public final int tag;
   /**
    * Both branches read this as a Boolean, so the cast in invoke assumes it holds one.
    */
   public final MutableState state;

   public PermissionTextContent(MutableState state, int tag) {
      super();
      this.tag = tag;
      this.state = state;
   }

   @Override
   public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
      int tag = this.tag;
      Unit unit = Unit.INSTANCE;
      // status and oneTap start as not granted, and only the tag 0 path can change them.
      int status = -1;
      boolean oneTap = false;
      State state = this.state;
      String label;
      switch (tag) {
         case 0:
            RowScope scope = (RowScope)scopeArg;
            Composer composer = (Composer)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            // The first argument is false only when these bits equal 16. For example, changed = 16
            // lets the composer skip if it allows, while changed = 17 or 0 gives true.
            if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(
                     -440506214,
                     changed,
                     -1,
                     "com.sampledev.smartisland.ui.sections.PermissionsSection.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PermissionsSection.kt:169)"
                  );
               }

               if ((Boolean)state.getValue()) {
                  label = "Granting...";
               } else {
                  boolean available = false;
                  try {
                     // An exception from isAvailable is swallowed and leaves available false, so
                     // the label falls back to Grant Access.
                     available = ShellPermission.isAvailable();
                  } catch (Throwable ignored) {
                  }

                  if (available) {
                     // Any failure while checking simply falls back to the regular label.
                     try {
                        if (!ShellPermission.granted) {
                           boolean granted;
                           try {
                              // The service's answer is also stored in ShellPermission.granted, so
                              // once it is true, later calls take the else branch without a remote
                              // call.
                              granted = ShellPermission.granted = ShellPermission.getService().hasPermission();
                           } catch (RemoteException e) {
                              // The wrapped exception is caught by the outer Throwable catch
                              // below, which leaves oneTap false.
                              throw new RuntimeException(e);
                           }

                           if (granted) {
                              status = 0;
                           }
                        } else {
                           status = 0;
                        }

                        if (status == 0) {
                           oneTap = true;
                        }
                     } catch (Throwable ignored) {
                     }
                  }

                  if (oneTap) {
                     label = "1-Tap Grant";
                  } else {
                     label = "Grant Access";
                  }
               }

               long fontSize = TextUnitKt.getSp(12);
               TextKt.Text_Nvy7gAk(
                  label,
                  null,
                  0L,
                  null,
                  fontSize,
                  null,
                  FontWeight.Companion.getSemiBold(),
                  null,
                  0L,
                  null,
                  null,
                  0L,
                  0,
                  false,
                  0,
                  0,
                  null,
                  null,
                  composer,
                  1597440,
                  0,
                  262062
               );
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
               }
            } else {
               // Nothing changed, so the previously emitted text is kept.
               composer.skipToGroupEnd();
            }

            // Both branches return Unit because the function interface requires a value.
            return unit;
         default:
            RowScope rowScope = (RowScope)scopeArg;
            Composer rowComposer = (Composer)composerArg;
            int flags = (Integer)changedArg;
            rowScope.getClass();
            boolean shouldRun;
            // Same change test as tag 0; oneTap is still false here, so the fallback passes false.
            if ((flags & 17) != 16) {
               shouldRun = true;
            } else {
               shouldRun = oneTap;
            }

            if (rowComposer.shouldExecute(shouldRun, flags & 1)) {
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(
                     -12032127,
                     flags,
                     -1,
                     "com.sampledev.smartisland.ui.sections.PermissionsSection.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PermissionsSection.kt:286)"
                  );
               }

               if ((Boolean)state.getValue()) {
                  label = "Open";
               } else {
                  label = "Hide";
               }

               long rowFontSize = TextUnitKt.getSp(12);
               TextKt.Text_Nvy7gAk(
                  label,
                  null,
                  0L,
                  null,
                  rowFontSize,
                  null,
                  FontWeight.Companion.getSemiBold(),
                  null,
                  0L,
                  null,
                  null,
                  0L,
                  0,
                  false,
                  0,
                  0,
                  null,
                  null,
                  rowComposer,
                  1597440,
                  0,
                  262062
               );
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
               }
            } else {
               rowComposer.skipToGroupEnd();
            }

            return unit;
      }
   }
}
