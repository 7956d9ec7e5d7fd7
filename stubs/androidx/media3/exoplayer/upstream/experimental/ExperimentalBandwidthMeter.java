// Stand-in for media3's ExperimentalBandwidthMeter: keeps the network type it is told.
package androidx.media3.exoplayer.upstream.experimental;

public final class ExperimentalBandwidthMeter {
    public int networkType;

    public static void a(ExperimentalBandwidthMeter meter, int networkType) {
        meter.networkType = networkType;
    }
}
