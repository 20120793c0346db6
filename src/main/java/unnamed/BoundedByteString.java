/*
 * Presents a window of a shared byte array, starting at offset and running for length bytes, as a
 * byte string. The constructor validates the window once through checkRange. After that, byteAt
 * only checks the index against length before adding offset, while internalByteAt and copyTo rely
 * on the caller's index or count.
 */
package unnamed;

public final class BoundedByteString extends ByteStringBase {
   public final int offset;
   public final int length;

   public BoundedByteString(byte[] bytes, int offset, int length) {
      super(bytes);
      // Checks offset and the end (offset + length) against the array length before any field is
      // set, so a bad window fails at construction.
      ByteStringBase.checkRange(offset, offset + length, bytes.length);
      this.offset = offset;
      this.length = length;
   }

   @Override
   public final byte byteAt(int index) {
      int length = this.length;
      // Negative when index < 0 or index >= length.
      if ((length - (index + 1) | index) < 0) {
         // For example, with length 4, index 4 gives (4 - 5) | 4 = -1 and lands here, while index
         // 2 gives 1 | 2 = 3 and reads bytes[offset + 2].
         if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(
               IndexMessages.concat(index, "Index < 0: ")
            );
         } else {
            throw new ArrayIndexOutOfBoundsException(
               IndexMessages.format("Index > length: ", ", ", index, length)
            );
         }
      } else {
         int offset = this.offset;
         return this.bytes[offset + index];
      }
   }

   @Override
   public final void copyTo(byte[] target, int count) {
      System.arraycopy(this.bytes, this.offset, target, 0, count);
   }

   @Override
   public final int getOffsetIntoBytes() {
      return this.offset;
   }

   @Override
   public final byte internalByteAt(int index) {
      index += this.offset;
      return this.bytes[index];
   }

   @Override
   public final int size() {
      return this.length;
   }
}
