package power;

// Holds the resource a lock release or a reply works on: a wake lock, a Wi-Fi lock or a StateCodec.
public final class PowerLockManager {
    public Object resource;

    public PowerLockManager(Object resource) {
        this.resource = resource;
    }
}
