/*
 * Runs DispatchRunnable directly, once per kind, and checks the one effect each kind has on its
 * target. The effects are completing a callback, passing a network type to a bandwidth meter,
 * draining a serial task queue, prefetching fonts, sending process lifecycle events, calling a
 * listener, and leaving a typeface loader alone. The kind 2 tests also fix how a queue pass
 * behaves when a task throws, or when another pass already holds the running flag.
 */
package app.runnables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.common.audio.b_2;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.c_2;
import androidx.media3.exoplayer.upstream.experimental.ExperimentalBandwidthMeter;

import fonts.TypefaceLoader;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.q;

import java.util.ArrayList;
import java.util.List;

import loader.FontHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playback.BandwidthHolder;
import playback.ConnectivityCallback;

import tasks.Completer;
import tasks.TaskQueueRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    @Test
    public void kind0CompletesTheCompletable() {
        Completer completer = new Completer();
        // Kind 0 completes the Completer held by a kind 2 RestorationCallback.
        new DispatchRunnable(0, new RestorationCallback(2, null, completer)).run();
        assertTrue(completer.completed);
    }

    @Test
    public void kind1ReportsNetworkTypeToTheListenersMeter() {
        ConnectivityCallback sampler = new ConnectivityCallback(Runnable::run);
        // Type 4 is the value that both meters below should receive.
        sampler.updateNetworkType(4);
        DefaultBandwidthMeter meter = new DefaultBandwidthMeter();
        new DispatchRunnable(1, new BandwidthHolder(new c_2(0, meter), sampler)).run();
        assertEquals(4, meter.networkType);
        ExperimentalBandwidthMeter experimental = new ExperimentalBandwidthMeter();
        // The experimental meter, reached through a listener of kind 2, gets the same type.
        new DispatchRunnable(1, new BandwidthHolder(new c_2(2, experimental), sampler)).run();
        assertEquals(4, experimental.networkType);
        DefaultBandwidthMeter gone = new DefaultBandwidthMeter();
        BandwidthHolder cleared = new BandwidthHolder(new c_2(0, gone), sampler);
        // With the weak reference cleared there is no listener to tell, so the meter keeps its
        // default 0.
        cleared.ref.clear();
        new DispatchRunnable(1, cleared).run();
        assertEquals(0, gone.networkType);
    }

    @Test
    public void kind2RunsOneTaskAPassAndSchedulesTheRest() {
        List<Runnable> scheduled = new ArrayList<>();
        List<String> ran = new ArrayList<>();
        // Scheduled passes are collected instead of run, so each pass can be stepped by hand.
        TaskQueueRunner runner = new TaskQueueRunner(scheduled::add);
        runner.queue.add((Runnable) () -> { throw new IllegalStateException("task failed"); });
        runner.queue.add((Runnable) () -> ran.add("second"));
        // The first task's exception escapes the pass. Even so, the running flag is cleared and
        // one follow-up pass is scheduled for the remaining task.
        assertThrows(IllegalStateException.class, new DispatchRunnable(2, runner)::run);
        assertFalse(runner.running.get());
        assertEquals(1, scheduled.size());
        scheduled.get(0).run();
        assertEquals(List.of("second"), ran);
        // That pass runs the second task and, with the queue now empty, schedules nothing more.
        assertEquals(1, scheduled.size());
    }

    @Test
    public void kind2PassRunsNothingWhileAnotherRuns() {
        List<String> ran = new ArrayList<>();
        TaskQueueRunner runner = new TaskQueueRunner(Runnable::run);
        // A set running flag means another pass owns the queue, so this pass runs nothing and
        // leaves the flag set.
        runner.running.set(true);
        runner.queue.add((Runnable) () -> ran.add("task"));
        new DispatchRunnable(2, runner).run();
        assertTrue(ran.isEmpty());
        assertTrue(runner.running.get());
    }

    @Test
    public void kind3PrefetchesTheDefaultFontManager() {
        FlutterEngine engine = new FlutterEngine();
        new DispatchRunnable(3, new FontHost(engine)).run();
        assertTrue(engine.bridge.fontManagerPrefetched);
    }

    @Test
    public void kind4SendsPauseThenStopWhenNothingIsResumedOrStarted() {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        // With both counters at zero, the owner receives ON_PAUSE then ON_STOP, in that order, and
        // records both as sent.
        new DispatchRunnable(4, owner).run();
        assertEquals(List.of(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), owner.registry.events);
        assertTrue(owner.pauseSent);
        assertTrue(owner.stopSent);
    }

    @Test
    public void kind4SendsNothingWhileCountersAreAboveZero() {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        owner.startedCounter = 1;
        owner.resumedCounter = 1;
        new DispatchRunnable(4, owner).run();
        assertTrue(owner.registry.events.isEmpty());
        assertFalse(owner.pauseSent);
        assertFalse(owner.stopSent);
        // With resumed at zero but started still at 1, only ON_PAUSE is sent; ON_STOP waits for
        // the started count.
        owner.resumedCounter = 0;
        new DispatchRunnable(4, owner).run();
        assertEquals(List.of(Lifecycle.Event.ON_PAUSE), owner.registry.events);
        assertFalse(owner.stopSent);
    }

    @Test
    public void kind5TellsTheListenerOnlyWhileRegistered() {
        b_2 receiver = new b_2();
        new DispatchRunnable(5, receiver).run();
        assertEquals(0, receiver.a.noisyCalls);
        receiver.c.d = true;
        // The call reaches the listener, once, only after the flag is set.
        new DispatchRunnable(5, receiver).run();
        assertEquals(1, receiver.a.noisyCalls);
    }

    @Test
    public void kinds6To9CallTheirTargets() {
        DefaultAnalyticsCollector collector = new DefaultAnalyticsCollector();
        SsMediaSource ssSource = new SsMediaSource();
        AdsMediaSource adsSource = new AdsMediaSource();
        q platformView = new q();
        // Kinds 6 to 8 each call their target once; kind 9 leaves its target's value false.
        new DispatchRunnable(6, collector).run();
        new DispatchRunnable(7, ssSource).run();
        new DispatchRunnable(8, adsSource).run();
        new DispatchRunnable(9, platformView).run();
        assertEquals(1, collector.calls);
        assertEquals(1, ssSource.calls);
        assertEquals(1, adsSource.calls);
        assertEquals(Boolean.FALSE, platformView.value);
    }

    @Test
    public void kind10AndUnknownKindsOnlyCheckTheTypefaceLoader() {
        TypefaceLoader loader = new TypefaceLoader();
        new DispatchRunnable(10, loader).run();
        assertNull(loader.typeface);
        // Kind 10 casts its target to TypefaceLoader, so any other target throws
        // ClassCastException; with a loader, no typeface is set.
        assertThrows(ClassCastException.class, new DispatchRunnable(10, new ProcessLifecycleOwner())::run);
    }
}
