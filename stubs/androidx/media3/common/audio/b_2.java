// Stand-in for media3's becoming-noisy receiver: its listener and its registration.
package androidx.media3.common.audio;

public final class b_2 {
    public final Listener a = new Listener();
    public final Registration c = new Registration();

    public static final class Listener {
        public int noisyCalls;

        public void onAudioBecomingNoisy() {
            noisyCalls++;
        }
    }

    public static final class Registration {
        public boolean d;
    }
}
