// Stand-in for media3's network type listener: its kind and its bandwidth meter.
package androidx.media3.exoplayer.upstream;

public final class c_2 {
    public final int a;
    public final Object b;

    public c_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }
}
