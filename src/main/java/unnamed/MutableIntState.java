package unnamed;

public final class MutableIntState extends FlowSource implements StateValue {
    public MutableIntState(int replay, int extraBufferCapacity, OverflowPolicy onBufferOverflow) {
        super(replay, extraBufferCapacity, onBufferOverflow);
    }

    @Override // unnamed.StateValue
    public final Object getValue() {
        Integer num;
        synchronized (this) {
            Object[] objArr = this.buffer;
            // Reads the newest buffered item. Masking with length minus one wraps the index, which
            // requires the buffer length to be a power of two.
            num = ((Number) objArr[(int) (replayIndex + ((int) (getHead() + bufferSize - replayIndex)) - 1) & (objArr.length - 1)]).intValue();
        }
        return num;
    }

    public final void increment(int i) {
        // The read and the emit happen under one lock, so concurrent increments are not lost.
        synchronized (this) {
            Object[] objArr = this.buffer;
            emitValue(((Number) objArr[(int) (replayIndex + ((int) (getHead() + bufferSize - replayIndex)) - 1) & (objArr.length - 1)]).intValue() + i);
        }
    }
}
