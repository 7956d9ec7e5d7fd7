/*
 * Applies capability values captured by ConnectivityCallback to the monitor on the handler's
 * looper, then emits with no via. It does nothing once the monitor is stopped.
 */
package app.network;

import android.net.Network;

public final class NetworkStateUpdate implements Runnable {
  public final boolean metered;
  public final NetworkMonitor monitor;
  public final Network network;
  public final String transport;
  public final boolean validated;
  public final boolean vpn;

  public NetworkStateUpdate(NetworkMonitor networkMonitor, Network network, boolean validated, String transport, boolean vpn, boolean metered) {
    this.monitor = networkMonitor;
    this.network = network;
    this.validated = validated;
    this.transport = transport;
    this.vpn = vpn;
    this.metered = metered;
  }

  @Override 
  public final void run() {
    NetworkMonitor networkMonitor = this.monitor;
    if (networkMonitor.stopped) {
      return;
    }
    // Adopts the reported network even if it differs from the one held, because the callback
    // follows the default network.
    networkMonitor.network = this.network;
    networkMonitor.validated = this.validated;
    networkMonitor.transport = this.transport;
    networkMonitor.vpn = this.vpn;
    networkMonitor.metered = this.metered;
    networkMonitor.emitIfChanged(null);
  }
}
