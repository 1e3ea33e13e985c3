/*
 * Handles a tap on one sound row, chosen by its adapter position. Position 0 turns the key sound
 * off. Position 1 selects the built-in default and previews it. Any other position asks for
 * storage permission and hands off to SoundStoragePermissionCallback, which downloads or reuses
 * the file. The first two branches write the pending path and on-flag through SharedPrefs, tell
 * the activity, and post a redraw to the UI thread.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.view.View;

import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

class SoundItemClickListener implements View.OnClickListener {

    public final SoundSelectAdapter adapter;
    /**
     * Adapter position captured at bind time; the permission callback and download listeners read
     * it later through this object.
     */
    public final int position;
    public final SoundSelectAdapter.SoundViewHolder holder;

    public SoundItemClickListener(SoundSelectAdapter adapter, int position,
                                  SoundSelectAdapter.SoundViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Set on every tap, whichever row is chosen.
        KeyboardBackground.isBackgroundSet = true;
        if (position == 0) {
            SharedPrefs.putString2(adapter.context, "sound_path_tmp", "");
            SharedPrefs.putBoolean2(adapter.context, "sound_on_tmp", false);
            BEDiyActivity.loadSelectedSound(adapter.context, "");
            BEDiyActivity.instance.runOnUiThread(new SoundClearNotifyRunnable(this));
        }else if (position == 1) {
            SharedPrefs.putString2(adapter.context, "sound_path_tmp", "Default");
            SharedPrefs.putBoolean2(adapter.context, "sound_on_tmp", true);
            BEDiyActivity.loadSelectedSound(adapter.context, "Default");
            BEDiyActivity.instance.runOnUiThread(new SoundDefaultNotifyRunnable(this));
            try {
                adapter.playSound(position, "Default");
            } catch (Exception ignored) {
            }
        } else {
            // Returns early because the permission callback calls showMenuAndEffect itself once
            // the file is ready.
            PermissionHelper.showPermissionDialog(0, this.adapter.context, new SoundStoragePermissionCallback(this), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            return;
        }
        ((BEDiyActivity) this.adapter.context).showMenuAndEffect();
    }
}
