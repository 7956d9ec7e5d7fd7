// Stand-in for Flutter's view helpers: only the visitor type that tests each view of a hierarchy.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }
}
