// Stand-in for XXPermissions' Permission (com.hjq.permissions): the permission names the app uses.
package com.hjq.permissions;

public final class Permission {
    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";

    private Permission() {
    }
}
