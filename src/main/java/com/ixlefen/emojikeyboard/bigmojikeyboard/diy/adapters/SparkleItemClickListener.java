/*
 * Handles a tap on a sparkle row. Row 0 clears the stored sparkle path, redraws the list and
 * clears the activity's bubble. Any other row asks for storage permission and lets
 * SparkleStoragePermissionCallback fetch or reuse the file.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.view.View;

import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

class SparkleItemClickListener implements View.OnClickListener {

    public final SparkleAdapter2 adapter;
    public final int position;
    public final SparkleAdapter2.SparkleViewHolder holder;

    public SparkleItemClickListener(SparkleAdapter2 adapter, int position, SparkleAdapter2.SparkleViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Set on every tap, whichever row is chosen.
        KeyboardBackground.isBackgroundSet = true;
        if (position == 0) {
            this.adapter.prefsEditor.putString("sparkle_path_tmp", "");
            this.adapter.prefsEditor.commit();
            BEDiyActivity.instance.runOnUiThread(new SparkleClearNotifyRunnable(this));
            ((BEDiyActivity) adapter.context).setBottomBubble("");
        } else {
            // Request code 0, asking only for permission to write to external storage.
            PermissionHelper.showPermissionDialog(0, adapter.context, new SparkleStoragePermissionCallback(this), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }
}
