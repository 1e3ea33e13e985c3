/*
 * Handles a tap on one effect tile. Position 0 turns effects off at once: it clears the temporary
 * flag and path in preferences and in the shared theme model, then refreshes the list and the
 * preview. Any other position first asks for storage write permission and leaves the rest to
 * EffectPermissionCallback.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.Manifest;
import android.view.View;

import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

class EffectClickListener implements View.OnClickListener {
    public final EffectListAdapter adapter;
    public final int position;
    public final EffectListAdapter.EffectViewHolder holder;

    public EffectClickListener(EffectListAdapter adapter, int position, EffectListAdapter.EffectViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Set for both branches, even if permission is later refused.
        KeyboardBackground.isBackgroundSet = true;

        if (position == 0) {
            adapter.editor.putBoolean("effect_on_tmp", false);
            adapter.editor.putInt("effect_pos_tmp", position);
            adapter.editor.putString("effect_path_tmp", "");
            adapter.editor.commit();
            if (KeyboardBackground.themeSaveTmpModel != null) {
                KeyboardBackground.themeSaveTmpModel.effect_on = false;
                KeyboardBackground.themeSaveTmpModel.effect_path = "";
                KeyboardBackground.themeSaveTmpModel.effect_pos = position;
            }

            BEDiyActivity.instance.runOnUiThread(new NotifyDataChangedRunnable(this));
            BEDiyActivity.instance.changeEffect();
        } else {
            // Request code 0. Nothing else is written on this branch, so the tick stays where it
            // was until onGranted runs.
            PermissionHelper.showPermissionDialog(0, adapter.context,
                    new EffectPermissionCallback(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
