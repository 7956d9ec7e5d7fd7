/*
 * Kind 0 never calls the wrapped callback directly: complete, error and success are each posted as
 * a dispatch runnable to a main-looper Handler. Kind 1 copies its payload bytes into a ByteSink on
 * success. Other kinds encode the result or error with the codec of a StateCodec reached through
 * the owner and complete a Completer with it.
 */
package app.runnables;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import channel.Completable;
import channel.StateCodec;

import java.util.Objects;

import restoration.ByteSink;
import tasks.Completer;
import power.PowerLockManager;

// Result callback: kind 0 forwards to the wrapped callback on the main thread,
// kind 1 stores restoration data, other kinds send an encoded reply.
public final class RestorationCallback implements Completable {
    public final int kind;
    /**
     * Its type depends on kind: a Handler for kind 0, a ByteSink for kind 1, and otherwise a
     * PowerLockManager whose resource is a StateCodec.
     */
    public final Object owner;
    public final Object payload;

    public RestorationCallback(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Builds a kind 0 wrapper around the given callback, bound to the main looper.
     */
    public RestorationCallback(RestorationCallback payload) {
        this.kind = 0;
        this.owner = new Handler(Looper.getMainLooper());
        this.payload = payload;
    }

    @Override
    public final void complete() {
        switch (this.kind) {
            case 0:
                Handler handler = (Handler)this.owner;
                RestorationCallback callback = (RestorationCallback)this.payload;
                // A null payload fails here on the calling thread, not later on the main thread.
                Objects.requireNonNull(callback);
                handler.post(new DispatchRunnable(0, callback));
                return;
            case 1:
                break;
            default:
                ((Completer)this.payload).complete(null);
                break;
        }
    }

    @Override
    public final void error(String code, String message, Object details) {
        switch(this.kind) {
        case 0:
            Handler handler = (Handler)this.owner;
            handler.post(new PreloadDispatchRunnable(this, code, message, details, 0));
            return;
        case 1:
            Log.e("RestorationChannel", "Error " + code + " while sending restoration data to framework: " + message);
            return;
        default:
            ((Completer)this.payload).complete(((StateCodec)((PowerLockManager)this.owner).resource).codec.encodeError(code, message, details));
        }
    }

    @Override
    public final void success(Object result) {
        switch(this.kind) {
        case 0:
            Handler handler = (Handler)this.owner;
            handler.post(new MultiDispatchRunnable(0, this, result));
            return;
        case 1:
            ((ByteSink)this.owner).data = (byte[])this.payload;
            return;
        default:
            ((Completer)this.payload).complete(((StateCodec)((PowerLockManager)this.owner).resource).codec.encodeSuccess(result));
        }
    }
}
