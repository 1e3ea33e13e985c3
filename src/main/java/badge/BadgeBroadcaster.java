/*
 * Sends an intent to every broadcast receiver that PackageManager resolves for it. queryReceivers
 * turns a null result into an empty list, so sendBadgeBroadcast can check the size and throw
 * ShortcutBadgeException when no receiver exists. Otherwise it sends each receiver its own copy of
 * the intent, aimed at that receiver's package. hasReceiver runs the same query and only reports
 * whether any match exists.
 */
package badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.onesignal.shortcutbadger.ShortcutBadgeException;

import java.util.Collections;
import java.util.List;

public class BadgeBroadcaster {
    /**
     * Check if there is any receiver for an Intent,
     */
    public static boolean hasReceiver(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);

        return receivers != null && receivers.size() > 0;
    }

    /**
     * Get all ResolveInfo with given Intent
     */
    public static List<ResolveInfo> queryReceivers(Context context, Intent intent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager()
                .queryBroadcastReceivers(intent, 0);

        if (resolveInfo == null) {
            return Collections.emptyList();
        }

        return resolveInfo;
    }

    /**
     * Broadcast an Intent to each resolved receiver
     */
    public static void sendBadgeBroadcast(Context context, Intent intent) throws
            ShortcutBadgeException {
        List<ResolveInfo> resolveInfoList = queryReceivers(context, intent);
        if (resolveInfoList.size() == 0) {
            throw new ShortcutBadgeException("unable to resolve intent: " + intent.toString());
        }

        for (ResolveInfo resolveInfo : resolveInfoList) {
            // Copying the intent keeps setPackage from changing the caller's intent or the copies
            // already sent.
            Intent newIntent = new Intent(intent);
            if (resolveInfo != null) {
                newIntent.setPackage(resolveInfo.resolvePackageName);
                context.sendBroadcast(newIntent);
            }
        }
    }
}
