// Stand-in for fr.maxcom.libmedia.Licensing (the library's licence check; the library is not
// served). It stays in force: only the app's call to allow() enables the library.
package fr.maxcom.libmedia;

import android.content.Context;

public final class Licensing {
    private static volatile boolean allowed;
    private static volatile boolean developerMode;

    public static void allow(Context context) {
        allowed = true;
    }

    public static void setDeveloperMode(boolean enabled) {
        developerMode = enabled;
    }

    /** Checked by LocalSingleHttpServer before it serves anything. */
    public static boolean isAllowed() {
        return allowed;
    }
}
