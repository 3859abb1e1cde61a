// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions): the granted and the denied
// part of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);

    /** never: the system will not ask again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
