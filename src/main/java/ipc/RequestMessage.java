package ipc;

import android.os.Bundle;

import java.io.IOException;

/**
 * A one-way message: the service only acknowledges it with "ack".
 */
final class RequestMessage extends Request<Void> {

  RequestMessage(int id, int what, Bundle data) {
    super(id, what, data);
  }

  @Override
  boolean isOneWay() {
    return true;
  }

  @Override
  void onResponse(Bundle response) {
    if (response.getBoolean("ack", false)) {
      finish(null);
    } else {
      fail(new IOException("Invalid response to one way request"));
    }
  }
}
