// Stand-in for XXPermissions (com.hjq.permissions.OnPermissionCallback): the result of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some permissions are granted; all is true when every one asked for is. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions are denied; never is true when one of them can only be granted in the settings page. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
