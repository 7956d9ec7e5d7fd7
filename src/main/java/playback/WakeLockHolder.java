package playback;

import power.PowerLockManager;

// Holds the manager whose lock is released.
public final class WakeLockHolder {
    public final PowerLockManager manager;

    public WakeLockHolder(PowerLockManager manager) {
        this.manager = manager;
    }
}
