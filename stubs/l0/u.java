// Stand-in for a list helper of the app's libraries: stores the list in the mapping.
package l0;

import e1.b_2;

import java.util.List;

public final class u {
    public static b_2 v(List list, b_2 mapping) {
        mapping.list = list;
        return mapping;
    }
}
