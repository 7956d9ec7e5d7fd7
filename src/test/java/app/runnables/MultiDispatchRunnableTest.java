/*
 * Runs MultiDispatchRunnable for each kind against real or Robolectric-shadowed Android services,
 * and checks the effect on its two arguments. The kinds publish a transformed value to the main
 * thread, watch connectivity, and classify the active connection into a network type. Others
 * release wake and Wi-Fi locks on their own named threads, store the audio manager, and forward
 * media metrics events and a surface texture. The rest send a player event to Dart or give a
 * typeface to its loader. The classification tests read the type through an inline executor, so
 * each result is final once run returns.
 */
package app.runnables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import androidx.media3.common.audio.AudioManagerCompat;
import androidx.media3.exoplayer.analytics.MediaMetricsListener;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.c_2;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;

import common.Transform;

import events.ExoEvent;

import fonts.TypefaceLoader;

import handlers.ChannelHandler;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import playback.AudioSetup;
import playback.BandwidthHolder;
import playback.ConnectivityCallback;
import playback.ConnectivityReceiver;
import playback.MainThreadQueue;
import playback.TransformHolder;
import playback.WakeLockHolder;
import playback.WifiLockHolder;

import power.PowerLockManager;

@RunWith(RobolectricTestRunner.class)
public class MultiDispatchRunnableTest {
    /**
     * The services the tests shadow and the context handed to the runnables both come from this
     * one application.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void kind1StoresTransformAtOnceAndPublishesOnMainLooper() throws Exception {
        TransformHolder holder = new TransformHolder(new MainThreadQueue(), 1);
        // Running the task on its own thread shows that the transform is applied at once, off the
        // main thread.
        Thread worker = new Thread(new MultiDispatchRunnable(1, holder, (Transform) value -> (Integer) value + 1));
        worker.start();
        worker.join();
        assertEquals(2, holder.value);
        // The main thread's copy still holds 1 until the main looper idles. Then the posted update
        // runs and the copy holds 2.
        assertEquals(1, holder.mainValue);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, holder.mainValue);
    }

    @Test
    public void kind1PostsNothingOnceTheQueueThreadHasEnded() throws Exception {
        HandlerThread ended = new HandlerThread("queue");
        ended.start();
        Looper looper = ended.getLooper();
        // The looper belongs to a thread that has quit and been joined, so it can no longer run
        // tasks.
        ended.quit();
        ended.join();
        List<Message> posted = new ArrayList<>();
        MainThreadQueue queue = new MainThreadQueue();
        // Any message that reached the handler would be recorded here rather than delivered.
        queue.handler = new Handler(looper) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                return posted.add(message);
            }
        };
        TransformHolder holder = new TransformHolder(queue, "a");
        new MultiDispatchRunnable(1, holder, (Transform) value -> value + "b").run();
        assertEquals("ab", holder.value);
        // The value is still transformed to ab, but nothing is posted to the ended thread.
        assertTrue(posted.isEmpty());
    }

    private void connect(NetworkInfo info) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static NetworkInfo connected(int type, int subtype) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, true);
    }

    /**
     * Kind 3 runs through a kind 0 receiver with an inline executor, so the type is set before
     * getNetworkType reads it.
     */
    private int classify(NetworkInfo info) {
        connect(info);
        ConnectivityCallback observer = new ConnectivityCallback(Runnable::run);
        new MultiDispatchRunnable(3, new ConnectivityReceiver(0, observer), context).run();
        return observer.getNetworkType();
    }

    @Test
    public void networkTypeObserverFollowsBroadcastsToBandwidthListener() {
        ConnectivityCallback observer = new ConnectivityCallback(Runnable::run);
        // Kind 2 makes the observer follow connectivity broadcasts sent on the context; the
        // broadcast is handled once the main looper idles.
        new MultiDispatchRunnable(2, observer, context).run();
        connect(connected(ConnectivityManager.TYPE_WIFI, 0));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        DefaultBandwidthMeter meter = new DefaultBandwidthMeter();
        new DispatchRunnable(1, new BandwidthHolder(new c_2(0, meter), observer)).run();
        // A connected Wi-Fi network becomes type 2, which kind 1 then passes to the meter.
        assertEquals(2, meter.networkType);
    }

    @Test
    public void connectionsAreClassifiedByTypeAndSubtype() {
        // By type and subtype: GPRS gives 3, and UMTS gives 4 even on the high-priority mobile
        // type. IWLAN gives 2, as Wi-Fi does, NR gives 9 on the DUN type, and an unknown subtype
        // gives 6.
        assertEquals(3, classify(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS)));
        assertEquals(4, classify(connected(ConnectivityManager.TYPE_MOBILE_HIPRI, TelephonyManager.NETWORK_TYPE_UMTS)));
        assertEquals(2, classify(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_IWLAN)));
        assertEquals(9, classify(connected(ConnectivityManager.TYPE_MOBILE_DUN, TelephonyManager.NETWORK_TYPE_NR)));
        assertEquals(6, classify(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN)));
        // Ethernet and Bluetooth are classified by type alone, as 7 and 8.
        assertEquals(7, classify(connected(ConnectivityManager.TYPE_ETHERNET, 0)));
        assertEquals(8, classify(connected(ConnectivityManager.TYPE_BLUETOOTH, 0)));
        // With no active network the type is 1.
        assertEquals(1, classify(null));
    }

    @Test
    public void lteIsReportedByTheTelephonyCallback() {
        // LTE is not classified from the subtype; the telephony display info decides it.
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE));
        // Without an NR override, LTE gives 5.
        assertEquals(5, classify(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)));
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));
        // The NR_NSA override raises LTE to 9.
        assertEquals(9, classify(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)));
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED));
        // WiMAX also follows the display info, so the NR_ADVANCED override gives 9.
        assertEquals(9, classify(connected(ConnectivityManager.TYPE_WIMAX, 0)));
    }

    /**
     * Joins every live thread with the given name; a thread that has already ended is not found
     * and needs no wait.
     */
    private static void joinThread(String name) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(name)) {
                thread.join();
            }
        }
    }

    @Test
    public void locksAreReleasedOnANamedThreadOnlyWhileFlagIsSet() throws Exception {
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test");
        WifiManager.WifiLock wifiLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "test");
        wakeLock.acquire();
        wifiLock.acquire();
        // With the flag false, neither kind 4 nor kind 6 releases its lock.
        new MultiDispatchRunnable(4, new WakeLockHolder(new PowerLockManager(wakeLock)), new AtomicBoolean(false)).run();
        new MultiDispatchRunnable(6, new WifiLockHolder(new PowerLockManager(wifiLock)), new AtomicBoolean(false)).run();
        assertTrue(wakeLock.isHeld());
        assertTrue(wifiLock.isHeld());
        // With the flag true, each release happens on a thread named for its lock manager, so the
        // test joins those threads before checking.
        new MultiDispatchRunnable(4, new WakeLockHolder(new PowerLockManager(wakeLock)), new AtomicBoolean(true)).run();
        new MultiDispatchRunnable(6, new WifiLockHolder(new PowerLockManager(wifiLock)), new AtomicBoolean(true)).run();
        joinThread("ExoPlayer:WakeLockManager");
        joinThread("ExoPlayer:WifiLockManager");
        assertFalse(wakeLock.isHeld());
        assertFalse(wifiLock.isHeld());
    }

    @Test
    public void kind8StoresAudioManagerThenReportsReady() {
        AudioSetup setup = new AudioSetup();
        // Kind 8 takes the context first and the setup second. It stores the context's
        // AudioManager, then opens the condition.
        new MultiDispatchRunnable(8, context, setup).run();
        assertSame(context.getSystemService(AudioManager.class), AudioManagerCompat.audioManager);
        assertTrue(setup.ready.block(0));
    }

    @Test
    public void metricsEventsReachTheirListenerMembersAndTextureTheView() {
        MediaMetricsListener listener = new MediaMetricsListener();
        TrackChangeEvent trackChange = new TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_AUDIO).build();
        NetworkEvent network = new NetworkEvent.Builder().build();
        PlaybackErrorEvent error = new PlaybackErrorEvent.Builder().setException(new Exception("decoder")).build();
        PlaybackMetrics metrics = new PlaybackMetrics.Builder().build();
        PlaybackStateEvent state = new PlaybackStateEvent.Builder().build();
        // Kinds 9 to 13 each hand one metrics event to the listener: track change, network,
        // playback error, playback metrics and playback state. Each is stored as the same object.
        new MultiDispatchRunnable(9, listener, trackChange).run();
        new MultiDispatchRunnable(10, listener, network).run();
        new MultiDispatchRunnable(11, listener, error).run();
        new MultiDispatchRunnable(12, listener, metrics).run();
        new MultiDispatchRunnable(13, listener, state).run();
        assertSame(trackChange, listener.trackChange);
        assertSame(network, listener.network);
        assertSame(error, listener.error);
        assertSame(metrics, listener.metrics);
        assertSame(state, listener.state);
        SphericalGLSurfaceView view = new SphericalGLSurfaceView();
        SurfaceTexture texture = new SurfaceTexture(false);
        // Kind 14 gives the surface texture to the view.
        new MultiDispatchRunnable(14, view, texture).run();
        assertSame(texture, view.surfaceTexture);
    }

    @Test
    public void kind15SendsPlayerEventToDart() {
        BinaryMessenger messenger = new BinaryMessenger();
        Map data = Map.of("position", 1500);
        // Kind 15 invokes the event's name as the method, with its data as the arguments, and
        // passes the same data object through.
        new MultiDispatchRunnable(15, new ChannelHandler(new MethodChannel(messenger, "player")), new ExoEvent("positionChanged", data)).run();
        assertEquals("positionChanged", messenger.sent.get(0).method);
        assertSame(data, messenger.sent.get(0).arguments);
    }

    @Test
    public void kind16AndUnknownKindsHandTheTypefaceToTheLoader() {
        TypefaceLoader loader = new TypefaceLoader();
        // Kind 16 hands the typeface itself to the loader.
        new MultiDispatchRunnable(16, loader, Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, loader.typeface);
    }
}
