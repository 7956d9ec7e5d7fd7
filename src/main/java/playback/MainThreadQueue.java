package playback;

import android.os.Handler;
import android.os.Looper;

// Posts tasks to the main thread.
public final class MainThreadQueue {
    public Handler handler = new Handler(Looper.getMainLooper());

    public final void post(Runnable task) {
        this.handler.post(task);
    }
}
