/*
 * Dialog click listener that carries a map of named values: callers fill it with putArg before the
 * dialog is shown, and onClick reads them back with getArg.
 */
package app.core;

import android.content.DialogInterface;

import java.util.HashMap;

public abstract class DialogAction implements DialogInterface.OnClickListener {
  public HashMap args;

  public DialogAction() {
    this.args = new HashMap();
  }

  public Object getArg(String key) {
    return this.args.get(key);
  }

  public void putArg(String key, Object val) {
    this.args.put(key, val);
  }
}
