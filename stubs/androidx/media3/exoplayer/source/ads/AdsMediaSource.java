// Stand-in for media3's AdsMediaSource: counts the calls it gets.
package androidx.media3.exoplayer.source.ads;

public final class AdsMediaSource {
    public int calls;

    public static void d(AdsMediaSource target) {
        target.calls++;
    }
}
