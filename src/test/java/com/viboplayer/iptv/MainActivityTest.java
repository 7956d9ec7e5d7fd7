/*
 * Builds MainActivity under Robolectric and drives its device channel through the stub messenger,
 * checking the registered channel names, the answers to Dart calls and the crash reporter. Setup
 * saves the prior default uncaught-exception handler and swaps in a recorder before the activity
 * is created. The CrashReporter that the activity installs then hands crashes on to that recorder,
 * and teardown puts the prior handler back.
 */
package com.viboplayer.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import app.network.CrashReporter;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private static final String PACKAGE = MainActivity.class.getPackage().getName();
  private static final String DEVICE = PACKAGE + "/device";
  private Thread.UncaughtExceptionHandler original;
  private Throwable handedOn;
  private MainActivity activity;
  private BinaryMessenger messenger;

  @Before
  public void start() {
    original = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn = error);
    // setup() runs onCreate, where the stub FlutterActivity makes the engine and calls
    // configureFlutterEngine, which registers the channels on its messenger.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    messenger = activity.engine.messenger;
  }

  @After
  public void restore() {
    // Without this, the activity's CrashReporter would stay installed for later tests.
    Thread.setDefaultUncaughtExceptionHandler(original);
  }

  @Test
  public void startsWithManifestChannelsAndCrashReporter() throws Exception {
    assertEquals(PACKAGE, activity.getPackageName());
    assertEquals("1.0.0", activity.getPackageManager().getPackageInfo(PACKAGE, 0).versionName);
    assertTrue(messenger.handlers.containsKey(PACKAGE + "/network"));
    assertTrue(messenger.handlers.containsKey(DEVICE));
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
  }

  @Test
  public void deviceChannelAnswersAndroidId() {
    // The channel's answer matches the secure setting written here, so android_id is the setting
    // it reads.
    Settings.Secure.putString(activity.getContentResolver(), "android_id", "4f2a9c");
    assertEquals("4f2a9c", messenger.callFromDart(DEVICE, "getAndroidId", null).value);
  }

  @Test
  public void deviceChannelAnswersTvDeviceInfoAndNothingElse() {
    Map info = (Map) messenger.callFromDart(DEVICE, "getTvDeviceInfo", null).value;
    assertEquals(Build.MANUFACTURER, info.get("manufacturer"));
    assertEquals(Build.MODEL, info.get("model"));
    assertEquals(Build.VERSION.SDK_INT, info.get("sdk"));
    // An unknown method such as getSerial answers notImplemented and sets no value.
    BinaryMessenger.Answer other = messenger.callFromDart(DEVICE, "getSerial", null);
    assertTrue(other.notImplemented);
    assertEquals(null, other.value);
  }

  @Test
  public void crashIsReportedToFileThenHandedOn() throws Exception {
    File file = new File(activity.getFilesDir(), "last_crash.txt");
    // The old report is overwritten rather than appended to, as checked below.
    Files.write(file.toPath(), "older report".getBytes(StandardCharsets.UTF_8));
    RuntimeException crash = new IllegalStateException("player died");
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("decoder"), crash);
    String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    // The expected report holds a timestamp, the app version, the thread name, heap use and limit
    // in MB, the device and SDK, then the exception line and its stack frames.
    assertTrue(report, report.matches("(?s)time=\\d+\napp=1\\.0\\.0\nthread=decoder\nheapUsedMB=\\d+ heapMaxMB=\\d+\n"
        + "device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT
        + "\njava\\.lang\\.IllegalStateException: player died\n\tat .*"));
    assertFalse(report.contains("older report"));
    assertSame(crash, handedOn);
  }
}
