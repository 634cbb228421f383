/*
 * Listens for a local broadcast that carries granted permission names and a parcelled set of
 * denied permissions, logs both, and hands them to a PermissionTracker that notifies waiting
 * listeners. getInstance builds one shared receiver on the application context and registers it
 * under the request action on its first call. The tracker calls unregister once no permissions
 * remain pending, which flushes the logger and detaches the receiver. requestPermissions asks the
 * system for nothing: it routes the names straight into the tracker's denial path.
 */
package app.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.permission.log.Logger;

import com.intentfilter.androidpermissions.models.DeniedPermissions;

import org.parceler.Parcels;

import java.util.Arrays;
import java.util.List;

public class PermissionReceiver extends BroadcastReceiver {

  /**
   * Set once by getInstance and not cleared in the code shown, so later calls return the same
   * object.
   */
  public static PermissionReceiver instance;

  public final Context context;
  public final PermissionTracker tracker;
  public final Logger logger;

  public PermissionReceiver(Context context) {
    this.context = context;
    this.tracker = new PermissionTracker(this, context);
    this.logger = Logger.forClass(PermissionReceiver.class);
  }

  /**
   * Registration happens only on the call that creates the instance, so repeated calls add no
   * duplicate registrations.
   */
  public static PermissionReceiver getInstance(Context context) {
    if (instance == null) {
      // The application context is stored, so the receiver keeps no reference to the shorter-lived
      // context passed in.
      instance = new PermissionReceiver(context.getApplicationContext());
      LocalBroadcastManager.getInstance(context).registerReceiver(instance,
        new IntentFilter("com.intentfilter.androidpermissions.PERMISSIONS_REQUEST"));
    }

    return instance;
  }

  @Override public void onReceive(Context context, Intent intent) {

    String[] grantedPermissions =
      intent.getStringArrayExtra("com.intentfilter.androidpermissions.PERMISSIONS_GRANTED");

    // The denied extra arrives as a Parceler wrapper and is unwrapped back into DeniedPermissions
    // before being handed on.
    DeniedPermissions deniedPermissions =
      (DeniedPermissions) Parcels.unwrap(intent.getParcelableExtra("com.intentfilter.androidpermissions.PERMISSIONS_DENIED"));

    logResult(grantedPermissions, deniedPermissions);

    tracker.onPermissionsResult(grantedPermissions, deniedPermissions);
  }

  /**
   * Called by the tracker once nothing is pending. The logger is flushed before the receiver stops
   * listening.
   */
  public void unregister() {
    logger.flush();
    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
  }

  /**
   * Every name is treated as denied with the flag false, so a listener waiting on any of them gets
   * onDenied at once.
   */
  public void requestPermissions(List<String> permissions) {
    tracker.denyPermissions(permissions);
  }

  /**
   * onGranted fires once all of a listener's permissions are granted and onDenied once any one is
   * denied; either way the tracker then drops the listener.
   */
  public interface PermissionListener {
    void onGranted();

    void onDenied(DeniedPermissions deniedPermissions);
  }

  public final void logResult(String[] grantedPermissions, DeniedPermissions deniedPermissions) {
    // Written through Logger.error, which logs at error level under this class's simple name.
    logger.error(String.format("Received broadcast response for permission(s). \nGranted: %s\nDenied: %s",
      Arrays.toString(grantedPermissions), deniedPermissions));

    logger.flush();
  }
}
