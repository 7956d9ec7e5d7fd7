// Stand-in for media3's ExoTrackSelection: holds its definition.
package androidx.media3.exoplayer.trackselection;

public class ExoTrackSelection {
    public final Definition definition;

    public ExoTrackSelection(Definition definition) {
        this.definition = definition;
    }

    public static final class Definition {
    }
}
