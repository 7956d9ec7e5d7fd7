/*
 * Lets one Runnable type hand many different jobs to a handler, executor or thread, using a kind
 * code, a target and one extra argument. run() casts both objects to the types that kind expects.
 * Kind 2 registers a ConnectivityReceiver for connectivity-change broadcasts. Kind 3 sorts the
 * active network into a small integer code and reports it to a ConnectivityCallback. Kinds 4 and 6
 * start a named thread that runs kind 5 or 7 to release a wake lock or Wi-Fi lock. Kind 1 applies
 * a transform and posts the new value to a main-thread queue.
 */
package app.runnables;

import android.content.Context;
import android.content.IntentFilter;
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
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import androidx.media3.common.audio.AudioManagerCompat;
import androidx.media3.exoplayer.analytics.MediaMetricsListener;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import events.ExoEvent;

import handlers.ChannelHandler;

import playback.AudioSetup;
import playback.ConnectivityCallback;
import playback.ConnectivityReceiver;
import playback.MainThreadQueue;
import playback.TelephonyCallback;
import playback.TransformHolder;
import playback.UpdateTask;
import playback.WakeLockHolder;
import playback.WifiLockHolder;

import common.Transform;

import fonts.TypefaceLoader;

import power.PowerLockManager;

// Runs one of several small tasks on a target object with one argument, chosen by kind.
public final class MultiDispatchRunnable implements Runnable {
    /**
     * Selects the branch; values 0 to 15 are explicit and any other value reaches the default,
     * which delivers a loaded Typeface.
     */
    public final int kind;
    public final Object target;
    /**
     * May be null where a branch only passes it on, as kind 0 does with a success result.
     */
    public final Object extra;

    public MultiDispatchRunnable(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // RestorationCallback.success posts this for kind 0, so it runs on the main thread
                // and hands the result to the wrapped callback held in payload.
                RestorationCallback wrapper = (RestorationCallback)this.target;
                Object result = this.extra;
                ((RestorationCallback)wrapper.payload).success(result);
                return;
            }
            case 1: {
                TransformHolder holder = (TransformHolder)this.target;
                // The new value is stored in holder.value before anything is posted, so the stored
                // value changes even when the post below is skipped.
                Object updated = holder.value = ((Transform)this.extra).apply(holder.value);
                UpdateTask task = new UpdateTask(holder, updated, 1);
                MainThreadQueue queue = holder.queue;
                Thread thread = queue.handler.getLooper().getThread();
                // The update is posted only while the queue's looper thread is alive; otherwise it
                // is dropped, though holder.value already holds the new value.
                if (thread.isAlive()) {
                    queue.post(task);
                }

                return;
            }
            case 2: {
                ConnectivityCallback callback = (ConnectivityCallback)this.target;
                Context context = (Context)this.extra;
                // The filter matches only the connectivity-change broadcast.
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Receiver kind 0 keeps callback as its owner, and kind 3 reads it back as
                // receiver.owner.
                ConnectivityReceiver receiver = new ConnectivityReceiver(0, callback);
                context.registerReceiver(receiver, filter);
                return;
            }
            case 3: {
                ConnectivityReceiver receiver = (ConnectivityReceiver)this.target;
                Context context = (Context)this.extra;
                ConnectivityCallback callback = (ConnectivityCallback)receiver.owner;
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The result stays 0 when there is no ConnectivityManager, when reading network
                // info throws SecurityException, or for NR below API 29.
                int networkType = 0;
                // Each step inside this labeled block breaks out once its code is set, and control
                // then goes on to the reporting step.
                detect: {
                    if (connectivityManager == null) {
                        break detect;
                    }

                    NetworkInfo info;
                    try {
                        info = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException e) {
                        break detect;
                    }

                    // No active network, or one that is not connected, gives code 1.
                    if (info == null || !info.isConnected()) {
                        networkType = 1;
                        break detect;
                    }

                    int type = info.getType();
                    // The mobile types are classified by their subtype below.
                    if (type != ConnectivityManager.TYPE_MOBILE && type != ConnectivityManager.TYPE_MOBILE_DUN
                            && type != ConnectivityManager.TYPE_MOBILE_HIPRI) {
                        // Non-mobile types map to Wi-Fi 2, WiMAX 5, Ethernet 7 and anything else
                        // 8. For example, a connected Ethernet link breaks out with 7 and, not
                        // being 5, is reported as is.
                        if (type == ConnectivityManager.TYPE_WIFI) {
                            networkType = 2;
                        } else if (type == ConnectivityManager.TYPE_WIMAX) {
                            networkType = 5;
                        } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                            networkType = 7;
                        } else {
                            networkType = 8;
                        }
                        break detect;
                    }

                    // GPRS and EDGE give 3, the listed group gives 4, LTE gives 5, IWLAN gives 2,
                    // and unknown subtypes give 6.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkType = 3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            networkType = 4;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = 5;
                            break;
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            networkType = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            // Below API 29, NR leaves networkType at 0.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                networkType = 9;
                            }
                            break;
                        default:
                            networkType = 6;
                    }
                }

                // On API 31 and above, code 5 (from LTE or WiMAX) is not reported here. Instead, a
                // TelephonyCallback wrapping the callback is registered on callback.executor and
                // then unregistered. SecurityException is a RuntimeException, so a missing
                // permission also lands in the catch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager == null) {
                            // The catch below turns this into reporting 5.
                            throw new NullPointerException();
                        }

                        TelephonyCallback telephonyCallback = new TelephonyCallback(callback);
                        telephonyManager.registerTelephonyCallback(callback.executor, telephonyCallback);
                        telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                    } catch (RuntimeException e) {
                        callback.updateNetworkType(5);
                    }
                } else {
                    // All other codes, and 5 below API 31, are reported straight away.
                    callback.updateNetworkType(networkType);
                }

                return;
            }
            case 4: {
                WakeLockHolder holder = (WakeLockHolder)this.target;
                // This flag is shared with the release thread, which reads it again, so clearing
                // it before that thread runs stops the release.
                AtomicBoolean flag = (AtomicBoolean)this.extra;
                PowerLockManager manager = holder.manager;
                // A holder without a manager fails here with NullPointerException, before any
                // thread starts.
                Objects.requireNonNull(manager);
                if (flag.get()) {
                    // The release runs on a new thread named for the wake-lock manager, as kind 5
                    // with the same manager and flag.
                    Thread thread = new Thread(new MultiDispatchRunnable(5, manager, flag), "ExoPlayer:WakeLockManager");
                    thread.start();
                }

                return;
            }
            case 5: {
                PowerLockManager manager = (PowerLockManager)this.target;
                AtomicBoolean flag = (AtomicBoolean)this.extra;
                // Locking the manager makes the release wait for any other code that synchronizes
                // on the same manager. The flag is read again inside the lock, so a flag cleared
                // after kind 4 started the thread still prevents the release.
                synchronized (manager) {
                    if (flag.get()) {
                        // manager.resource holds the wake lock; when it is null there is nothing
                        // to release.
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock)manager.resource;
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                    }
                }

                return;
            }
            case 6: {
                // Kinds 6 and 7 repeat the steps of kinds 4 and 5 for a Wi-Fi lock held in
                // manager.resource, on a thread named for the Wi-Fi lock manager.
                WifiLockHolder holder = (WifiLockHolder)this.target;
                AtomicBoolean flag = (AtomicBoolean)this.extra;
                PowerLockManager manager = holder.manager;
                Objects.requireNonNull(manager);
                if (flag.get()) {
                    Thread thread = new Thread(new MultiDispatchRunnable(7, manager, flag), "ExoPlayer:WifiLockManager");
                    thread.start();
                }

                return;
            }
            case 7: {
                PowerLockManager manager = (PowerLockManager)this.target;
                AtomicBoolean flag = (AtomicBoolean)this.extra;
                synchronized (manager) {
                    if (flag.get()) {
                        WifiManager.WifiLock wifiLock = (WifiManager.WifiLock)manager.resource;
                        if (wifiLock != null) {
                            wifiLock.release();
                        }
                    }
                }

                return;
            }
            case 8: {
                Context context = (Context)this.target;
                AudioSetup setup = (AudioSetup)this.extra;
                // The static field is written before onReady, so code run from onReady can read
                // it. getSystemService may return null, and a null is stored as is.
                AudioManagerCompat.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                setup.onReady();
                return;
            }
            case 9: {
                MediaMetricsListener listener = (MediaMetricsListener)this.target;
                TrackChangeEvent event = (TrackChangeEvent)this.extra;
                // Kinds 9 to 13 each pass one media-metrics event or metrics object to its own
                // static method of MediaMetricsListener.
                MediaMetricsListener.d(listener, event);
                return;
            }
            case 10: {
                MediaMetricsListener listener = (MediaMetricsListener)this.target;
                NetworkEvent event = (NetworkEvent)this.extra;
                MediaMetricsListener.c(listener, event);
                return;
            }
            case 11: {
                MediaMetricsListener listener = (MediaMetricsListener)this.target;
                PlaybackErrorEvent event = (PlaybackErrorEvent)this.extra;
                MediaMetricsListener.a(listener, event);
                return;
            }
            case 12: {
                MediaMetricsListener listener = (MediaMetricsListener)this.target;
                PlaybackMetrics metrics = (PlaybackMetrics)this.extra;
                MediaMetricsListener.b(listener, metrics);
                return;
            }
            case 13: {
                MediaMetricsListener listener = (MediaMetricsListener)this.target;
                PlaybackStateEvent event = (PlaybackStateEvent)this.extra;
                MediaMetricsListener.e(listener, event);
                return;
            }
            case 14: {
                SphericalGLSurfaceView view = (SphericalGLSurfaceView)this.target;
                SurfaceTexture surfaceTexture = (SurfaceTexture)this.extra;
                // Passes the SurfaceTexture carried in extra to a static method of the view.
                SphericalGLSurfaceView.b(view, surfaceTexture);
                return;
            }
            case 15: {
                ChannelHandler handler = (ChannelHandler)this.target;
                // The event is handled on whichever thread runs this runnable.
                handler.handle((ExoEvent)this.extra);
                return;
            }
            default: {
                TypefaceLoader typefaceLoader = (TypefaceLoader)this.target;
                Typeface typeface = (Typeface)this.extra;
                // The default covers kind 16 and any other unlisted value, always treating target
                // as a TypefaceLoader and extra as a Typeface.
                typefaceLoader.onTypefaceLoaded(typeface);
            }
        }
    }
}
