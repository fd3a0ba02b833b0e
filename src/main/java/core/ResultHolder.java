/*
 * Exposes a lock together with a setter for an untyped result value.
 */
package core;

import java.util.concurrent.locks.Lock;

public interface ResultHolder<T> {
  Lock getDelegate();

  void setValue(Object value);
}
