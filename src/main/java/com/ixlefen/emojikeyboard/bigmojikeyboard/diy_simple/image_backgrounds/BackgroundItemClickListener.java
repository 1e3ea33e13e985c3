/*
 * Handles a tap on a background card. Unless the adapter already has a download running, it asks
 * PermissionHelper for WRITE_EXTERNAL_STORAGE and passes a StoragePermissionCallback that carries
 * this listener's adapter, position and holder on to the download or apply step.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.image_backgrounds;

import android.Manifest;
import android.view.View;

import com.zenvobex.PermissionHelper;

class BackgroundItemClickListener implements View.OnClickListener {
    public final SampleBackgroundAdapter adapter;
    public final int position;
    public final SampleBackgroundAdapter.BackgroundViewHolder holder;

    public BackgroundItemClickListener(SampleBackgroundAdapter adapter, int position, SampleBackgroundAdapter.BackgroundViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.isLoading)
            PermissionHelper.showPermissionDialog(0, adapter.activity, new StoragePermissionCallback(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }
}
