/*
 * Kills the background processes of installed apps that have a launcher activity.
 * getLauncherActivities asks PackageManager for each activity matching MAIN with the LAUNCHER
 * category. killBackgroundApps walks that list on an AsyncTask executor thread, skipping system
 * apps and this app. The list is trimmed in place to the entries whose kill call did not throw,
 * and is handed to the callback, if one is given, on that worker thread. Nothing happens when no
 * ActivityManager is available.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;

public class BoostUtils {
    @SuppressLint("WrongConstant")
    public static List<ResolveInfo> getLauncherActivities(Context context) {
        Context appContext = context.getApplicationContext();
        PackageManager packageManager = appContext.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // A package with several launcher activities appears several times in the result, so the
        // kill loop can target it more than once.
        return packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
    }

    public static void killBackgroundApps(final Context context, final ProcessKillCallback callback) {
        // The query runs on the caller's thread; only the kill loop moves to the background.
        final List<ResolveInfo> launchers = getLauncherActivities(context);
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // AsyncTask.execute uses the shared serial executor, so this loop waits behind any
            // other queued AsyncTask work.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Iterator<ResolveInfo> iterator = launchers.iterator();
                    while (iterator.hasNext()) {
                        ResolveInfo appInfo = iterator.next();

                        // Any app whose flags include FLAG_SYSTEM is treated as a system app and
                        // removed from the list without a kill attempt.
                        boolean isSystemApp = (appInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                        boolean isOurApp = appInfo.activityInfo.packageName.equals(context.getPackageName());

                        // Only successfully killed packages stay in the list
                        if (!isSystemApp && !isOurApp) {
                            try {
                                // Throws SecurityException when the KILL_BACKGROUND_PROCESSES
                                // permission is missing, which removes that entry from the
                                // reported list.
                                activityManager.killBackgroundProcesses(appInfo.activityInfo.packageName);
                            } catch (Exception e) {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    }

                    // Runs on the worker thread, so a callback that updates views has to switch to
                    // the main thread itself.
                    if (callback != null) {
                        callback.onFinished(launchers);
                    }
                }
            });
        }
    }

    public interface ProcessKillCallback {
        void onFinished(List<ResolveInfo> killed);
    }

}
