package events;

// A player event: its name and its data.
public final class ExoEvent {
    public final String name;
    public final Object data;

    public ExoEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
