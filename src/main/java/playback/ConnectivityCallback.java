package playback;

import java.util.concurrent.Executor;

// Network type observer: keeps the latest network type; its work runs on the executor.
public final class ConnectivityCallback {
    public final Executor executor;
    private volatile int networkType;

    public ConnectivityCallback(Executor executor) {
        this.executor = executor;
    }

    public final void updateNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public final int getNetworkType() {
        return this.networkType;
    }
}
