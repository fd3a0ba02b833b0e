/*
 * Keeps every request and the binding state in one object, whose synchronized methods guard the
 * waiting deque, the pending map and the state field. enqueue starts binding on the first request.
 * onServiceConnected sends the waiting requests and moves them into pending. handleMessage routes
 * each reply by its arg1, and each request's completion listener removes it, which may unbind.
 * failAll is the shared path that fails everything at once after a refused bind, a failed send, a
 * null binder or a disconnect.
 */
package ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One binding to the Play services messenger. Requests wait until it is bound, are then sent with
 * their id, and finish with the reply carrying that id or fail after 30 seconds. Once nothing is
 * waiting or pending, or the binding fails, the queue unbinds and refuses further requests.
 */
final class RequestQueue implements ServiceConnection, Handler.Callback {
  /**
   * States only move forward: IDLE to BINDING on the first request, BINDING to BOUND on
   * connection, and any state to DEAD; nothing sets a queue back to IDLE.
   */
  private static final int IDLE = 0, BINDING = 1, BOUND = 2, DEAD = 3;

  private final MessengerIpcClient client;
  /**
   * Replies come back through this messenger on the main looper, where handleMessage runs.
   */
  private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), this));
  private final ArrayDeque<Request<?>> waiting = new ArrayDeque<>();
  /**
   * Sent requests keyed by id; a reply's arg1 is looked up here.
   */
  private final SparseArray<Request<?>> pending = new SparseArray<>();
  private int state = IDLE;
  /**
   * Set in onServiceConnected before the state becomes BOUND, so sendWaiting, which runs only from
   * BOUND or right after binding, always finds it set.
   */
  private Messenger service;

  /** The second argument is unused; the client passes null. */
  RequestQueue(MessengerIpcClient client, Object unused) {
    this.client = client;
  }

  /**
   * Returns false when this queue has shut down; the client then starts a new one.
   */
  synchronized <T> boolean enqueue(final Request<T> request) {
    if (state == DEAD) {
      return false;
    }
    waiting.add(request);
    // The notifier scheduled for 30 seconds gets the request's completion source. The completion
    // listener runs on the client's scheduler after a result, a failure or a timeout; it cancels
    // the timer and drops the request, which may unbind the queue.
    final ScheduledFuture<?> timeout = MessengerIpcClient.getScheduler(client).schedule(
        new TimeoutNotifier(request.taskCompletionSource), 30, TimeUnit.SECONDS);
    request.taskCompletionSource.getTask().addOnCompleteListener(
        MessengerIpcClient.getScheduler(client), new OnCompleteListener<T>() {
          @Override
          public void onComplete(Task<T> task) {
            timeout.cancel(false);
            remove(request);
          }
        });
    if (state == IDLE) {
      state = BINDING;
      Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
      // If bindService returns false, failAll fails this request and every other queued one and
      // marks the queue DEAD, yet this call still returns true.
      if (!MessengerIpcClient.getContext(client).bindService(intent, this, Context.BIND_AUTO_CREATE)) {
        failAll("Unable to bind to service");
      }
    } else if (state == BOUND) {
      sendWaiting();
    }
    return true;
  }

  private synchronized void remove(Request<?> request) {
    waiting.remove(request);
    // Compares by identity, so a different request stored under the same id is left alone.
    if (pending.get(request.id) == request) {
      pending.remove(request.id);
    }
    // This can also happen while still BINDING, for example when every request timed out before
    // the connection came up.
    if (state != DEAD && waiting.isEmpty() && pending.size() == 0) {
      if (Log.isLoggable("MessengerIpcClient", Log.VERBOSE)) {
        Log.v("MessengerIpcClient", "Finished handling requests, unbinding");
      }
      state = DEAD;
      MessengerIpcClient.getContext(client).unbindService(this);
    }
  }

  private void sendWaiting() {
    Context context = MessengerIpcClient.getContext(client);
    while (!waiting.isEmpty()) {
      // Each request goes into pending before its message is sent, so its reply can find it.
      Request<?> request = waiting.poll();
      pending.put(request.id, request);
      Message message = Message.obtain();
      message.what = request.what;
      message.arg1 = request.id;
      message.replyTo = replyTo;
      Bundle data = new Bundle();
      data.putBoolean("oneWay", request.isOneWay());
      data.putString("pkg", context.getPackageName());
      data.putBundle("data", request.data);
      message.setData(data);
      try {
        service.send(message);
      } catch (RemoteException e) {
        // One failed send fails every waiting and pending request, including those already sent.
        failAll(e.getMessage());
        return;
      }
    }
  }

  private synchronized void failAll(String reason) {
    if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
      Log.d("MessengerIpcClient", "Disconnected: " + reason);
    }
    // Only a queue that called bindService unbinds: IDLE never bound and DEAD has already unbound.
    if (state == BINDING || state == BOUND) {
      MessengerIpcClient.getContext(client).unbindService(this);
    }
    state = DEAD;
    // The state is DEAD and both collections are cleared before any request fails, so the remove
    // calls set off by those failures find nothing and do not unbind again.
    List<Request<?>> all = new ArrayList<Request<?>>(waiting);
    for (int i = 0; i < pending.size(); i++) {
      all.add(pending.valueAt(i));
    }
    waiting.clear();
    pending.clear();
    for (Request<?> request : all) {
      request.fail(new IOException(reason));
    }
  }

  @Override
  public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
    // A connection that arrives after the queue died, or a repeated one once bound, is ignored.
    if (state != BINDING) {
      return;
    }
    if (binder == null) {
      failAll("Null service connection");
      return;
    }
    service = new Messenger(binder);
    state = BOUND;
    sendWaiting();
  }

  @Override
  public synchronized void onServiceDisconnected(ComponentName name) {
    if (state != DEAD) {
      failAll("Service disconnected");
    }
  }

  /** A reply on the main looper: arg1 names the request, an "unsupported" flag fails it. */
  @Override
  public boolean handleMessage(Message message) {
    Request<?> request;
    // Only the lookup holds the lock; the request is answered outside it.
    synchronized (this) {
      request = pending.get(message.arg1);
      if (request == null) {
        Log.w("MessengerIpcClient", "Received response for unknown request: " + message.arg1);
        return true;
      }
    }
    Bundle data = message.getData();
    // Example: a reply with arg1 5 and "unsupported" true fails request 5 with an IOException;
    // otherwise request 5's own onResponse reads the bundle.
    if (data.getBoolean("unsupported", false)) {
      request.fail(new IOException("Not supported by GmsCore"));
    } else {
      request.onResponse(data);
    }
    return true;
  }
}
