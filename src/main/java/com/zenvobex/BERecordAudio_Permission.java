/*
 * A short-lived activity that asks for microphone permission through PermissionHelper's dialog,
 * using type 1 for the record-audio background. It closes itself once the dialog reports a grant
 * or is dismissed. If the permission is already held, onGranted runs inside onCreate and the
 * activity finishes straight away. onRequestPermissionsResult handles request code 100 by
 * rechecking the permission and finishing, and shows a toast when the permission is still denied.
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

public class BERecordAudio_Permission extends Activity {
    public String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
    private static final int requestCode = 100;
    
    private AlertDialog dialog;

    /**
     * Asks the system for the permission only when it is missing; when it is already held, the
     * activity just closes.
     */
    private void requestPermission() {
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(BERecordAudio_Permission.this,
                permissions[0]);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    BERecordAudio_Permission.this,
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
        setContentView(R.layout.be_activity_permission_record_audio);
        PermissionHelper.showPermissionDialogWithListener(
                1,
                this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onGranted() {
                        finish();
                    }

                    // Denial results are ignored here; the activity closes only through onGranted
                    // or onDismiss.
                    @Override
                    public void onResult(boolean grantRequested) {

                    }

                    @Override
                    public void onDismiss() {
                        finish();
                    }
                }, new String[]{
                        Manifest.permission.RECORD_AUDIO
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
    public void onRequestPermissionsResult(int requestCode, 
                                           @NonNull String[] permissions, 
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The requestCode parameter shadows the static constant, so the case label names the class
        // to reach the constant. Likewise, this.permissions means the field, not the parameter.
        switch (requestCode) {
            case BERecordAudio_Permission.requestCode: {
                // Reads the live permission state instead of grantResults.
                int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(BERecordAudio_Permission.this,
                        this.permissions[0]);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    closeActivity();
                } else {
                    ActivityCompat.shouldShowRequestPermissionRationale(BERecordAudio_Permission.this, this.permissions[0]);
                    closeActivity();
                    Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }


    }
}
