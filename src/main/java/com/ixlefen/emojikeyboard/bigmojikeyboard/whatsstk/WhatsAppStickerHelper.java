/*
 * Tries each WhatsApp package in turn and returns true at the first that is installed, enabled and
 * answers yes to a content query. Every failure along the way counts as no.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks each installed WhatsApp (consumer and business) whether it already holds a sticker pack of
 * this app's sticker provider (StickerContentProvider's authority; WhatsApp's whitelist check provider).
 */
public class WhatsAppStickerHelper {

    private static final String[] PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    public static boolean isPackAdded(Context context, String identifier) {
        for (String pkg : PACKAGES) {
            if (isInstalled(context, pkg) && isAddedTo(context, pkg, identifier)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // A disabled installation counts as not installed.
            return context.getPackageManager().getApplicationInfo(pkg, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isAddedTo(Context context, String pkg, String identifier) {
        // The query carries this app's provider authority (package name plus
        // .stickercontentprovider) and the pack identifier as query parameters.
        Uri uri = new Uri.Builder().scheme("content").authority(pkg + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", context.getPackageName() + ".stickercontentprovider")
                .appendQueryParameter("identifier", identifier).build();
        // try-with-resources closes the cursor and simply skips a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // Only a first row whose result column holds 1 means added. A missing column throws,
            // and like any other runtime failure of the query it ends as false.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
