package playback;

import android.os.ConditionVariable;

// Opens once the audio manager is set, for those waiting on it.
public final class AudioSetup {
    public final ConditionVariable ready = new ConditionVariable();

    public final void onReady() {
        this.ready.open();
    }
}
