// Stand-in for media3's MediaMetricsListener: keeps each metrics event it is handed.
package androidx.media3.exoplayer.analytics;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

public final class MediaMetricsListener {
    public PlaybackErrorEvent error;
    public PlaybackMetrics metrics;
    public NetworkEvent network;
    public TrackChangeEvent trackChange;
    public PlaybackStateEvent state;

    /**
     * Each of these only stores the event in a field, whereas media3's listener reports events to
     * the platform playback session.
     */
    public static void a(MediaMetricsListener listener, PlaybackErrorEvent event) {
        listener.error = event;
    }

    public static void b(MediaMetricsListener listener, PlaybackMetrics metrics) {
        listener.metrics = metrics;
    }

    public static void c(MediaMetricsListener listener, NetworkEvent event) {
        listener.network = event;
    }

    public static void d(MediaMetricsListener listener, TrackChangeEvent event) {
        listener.trackChange = event;
    }

    public static void e(MediaMetricsListener listener, PlaybackStateEvent event) {
        listener.state = event;
    }
}
