/*
 * Packs several unrelated no-argument actions into one class, picking the body by tag and reading
 * its inputs from four untyped fields that invoke casts to each tag's types. Tag 1 ends a drag: if
 * the offset passed 60 dp in pixels it flips two flags, then it resets the offset. Tag 3 assembles
 * a color from three component states and passes it to a callback. Tag 6 toggles media playback,
 * and tag 8 refreshes three permission flags from the context.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.media.session.MediaController;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.compose.animation.core.Animatable;
import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.animation.core.InfiniteRepeatableSpec;
import androidx.compose.animation.core.InfiniteTransition;
import androidx.compose.animation.core.InfiniteTransitionKt;
import androidx.compose.material3.DrawerState;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.NavigationDrawerKt;
import androidx.compose.material3.SheetState;
import androidx.compose.material3.SwipeToDismissBoxKt;
import androidx.compose.material3.SwipeToDismissBoxValue;
import androidx.compose.material3.TooltipState;
import androidx.compose.material3.internal.BasicTooltipKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MovableContentStateReference;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SlotReader;
import androidx.compose.runtime.State;
import androidx.compose.runtime.changelist.ChangeList;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;

public final class SwitchAction implements ComposeAction {
   /**
    * Selects the branch in invoke; the second and third constructors take it from the caller.
    */
   public final int tag;
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;

   /**
    * This constructor fixes tag 5, which has no branch in invoke, so invoke does nothing for it.
    */
   public SwitchAction(SheetState first, CoroutineScope second, Animatable third, ComposeAction fourth) {
      this.tag = 5;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   /**
    * The parameter order differs from the field order, so callers pass fourth, third, first and
    * second in that sequence.
    */
   public SwitchAction(Object fourth, MutableState third, MutableState first, MutableState second, int tag) {
      this.tag = tag;
      this.fourth = fourth;
      this.third = third;
      this.first = first;
      this.second = second;
   }

   public SwitchAction(Object fourth, Object first, Object second, Object third, int tag) {
      this.tag = tag;
      this.fourth = fourth;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final Object invoke() {
      int tag = this.tag;
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;
      Object fourth = this.fourth;
      Unit unit = Unit.INSTANCE;
      switch (tag) {
         case 1:
            Density density = (Density)fourth;
            MutableState dragOffset = (MutableState)third;
            MutableState firstFlag = (MutableState)first;
            MutableState secondFlag = (MutableState)second;
            // The threshold is 60 dp converted to screen pixels. At density 2.75 it is 165, so a
            // drag of 170 flips the flags and a drag of 150 does not.
            float threshold = density.getDensity() * 60.0F;
            if (((Number)dragOffset.getValue()).floatValue() > threshold) {
               firstFlag.setValue(false);
               secondFlag.setValue(true);
            }

            // The offset is reset on every call, whether or not the threshold was crossed.
            dragOffset.setValue(0.0F);
            return unit;
         case 3:
            Function1 onColor = (Function1)fourth;
            State red = (MutableState)third;
            State green = (MutableState)first;
            State blue = (MutableState)second;
            // Packs the components as an opaque ARGB color.
            long color = (long)((Number)red.getValue()).intValue() << 16 | 0xFF000000L
               | (long)((Number)green.getValue()).intValue() << 8;
            // Blue fills the low byte, so red 255, green 128 and blue 0 give 0xFFFF8000. The OR
            // yields a long, which the callback receives boxed as a Long.
            onColor.invoke(((Number)blue.getValue()).intValue() | color);
            return unit;
         case 6:
            Context context = (Context)fourth;
            MediaController controller = (MediaController)first;
            MusicInfo musicInfo = (MusicInfo)second;
            MutableState playing = (MutableState)third;
            context.getClass();
            // The getClass calls throw NullPointerException if the context or its application
            // context is null.
            Context appContext = context.getApplicationContext();
            appContext.getClass();
            appContext = appContext.getApplicationContext();
            AppComponent component = (AppComponent)EntryPointLookup.get(
               ApplicationContexts.resolve(appContext), ButtonActionsEntryPoint.class
            );
            // The button-actions provider's action runs before the play state changes.
            component.buttonActionsProvider.get().perform();
            boolean wasPlaying = (Boolean)playing.getValue();
            // The state flips first, and wasPlaying keeps the old value to choose between play and
            // pause.
            playing.setValue(!wasPlaying);
            if (controller != null) {
               try {
                  if (!wasPlaying) {
                     controller.getTransportControls().play();
                  } else {
                     controller.getTransportControls().pause();
                  }
               } catch (Exception ignored) {
               }
            } else {
               // Without a controller, the command goes through sendMusicCommand together
               // with musicInfo.
               MusicControlsKt.sendMusicCommand(musicInfo, context, "play", "pause", "resume");
            }

            return unit;
         case 8:
            Context screenContext = (Context)fourth;
            MutableState accessibilityEnabled = (MutableState)third;
            MutableState listenerEnabled = (MutableState)first;
            MutableState batteryOptimizationIgnored = (MutableState)second;
            // Each flag is re-queried from the context and overwritten, with no comparison to its
            // current value.
            accessibilityEnabled.setValue(SmartIslandHomeScreenKt.isAccessibilityServiceEnabled(screenContext));
            listenerEnabled.setValue(SmartIslandHomeScreenKt.isNotificationListenerEnabled(screenContext));
            batteryOptimizationIgnored.setValue(SmartIslandHomeScreenKt.isBatteryOptimizationIgnored(screenContext));
            return unit;
         default:
            return unit;
      }
   }
}
