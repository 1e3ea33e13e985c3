/*
 * A short-lived activity that asks for external-storage write permission through
 * PermissionHelper's dialog, using type 0 for the storage background. It finishes when the dialog
 * reports a grant or is dismissed. On API 33 and later, areAllGranted skips storage permissions,
 * so the dialog is never shown and the activity finishes during onCreate.
 * onRequestPermissionsResult handles request code 100 by rechecking the permission and closing,
 * with a toast when it is still denied.
 */
package com.zenvobex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BEStorage_Permission_Activity extends Activity {
    public String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int requestCode = 100;

    private AlertDialog dialog;

    /**
     * Asks the system for the permission only when it is missing; otherwise it just closes.
     */
    private void requestPermission() {
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(BEStorage_Permission_Activity.this,
                permissions[0]);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    BEStorage_Permission_Activity.this,
                    permissions,
                    requestCode
            );
        } else {
            closeActivity();
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is left unspecified only on API 26 exactly; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.be_activity_permission_storage);
        PermissionHelper.showPermissionDialogWithListener(
                0,
                this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onGranted() {
                        finish();
                    }

                    @Override
                    public void onResult(boolean grantRequested) {

                    }

                    @Override
                    public void onDismiss() {
                        finish();
                    }
                }, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
        );

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The requestCode parameter shadows the static constant, hence the class-qualified case
        // label; this.permissions likewise means the field.
        switch (requestCode) {
            case BEStorage_Permission_Activity.requestCode: {
                // Rechecks the live permission state rather than trusting grantResults.
                int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(BEStorage_Permission_Activity.this, this.permissions[0]);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    closeActivity();
                } else {
                    ActivityCompat.shouldShowRequestPermissionRationale(BEStorage_Permission_Activity.this, this.permissions[0]);
                    closeActivity();
                    Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
