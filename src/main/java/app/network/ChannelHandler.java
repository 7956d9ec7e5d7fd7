/*
 * Dispatches many unrelated framework callbacks through one class. Each instance holds a kind and
 * a payload object in msg, and each interface method casts msg to the type it needs and forwards
 * to it. Only accept and onMethodCall read kind, so an instance must be called only through the
 * interface that matches the msg it was built with. In onMethodCall, kind 0 answers
 * device-information queries for MainActivity. Any other kind treats msg as a NetworkMonitor and
 * serves start, stop, recheck and refresh. start and stop register and unregister the
 * ConnectivityCallback that keeps the monitor's fields current.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleExtractor;

import b1.k;

import com.viboplayer.iptv.MainActivity;

import io.flutter.embedding.android.KeyboardManager;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.util.ViewUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import l0.K_2;
import l0.q0_2;
import l0.u;
import l0.v0_2;

import org.json.JSONException;
import org.json.JSONObject;

/** Shared callback object; {@code kind} selects which behaviour an instance provides. */
public final class ChannelHandler implements MethodChannel.MethodCallHandler, DefaultTrackSelector.TrackInfo.Factory,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory, BinarySearchSeeker.SeekTimestampConverter, ViewUtils.ViewVisitor,
    BasicMessageChannel.Reply, Consumer, q0_2 {
  /**
   * Read only by accept and onMethodCall. In accept, 6 selects the subtitle-extractor path. In
   * onMethodCall, 0 selects device info and every other value selects the network monitor.
   */
  public final int kind;
  /**
   * Its runtime type must match the interface method that gets called, because each method casts
   * it without checking.
   */
  public final Object msg;

  public ChannelHandler(int kind, Object msg) {
    this.kind = kind;
    this.msg = msg;
  }

  @Override
  public void accept(Object o) {
    // Kind 6 passes the cue batch to SubtitleExtractor's static a together with the extractor held
    // in msg. Every other kind hands the batch to the c method of msg.
    switch (kind) {
      case 6:
        SubtitleExtractor.a((SubtitleExtractor) msg, (CuesWithTiming) o);
        return;
      default:
        ((K_2) msg).c((CuesWithTiming) o);
        return;
    }
  }

  @Override
  public void reply(Object o) {
    // msg holds another ChannelHandler, and that handler's msg holds the key-event callback, so
    // the callback is reached through two casts.
    ChannelHandler inner = (ChannelHandler) this.msg;
    // Starts as false, so a null reply or unreadable JSON reports the key event as not handled.
    boolean handled = false;
    if (o != null) {
      try {
        // getBoolean throws JSONException when "handled" is missing or is not a boolean; that
        // error is logged and handled keeps its false value.
        handled = ((JSONObject) o).getBoolean("handled");
      } catch (JSONException e) {
        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
      }
    }
    ((KeyboardManager.Responder.OnKeyEventHandledCallback) inner.msg).onKeyEventHandled(handled);
  }

  @Override
  public List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports) {
    // msg must hold the selector Parameters, which are passed along unchanged with the renderer
    // index, group and support flags.
    return DefaultTrackSelector.b((DefaultTrackSelector.Parameters) this.msg, rendererIndex, trackGroup, formatSupports);
  }

  @Override
  public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
    return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) msg, definition);
  }

  @Override
  public boolean run(View view) {
    // Returns true as soon as the view is an instance of any class in the array, including a
    // subclass. An empty array gives false.
    Class[] types = (Class[]) this.msg;
    for (Class type : types) {
      if (type.isInstance(view)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object e(Object arg, Object items) {
    v0_2 target = (v0_2) this.msg;
    List list = (List) items;
    k captured = target.m;
    // Builds an e1.b_2 from tag 7, the m field of target and arg, then returns whatever u.v gives
    // for the list and that object.
    return u.v(list, new e1.b_2(7, captured, arg));
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (this.kind) {
      case 0:
        {
          // Device information channel of the main activity.
          MainActivity mainActivity = (MainActivity) this.msg;
          // Objects.equals also matches safely when call.method is null; a null method falls
          // through to notImplemented.
          String method = call.method;
          if (Objects.equals(method, "getAndroidId")) {
            try {
              // Any failure, such as a missing resolver value or a security error, goes back to
              // the caller as error code "ANDROID_ID" with the exception message.
              String string = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
              result.success(string);
            } catch (Exception e) {
              result.error("ANDROID_ID", e.getMessage(), null);
            }
          } else if (Objects.equals(method, "getTvDeviceInfo")) {
            try {
              Map map = mainActivity.getTvDeviceInfo();
              result.success(map);
            } catch (Exception e) {
              result.error("TV_INFO", e.getMessage(), null);
            }
          } else {
            result.notImplemented();
          }
          return;
        }
      default:
        {
          // Network monitor channel.
          NetworkMonitor monitor = (NetworkMonitor) this.msg;
          String method = call.method;
          // A null method skips the switch. An unknown name breaks out of it. Both reach
          // notImplemented at the end.
          if (method != null) {
            // Only recheck reads this. It starts true, and every path that does not send a report
            // sets it to false.
            boolean reported = true;
            switch (method) {
              case "stop":
                {
                  // The fields are cleared before unregistering, so a later start sees no callback
                  // and registers a new one. Removing all handler messages drops queued updates
                  // that have not run yet. A second stop finds nulls and still replies success.
                  ConnectivityManager manager = monitor.connectivityManager;
                  ConnectivityCallback callback = monitor.callback;
                  monitor.callback = null;
                  monitor.connectivityManager = null;
                  monitor.handler.removeCallbacksAndMessages(null);
                  if (manager != null && callback != null) {
                    try {
                      // A failure to unregister is ignored, so stop always replies with
                      // success(null).
                      manager.unregisterNetworkCallback(callback);
                    } catch (Exception ignored) {
                    }
                  }
                  result.success(null);
                  return;
                }
              case "start":
                {
                  Map map;
                  // When already started, the call returns the current status and does not
                  // register a second callback.
                  if (monitor.callback != null) {
                    map = monitor.buildStatus();
                  } else {
                    try {
                      Object systemService = monitor.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                      ConnectivityManager manager;
                      // The instanceof test also covers a null service.
                      if (systemService instanceof ConnectivityManager) {
                        manager = (ConnectivityManager) systemService;
                      } else {
                        manager = null;
                      }
                      if (manager == null) {
                        map = NetworkMonitor.unavailable("no ConnectivityManager");
                      } else {
                        // State is seeded from the active network right away, so the first reply
                        // describes the real connection before any callback fires.
                        Network activeNetwork = manager.getActiveNetwork();
                        NetworkCapabilities networkCapabilities;
                        if (activeNetwork != null) {
                          networkCapabilities = manager.getNetworkCapabilities(activeNetwork);
                        } else {
                          networkCapabilities = null;
                        }
                        monitor.network = activeNetwork;
                        monitor.validated = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                        // With no active network, transportName returns "none". With a network but
                        // no capabilities, it returns "other".
                        monitor.transport = NetworkMonitor.transportName(networkCapabilities, activeNetwork != null);
                        monitor.vpn = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                        monitor.metered = NetworkMonitor.isMetered(networkCapabilities);
                        ConnectivityCallback callback = new ConnectivityCallback(monitor);
                        manager.registerDefaultNetworkCallback(callback);
                        monitor.connectivityManager = manager;
                        monitor.callback = callback;
                        // The snapshot is recorded so emitIfChanged will not send "changed" for
                        // the same state this reply already returns.
                        monitor.lastSnapshot = monitor.stateKey();
                        map = monitor.buildStatus();
                      }
                    } catch (Exception e) {
                      // Clearing both fields makes the monitor count as not started, so refresh
                      // answers "not started" and recheck answers false.
                      monitor.callback = null;
                      monitor.connectivityManager = null;
                      // The reason sent back is the exception's simple class name, for example
                      // "SecurityException".
                      map = NetworkMonitor.unavailable(e.getClass().getSimpleName());
                    }
                  }
                  result.success(map);
                  return;
                }
              case "recheck":
                {
                  // Only an actual Boolean.TRUE counts as working; a missing or non-boolean
                  // argument counts as false.
                  boolean works = Objects.equals(call.argument("works"), Boolean.TRUE);
                  // Optional. When present, it must equal the current network's toString, which is
                  // the same string buildStatus sends as "network".
                  String networkId = (String) call.argument("network");
                  if (!monitor.stopped) {
                    ConnectivityManager manager = monitor.connectivityManager;
                    if (manager != null) {
                      // State is refreshed first so the checks below use the active network. This
                      // may emit "changed" with via "recheck".
                      monitor.updateFromActiveNetwork("recheck");
                      Network current = monitor.network;
                      // No report is sent for a VPN network or when there is no current network.
                      if (current != null && !monitor.vpn && (networkId == null || networkId.equals(current.toString()))) {
                        long now = SystemClock.elapsedRealtime();
                        long last = monitor.lastRecheckTime;
                        // At most one connectivity report every 20 seconds.
                        if (last == 0L || now - last >= 20000L) {
                          monitor.lastRecheckTime = now;
                          try {
                            manager.reportNetworkConnectivity(current, works);
                          } catch (Exception e) {
                            reported = false;
                          }
                        } else {
                          reported = false;
                        }
                      } else {
                        reported = false;
                      }
                    } else {
                      reported = false;
                    }
                  } else {
                    reported = false;
                  }
                  result.success(reported);
                  return;
                }
              case "refresh":
                {
                  Map map;
                  // A status is built only after start has succeeded; otherwise the reply says the
                  // monitor is unavailable with reason "not started".
                  if (!monitor.stopped && monitor.connectivityManager != null) {
                    monitor.updateFromActiveNetwork("refresh");
                    map = monitor.buildStatus();
                  } else {
                    map = NetworkMonitor.unavailable("not started");
                  }
                  result.success(map);
                  return;
                }
              default:
                break;
            }
          }
          result.notImplemented();
          return;
        }
    }
  }

  @Override
  public long timeUsToTargetTime(long timeUs) {
    // Converts a time in microseconds to a FLAC sample number, which the seeker uses as its search
    // target.
    return ((FlacStreamMetadata) msg).getSampleNumber(timeUs);
  }
}
