package playback;

import power.PowerLockManager;

// Holds the manager whose lock is released.
public final class WifiLockHolder {
    public final PowerLockManager manager;

    public WifiLockHolder(PowerLockManager manager) {
        this.manager = manager;
    }
}
