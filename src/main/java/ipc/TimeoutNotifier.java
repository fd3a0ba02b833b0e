package ipc;

import android.util.Log;

import java.io.IOException;

import com.google.android.gms.tasks.TaskCompletionSource;

// Fails the pending request with a TIMEOUT error unless it has already completed.
public final class TimeoutNotifier implements Runnable {
  public final TaskCompletionSource taskCompletionSource;

  public TimeoutNotifier(TaskCompletionSource taskCompletionSource) {
    this.taskCompletionSource = taskCompletionSource;
  }

  @Override
  public final void run() {
    // trySetException returns false when the task has already finished, so a late timeout neither
    // replaces the result nor logs.
    if (taskCompletionSource.trySetException(new IOException("TIMEOUT"))) {
      Log.w("Rpc", "No response");
    }
  }

}
