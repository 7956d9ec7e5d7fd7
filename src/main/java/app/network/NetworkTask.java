/*
 * Applies availability and loss events on the monitor's handler. An available network becomes the
 * current one and its capabilities are looked up. A loss clears state only when the lost network
 * is the current one or none is held, so a late loss of an older network does not wipe the newer
 * one.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Posted network event: kind 0 means the network became available, otherwise it was lost. */
public final class NetworkTask implements Runnable {
  public final int kind;
  public final NetworkMonitor monitor;
  public final Network network;

  public NetworkTask(NetworkMonitor networkMonitor, Network network, int kind) {
    this.kind = kind;
    this.monitor = networkMonitor;
    this.network = network;
  }

  @Override
  public final void run() {
    int kind = this.kind;
    NetworkMonitor networkMonitor = this.monitor;
    Network network = this.network;
    switch (kind) {
      case 0:
        if (networkMonitor.stopped) return;
        networkMonitor.network = network;
        // With no manager, as after stop, or when the lookup fails, capabilities stay null. That
        // gives validated false, vpn false, metered true and transport "other".
        NetworkCapabilities networkCapabilities = null;
        try {
          ConnectivityManager connectivityManager = networkMonitor.connectivityManager;
          if (connectivityManager != null) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(network);
          }
        } catch (Exception ignored) {
        }
        boolean validated = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        networkMonitor.validated = validated;
        String transport = NetworkMonitor.transportName(networkCapabilities, true);
        networkMonitor.transport = transport;
        boolean vpn = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        networkMonitor.vpn = vpn;
        boolean metered = NetworkMonitor.isMetered(networkCapabilities);
        networkMonitor.metered = metered;
        networkMonitor.emitIfChanged(null);
        break;
      default:
        if (networkMonitor.stopped) return;
        Network current = networkMonitor.network;
        // For example, after switching from network A to B, a late loss event for A leaves B in
        // place, while a loss event for B clears the state.
        if (current == null || current.equals(network)) {
          networkMonitor.network = null;
          networkMonitor.validated = false;
          networkMonitor.transport = "none";
          networkMonitor.vpn = false;
          networkMonitor.metered = true;
          networkMonitor.emitIfChanged(null);
        }
        break;
    }
  }
}
