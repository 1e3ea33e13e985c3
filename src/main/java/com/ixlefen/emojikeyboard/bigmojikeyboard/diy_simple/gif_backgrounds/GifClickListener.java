/*
 * Starts a GIF background selection when a row is tapped, unless a large download is already
 * running. It asks for write access to external storage with request code 0.
 * GifPermissionCallback, built around this listener, then reaches the adapter, the row position
 * and the holder through its fields.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

import android.view.View;

import com.zenvobex.PermissionHelper;

class GifClickListener implements View.OnClickListener {
    public final GifBackgroundAdapter adapter;
    public final int position;
    public final GifBackgroundAdapter.GifViewHolder holder;

    public GifClickListener(GifBackgroundAdapter adapter, int position, GifBackgroundAdapter.GifViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!this.adapter.downloading) {
            String[] permisiionArray = {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            };
            int rQuetPermision = 0;
            PermissionHelper.showPermissionDialog(
                 rQuetPermision,
                this.adapter.activity,
                new GifPermissionCallback(this),
                permisiionArray
            );
        }
    }
}
