// Stand-in for a two-argument function interface of the app's libraries.
package l0;

public interface q0_2 {
    Object e(Object first, Object second);
}
