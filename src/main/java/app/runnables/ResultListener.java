/*
 * Declares callbacks for a successful result object or a failure exception.
 */
package app.runnables;

public interface ResultListener {
    void onSuccess(Object result);

    void onFailure(Exception exception);
}
