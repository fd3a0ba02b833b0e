package util;

import android.os.Looper;

public final class Preconditions {

  private Preconditions() {
  }

  /**
   * Replies from the messenger are handled on the main looper, so it must exist.
   */
  public static void checkMainLooper() {
    if (Looper.getMainLooper() == null) {
      throw new IllegalStateException("No main looper");
    }
  }
}
