package restoration;

// Receives restoration data.
public final class ByteSink {
    public byte[] data;
}
