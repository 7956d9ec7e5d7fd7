package common;

// Maps a value to its next value.
public interface Transform {
    Object apply(Object value);
}
