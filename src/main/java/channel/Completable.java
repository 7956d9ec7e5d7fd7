package channel;

// Result callback with no value, an error, or a value.
public interface Completable {
    void complete();

    void error(String code, String message, Object details);

    void success(Object result);
}
