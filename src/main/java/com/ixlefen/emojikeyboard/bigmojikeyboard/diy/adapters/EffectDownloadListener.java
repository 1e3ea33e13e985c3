/*
 * Finishes an effect download. On success the adapter unzips and applies the chosen effect, and on
 * error the earlier choice is restored from the position the callback saved.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.view.View;

import com.downloader.OnDownloadListener;

class EffectDownloadListener implements OnDownloadListener {
    public final EffectPermissionCallback permissionCallback;

    public EffectDownloadListener(EffectPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onDownloadComplete() {
        EffectClickListener clickListener = this.permissionCallback.clickListener;
        // The adapter, holder and position come through the click listener that the permission
        // callback holds, so the tile that started the download is the one updated.
        clickListener.adapter.applyEffect(clickListener.holder, clickListener.position);
    }

    /**
     * Nothing is applied: the progress bar hides and the tick goes back to the earlier choice.
     */
    @Override
    public void onError(com.downloader.Error error) {
        EffectClickListener clickListener = this.permissionCallback.clickListener;
        clickListener.holder.progressBar.setVisibility(View.GONE);
        // Example: a previous position of 3 gives effect_on_tmp true, and a previous 0, the off
        // tile, gives false.
        clickListener.adapter.editor.putBoolean("effect_on_tmp", permissionCallback.previousPosition != 0);
        clickListener.adapter.editor.putInt("effect_pos_tmp", permissionCallback.previousPosition);
        clickListener.adapter.editor.commit();
        clickListener.adapter.notifyDataSetChanged();
    }
}
