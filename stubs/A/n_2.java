// Stand-in for the Flutter engine's messenger: channel handlers by name and the calls sent to Dart.
package A;

import J0.l_2;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class n_2 {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> sent = new ArrayList<>();

    /** The Dart side calls a channel's method; the answer is in the returned result. */
    public l_2 callFromDart(String channel, String method, Object arguments) {
        l_2 result = new l_2();
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), result);
        return result;
    }
}
