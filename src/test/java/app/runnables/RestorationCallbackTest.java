/*
 * Exercises RestorationCallback in three forms, and PreloadDispatchRunnable, under Robolectric.
 * The encoded form is built in a field with the shared Completer; it turns success and error into
 * JSON reply envelopes and turns complete into a cleared reply. The one-argument wrapper posts
 * each call to the main looper before forwarding it. The ByteSink form stores its data only on
 * success. JUnit builds a new instance for each test, so completer and encoded start fresh every
 * time.
 */
package app.runnables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.media3.common.I_2;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;

import channel.StateCodec;

import common.PreloadListener;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import power.PowerLockManager;

import restoration.ByteSink;

import tasks.Completer;

@RunWith(RobolectricTestRunner.class)
public class RestorationCallbackTest {
    private final Completer completer = new Completer();
    private final RestorationCallback encoded = new RestorationCallback(2, new PowerLockManager(new StateCodec()), completer);

    private static void idleMain() {
        // Robolectric holds tasks posted to the main looper until it is idled; running them here
        // is what lets a wrapped call reach the completer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrapperForwardsEachCallOnlyOnTheMainLooper() {
        RestorationCallback wrapper = new RestorationCallback(encoded);
        wrapper.success("played");
        assertFalse(completer.completed);
        idleMain();
        assertEquals("[\"played\"]", completer.reply);
        wrapper.error("SEEK", "out of range", 42);
        // The error is still queued, so the earlier success reply stands until the next idle.
        assertEquals("[\"played\"]", completer.reply);
        idleMain();
        assertEquals("[\"SEEK\",\"out of range\",42]", completer.reply);
        wrapper.complete();
        idleMain();
        // Completing clears the reply to null once the posted call has run.
        assertNull(completer.reply);
    }

    @Test
    public void restorationDataIsStoredOnSuccessOnly() {
        byte[] data = {1, 2, 3};
        ByteSink sink = new ByteSink();
        RestorationCallback callback = new RestorationCallback(1, sink, data);
        // Neither error nor complete may touch the sink; only success writes to it.
        callback.error("NO_STATE", "framework refused", null);
        callback.complete();
        assertNull(sink.data);
        callback.success(null);
        // The very array passed in is stored, not a copy.
        assertSame(data, sink.data);
    }

    @Test
    public void encodedReplyCompletesWithCodecEnvelopes() {
        encoded.success(Map.of("position", List.of(1, 2)));
        assertEquals("[{\"position\":[1,2]}]", completer.reply);
        encoded.error("LOAD", null, Map.of("url", "x"));
        assertEquals("[\"LOAD\",null,{\"url\":\"x\"}]", completer.reply);
        encoded.complete();
        assertTrue(completer.completed);
        assertNull(completer.reply);
    }

    @Test
    public void preloadErrorsReachTheManagerByKind() {
        BasePreloadManager manager = new BasePreloadManager();
        PreloadListener listener = new PreloadListener() {};
        PreloadException error = new PreloadException();
        I_2 item = new I_2();
        // Kind 1 with a media item and kind 2 with a media source each reach the matching manager
        // method, and the stub records which object failed.
        new PreloadDispatchRunnable(manager, item, listener, error, 1).run();
        assertSame(item, manager.failed);
        assertSame(listener, manager.listener);
        assertSame(error, manager.error);
        MediaSource source = new MediaSource();
        new PreloadDispatchRunnable(manager, source, listener, error, 2).run();
        assertSame(source, manager.failed);
    }
}
