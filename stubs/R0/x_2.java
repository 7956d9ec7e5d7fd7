// Stand-in for Flutter's key event responder: keeps whether the framework handled the event.
package R0;

public final class x_2 {
    public Boolean handled;

    public void c(boolean handled) {
        this.handled = handled;
    }
}
