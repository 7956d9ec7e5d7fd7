// Stand-in for Flutter's engine: its messenger and its native bridge.
package io.flutter.embedding.engine;

import A.n_2;

public final class FlutterEngine {
    public final n_2 messenger = new n_2();
    public final FlutterJNI bridge = new FlutterJNI();
}
