// Stand-in for media3's BasePreloadManager: keeps what failed to preload, for whom, and why.
package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.I_2;
import androidx.media3.exoplayer.source.MediaSource;

import common.PreloadListener;

public final class BasePreloadManager {
    public Object failed;
    public PreloadListener listener;
    public PreloadException error;

    /**
     * These only record their arguments, whereas media3's manager passes a preload error on to its
     * listener.
     */
    public static void i(BasePreloadManager manager, I_2 item, PreloadListener listener, PreloadException error) {
        manager.failed = item;
        manager.listener = listener;
        manager.error = error;
    }

    public static void j(BasePreloadManager manager, MediaSource source, PreloadListener listener, PreloadException error) {
        manager.failed = source;
        manager.listener = listener;
        manager.error = error;
    }
}
