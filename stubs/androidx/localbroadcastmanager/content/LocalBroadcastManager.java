// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager (AndroidX is not
// served here): the app registers no local receiver, so a broadcast reaches none.
package androidx.localbroadcastmanager.content;

import android.content.Context;
import android.content.Intent;

public final class LocalBroadcastManager {
    private static final LocalBroadcastManager sInstance = new LocalBroadcastManager();

    public static LocalBroadcastManager getInstance(Context context) {
        return sInstance;
    }

    /** Returns whether any receiver matched: none is registered. */
    public boolean sendBroadcast(Intent intent) {
        return false;
    }
}
