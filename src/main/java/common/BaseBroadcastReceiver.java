/*
 * Gives every subclass a debug log whose tag is the runtime subclass's simple name, so each
 * receiver's lines stay apart.
 */
package common;

import android.content.BroadcastReceiver;
import android.util.Log;

/** Base of the image editor's receivers (ErpUpdateReceiver): a receiver that logs under its class name. */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    protected void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }
}
