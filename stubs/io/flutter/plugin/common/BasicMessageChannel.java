// Stand-in for Flutter's basic message channel: only its reply callback type.
package io.flutter.plugin.common;

public final class BasicMessageChannel {
    public interface Reply {
        void reply(Object reply);
    }
}
