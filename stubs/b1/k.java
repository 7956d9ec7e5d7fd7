// Stand-in for a plain value class of the app's libraries.
package b1;

public final class k {
}
