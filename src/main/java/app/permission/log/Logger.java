/*
 * Wraps android.util.Log with a tag taken from the given class's simple name. error writes at
 * error level, and flush is empty, so calls to it have no effect.
 */
package app.permission.log;

import android.util.Log;

public class Logger {

  public final String tag;

  public Logger(Class clazz) {
    tag = clazz.getSimpleName();
  }

  public static Logger forClass(Class clazz) {
    return new Logger(clazz);
  }

  public void flush() {
  }

  public void error(String message) {
    Log.e(tag, message);
  }
}
