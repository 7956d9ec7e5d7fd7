// Stand-in for media3's RandomTrackSelection and its factory.
package androidx.media3.exoplayer.trackselection;

public final class RandomTrackSelection {
    public static final class Factory {
        public static ExoTrackSelection a(Factory factory, ExoTrackSelection.Definition definition) {
            return new ExoTrackSelection(definition);
        }
    }
}
