// Stand-in for media3's Consumer interface.
package androidx.media3.common.util;

public interface Consumer {
    void accept(Object value);
}
