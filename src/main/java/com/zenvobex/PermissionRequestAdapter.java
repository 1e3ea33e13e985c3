/*
 * Connects the permissions library's handler to the PermissionDialogListener held by a
 * PermissionGrantClickListener. A grant is forwarded as onGranted. A denial first runs the
 * library's default onDenied, then reports onResult with a fresh areAllGranted check over the same
 * permissions.
 */
package com.zenvobex;

import android.content.Context;

import com.nabinbhandari.android.permissions.PermissionHandler;

import java.util.ArrayList;

class PermissionRequestAdapter extends PermissionHandler {
    private final PermissionGrantClickListener grantClickListener;

    public PermissionRequestAdapter(PermissionGrantClickListener grantClickListener) {
        this.grantClickListener = grantClickListener;
    }

    @Override
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        super.onDenied(context, deniedPermissions);
        grantClickListener.listener.onResult(
                PermissionHelper.areAllGranted(context, grantClickListener.permissions)
        );
    }

    @Override
    public void onGranted() {
        grantClickListener.listener.onGranted();
    }
}
