/*
 * Starts and finishes KeepAliveActivity. It keeps no state of its own and reads the activity's
 * static instance when stopping.
 */
package rounded.corners.roundcorner.protectprocess;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps the process at foreground priority while the screen is off by showing KeepAliveActivity,
 * a one-pixel transparent activity. Its manifest entry (single instance, own task) keeps it to one
 * for the process, whichever caller starts it.
 */
public final class KeepAliveManager {
    private final Context context;

    public KeepAliveManager(Context context) {
        // Uses the application context, so a manager held by a receiver callback does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public void startKeepAlive() {
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
        // such as the application context.
        context.startActivity(new Intent(context, KeepAliveActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void stopKeepAlive() {
        // Does nothing when no instance exists, so a stop without an earlier start is harmless.
        if (KeepAliveActivity.instance != null) {
            KeepAliveActivity.instance.finish();
        }
    }
}
