package tasks;

// Completed once with a reply.
public final class Completer {
    public Object reply;
    public boolean completed;

    public final void complete(Object reply) {
        this.reply = reply;
        this.completed = true;
    }
}
