package playback;

// Run on the queue's thread: publishes a transformed value to the main thread's view.
public final class UpdateTask implements Runnable {
    public final TransformHolder holder;
    public final Object value;
    public final int kind;

    public UpdateTask(TransformHolder holder, Object value, int kind) {
        this.holder = holder;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.holder.mainValue = this.value;
    }
}
