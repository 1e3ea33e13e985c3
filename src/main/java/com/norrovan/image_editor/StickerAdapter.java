/*
 * Supplies grid cells for sticker image paths: each cell shows the image with an entry animation
 * and a delete button. Cells are square, a third of the stored screen width, and reuse inflated
 * views through a ViewHolder kept in the view's tag. Deleting removes the matching file under the
 * custom sticker directory and then tells the active gallery activity to drop the entry at that
 * position. setItems swaps the backing list and triggers a redraw.
 */
package com.norrovan.image_editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.BEGalleryStickerActivity;

import java.io.File;
import java.util.ArrayList;

import app.settings.StickerStore;

public class StickerAdapter extends BaseAdapter {

    public RelativeLayout.LayoutParams itemLayoutParams;
    public ArrayList<String> paths;
    public LayoutInflater inflater;
    public Context context;

    /**
     * If "screenWidth" was never stored, 720 is used, giving 240 × 240 cells.
     */
    public StickerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int screenWidth = SharedPrefs.getIntWithDefault(context, "screenWidth", 720);
        int colWidth = screenWidth / 3;

        itemLayoutParams = new RelativeLayout.LayoutParams(colWidth, colWidth);
    }


    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    /**
     * A different list clears the old list object in place, so any other holder of that same
     * object sees it emptied. Passing the same list skips the clear, which would otherwise wipe
     * the new data.
     */
    public void setItems(ArrayList<String> paths) {
        if (this.paths != paths) {
            this.paths.clear();
        }
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder holder;

        // A new row is inflated and its views are looked up only when there is no view to recycle;
        // recycled rows get their holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.be_item_custom_sticker, null);
            holder.frameLayout = rowView.findViewById(R.id.fl_img);
            holder.themeImage = rowView.findViewById(R.id.imgTheme);
            holder.deleteImage = rowView.findViewById(R.id.ivDelete);
            holder.frameLayout.setLayoutParams(itemLayoutParams);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Whether delete buttons show depends on a store-wide count of default stickers being
        // above 4, not on this item.
        if (StickerStore.countDefaultStickers() > 4) {
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }

        String cat = getItem(position);
        // Both the disk and memory caches are skipped, so a file rewritten at the same path is
        // read fresh each time the cell is bound.
        Glide.with(this.context).load(cat)
                .placeholder(R.drawable.stk_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.themeImage);

        // The animation restarts on every bind, including when a recycled row is rebound.
        Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.fab_in);
        anim.setDuration(500);
        anim.setInterpolator(this.context, android.R.interpolator.decelerate_quint);
        holder.themeImage.startAnimation(anim);


        // The position is captured when the row is bound. The target file is rebuilt from the
        // path's folder name and file name under the custom sticker root; for example,
        // ".../Cats/a.png" becomes getCustomStickerPath() + "/Cats/a.png". The gallery is updated
        // only if that delete succeeds.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(getItem(position));
                String parent = file.getParentFile().getName();
                String name = file.getName();
                file = new File(KeyboardStorage.getCustomStickerPath() + "/" + parent + "/" + name);
                if (file.delete()) {
                    BEGalleryStickerActivity.activeInstance.removeStickerEntry(parent, name, position);
                }
            }
        });
        return rowView;
    }

    public class ViewHolder {
        public FrameLayout frameLayout;
        public ImageView themeImage, deleteImage;
    }
}
