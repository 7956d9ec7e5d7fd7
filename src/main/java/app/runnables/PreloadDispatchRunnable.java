/*
 * Lets one Runnable type carry a target and three arguments, so it can deliver an error to a
 * callback or report a preload failure to a BasePreloadManager. run() casts each argument to the
 * type its kind expects.
 */
package app.runnables;

import androidx.media3.common.I_2;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;

import common.PreloadListener;

// Runs one of several tasks with three arguments, chosen by kind.
public final class PreloadDispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Here kind is the last constructor parameter, while the other dispatch runnables take it
     * first.
     */
    public PreloadDispatchRunnable(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // RestorationCallback.error posts this for kind 0, so it runs on the main thread
                // and passes code, message and details to the wrapped callback.
                RestorationCallback wrapper = (RestorationCallback)this.target;
                String code = (String)this.first;
                String message = (String)this.second;
                Object details = this.third;
                ((RestorationCallback)wrapper.payload).error(code, message, details);
                return;
            case 1:
                BasePreloadManager.i((BasePreloadManager)this.target, (I_2)this.first, (PreloadListener)this.second, (PreloadException)this.third);
                return;
            default:
                BasePreloadManager.j((BasePreloadManager)this.target, (MediaSource)this.first, (PreloadListener)this.second, (PreloadException)this.third);
        }

    }
}
