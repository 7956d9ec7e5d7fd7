// Stand-in for androidx's lifecycle registry: keeps the events it is handed, in order.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public final class j_2 {
    public final List<Lifecycle.Event> events = new ArrayList<>();

    public void a(Lifecycle.Event event) {
        events.add(event);
    }
}
