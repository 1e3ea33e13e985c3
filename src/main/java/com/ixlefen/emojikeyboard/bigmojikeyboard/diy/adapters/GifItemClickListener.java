/*
 * Click handler for one grid cell: it keeps the adapter and the cell position, and on a click
 * requests write-storage permission with a PermissionCallback that does the selection and download
 * work.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.view.View;

import com.zenvobex.PermissionHelper;

class GifItemClickListener implements View.OnClickListener {
    public final int position;
    public final GifBackgroundAdapter adapter;

    public GifItemClickListener(GifBackgroundAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        PermissionHelper.showPermissionDialog(0, this.adapter.activity, new PermissionCallback(this), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }
}
