/*
 * Abstract Application subclass exposing a static getInstance accessor.
 */
package app.core;

import android.app.Application;

abstract public class AppInstance extends Application {

  public static AppInstance getInstance() {
    return null;
  }
}
