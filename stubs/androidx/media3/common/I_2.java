// Stand-in for media3's media item.
package androidx.media3.common;

public class I_2 {
}
