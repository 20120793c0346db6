/*
 * Stores and reads a list of CharSequence values in an Android Bundle, under the key carried by a
 * BundleWriter or BundleReader. serialize casts the value to a List and passes it to
 * encodeToBundle, which puts a copied ArrayList into the bundle. deserialize reads it back with
 * getCharSequenceArrayList. Any other writer or reader type is reported through
 * ComposeErrors.fail, with a message built from the descriptor's serial name.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class CharSequenceListSerializer implements BundleSerializer {
   public static final CharSequenceListSerializer INSTANCE = new CharSequenceListSerializer();
   /**
    * Shared descriptor with no child descriptors; its serialName also feeds both error messages.
    */
   public static final ListDescriptor descriptor = CloseableHelper.createDescriptor(
      "kotlin.collections.List<kotlin.CharSequence>", new BundleDescriptor[0]
   );

   @Override
   public final void serialize(BundleWriter writer, Object value) {
      this.encodeToBundle(writer, (List)value);
   }

   @Override
   public final BundleDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public final ArrayList deserialize(BundleValue value) {
      if (value instanceof BundleReader) {
         Bundle bundle = ((BundleReader)value).bundle;
         String key = ((BundleReader)value).key;
         key.getClass();
         ArrayList list = bundle.getCharSequenceArrayList(key);
         // A missing key is handed to keyNotFoundError. If that returns, throw null still ends with a
         // NullPointerException.
         if (list == null) {
            CoroutineHelpers.keyNotFoundError(key);
            throw null;
         } else {
            return list;
         }
      } else {
         ComposeErrors.fail(
            AndroidCompatUtils.describeDeserializeError(descriptor.serialName, value)
         );
         // Reached only if fail returns, in which case the caller gets null.
         return null;
      }
   }

   public final void encodeToBundle(BundleWriter writer, List list) {
      // The getClass calls on list and key throw NullPointerException early when either is null.
      list.getClass();
      if (writer instanceof BundleWriter) {
         Bundle bundle = writer.bundle;
         String key = writer.key;
         key.getClass();
         bundle.putCharSequenceArrayList(key, BundleValue.copyToArrayList(list));
      } else {
         ComposeErrors.fail(
            AndroidCompatUtils.describeSerializeError(descriptor.serialName, writer)
         );
      }
   }
}
