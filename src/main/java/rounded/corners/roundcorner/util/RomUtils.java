/*
 * Checks for one brand ROM made through reflection. getVersion reads that ROM's version system
 * property, and hasOverlayPermission asks the app-ops service directly. Any failure becomes a
 * fixed answer, -1 or false, so callers need no exception handling.
 */
package rounded.corners.roundcorner.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;

public final class RomUtils {
    /** The app-ops code for drawing over other apps. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private RomUtils() {
    }

    /**
     * The brand ROM's version number from ro.miui.ui.version.name, e.g. "V8" gives 8; -1 when the
     * property is missing or not a version.
     */
    public static int getVersion() {
        try {
            // SystemProperties is not in the public SDK, so its static get is looked up by name;
            // the class passed to invoke is ignored for a static method.
            Class<?> systemProps = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProps.getMethod("get", String.class);
            String name = (String) getMethod.invoke(systemProps, "ro.miui.ui.version.name");
            // substring(1) drops the leading letter. An empty property throws here and gives -1,
            // and so does a remainder that is not a number.
            return Integer.parseInt(name.substring(1));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Asks the app-ops service whether this app may draw over other apps. The check is reached by
     * reflection, as older ROMs have no public call for it; a failed call counts as not allowed.
     */
    public static boolean hasOverlayPermission(Context context) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Checks the op for this process's uid and package. Only MODE_ALLOWED counts, so
            // MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all give false.
            int mode = (Integer) checkOp.invoke(appOps, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
