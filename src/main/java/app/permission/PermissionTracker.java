/*
 * Keeps a map from each listener to the permission names it still waits for, plus a set of names
 * still pending overall, and settles both as results arrive. A result first notifies denials, then
 * grants, while holding a lock on the map, and then removes the resolved names from the pending
 * set. Once that set is empty, the receiver is unregistered. Concurrent collections let a listener
 * be removed from the map while the map is being iterated.
 */
package app.permission;

import android.content.Context;

import app.permission.log.AppStatus;
import app.permission.log.Logger;

import com.intentfilter.androidpermissions.models.DeniedPermission;
import com.intentfilter.androidpermissions.models.DeniedPermissions;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class PermissionTracker {

  public final PermissionReceiver manager;
  /**
   * Each listener's set shrinks in place as grants arrive. A listener is removed as soon as it is
   * notified, so it hears at most one outcome.
   */
  public final ConcurrentHashMap<PermissionReceiver.PermissionListener, Set<String>> listeners =
    new ConcurrentHashMap<>();
  /**
   * Names not yet granted or denied; when this set becomes empty, the receiver is unregistered.
   */
  public final Set<String> pendingPermissions = new CopyOnWriteArraySet<>();

  /**
   * appStatus and logger are accepted but not stored.
   */
  public PermissionTracker(AppStatus appStatus, Logger logger, PermissionReceiver manager) {
    this.manager = manager;
  }

  public PermissionTracker(PermissionReceiver manager, Context context) {
    this(new AppStatus(context), Logger.forClass(PermissionTracker.class), manager);
  }

  /**
   * Denials run before grants. Example: a listener waits on {A, B} and the result grants A and
   * denies B. notifyDenied finds B, calls onDenied and removes the listener, so notifyGranted no
   * longer sees it.
   */
  public void onPermissionsResult(String[] grantedPermissions, DeniedPermissions deniedPermissions) {

    synchronized (listeners) {
      notifyDenied(deniedPermissions);
      notifyGranted(grantedPermissions);
    }

    // Both removals run outside the lock on the map.
    pendingPermissions.removeAll(Arrays.asList(grantedPermissions));
    pendingPermissions.removeAll(deniedPermissions.stripped());

    if (pendingPermissions.isEmpty()) {
      manager.unregister();
    }
  }

  public void denyPermissions(Collection<String> permissions) {
    // Pending names are removed first so the emptiness check below takes them into account.
    pendingPermissions.removeAll(permissions);

    DeniedPermissions deniedPermissions = new DeniedPermissions();
    for(String permission: permissions){
      deniedPermissions.add(new DeniedPermission(permission,
        false));
    }
    notifyDenied(deniedPermissions);

    if (pendingPermissions.isEmpty()) {
      manager.unregister();
    }
  }

  public final void notifyDenied(DeniedPermissions deniedPermissions) {
    for (PermissionReceiver.PermissionListener listener : listeners.keySet()) {
      Set<String> permissionSet = listeners.get(listener);

      Set<String> strippedPermissions = deniedPermissions.stripped();
      // Only the overlap between the denied names and this listener's names decides whether the
      // listener is told.
      strippedPermissions.retainAll(permissionSet);

      if (!strippedPermissions.isEmpty()) {
        listener.onDenied(deniedPermissions);
        listeners.remove(listener);
      }
    }
  }

  public final void notifyGranted(String[] grantedPermissions) {
    for (PermissionReceiver.PermissionListener listener : listeners.keySet()) {
      Set<String> permissionSet = listeners.get(listener);

      // Partial grants accumulate across results until the listener's set is empty. A listener
      // whose set is already empty is told onGranted on the next result.
      permissionSet.removeAll(Arrays.asList(grantedPermissions));

      if (permissionSet.isEmpty()) {
        listener.onGranted();
        listeners.remove(listener);
      }
    }
  }
}
