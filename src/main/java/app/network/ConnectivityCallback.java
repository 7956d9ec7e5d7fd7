/*
 * Receives connectivity events for the default network and does not touch the monitor directly.
 * Each event becomes a Runnable posted to the monitor's main-looper handler, so monitor fields
 * change only on that looper and never on the callback's thread.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
  public final NetworkMonitor monitor;

  public ConnectivityCallback(NetworkMonitor networkMonitor) {
    this.monitor = networkMonitor;
  }

  @Override 
  public final void onAvailable(Network network) {
    NetworkMonitor networkMonitor = this.monitor;
    // Kind 0 marks the network as available.
    networkMonitor.handler.post(new NetworkTask(networkMonitor, network, 0));
  }

  @Override 
  public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
    // The capabilities are read here and copied as plain values into the posted update, so the
    // task does not need to query them again later.
    boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    String transport = NetworkMonitor.transportName(networkCapabilities, true);
    boolean vpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    boolean metered = NetworkMonitor.isMetered(networkCapabilities);
    NetworkMonitor networkMonitor = this.monitor;
    networkMonitor.handler.post(new NetworkStateUpdate(networkMonitor, network, validated, transport, vpn, metered));
  }

  @Override 
  public final void onLost(Network network) {
    NetworkMonitor networkMonitor = this.monitor;
    // Kind 1 marks a loss; it clears state only if the lost network is the one currently held.
    networkMonitor.handler.post(new NetworkTask(networkMonitor, network, 1));
  }
}
