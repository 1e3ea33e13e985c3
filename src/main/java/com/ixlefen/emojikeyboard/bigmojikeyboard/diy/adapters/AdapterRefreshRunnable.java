/*
 * Posted to the UI thread after an already unpacked theme is applied, so the grid redraws its
 * selection tick.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class AdapterRefreshRunnable implements Runnable {
    public final ThemeDownloadPermission permission;

    public AdapterRefreshRunnable(ThemeDownloadPermission permission) {
        this.permission = permission;
    }

    @Override
    public void run() {
        permission.adapter.notifyDataSetChanged();
    }
}
