/*
 * Forwards every connectivity broadcast onto the observer's executor as a kind 3
 * MultiDispatchRunnable that carries this receiver and the context.
 */
package playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.runnables.MultiDispatchRunnable;

// On a connectivity change, classifies the connection on the owner's executor.
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public ConnectivityReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * owner must be a ConnectivityCallback; any other object fails with ClassCastException.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        ((ConnectivityCallback)this.owner).executor.execute(new MultiDispatchRunnable(3, this, context));
    }
}
