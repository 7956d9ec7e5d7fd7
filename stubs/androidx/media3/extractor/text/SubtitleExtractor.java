// Stand-in for media3's SubtitleExtractor: keeps the cues it is handed.
package androidx.media3.extractor.text;

public final class SubtitleExtractor {
    public CuesWithTiming cues;

    public static void a(SubtitleExtractor extractor, CuesWithTiming cues) {
        extractor.cues = cues;
    }
}
