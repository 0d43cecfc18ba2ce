/*
 * Runnable that carries a map of named values: callers store them with putArg before posting, and
 * run reads them with getArg.
 */
package app.core;

import java.util.HashMap;

public abstract class ArgsRunnable implements Runnable {
  public HashMap args;

  public ArgsRunnable() {
    this.args = new HashMap();
  }

  @Override
  public void run() {}

  public Object getArg(String key) {
    return args.get(key);
  }

  public void putArg(String key, Object val) {
    args.put(key, val);
  }
}
