// Stand-in for media3's DefaultTrackSelector: its parameters and track info factory.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.TrackGroup;

import java.util.Arrays;
import java.util.List;

public final class DefaultTrackSelector {
    /**
     * Returns its arguments as a list, whereas media3 builds track info objects here.
     */
    public static List b(Parameters parameters, int rendererIndex, TrackGroup trackGroup, int[] formatSupports) {
        return Arrays.asList(parameters, rendererIndex, trackGroup, formatSupports);
    }

    public static final class Parameters {
    }

    public static final class TrackInfo {
        public interface Factory {
            List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports);
        }
    }
}
