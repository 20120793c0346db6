/*
 * Pairs a back-press callback with an optional lifecycle owner as a value object. Two instances
 * are equal when both their callbacks and their owners are equal. hashCode combines the same two
 * fields as callback hash * 31 + owner hash, with a null owner counting as 0.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.LifecycleOwner;

public final class OnBackPressedCallbackInfo extends AbstractInfo {
   public final OnBackPressedCallback callback;
   public final LifecycleOwner owner;

   public OnBackPressedCallbackInfo(LifecycleOwner owner, OnBackPressedCallback callback) {
      super();
      // Rejects a null callback with NullPointerException; owner may be null.
      callback.getClass();
      this.callback = callback;
      this.owner = owner;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OnBackPressedCallbackInfo)) {
         return false;
      } else if (!Intrinsics.areEqual(this.callback, ((OnBackPressedCallbackInfo)other).callback)) {
         return false;
      } else {
         return Intrinsics.areEqual(this.owner, ((OnBackPressedCallbackInfo)other).owner);
      }
   }

   @Override
   public final int hashCode() {
      int result = this.callback.hashCode() * 31;
      LifecycleOwner owner = this.owner;
      int ownerHash;
      if (owner == null) {
         ownerHash = 0;
      } else {
         ownerHash = owner.hashCode();
      }

      return result + ownerHash;
   }

   @Override
   public final String toString() {
      return "OnBackPressedCallbackInfo(callback=" + this.callback + ", owner=" + this.owner + ")";
   }
}
