// Stand-in for the Flutter engine's messenger: channel handlers by name and the calls sent to Dart.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> sent = new ArrayList<>();

    /** The Dart side calls a channel's method; the answer is in the returned result. */
    public Answer callFromDart(String channel, String method, Object arguments) {
        Answer result = new Answer();
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), result);
        return result;
    }

    /** The answer a handler gives to Dart. */
    public static final class Answer implements MethodChannel.Result {
        public Object value;
        public String code;
        public String message;
        public Object details;
        public boolean notImplemented;

        @Override
        public void success(Object value) {
            this.value = value;
        }

        @Override
        public void error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }

        @Override
        public void notImplemented() {
            this.notImplemented = true;
        }
    }
}
