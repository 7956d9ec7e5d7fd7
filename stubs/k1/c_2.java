// Stand-in for a consumer interface of the app's libraries.
package k1;

public interface c_2 {
    void accept(Object value);
}
