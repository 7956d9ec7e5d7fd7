/*
 * Boots the Flutter host activity and wires its native side. onCreate puts a CrashReporter in
 * front of whatever default uncaught-exception handler was already set, passing it the app's
 * version name, and does this before the superclass starts. Engine setup then builds the
 * NetworkMonitor on the engine's messenger and serves the device channel through a kind 0
 * ChannelHandler bound to this activity. onDestroy later marks that same monitor stopped.
 */
package com.viboplayer.iptv;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import app.network.ChannelHandler;
import app.network.CrashReporter;
import app.network.NetworkMonitor;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** The app's start: installs the crash reporter and registers the network and device channels. */
public class MainActivity extends FlutterActivity {
  public NetworkMonitor networkMonitor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Stays null when the package lookup fails, and the reporter is then built with null.
    String appVersion = null;
    try {
      appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, Thread.getDefaultUncaughtExceptionHandler(), appVersion));
    super.onCreate(savedInstanceState);
  }

  @Override
  public void configureFlutterEngine(FlutterEngine engine) {
    this.networkMonitor = new NetworkMonitor(this, engine.messenger);
    new MethodChannel(engine.messenger, "com.viboplayer.iptv/device").setMethodCallHandler(new ChannelHandler(0, this));
  }

  @Override
  protected void onDestroy() {
    // Tasks already posted by the network callback read this flag and change nothing.
    if (this.networkMonitor != null) {
      this.networkMonitor.stopped = true;
    }
    super.onDestroy();
  }

  /**
   * sdk is a boxed Integer, while manufacturer and model are strings.
   */
  public Map getTvDeviceInfo() {
    return MapsKt.mapOf(new Pair[] {new Pair("manufacturer", Build.MANUFACTURER), new Pair("model", Build.MODEL), new Pair("sdk", Integer.valueOf(Build.VERSION.SDK_INT))});
  }
}
