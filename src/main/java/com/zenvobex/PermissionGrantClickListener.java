/*
 * Grant-button handler for the dialog built in showPermissionDialogWithListener. It dismisses the
 * dialog, sets PermissionHelper.grantRequested and starts a Permissions.check, whose outcome
 * PermissionRequestAdapter forwards to the stored listener. The fields are public so the adapter
 * can read the listener and the permission list.
 */
package com.zenvobex;

import android.content.Context;

import cn.refactor.lib.colordialog.b_2;

import com.nabinbhandari.android.permissions.Permissions;

class PermissionGrantClickListener implements b_2.d_2 {
    public final Context context;
    public final String[] permissions;
    public final PermissionHelper.PermissionDialogListener listener;

    public PermissionGrantClickListener(Context context, String[] permissions, PermissionHelper.PermissionDialogListener listener) {
        this.context = context;
        this.permissions = permissions;
        this.listener = listener;
    }

    @Override
    public void a(b_2 dialog) {
        dialog.dismiss();
        PermissionHelper.grantRequested = true;
        Permissions.check(context, permissions, null, null, new PermissionRequestAdapter(this));

    }
}
