// Stand-in for a Flutter platform-view object: keeps the flag it is handed.
package io.flutter.plugin.platform;

public final class q {
    public Boolean value;

    public void e(boolean value) {
        this.value = value;
    }
}
