// Stand-in for media3's SsMediaSource: counts the calls it gets.
package androidx.media3.exoplayer.smoothstreaming;

public final class SsMediaSource {
    public int calls;

    public static void a(SsMediaSource target) {
        target.calls++;
    }
}
