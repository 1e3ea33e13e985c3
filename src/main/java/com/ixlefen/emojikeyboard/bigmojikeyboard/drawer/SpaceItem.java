/*
 * Blank drawer row of a fixed height given in dp, used to space out the other entries. Its holder
 * wraps a plain full-width View sized from the display density. It reports itself as not
 * clickable, though its row still forwards taps through the adapter like any other.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SpaceItem extends DrawerItem<SpaceItem.ViewHolder> {
    private int height; //in DP

    public SpaceItem(int height) {
        this.height = height;
    }

    @Override
    public void bindViewHolder(ViewHolder holder) {
        View view = holder.spaceView;
        // The height is applied again on bind because every SpaceItem shares one view type, so a
        // recycled holder may carry another spacer's height.
        float scale = view.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The cast truncates rather than rounds: 8 dp at density 2.625 gives 21.0 px, and 5 dp at
        // 2.75 gives 13.75, stored as 13.
        params.height = (int) (height * scale);
        view.setLayoutParams(params);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View view = new View(context);
        float scale = context.getResources().getDisplayMetrics().density;
        // Same conversion as on bind, so a freshly created holder already has the right size
        // before its first layout.
        int pixels = (int) (height * scale);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels));
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public static class ViewHolder extends DrawerAdapter.ViewHolder {

        private final View spaceView;

        public ViewHolder(View itemView) {
            super(itemView);
            spaceView = itemView;
        }
    }
}
