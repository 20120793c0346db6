package unnamed;

import java.util.Arrays;

public final class MutableIntList extends IntListBase {
   public MutableIntList(int initialCapacity) {
      // A zero capacity shares ArrayConstants.EMPTY_INTS instead of allocating; every write path
      // goes through ensureCapacity or a size check first, so that shared array is never written.
      this.elements = initialCapacity == 0 ? ArrayConstants.EMPTY_INTS : new int[initialCapacity];
   }

   // Shifts every element one place to the right and puts 0 at the front.
   public final void addFirst() {
      int index = this.size;
      if (index < 0) {
         throw new IndexOutOfBoundsException("Index must be between 0 and size");
      } else {
         this.ensureCapacity(this.size + 1);
         int[] arese = this.elements;
         int toOffset = this.size;
         if (toOffset != 0) {
            ArrayUtils.arrayCopy(arese, arese, 1, 0, toOffset);
         }

         arese[0] = 0;
         ++this.size;
      }
   }

   public final void add(int element) {
      this.ensureCapacity(this.size + 1);
      int[] arese = this.elements;
      int index = this.size;
      arese[index] = element;
      this.size = index + 1;
   }

   // Grows the backing array to at least the required size, or by half its length if that is larger.
   public final void ensureCapacity(int requiredCapacity) {
      int[] es = this.elements;
      if (es.length < requiredCapacity) {
         // Growth is by at least half. For example, length 16 with 17 required grows to max(17,
         // 24) = 24, while length 1 needs 2 because 1 * 3 / 2 is only 1.
         this.elements = Arrays.copyOf(es, Math.max(requiredCapacity, es.length * 3 / 2));
      }
   }

   public final void removeAt(int index) {
      if (index < 0 || index >= this.size) {
         throw new IndexOutOfBoundsException("Index must be between 0 and size");
      }

      int[] es = this.elements;
      int el = es[index];
      // Removing the last element needs no shift; only size shrinks.
      if (index != this.size - 1) {
         ArrayUtils.arrayCopy(es, es, index, index + 1, this.size);
      }

      --this.size;
   }

   public final void removeRange(int fromIndex, int toIndex) {
      if (fromIndex < 0 || fromIndex > this.size || toIndex < 0 || toIndex > this.size) {
         throw new IndexOutOfBoundsException("Index must be between 0 and size");
      }

      if (toIndex < fromIndex) {
         // An inverted range is reported and the size is left untouched.
         ComposeErrors.reportError("The end index must be < start index");
      } else if (toIndex != fromIndex) {
         // When toIndex equals size, there is no tail to move.
         if (toIndex < this.size) {
            int[] ok = this.elements;
            ArrayUtils.arrayCopy(ok, ok, fromIndex, toIndex, this.size);
         }

         // Shrinks size by the range length. For example, size 10 with range [2, 5) gives size 7.
         this.size = this.size - (toIndex - fromIndex);
      }
   }

   public final void set(int index, int element) {
      if (index < 0 || index >= this.size) {
         throw new IndexOutOfBoundsException("Index must be between 0 and size");
      } else {
         int[] es = this.elements;
         int old = es[index];
         es[index] = element;
      }
   }

   public MutableIntList() {
      // The default capacity is 16.
      this(16);
   }
}
