// Stand-in for a cue output of the player: keeps the cues.
package l0;

import androidx.media3.extractor.text.CuesWithTiming;

public final class K_2 {
    public CuesWithTiming cues;

    public void c(CuesWithTiming cues) {
        this.cues = cues;
    }
}
