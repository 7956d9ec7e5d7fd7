package tasks;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

// Serial task queue: DispatchRunnable kind 2 runs its tasks one a pass on the executor.
public final class TaskQueueRunner {
    public final Executor executor;
    public final ConcurrentLinkedQueue queue;
    public final AtomicBoolean running;

    public TaskQueueRunner(Executor executor) {
        this.executor = executor;
        this.queue = new ConcurrentLinkedQueue();
        this.running = new AtomicBoolean(false);
    }
}
