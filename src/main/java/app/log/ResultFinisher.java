/*
 * Finishes a broadcast's pending result, taken by goAsync at construction, exactly once: run is
 * synchronized and clears the result after finishing, so a later run from the executor or the
 * handler does nothing, and the first run withdraws any copy of itself still queued on the
 * handler.
 */
package app.log;

import android.content.BroadcastReceiver;
import android.os.Handler;

public class ResultFinisher implements Runnable {
    private Handler handler;
    private BroadcastReceiver.PendingResult pendingResult;

    public ResultFinisher(BroadcastReceiver receiver, Handler handler) {
        this.pendingResult = receiver.goAsync();
        this.handler = handler;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (this.pendingResult != null) {
                this.pendingResult.finish();
                this.pendingResult = null;
                if (this.handler != null)
                    this.handler.removeCallbacks(this);
            }
        }
    }
}
