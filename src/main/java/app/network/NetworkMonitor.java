/*
 * Holds the last known state of the default network and reports it over a method channel. The
 * constructor installs a ChannelHandler of kind 1 as the channel handler, which serves start,
 * stop, recheck and refresh. ConnectivityCallback posts NetworkTask and NetworkStateUpdate
 * runnables to the main-looper handler. Those runnables and updateFromActiveNetwork write the
 * public fields directly. They then call emitIfChanged, which compares a string key built from
 * those fields with the last key sent. Only when the key differs does it send "changed" with a
 * status map and an increased seq.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import com.viboplayer.iptv.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class NetworkMonitor {
  /**
   * Non-null means start succeeded. start sets it and stop or a failed start clears it.
   */
  public ConnectivityCallback callback;
  public ConnectivityManager connectivityManager;
  public Network network;
  /**
   * The state key most recently sent or returned, which emitIfChanged uses to skip duplicate
   * states.
   */
  public String lastSnapshot;
  /**
   * elapsedRealtime of the last recheck report sent to the system; 0 means none has been sent.
   */
  public long lastRecheckTime;
  public boolean metered;
  public String transport;
  public final Handler handler;
  /**
   * Increased once for each emitted change and sent as "seq", so a later status always carries a
   * larger value.
   */
  public long sequence;
  public final MethodChannel channel;
  /**
   * When true, posted updates, recheck and refresh all leave the state untouched.
   */
  public boolean stopped;
  public boolean validated;
  public boolean vpn;
  public final Context appContext;

  public NetworkMonitor(MainActivity mainActivity, BinaryMessenger messenger) {
    Context applicationContext = mainActivity.getApplicationContext();
    this.appContext = applicationContext;
    this.channel = new MethodChannel(messenger, "com.viboplayer.iptv/network");
    this.handler = new Handler(Looper.getMainLooper());
    this.transport = "none";
    // Starts as true, which matches the value used whenever there is no network.
    this.metered = true;
    this.channel.setMethodCallHandler(new ChannelHandler(1, this));
  }

  public static final boolean isMetered(NetworkCapabilities networkCapabilities) {
    // Treated as metered unless capabilities exist and include NOT_METERED; null capabilities
    // count as metered.
    return !(networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED));
  }

  public static final Map unavailable(String why) {
    return MapsKt.mapOf(new Pair[] {new Pair("available", Boolean.FALSE), new Pair("why", why)});
  }

  public final String stateKey() {
    // Example: the initial state with no network gives "null|false|none|false|true".
    return this.network + "|" + this.validated + "|" + this.transport + "|" + this.vpn + "|" + this.metered;
  }

  public final Map buildStatus() {
    // When network is null, validated and vpn are reported as false, metered as true and network
    // as "", whatever the stored flags hold.
    return MapsKt.mapOf(new Pair[] {new Pair("available", Boolean.TRUE), new Pair("seq", Long.valueOf(this.sequence)), new Pair("connected", Boolean.valueOf(this.network != null)), new Pair("validated", Boolean.valueOf(this.network != null && this.validated)), new Pair("transport", this.transport), new Pair("network", this.network == null ? "" : this.network.toString()), new Pair("vpn", Boolean.valueOf(this.network != null && this.vpn)), new Pair("metered", Boolean.valueOf(this.network == null || this.metered))});
  }

  public final void emitIfChanged(String via) {
    String key = stateKey();
    // The snapshot is updated before sending, so a send that fails is not retried for the same
    // state.
    if (Objects.equals(key, this.lastSnapshot)) {
      return;
    }
    this.lastSnapshot = key;
    // seq is increased before the map is built, so the emitted status carries the new value.
    this.sequence++;
    try {
      Map status = buildStatus();
      MethodChannel channel = this.channel;
      if (via != null) {
        if (status.isEmpty()) {
          status = Collections.singletonMap("via", via);
        } else {
          // The status is copied into a LinkedHashMap so "via" can be added after the existing
          // keys without changing the map from buildStatus.
          LinkedHashMap linkedHashMap = new LinkedHashMap(status);
          linkedHashMap.put("via", via);
          status = linkedHashMap;
        }
      }
      // No result callback is given, and any exception is ignored, so emitting never throws to the
      // caller.
      channel.invokeMethod("changed", status, null);
    } catch (Exception ignored) {
    }
  }

  public static final String transportName(NetworkCapabilities networkCapabilities, boolean connected) {
    // Order of priority: ethernet, then wifi, then cellular, then vpn. A VPN running over wifi has
    // both transports and gives "wifi", with the vpn flag carried separately.
    if (!connected) {
      return "none";
    }
    if (networkCapabilities != null) {
      if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
        return "ethernet";
      }
      if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
        return "wifi";
      }
      if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
        return "cellular";
      }
      if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
        return "vpn";
      }
    }
    return "other";
  }

  public final void updateFromActiveNetwork(String via) {
    ConnectivityManager connectivityManager = this.connectivityManager;
    if (connectivityManager == null) {
      return;
    }
    try {
      Network activeNetwork = connectivityManager.getActiveNetwork();
      // With no active network, state is cleared only when the network held before no longer has
      // capabilities. If it still has them, the current state is kept and nothing is emitted.
      if (activeNetwork == null) {
        Network network = this.network;
        if (network == null || connectivityManager.getNetworkCapabilities(network) != null) {
          return;
        }
        this.network = null;
        this.validated = false;
        this.transport = "none";
        this.vpn = false;
        this.metered = true;
      } else {
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        // The network can disappear between the two calls. In that case the old state stays and
        // nothing is emitted.
        if (networkCapabilities == null) {
          return;
        }
        this.network = activeNetwork;
        this.validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        this.transport = transportName(networkCapabilities, true);
        this.vpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        this.metered = isMetered(networkCapabilities);
      }
      // Emits with via set to the caller's name, such as "recheck" or "refresh".
      emitIfChanged(via);
    } catch (Exception ignored) {
    }
  }
}
