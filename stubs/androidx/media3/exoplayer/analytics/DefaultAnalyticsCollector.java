// Stand-in for media3's DefaultAnalyticsCollector: counts the calls it gets.
package androidx.media3.exoplayer.analytics;

public final class DefaultAnalyticsCollector {
    public int calls;

    public static void R(DefaultAnalyticsCollector target) {
        target.calls++;
    }
}
