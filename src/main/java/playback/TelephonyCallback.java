package playback;

import android.telephony.TelephonyDisplayInfo;

// Reports an LTE connection as 5G (9) when the display info overrides it to NR, else as 4G (5).
public final class TelephonyCallback extends android.telephony.TelephonyCallback implements android.telephony.TelephonyCallback.DisplayInfoListener {
    public final ConnectivityCallback callback;

    public TelephonyCallback(ConnectivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
        int override = displayInfo.getOverrideNetworkType();
        boolean nr = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
        this.callback.updateNetworkType(nr ? 9 : 5);
    }
}
