// Stand-in for OneSignal's bundled ShortcutBadger exception (push service: not rebuilt here).
package com.onesignal.shortcutbadger;

public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }
}
