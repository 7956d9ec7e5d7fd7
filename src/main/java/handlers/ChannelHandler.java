package handlers;

import events.ExoEvent;

import io.flutter.plugin.common.MethodChannel;

// Sends player events to Dart on its channel.
public final class ChannelHandler {
    public final MethodChannel channel;

    public ChannelHandler(MethodChannel channel) {
        this.channel = channel;
    }

    public final void handle(ExoEvent event) {
        this.channel.invokeMethod(event.name, event.data, null);
    }
}
