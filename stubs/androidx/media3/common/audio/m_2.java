// Stand-in for media3's audio manager holder.
package androidx.media3.common.audio;

import android.media.AudioManager;

public final class m_2 {
    public static AudioManager h_3;
}
