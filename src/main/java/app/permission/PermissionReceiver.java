package app.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.permission.log.Logger;

import com.intentfilter.androidpermissions.models.DeniedPermissions;

import f.c.e_2;

import java.util.Arrays;
import java.util.List;

public class PermissionReceiver extends BroadcastReceiver {

  public static PermissionReceiver instance;

  public final Context context;
  public final PermissionTracker tracker;
  public final Logger logger;

  public PermissionReceiver(Context context) {
    this.context = context;
    this.tracker = new PermissionTracker(this, context);
    this.logger = Logger.forClass(PermissionReceiver.class);
  }

  public static PermissionReceiver getInstance(Context context) {
    if (instance == null) {
      instance = new PermissionReceiver(context.getApplicationContext());
    }

    return instance;
  }

  @Override public void onReceive(Context context, Intent intent) {

    String[] grantedPermissions =
      intent.getStringArrayExtra("com.intentfilter.androidpermissions.PERMISSIONS_GRANTED");

    DeniedPermissions deniedPermissions =
      (DeniedPermissions) e_2.a(intent.getParcelableExtra("com.intentfilter.androidpermissions.PERMISSIONS_DENIED"));

    logResult(grantedPermissions, deniedPermissions);

    tracker.onPermissionsResult(grantedPermissions, deniedPermissions);
  }

  public void unregister() {
    logger.flush();
    a.q.a.a_2.b(context).d(this);
  }

  public void requestPermissions(List<String> permissions) {
    tracker.denyPermissions(permissions);
  }

  public interface PermissionListener {
    void onGranted();

    void onDenied(DeniedPermissions deniedPermissions);
  }

  public final void logResult(String[] grantedPermissions, DeniedPermissions deniedPermissions) {
    // The formatted message is built but not written anywhere.
    String.format("Received broadcast response for permission(s). \nGranted: %s\nDenied: %s",
      Arrays.toString(grantedPermissions), deniedPermissions);

    logger.flush();
  }
}
