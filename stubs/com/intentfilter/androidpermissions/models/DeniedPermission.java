// Stand-in for the permissions library's model, which no registry serves: one denied permission.
package com.intentfilter.androidpermissions.models;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class DeniedPermission {

    public final String permission;
    public final boolean permanentlyDenied;

    @ParcelConstructor
    public DeniedPermission(String permission, boolean permanentlyDenied) {
        this.permission = permission;
        this.permanentlyDenied = permanentlyDenied;
    }
}
