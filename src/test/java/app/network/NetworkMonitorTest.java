/*
 * Drives the network channel from the Dart side through the activity's engine messenger.
 * Robolectric's connectivity shadow supplies a validated, unmetered Wi-Fi network as the active
 * one. The tests cover the start, refresh, recheck and stop replies, and the changed events pushed
 * back with their seq counter. They also check that nothing moves once stop or activity
 * destruction has happened.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import com.viboplayer.iptv.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
  private static final String NETWORK = MainActivity.class.getPackage().getName() + "/network";
  private static final int WIFI = NetworkCapabilities.TRANSPORT_WIFI;
  private static final int VALIDATED = NetworkCapabilities.NET_CAPABILITY_VALIDATED;
  private static final int NOT_METERED = NetworkCapabilities.NET_CAPABILITY_NOT_METERED;
  private ActivityController<MainActivity> controller;
  private BinaryMessenger messenger;
  private ShadowConnectivityManager connectivity;
  private Network wifi;

  @Before
  public void start() {
    // setup() runs the activity through creation, so configureFlutterEngine has already built the
    // monitor before any test calls it.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    messenger = controller.get().engine.messenger;
    ConnectivityManager manager = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
    connectivity = shadowOf(manager);
    // The active network is set first, so getActiveNetwork returns a Wi-Fi network whose
    // capabilities can then be attached.
    connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    wifi = manager.getActiveNetwork();
    connectivity.setNetworkCapabilities(wifi, caps(new int[] {WIFI}, VALIDATED, NOT_METERED));
  }

  private static NetworkCapabilities caps(int[] transports, int... capabilities) {
    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    for (int transport : transports) {
      shadowOf(caps).addTransportType(transport);
    }
    for (int capability : capabilities) {
      shadowOf(caps).addCapability(capability);
    }
    return caps;
  }

  private Object call(String method, Map arguments) {
    return messenger.callFromDart(NETWORK, method, arguments).value;
  }

  private ConnectivityManager.NetworkCallback callback() {
    return connectivity.getNetworkCallbacks().iterator().next();
  }

  private List<Map> changes() {
    // Idling the main looper first lets queued change events reach the messenger before they are
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    return messenger.sent.stream().filter(c -> c.method.equals("changed")).map(c -> (Map) c.arguments).collect(Collectors.toList());
  }

  @Test
  public void startRegistersOnceAndAnswersStatus() {
    Map status = (Map) call("start", null);
    // A first start reports seq 0 and reads the Wi-Fi capabilities set in start(): validated and
    // unmetered.
    assertEquals(Map.of("available", true, "seq", 0L, "connected", true, "validated", true, "transport", "wifi",
        "network", wifi.toString(), "vpn", false, "metered", false), status);
    // A second start gives the same status and registers no second callback.
    assertEquals(status, call("start", null));
    assertEquals(1, connectivity.getNetworkCallbacks().size());
  }

  @Test
  public void refreshReadsActiveNetworkOnlyWhileStarted() {
    assertEquals(Map.of("available", false, "why", "not started"), call("refresh", null));
    call("start", null);
    // Dropping VALIDATED and NOT_METERED makes refresh see a changed state. The seq therefore
    // rises to 1, and a changed event marked via refresh is sent.
    connectivity.setNetworkCapabilities(wifi, caps(new int[] {WIFI}));
    Map status = (Map) call("refresh", null);
    assertEquals(false, status.get("validated"));
    assertEquals(true, status.get("metered"));
    assertEquals(1L, status.get("seq"));
    assertEquals("refresh", changes().get(0).get("via"));
  }

  @Test
  public void recheckReportsCurrentNetworkOncePerTwentySeconds() {
    call("start", null);
    // The first recheck is allowed: it answers true and reports the network as working, because
    // works is true.
    assertEquals(true, call("recheck", Map.of("works", true)));
    assertEquals(true, connectivity.getReportedNetworkConnectivity().get(wifi));
    ShadowSystemClock.advanceBy(Duration.ofSeconds(19));
    // After 19 seconds the last report is still within twenty seconds, so this recheck is refused.
    assertEquals(false, call("recheck", null));
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    // At 20 seconds, a recheck naming a network other than the current one is refused. It does not
    // use up the allowance, since the next call succeeds.
    assertEquals(false, call("recheck", Map.of("network", "another")));
    assertEquals(true, call("recheck", Map.of("network", wifi.toString(), "works", "yes")));
    // The works value "yes" is a string, not a boolean true, so the report says the network does
    // not work.
    assertEquals(false, connectivity.getReportedNetworkConnectivity().get(wifi));
  }

  @Test
  public void recheckRefusesVpnAndUnstartedMonitor() {
    assertEquals(false, call("recheck", null));
    connectivity.setNetworkCapabilities(wifi, caps(new int[] {WIFI, NetworkCapabilities.TRANSPORT_VPN}));
    call("start", null);
    // A network with a VPN transport is refused a recheck, and nothing is reported.
    assertEquals(false, call("recheck", null));
    assertTrue(connectivity.getReportedNetworkConnectivity().isEmpty());
  }

  @Test
  public void stopUnregistersAndDropsQueuedEvents() {
    call("start", null);
    callback().onLost(wifi);
    BinaryMessenger.Answer stop = messenger.callFromDart(NETWORK, "stop", null);
    assertNull(stop.value);
    assertFalse(stop.notImplemented);
    assertTrue(connectivity.getNetworkCallbacks().isEmpty());
    // A loss that was queued before stop is dropped rather than sent.
    assertTrue(changes().isEmpty());
    assertEquals(Map.of("available", false, "why", "not started"), call("refresh", null));
  }

  @Test
  public void changeEventsCarryRisingSeqOnlyWhenStateDiffers() {
    call("start", null);
    ConnectivityManager.NetworkCallback callback = callback();
    callback.onCapabilitiesChanged(wifi, caps(new int[] {WIFI}, VALIDATED, NOT_METERED));
    assertTrue(changes().isEmpty());
    Network ethernet = ShadowNetwork.newInstance(9);
    connectivity.setNetworkCapabilities(ethernet, caps(new int[] {NetworkCapabilities.TRANSPORT_ETHERNET, WIFI}, VALIDATED));
    // A network carrying both ethernet and Wi-Fi transports is reported as ethernet. Events that
    // come from the callback carry no via key.
    callback.onAvailable(ethernet);
    List<Map> changes = changes();
    assertEquals(1, changes.size());
    assertEquals(1L, changes.get(0).get("seq"));
    assertEquals("ethernet", changes.get(0).get("transport"));
    assertFalse(changes.get(0).containsKey("via"));
    // Losing Wi-Fi while ethernet is current leaves the state unchanged, so no event is added.
    callback.onLost(wifi);
    assertEquals(1, changes().size());
    // Cellular plus VPN is reported as cellular.
    callback.onCapabilitiesChanged(ethernet, caps(new int[] {NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_VPN}));
    assertEquals("cellular", changes().get(1).get("transport"));
    // Losing the current network gives seq 3, with transport none, metered true and connected
    // false.
    callback.onLost(ethernet);
    Map lost = changes().get(2);
    assertEquals(3L, lost.get("seq"));
    assertEquals("none", lost.get("transport"));
    assertEquals(true, lost.get("metered"));
    assertEquals(false, lost.get("connected"));
  }

  @Test
  public void eventsAfterDestroyChangeNothing() {
    call("start", null);
    ConnectivityManager.NetworkCallback callback = callback();
    // Destroying the activity sets the monitor's stopped flag, so a callback captured beforehand
    // changes nothing.
    controller.pause().stop().destroy();
    callback.onLost(wifi);
    assertTrue(changes().isEmpty());
  }

  @Test
  public void unknownMethodIsNotImplemented() {
    assertTrue(messenger.callFromDart(NETWORK, "pause", null).notImplemented);
  }
}
