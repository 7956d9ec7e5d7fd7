// Stand-in for the method-call result Flutter hands to handlers: keeps the answer.
package J0;

import io.flutter.plugin.common.MethodChannel;

public final class l_2 implements MethodChannel.Result {
    public Object value;
    public String code;
    public String message;
    public Object details;
    public boolean notImplemented;

    @Override
    public void success(Object value) {
        this.value = value;
    }

    @Override
    public void error(String code, String message, Object details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public void notImplemented() {
        this.notImplemented = true;
    }
}
