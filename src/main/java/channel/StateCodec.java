package channel;

import io.flutter.plugin.common.JSONMethodCodec;

// Holds the codec that encodes replies sent back to Dart.
public final class StateCodec {
    public final JSONMethodCodec codec = new JSONMethodCodec();
}
