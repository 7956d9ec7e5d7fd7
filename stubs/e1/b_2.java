// Stand-in for an item mapping of the app's libraries: keeps what it is built from.
package e1;

import b1.k;

import java.util.List;

public final class b_2 {
    public final int kind;
    public final k captured;
    public final Object arg;
    public List list;

    public b_2(int kind, k captured, Object arg) {
        this.kind = kind;
        this.captured = captured;
        this.arg = arg;
    }
}
