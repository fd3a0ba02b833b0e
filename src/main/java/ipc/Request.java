package ipc;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * One message to the Play services messenger and the task its reply completes. The id travels
 * as the message's arg1 and comes back with the reply.
 */
abstract class Request<T> {
  final int id;
  final TaskCompletionSource<T> taskCompletionSource = new TaskCompletionSource<>();
  final int what;
  final Bundle data;

  Request(int id, int what, Bundle data) {
    this.id = id;
    this.what = what;
    this.data = data;
  }

  abstract boolean isOneWay();

  abstract void onResponse(Bundle response);

  final void finish(T result) {
    if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
      Log.d("MessengerIpcClient", "Finishing " + this + " with " + result);
    }
    taskCompletionSource.trySetResult(result);
  }

  final void fail(Exception e) {
    if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
      Log.d("MessengerIpcClient", "Failing " + this + " with " + e);
    }
    taskCompletionSource.trySetException(e);
  }

  @Override
  public String toString() {
    return "Request { what=" + what + " id=" + id + " oneWay=" + isOneWay() + "}";
  }
}
