package permissions;

import android.content.Context;

/** Whether the app holds a runtime permission. */
public final class PermissionCheck {
    private PermissionCheck() {
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
