package playback;

import androidx.media3.exoplayer.upstream.c_2;

import java.lang.ref.WeakReference;

// A bandwidth listener, held weakly, and the observer whose network type it is told.
public final class BandwidthHolder {
    public final WeakReference ref;
    public final ConnectivityCallback sampler;

    public BandwidthHolder(c_2 listener, ConnectivityCallback sampler) {
        this.ref = new WeakReference(listener);
        this.sampler = sampler;
    }
}
