package ipc;

import android.os.Bundle;

/**
 * A request answered with a bundle under "data"; a reply without one gives an empty bundle.
 */
final class BundleRequest extends Request<Bundle> {

  BundleRequest(int id, int what, Bundle data) {
    super(id, what, data);
  }

  @Override
  boolean isOneWay() {
    return false;
  }

  @Override
  void onResponse(Bundle response) {
    Bundle result = response.getBundle("data");
    finish(result == null ? Bundle.EMPTY : result);
  }
}
