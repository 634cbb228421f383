/*
 * Sends the local broadcast that PermissionReceiver listens for. It uses the same action, puts the
 * given names in the granted string array, and wraps the denied set with Parceler so it can travel
 * as a parcelable extra. The action and both extra keys must match the receiver's exactly, or the
 * result is not delivered or read.
 */
package app.permission.request;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intentfilter.androidpermissions.models.DeniedPermissions;

import org.parceler.Parcels;

import java.util.Set;

public class PermissionBroadcaster {

  public final Context context;

  public PermissionBroadcaster(Context context) {
    this.context = context;
  }

  public void sendRequest(Set<String> permissions, DeniedPermissions deniedPermissions) {
    Intent intent = new Intent("com.intentfilter.androidpermissions.PERMISSIONS_REQUEST");

    intent.putExtra("com.intentfilter.androidpermissions.PERMISSIONS_GRANTED",
      permissions.toArray(new String[0]));
    intent.putExtra("com.intentfilter.androidpermissions.PERMISSIONS_DENIED",
      Parcels.wrap(deniedPermissions));

    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
