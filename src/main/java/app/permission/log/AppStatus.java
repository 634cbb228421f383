/*
 * Takes a context and keeps nothing, so constructing it has no effect.
 */
package app.permission.log;

import android.content.Context;

public class AppStatus {

  public AppStatus(Context context) {
  }
}
