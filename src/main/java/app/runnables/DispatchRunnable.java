/*
 * Lets one Runnable type carry many small jobs into executors, handlers or threads, using a kind
 * code and a target object. run() casts the target to the type that kind expects and calls into
 * it. Kind 2 takes one task from a runner's queue per run and reschedules itself on the runner's
 * executor, so the runner's tasks run one at a time. Kind 4 sends process-wide pause and stop
 * lifecycle events once the resumed and started counts have dropped to zero. A target of the wrong
 * type for its kind fails with ClassCastException when run.
 */
package app.runnables;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.common.audio.b_2;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.c_2;
import androidx.media3.exoplayer.upstream.experimental.ExperimentalBandwidthMeter;

import channel.Completable;

import fonts.TypefaceLoader;

import io.flutter.plugin.platform.q;

import loader.FontHost;

import playback.BandwidthHolder;

import tasks.TaskQueueRunner;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

// Runs one of several small tasks on a target object, chosen by kind.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 9 have their own case and every other value falls
     * to the default.
     */
    public final int kind;
    /**
     * Must be an instance of the type that the chosen kind casts it to.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Completable)this.target).complete();
                return;
            case 1:
                BandwidthHolder holder = (BandwidthHolder)this.target;
                c_2 listener = (c_2)holder.ref.get();
                // When holder.ref yields null, the network type is never read and nothing is
                // reported.
                if (listener != null) {
                    int networkType = holder.sampler.getNetworkType();
                    int listenerKind = listener.a;
                    Object meter = listener.b;
                    // Listener kind 0 sends the network type to DefaultBandwidthMeter, and any
                    // other value sends it to ExperimentalBandwidthMeter, with meter cast to
                    // match.
                    switch (listenerKind) {
                        case 0:
                            DefaultBandwidthMeter.a((DefaultBandwidthMeter)meter, networkType);
                            break;
                        default:
                            ExperimentalBandwidthMeter.a((ExperimentalBandwidthMeter)meter, networkType);
                    }
                }

                return;
            case 2:
                TaskQueueRunner runner = (TaskQueueRunner)this.target;
                Executor executor = runner.executor;
                ConcurrentLinkedQueue queue = runner.queue;
                AtomicBoolean running = runner.running;
                // Only the run that wins this compareAndSet touches the queue. A concurrent run
                // that loses returns at once, and the winner's finally block schedules the next
                // run if tasks remain.
                if (running.compareAndSet(false, true)) {
                    try {
                        // Only one task is taken per run; on an empty queue poll gives null and
                        // the run only clears the flag.
                        Runnable task = (Runnable)queue.poll();
                        if (task != null) {
                            task.run();
                        }
                    } finally {
                        // The flag is cleared in finally so that a task that throws does not leave
                        // the queue stuck. It is cleared before the emptiness check so the
                        // rescheduled runnable can win its own compareAndSet.
                        running.set(false);
                        if (!queue.isEmpty()) {
                            // Schedule the next queued task.
                            executor.execute(new DispatchRunnable(2, runner));
                        }

                    }

                    return;
                }

                return;
            case 3:
                FontHost host = (FontHost)this.target;
                host.engine.bridge.prefetchDefaultFontManager();
                return;
            case 4:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner)this.target;
                LifecycleRegistry registry = owner.registry;
                // A resumed count of zero means nothing is resumed, so ON_PAUSE is sent and
                // pauseSent records it.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }

                // ON_STOP is sent only after the ON_PAUSE step has set pauseSent, so the pause
                // check must stay first.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    // stopSent is set only after ON_STOP has been handed to the registry.
                    owner.stopSent = true;
                }

                return;
            case 5:
                b_2 noisyReceiver = (b_2)this.target;
                // onAudioBecomingNoisy is called only while noisyReceiver.c.d is true; otherwise
                // this kind does nothing.
                if (noisyReceiver.c.d) {
                    noisyReceiver.a.onAudioBecomingNoisy();
                }

                return;
            case 6:
                // Kinds 6 to 8 each pass the target to a static method of its own class, with no
                // other work.
                DefaultAnalyticsCollector.R((DefaultAnalyticsCollector)this.target);
                return;
            case 7:
                SsMediaSource.a((SsMediaSource)this.target);
                return;
            case 8:
                AdsMediaSource.d((AdsMediaSource)this.target);
                return;
            case 9:
                q platformTarget = (q)this.target;
                platformTarget.e(false);
                return;
            default:
                // Covers kind 10 and any unlisted value; it only forces the cast and a null check,
                // with no other work.
                Objects.requireNonNull((TypefaceLoader)this.target);
        }
    }
}
