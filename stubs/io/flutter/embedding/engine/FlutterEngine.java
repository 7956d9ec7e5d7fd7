// Stand-in for Flutter's engine: its messenger and its native bridge.
package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

public final class FlutterEngine {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final FlutterJNI bridge = new FlutterJNI();
}
