/*
 * Handles a tap on a font cell. While a download runs, or when the font is already applied, it
 * shows a toast. Otherwise it applies the default font directly for row 0, or asks for storage
 * permission and passes control to FontPermissionCallback.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

import android.view.View;
import android.widget.Toast;

import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

class FontItemClickListener implements View.OnClickListener {
    public final FontAdapter adapter;
    public final int position;
    public final FontAdapter.FontViewHolder holder;

    public FontItemClickListener(FontAdapter adapter, int position, FontAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Toast makeText;
        if (BEFontsActivity.downloadInProgress) {
            makeText = Toast.makeText(this.adapter.activity, "Please Wait! Download In Progress", Toast.LENGTH_SHORT);
        } else if (!this.adapter.fonts.get(this.position).getName().equals(this.adapter.selectedFontName)) {
            // Row 0 sets the name "Default" instead of a file path, so no permission or download
            // is involved.
            if (this.position == 0) {
                this.adapter.currentFontPath = "Default";
                this.adapter.applyFontToTheme();
                SharedPrefs.putString2(this.adapter.activity, "font_path_tmp", "Default");
                this.adapter.activity.runOnUiThread(new DefaultFontRefreshRunnable(this));
                return;
            }
            PermissionHelper.showPermissionDialog(0, this.adapter.activity, new FontPermissionCallback(this), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            return;
        } else {
            makeText = Toast.makeText(this.adapter.activity, "Already applied..!", Toast.LENGTH_SHORT);
        }
        makeText.show();
    }
}
