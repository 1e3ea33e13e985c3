// Stand-in for OneSignal 4.x (push service: not rebuilt here): set-up and handlers are accepted; nothing is sent or received.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum LOG_LEVEL {NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE}

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
    }

    public static void setAppId(String appId) {
    }

    /**
     * The handler is dropped here, so it is never called, unlike OneSignal, which calls it when
     * the user opens a notification.
     */
    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
    }

    public static void initWithContext(Context context) {
    }
}
