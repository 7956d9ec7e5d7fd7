// Stand-in for a player component holding a captured value.
package l0;

import b1.k;

public final class v0_2 {
    public k m;
}
