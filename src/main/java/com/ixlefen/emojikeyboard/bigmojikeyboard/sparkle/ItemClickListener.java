/*
 * Handles a tap on a list row. Entry 0 turns the sparkle off at once: it applies and stores an
 * empty path, redraws the list and tells the keyboard. Any other entry first asks for storage
 * write permission, and PermissionCallback carries on once that is granted.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

import android.Manifest;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.zenvobex.PermissionHelper;

class ItemClickListener implements View.OnClickListener {
    public final SoundThemeAdapter adapter;
    /**
     * Adapter index of the tapped row; 0 is the off entry.
     */
    public final int position;
    public final SoundThemeAdapter.SoundThemeViewHolder holder;

    public ItemClickListener(SoundThemeAdapter adapter, int position, SoundThemeAdapter.SoundThemeViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (position == 0) {
            adapter.applySparkle("");
            adapter.editor.putString("spark_path_tmp", "");
            adapter.editor.commit();
            adapter.activity.runOnUiThread(new ClickRefreshRunnable(this));
            // Runs only when the keyboard service instance exists.
            if (LatinIME.lIme != null) LatinIME.lIme.setSparkle();
        } else {
            PermissionHelper.showPermissionDialog(
                    0,
                    adapter.activity,
                    new PermissionCallback(this),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
            );
        }
    }
}
