package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's ContextCompat (not served by any registry here):
 * hands the permission check on to the Context's own.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
