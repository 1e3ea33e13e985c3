/*
 * Static helpers that show a permission-request dialog unless every requested permission is
 * already held, and report the outcome through a listener. Both show methods reset grantRequested
 * and pick a background drawable from dialogType. They call onGranted at once when areAllGranted
 * holds; otherwise they wire a grant handler that runs Permissions.check and a "Not now" handler
 * that reports false. grantRequested and resultCallback are static and shared by every dialog, so
 * a later call replaces the callback that earlier dialogs' handlers read. The title and message
 * methods map a permission name to display text.
 */
package com.zenvobex;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import cn.refactor.lib.colordialog.b_2;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

public class PermissionHelper {
    /**
     * Set true when a grant handler runs; reset at the start of each show call.
     */
    public static boolean grantRequested = false;
    public static PermissionResultListener resultCallback;

    public static void showPermissionDialog(int dialogType, Context context, PermissionResultListener callback, String[] permission) {
        // Stored before the null-context check, so even a call that returns early replaces the
        // previous callback.
        resultCallback = callback;
        grantRequested = false;
        if (context == null) {
            return;
        }
        int backgroundResource = R.drawable.permission_storage_bg;
        // dialogType 1 picks the record-audio background, 2 camera and 3 contacts; 0 and any other
        // value keep the storage background.
        if (dialogType != 0 && dialogType == 1) {
            backgroundResource = R.drawable.permission_record_bg;
        } else if (dialogType == 2) {
            backgroundResource = R.drawable.permission_camera_bg;
        } else if (dialogType == 3) {
            backgroundResource = R.drawable.permission_contact_bg;
        }
        if (areAllGranted(context, permission)) {
            resultCallback.onGranted();
        } else {
            Dialog dialog = new b_2(context)
                    .s(backgroundResource)
                    .t(R.drawable.grant_access_xml)
                    .r(3)
                    .l(true)
                    .z(new b_2.d_2() {
                        @Override
                        public void a(b_2 dialog) {
                            dialog.dismiss();
                            grantRequested = true;
                            // Passes null rationale and options to the library. On success the
                            // handler reports onGranted; on denial it recomputes areAllGranted, so
                            // the callback learns whether everything ended up held.
                            Permissions.check(context, permission, null, null, new PermissionHandler() {
                                @Override
                                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                    super.onDenied(context, deniedPermissions);
                                    resultCallback.onResult(areAllGranted(context, permission));
                                }

                                @Override
                                public void onGranted() {
                                    resultCallback.onGranted();
                                }
                            });
                        }
                    })
                    .w("Not now", new b_2.c_2() {
                        @Override
                        public void a(b_2 dialog) {
                            dialog.dismiss();
                            resultCallback.onResult(false);
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Reports grantRequested at dismissal: true if the grant handler ran, false
                    // otherwise.
                    resultCallback.onResult(grantRequested);
                }
            });
            dialog.show();
        }
    }

    /**
     * Same flow as showPermissionDialog, with these differences: the listener is not stored
     * statically, only the storage and record-audio backgrounds are used, the grant handler is
     * PermissionGrantClickListener, and dismissal is reported through onDismiss instead of
     * onResult.
     */
    public static void showPermissionDialogWithListener(int dialogType, Context context, final PermissionDialogListener listener, String[] permission) {
        grantRequested = false;
        if (context == null) {
            return;
        }
        int backgroundResource = R.drawable.permission_storage_bg;
        if (dialogType != 0 && dialogType == 1) {
            backgroundResource = R.drawable.permission_record_bg;
        }
        if (areAllGranted(context, permission)) {
            listener.onGranted();
        } else {
            Dialog dialog = new b_2(context)
                    .s(backgroundResource)
                    .t(R.drawable.grant_access_xml)
                    .r(3)
                    .l(true)
                    .z(new PermissionGrantClickListener(context, permission, listener))
                    .w("Not now", new b_2.c_2() {
                        @Override
                        public void a(b_2 dialog) {
                            dialog.dismiss();
                            listener.onResult(false);
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDismiss();
                }
            });
            dialog.show();
        }
    }



    /**
     * matches needs the whole string to fit the constant used as a pattern, so each exact
     * permission name reaches its own branch; any other name gets "Other".
     */
    public static String getPermissionTitle(String permission) {
        if (permission.matches(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return "Media & Storage";
        if (permission.matches(Manifest.permission.READ_CONTACTS))
            return "Contacts";
        if (permission.matches(Manifest.permission.CAMERA))
            return "Camera";
        if (permission.matches(Manifest.permission.RECORD_AUDIO))
            return "Record Audio";

        return "Other";
    }

    /**
     * Uses the same matching as getPermissionTitle, with a generic sentence for unknown names.
     */
    public static String getPermissionMessage(String permission) {
        if (permission.matches(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return "Allowing us to access files enables you to save keyboard data.";
        if (permission.matches(Manifest.permission.READ_CONTACTS))
            return "Allowing us to access contacts for you show as typing suggestion";
        if (permission.matches(Manifest.permission.CAMERA))
            return "Allowing us to access camera functionality";
        if (permission.matches(Manifest.permission.RECORD_AUDIO))
            return "Allowing us to access record audio for voice typing";

        return "Allowing us to access this functionality";
    }

    /**
     * A null context counts as not granted, and each check is logged at verbose level with its
     * result.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null) {
            return false;
        }
        int granted = context.checkCallingOrSelfPermission(permission);
        Log.v("msg", "permission: " + permission + " = \t\t" + (granted == PackageManager.PERMISSION_GRANTED ? "GRANTED" : "DENIED"));
        return granted == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean areAllGranted(Context context, String... permissions) {
        boolean all = true;
        // An empty list returns true. The loop does not stop at the first denial, so every
        // permission is checked and logged. Example: on API 33 with RECORD_AUDIO and
        // WRITE_EXTERNAL_STORAGE, only RECORD_AUDIO is checked.
        for (String permission : permissions) {
            // Storage permissions are treated as granted from Android 13 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (permission.contains("WRITE_EXTERNAL_STORAGE") || permission.contains("READ_EXTERNAL_STORAGE")))
                continue;
            if (!isPermissionGranted(context, permission)) {
                all = false;
            }
        }
        return all;
    }

    /**
     * Callback for showPermissionDialog: onGranted when everything is held, otherwise onResult
     * with a flag.
     */
    public interface PermissionResultListener {
        void onGranted();
        void onResult(boolean checkAgain);
    }
    /**
     * Callback for showPermissionDialogWithListener; onDismiss fires when its dialog closes.
     */
    public interface PermissionDialogListener {
        void onGranted();
        void onResult(boolean checkAgain);
        void onDismiss();
    }
}
