/*
 * Serializer for a sparse-array surrogate made of two lists, keys and values. serialize writes the
 * keys with the surrogate's first child serializer and the values with a list serializer over the
 * element serializer. deserialize reads fields in whatever order the decoder yields them and
 * records which ones it saw in a bitmask passed to the surrogate.
 */
package unnamed;

import java.util.List;

public final class SparseArraySerializer implements PluginSerializer {
    private final BundleDescriptor descriptor;
    public final BundleSerializer elementSerializer;

    public SparseArraySerializer(BundleSerializer elementSerializer) {
        // Declares exactly two elements, index 0 "keys" and index 1 "values"; every encode and
        // decode index in this class must match that order.
        GeneratedDescriptor listSerializer = new GeneratedDescriptor("androidx.savedstate.serialization.serializers.SparseArraySerializer.SparseArraySurrogate", this, 2);
        listSerializer.addElement("keys");
        listSerializer.addElement("values");
        this.descriptor = listSerializer;
        this.elementSerializer = elementSerializer;
    }

    @Override
    public final BundleSerializer[] typeParametersSerializers() {
        return new BundleSerializer[]{this.elementSerializer};
    }

    @Override
    public final void serialize(BundleWriter bundleWriter, Object obj) {
        SparseArraySurrogate value = (SparseArraySurrogate) obj;
        BundleDescriptor decoderHolderVar = this.descriptor;
        BundleWriter encoderWrapper = bundleWriter.beginStructure(decoderHolderVar);
        // Keys use the lazily resolved serializer at CHILD_SERIALIZERS[0]; values are wrapped in a
        // list serializer over the element serializer.
        encoderWrapper.encodeSerializableElement(decoderHolderVar, 0, (BundleSerializer) SparseArraySurrogate.CHILD_SERIALIZERS[0].getValue(), value.keys);
        encoderWrapper.encodeSerializableElement(decoderHolderVar, 1, new ListElementSerializer(this.elementSerializer), value.values);
        // Closes the structure opened by beginStructure, after both elements are written.
        encoderWrapper.endStructure(decoderHolderVar);
    }

    @Override
    public final Object deserialize(BundleValue bundleValue) {
        BundleDescriptor serialDescriptor = this.descriptor;
        BundleValue compositeDecoder = bundleValue.beginStructure(serialDescriptor);
        LazyValue[] typeParams = SparseArraySurrogate.CHILD_SERIALIZERS;
        List list3 = null;
        boolean z = true;
        int i2 = 0;
        List list4 = null;
        while (z) {
            // -1 means no elements are left, 0 and 1 are the declared fields, and any other index
            // throws UnknownIndexException.
            int v = compositeDecoder.decodeElementIndex(serialDescriptor);
            if (v == -1) {
                z = false;
            } else if (v == 0) {
                BundleSerializer deserializer = (BundleSerializer) typeParams[0].getValue();
                List list5 = (List) compositeDecoder.decodeSerializableElement(deserializer);
                // Bit 0 marks keys as seen and bit 1 marks values. The mask is 3 when both are
                // read, 1 when only keys came, and 0 for an empty structure.
                i2 |= 1;
                list4 = list5;
            } else {
                if (v != 1) {
                    throw new UnknownIndexException(IndexMessages.concat(v, "An unknown field for index "));
                }
                List list6 = (List) compositeDecoder.decodeSerializableElement(new ListElementSerializer(this.elementSerializer));
                i2 |= 2;
                list3 = list6;
            }
        }
        compositeDecoder.endStructure(serialDescriptor);
        // A field the decoder never yielded is passed as null, with its bit clear in the mask.
        return new SparseArraySurrogate(list4, list3, i2);
    }

    @Override
    public final BundleSerializer[] childSerializers() {
        return new BundleSerializer[]{(BundleSerializer) SparseArraySurrogate.CHILD_SERIALIZERS[0].getValue(), new ListElementSerializer(this.elementSerializer)};
    }

    @Override
    public final BundleDescriptor getDescriptor() {
        return this.descriptor;
    }
}
