/*
 * Process-wide client that turns send and request calls into numbered request objects, hands them
 * to the current RequestQueue, and returns the Task of each request's TaskCompletionSource.
 * getInstance builds the single instance lazily with a one-thread scheduled executor, and package
 * classes reach its context and scheduler through the static accessors. Ids come from a
 * synchronized counter starting at 1.
 */
package ipc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.tasks.Task;
import util.Preconditions;

public final class MessengerIpcClient {
  private final Context appContext;
  private final ScheduledExecutorService scheduler;
  private RequestQueue queue = new RequestQueue(this, null);
  private int nextRequestId = 1;

  private static MessengerIpcClient instance;

  MessengerIpcClient(Context context, ScheduledExecutorService scheduledExecutorService) {
    this.scheduler = scheduledExecutorService;
    // Keeps the application context rather than the context passed in.
    this.appContext = context.getApplicationContext();
  }

  static Context getContext(MessengerIpcClient client) {
    return client.appContext;
  }

  private final synchronized int nextId() {
    return nextRequestId++;
  }

  public static synchronized MessengerIpcClient getInstance(Context context) {
    if (instance == null) {
      Preconditions.checkMainLooper();
      instance = new MessengerIpcClient(
          context,
          Executors.unconfigurableScheduledExecutorService(
              Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient"))));
    }
    return instance;
  }

  static ScheduledExecutorService getScheduler(MessengerIpcClient client) {
    return client.scheduler;
  }

  private final synchronized <T> Task<T> enqueue(Request<T> request) {
    if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
      Log.d("MessengerIpcClient", "Queueing " + request);
    }
    // If the current queue refuses the request, it is replaced by a new queue, which receives the
    // request instead.
    if (!queue.enqueue(request)) {
      queue = new RequestQueue(this, null);
      queue.enqueue(request);
    }
    return request.taskCompletionSource.getTask();
  }

  public final Task<Void> send(int what, Bundle data) {
    return enqueue(new RequestMessage(nextId(), 2, data));
  }

  public final Task<Bundle> request(int what, Bundle data) {
    return enqueue(new BundleRequest(nextId(), 1, data));
  }
}
