// Stand-in for androidx's process lifecycle owner: its counters, flags and registry.
package androidx.lifecycle;

public final class m_2 {
    public int h;
    public int i;
    public boolean j;
    public boolean k;
    public final j_2 m = new j_2();
}
