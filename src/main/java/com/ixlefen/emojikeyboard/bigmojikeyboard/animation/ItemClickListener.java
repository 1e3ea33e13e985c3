/*
 * Handles a tap on a row's preview. Row 0 turns animation off at once. Any other row asks for
 * storage write permission and hands on to StoragePermissionCallback, which reuses or downloads
 * the animation.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.zenvobex.PermissionHelper;

class ItemClickListener implements View.OnClickListener {

    public final int position;
    public final AnimationListAdapter.AnimationViewHolder holder;
    public final AnimationListAdapter adapter;

    public ItemClickListener(AnimationListAdapter adapter, int position, AnimationListAdapter.AnimationViewHolder holder) {

        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // Off: clears the saved path in both places, refreshes the ticks on the UI thread and
        // tells a running keyboard to reload.
        if(position == 0)
        {
            adapter.setAnimationPath("");
            adapter.prefsEditor.putString("anim_path_tmp", "");
            adapter.prefsEditor.commit();
            adapter.activity.runOnUiThread(new NotifyDataSetChangedRunnable(this));
            if (LatinIME.lIme != null) LatinIME.lIme.setAnimation();
        }
        else
        {
            PermissionHelper.showPermissionDialog(0, this.adapter.activity, new StoragePermissionCallback(this),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }
}
