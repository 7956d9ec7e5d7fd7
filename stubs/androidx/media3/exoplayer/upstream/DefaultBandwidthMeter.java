// Stand-in for media3's DefaultBandwidthMeter: keeps the network type it is told.
package androidx.media3.exoplayer.upstream;

public final class DefaultBandwidthMeter {
    public int networkType;

    public static void a(DefaultBandwidthMeter meter, int networkType) {
        meter.networkType = networkType;
    }
}
