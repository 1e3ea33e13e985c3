/*
 * Runnable posted by PermissionCallback that redraws the background list adapter held statically
 * by BackgroundFragment after a GIF is chosen. It does nothing while no adapter is stored there.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.BackgroundFragment;

class RefreshFragmentAdapterRunnable implements Runnable {
    public final PermissionCallback permissionCallback;

    public RefreshFragmentAdapterRunnable(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        RecyclerView.Adapter adapter = BackgroundFragment.backgroundAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
