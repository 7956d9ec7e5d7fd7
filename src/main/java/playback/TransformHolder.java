package playback;

// The latest value, replaced off the main thread, and the value as the main thread last saw it.
public final class TransformHolder {
    public Object value;
    public final MainThreadQueue queue;
    public Object mainValue;

    public TransformHolder(MainThreadQueue queue, Object value) {
        this.queue = queue;
        this.value = value;
        this.mainValue = value;
    }
}
