package loader;

import io.flutter.embedding.engine.FlutterEngine;

// The engine whose font manager is prefetched.
public final class FontHost {
    public final FlutterEngine engine;

    public FontHost(FlutterEngine engine) {
        this.engine = engine;
    }
}
