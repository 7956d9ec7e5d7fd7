package fonts;

import android.graphics.Typeface;

// Keeps the typeface once it has loaded.
public final class TypefaceLoader {
    public Typeface typeface;

    public final void onTypefaceLoaded(Typeface typeface) {
        this.typeface = typeface;
    }
}
