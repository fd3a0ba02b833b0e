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
            if (Log.isLoggable("Rpc", 3)) {
                String valueOf = String.valueOf(task.getException());
                Log.d("Rpc", new StringBuilder(valueOf.length() + 22).append("Error making request: ").append(valueOf).toString());
            }
            throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
        }
    }
}
