// Stand-in for the permissions library's model, which no registry serves: the denied
// permissions of one result, carried through an Intent by Parcels.wrap/unwrap.
package com.intentfilter.androidpermissions.models;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@Parcel
public class DeniedPermissions {

    public ArrayList<DeniedPermission> permissions = new ArrayList<>();

    public void add(DeniedPermission permission) {
        permissions.add(permission);
    }

    public Set<String> stripped() {
        Set<String> names = new HashSet<>();
        for (DeniedPermission permission : permissions) {
            names.add(permission.permission);
        }
        return names;
    }

    @Override
    public String toString() {
        return stripped().toString();
    }
}
