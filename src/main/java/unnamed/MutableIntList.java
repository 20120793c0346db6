/*
 * Keeps a growable list of primitive ints in the elements array inherited from IntListBase, with
 * size counting the slots in use. Both insertions call ensureCapacity first. Removals shift the
 * tail left with copyInto and shrink size without clearing the vacated slots. Bad indices throw
 * IndexOutOfBoundsException, while a reversed range in removeRange goes to
 * ComposeErrors.reportError.
 */
package unnamed;

import kotlin.collections.ArraysKt;

import java.util.Arrays;

public final class MutableIntList extends IntListBase {
   public MutableIntList(int initialCapacity) {
      // Zero capacity shares ArrayConstants.EMPTY_INTS, and the first add then replaces it through
      // ensureCapacity.
      this.elements = initialCapacity == 0 ? ArrayConstants.EMPTY_INTS : new int[initialCapacity];
   }

   // Shifts every element one place to the right and puts 0 at the front.
   public final void addFirst() {
      int index = this.size;
      if (index < 0) {
         throw new IndexOutOfBoundsException("Index must be between 0 and size");
      } else {
         this.ensureCapacity(this.size + 1);
         int[] elements = this.elements;
         int toOffset = this.size;
         if (toOffset != 0) {
            // Moves elements 0..size-1 to 1..size, using the extra slot that ensureCapacity has
            // just guaranteed.
            ArraysKt.copyInto(elements, elements, 1, 0, toOffset);
         }

         elements[0] = 0;
         ++this.size;
      }
   }

   public final void add(int element) {
      this.ensureCapacity(this.size + 1);
      int[] elements = this.elements;
      int index = this.size;
      elements[index] = element;
      this.size = index + 1;
   }

   // Grows the backing array to at least the required size, or by half its length if that is larger.
   public final void ensureCapacity(int requiredCapacity) {
      int[] elements = this.elements;
      if (elements.length < requiredCapacity) {
         // For example, a 16-slot array asked for 17 grows to max(17, 24) = 24, and an empty array
         // asked for 1 grows to max(1, 0) = 1.
         this.elements = Arrays.copyOf(elements, Math.max(requiredCapacity, elements.length * 3 / 2));
      }
   }

   public final void removeAt(int index) {
      if (index < 0 || index >= this.size) {
         throw new IndexOutOfBoundsException("Index must be between 0 and size");
      }

      int[] elements = this.elements;
      if (index != this.size - 1) {
         // Copies elements index+1..size-1 down by one place; removing the last element needs no
         // copy.
         ArraysKt.copyInto(elements, elements, index, index + 1, this.size);
      }

      --this.size;
   }

   public final void removeRange(int fromIndex, int toIndex) {
      if (fromIndex < 0 || fromIndex > this.size || toIndex < 0 || toIndex > this.size) {
         throw new IndexOutOfBoundsException("Index must be between 0 and size");
      }

      if (toIndex < fromIndex) {
         ComposeErrors.reportError("The end index must be < start index");
      } else if (toIndex != fromIndex) {
         if (toIndex < this.size) {
            int[] elements = this.elements;
            // Moves the tail that starts at toIndex down to fromIndex. For example, with size 6
            // and range 1..3, elements 3..5 go to 1..3 and size becomes 4.
            ArraysKt.copyInto(elements, elements, fromIndex, toIndex, this.size);
         }

         this.size = this.size - (toIndex - fromIndex);
      }
   }

   public final void set(int index, int element) {
      if (index < 0 || index >= this.size) {
         throw new IndexOutOfBoundsException("Index must be between 0 and size");
      } else {
         int[] elements = this.elements;
         elements[index] = element;
      }
   }

   public MutableIntList() {
      this(16);
   }
}
