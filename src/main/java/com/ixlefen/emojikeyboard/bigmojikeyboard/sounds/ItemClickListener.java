/*
 * Applies a tapped sound by its position. Row 0 turns the sound off and row 1 picks the bundled
 * default. Any other row asks for storage permission and then continues in
 * DownloadPermissionCallback. Tapping the row whose name matches the current selection only shows
 * a toast.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;

import android.view.View;
import android.widget.Toast;

import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

class ItemClickListener implements View.OnClickListener {
    public final SoundListAdapter adapter;
    public final int position;
    public final SoundListAdapter.SoundViewHolder viewHolder;

    public ItemClickListener(SoundListAdapter adapter2, int i, SoundListAdapter.SoundViewHolder holder) {
        this.adapter = adapter2;
        this.position = i;
        this.viewHolder = holder;
    }

    @Override
    public void onClick(View view) {
        // Written on every tap, even before the already-applied check.
        SharedPrefs.putBoolean2(adapter.activity, "isSoundExternal", true);

        // selectedSoundName is recomputed from sound_path_tmp during binding, so it reflects the
        // selection as of the last bind.
        if (this.adapter.sounds.get(this.position).getName().equals(this.adapter.selectedSoundName)) {
            Toast.makeText(this.adapter.activity, "Already applied..!", Toast.LENGTH_SHORT).show();
        } else if (this.position == 0) {
            this.adapter.soundPath = "";
            this.adapter.saveSoundSelection();
            SharedPrefs.putString2(adapter.activity, "sound_path_tmp", "");

            this.adapter.activity.runOnUiThread(new RefreshOnNoneRunnable(this));
        } else if (this.position == 1) {
            this.adapter.soundPath = "Default";
            this.adapter.saveSoundSelection();

            SharedPrefs.putString2(adapter.activity, "sound_path_tmp", "Default");

            // The empty path is ignored for position 1, where playPreview loads the bundled raw
            // sound.
            this.adapter.playPreview(this.position, "");
            this.adapter.activity.runOnUiThread(new RefreshOnDefaultRunnable(this));
        } else {
            PermissionHelper.showPermissionDialog(0, adapter.activity, new DownloadPermissionCallback(this), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }
}
