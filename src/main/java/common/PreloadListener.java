package common;

// Receives the outcome of a preload; preload errors are reported for it.
public interface PreloadListener {
}
