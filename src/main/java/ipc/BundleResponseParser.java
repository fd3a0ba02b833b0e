/*
 * Singleton parser that returns a successful Task's result cast to Bundle. On failure, it logs the
 * task's exception at debug level under the Rpc tag, then throws an IOException with the message
 * SERVICE_NOT_AVAILABLE and that exception as its cause.
 */
package ipc;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import tasks.ResponseParser;
import com.google.android.gms.tasks.Task;

public final class BundleResponseParser implements ResponseParser {
    public static final BundleResponseParser INSTANCE = new BundleResponseParser();

    private BundleResponseParser() {
    }

    @Override
    public final Object parse(Task task) throws IOException {
        if (task.isSuccessful()) {
            return (Bundle) task.getResult();
        } else {
            if (Log.isLoggable("Rpc", Log.DEBUG)) {
                Log.d("Rpc", "Error making request: " + task.getException());
            }
            throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
        }
    }
}
