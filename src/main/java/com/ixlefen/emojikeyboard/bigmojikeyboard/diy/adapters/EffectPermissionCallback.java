/*
 * Runs after storage permission is granted for a tapped effect. It saves the currently ticked
 * position and writes the new choice as on. It then either downloads the effect zip with
 * PRDownloader, wiring the Effect* listeners back to itself, or applies the effect at once when
 * its extracted folder already exists. The click listener it holds gives every later step the
 * adapter, row position and holder.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.view.View;

import androidx.preference.PreferenceManager;

import com.zenvobex.PermissionHelper;
import com.downloader.PRDownloader;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEThemeSaveTmpModel;

import java.io.File;

class EffectPermissionCallback implements PermissionHelper.PermissionResultListener {
    public final EffectClickListener clickListener;
    /** The ticked position before this choice, which a failed download puts back. */
    public int previousPosition;

    public EffectPermissionCallback(EffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean permission_result) {
    }

    @Override
    public void onGranted() {
        // Read before the new position is committed just below; read after, it would hold the new
        // choice itself.
        previousPosition = PreferenceManager.getDefaultSharedPreferences(clickListener.adapter.context).getInt("effect_pos_tmp", 0);
        clickListener.adapter.editor.putBoolean("effect_on_tmp", true);
        clickListener.adapter.editor.putInt("effect_pos_tmp", clickListener.position);
        clickListener.adapter.editor.commit();

        if (!clickListener.adapter.effectDir.exists()) {
            // mkdir creates only the last folder level, so the parent of the storage path must
            // already exist.
            clickListener.adapter.effectDir.mkdir();
        }

        String dirPath = clickListener.adapter.effectDir.getAbsolutePath();
        String itemName = clickListener.adapter.items.get(clickListener.position).getName();
        // The check is on the extracted folder, not on the zip, so an effect extracted earlier
        // skips the download.
        if (!new File(dirPath + "/" + itemName).exists()) {
            clickListener.holder.progressBar.setVisibility(View.VISIBLE);

            // Saved as name.zip in effectDir, which is the exact file applyEffect later unzips and
            // deletes.
            PRDownloader.download(clickListener.adapter.items.get(clickListener.position).getZipFilePath(),
                            clickListener.adapter.effectDir.getAbsolutePath(),
                            clickListener.adapter.items.get(clickListener.position).getName() + ".zip")
                    .build()
                    .setOnStartOrResumeListener(new EffectStartListener(this))
                    .setOnPauseListener(new EffectPauseListener(this))
                    .setOnCancelListener(new EffectCancelListener(this))
                    .setOnProgressListener(new EffectProgressListener(this))
                    .start(new EffectDownloadListener(this));
        } else {
            String effectName = clickListener.adapter.items.get(clickListener.position).getName();
            String effectPath = clickListener.adapter.effectDir.getAbsolutePath();
            // Same steps as applyEffect, but without the unzip.
            clickListener.adapter.editor.putString("effect_path_tmp", effectPath + "/" + effectName);
            clickListener.adapter.editor.putInt("effect_pos_tmp", clickListener.position);
            clickListener.adapter.editor.commit();

            BEDiyActivity.instance.runOnUiThread(new NotifyAfterApplyRunnable(this));

            BEThemeSaveTmpModel themeSave = KeyboardBackground.themeSaveTmpModel;
            if (themeSave != null) {
                themeSave.effect_on = true;
                themeSave.effect_path = clickListener.adapter.effectDir.getAbsolutePath() + "/" + effectName;
                KeyboardBackground.themeSaveTmpModel.effect_pos = clickListener.position;
            }

            // Refreshes the preview with the new effect, then shows the menu; the cast of the
            // context requires a BEDiyActivity.
            BEDiyActivity.instance.changeEffect();
            ((BEDiyActivity) clickListener.adapter.context).showMenuAndEffect();
        }
    }
}
