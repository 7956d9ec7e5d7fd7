// Stand-in for a view predicate interface of the app's libraries.
package L;

import android.view.View;

public interface j_2 {
    boolean d(View view);
}
