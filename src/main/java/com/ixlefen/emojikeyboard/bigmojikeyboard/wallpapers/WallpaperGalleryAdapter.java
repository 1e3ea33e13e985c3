/*
 * Fills a grid with the walls of one category. While a wall is online, its thumbnail loads through
 * getSafePremiumPath and its cell shows a download overlay. After download, it loads through
 * replaceDotsBeforeName and the overlay is hidden. Holder click listeners either open a preview
 * activity, chosen per category as the GIF or image previewer, with section, position and live
 * flag as extras, or start a download through the static instance of the category adapter picked
 * by the live flag. The section is fixed per adapter and given to every holder at creation.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEWallPCategory;

public class WallpaperGalleryAdapter extends RecyclerView.Adapter<WallpaperGalleryAdapter.GalleryViewHolder> {

    public BEWallPCategory category;
    public Context context;
    public SharedPreferences prefs;
    public boolean isLive;
    public int section;
    public LayoutInflater inflater;


    /**
     * isOnlineCategory becomes isLive, which each holder copies to choose the download target and
     * to pass as the is_live extra.
     */
    public WallpaperGalleryAdapter(BEWallPCategory category, Context context, SharedPreferences prefs
            , boolean isOnlineCategory, int section) {
        WallpaperUtils.initScreenSize(context);
        this.category = category;
        this.context = context;
        this.prefs = prefs;
        WallpaperUtils.initScreenSize(context);
        this.isLive = isOnlineCategory;
        this.section = section;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getItemCount() {
        return category.getGallerySize();
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        try {
            String imagename;
            holder.setPreviewActivity(this.category.isGifCategory() ? BEWallPPreviewGifActivity.class : BEWallPPreviewImageActivity.class);
            // The holder keeps only the position; its section is the one the adapter passed when
            // the holder was created.
            holder.setPosition(this.category.getSection(), position);
            // Finds the ending to swap for jpg, so thumbnails are requested as jpg: clip.mp4 loads
            // clip.jpg. Any ending other than mp4, gif and png counts as jpg, and replacing jpg
            // with jpg leaves the name unchanged.
            if (category.getImageId(position).endsWith("mp4")) {
                imagename = "mp4";
            } else if (category.getImageId(position).endsWith("gif")) {
                imagename = "gif";
            } else if (category.getImageId(position).endsWith("png")) {
                imagename = "png";
            } else {
                imagename = "jpg";
            }

            String imageUrl;
            // Once onDownloadFinished marks a wall offline, the next bind takes the else branch.
            if (category.getWall(position).isOnline()) {

                imageUrl = WallpaperUtils.getSafePremiumPath(category.getImageId(position).replace(imagename, "jpg"),prefs);
                holder.getDownloadView().setVisibility(View.VISIBLE);

            } else {

                imageUrl = WallpaperUtils.replaceDotsBeforeName(category.getImageId(position).replace(imagename,"jpg"),prefs);
                holder.getDownloadView().setVisibility(View.GONE);
            }

            final RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .L()
                    .placeholder(R.color.led_theme_placeholder);
            Glide.with(context)
                    .load(imageUrl)
                    .apply(myOptions)
                    .into(holder.getThumbnailView());
        } catch (Exception e) {
        }
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.be_image_row_gallery_item, parent, false);

        return new GalleryViewHolder(convertView, context, isLive, section);
    }

    /**
     * Reorders the category's walls in place and redraws every cell, so positions later sent to
     * previews and downloads refer to the new order.
     */
    public void reshuffle() {
        category.shuffleImages();
        notifyDataSetChanged();
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView = null;
        private ImageButton previewButton = null;
        public boolean isLive;
        private final Context context;
        private Class previewActivity;
        private int position;
        private int section;
        private RelativeLayout downloadView;
        private RelativeLayout loadingView;

        public GalleryViewHolder(View convertView, Context context, boolean isLive, int section) {
            super(convertView);
            this.isLive = isLive;
            this.context = context;

            downloadView = (RelativeLayout) convertView.findViewById(R.id.downloadview);
            loadingView = (RelativeLayout) convertView.findViewById(R.id.mainload);


            imageView = (ImageView) convertView
                    .findViewById(R.id.imageView);
            previewButton = (ImageButton) convertView.findViewById(R.id.previewButton);
            downloadView.setOnClickListener(new DownloadClickListener());
            previewButton.setOnClickListener(new ConnectedPreviewClickListener());

            // Loading area is a third of the screen minus 50 wide and a third plus 110 high: on a
            // 1080-pixel screen, 310 by 470.
            loadingView.setLayoutParams(new RelativeLayout.LayoutParams(WallpaperUtils.screenWidth / 3 - 50, (WallpaperUtils.screenWidth / 3) + 110));


            // Both the overlay and this button start the same download.
            convertView.findViewById(R.id.btn_download).setOnClickListener(new DownloadClickListener());
            this.section = section;

            // Tapping the thumbnail opens the preview without the internet check that the preview
            // button makes.
            this.imageView.setOnClickListener(new PreviewClickListener());
        }

        public RelativeLayout getDownloadView() {
            return downloadView;
        }

        public ImageView getThumbnailView() {

            return imageView;
        }

        public ImageButton getPreviewButton() {
            return previewButton;
        }

        public class PreviewClickListener implements View.OnClickListener {
            private void openPreview() {

                Intent intent = new Intent(context, previewActivity);
                intent.putExtra("SECTION", section);
                intent.putExtra("POSITION", position);
                intent.putExtra("is_live", isLive);
                context.startActivity(intent);
            }

            @Override
            public void onClick(View v) {
                openPreview();
            }
        }

        /**
         * Without internet only a toast is shown. Otherwise the download goes to
         * WallCategoryAdapter.instance for live galleries and to WallpaperCategoryAdapter.instance
         * for the rest, with this holder's section and position.
         */
        public class DownloadClickListener implements View.OnClickListener {
            private void startDownload() {
                if (WallpaperUtils.checkInternet())
                {
                    if (isLive) {
                        WallCategoryAdapter.instance.downloadWallpaper(getSection(GalleryViewHolder.this), getPosition(GalleryViewHolder.this));
                    } else {
                        WallpaperCategoryAdapter.instance.downloadWallpaper(getSection(GalleryViewHolder.this), getPosition(GalleryViewHolder.this));
                    }
                }
                else
                    Toast.makeText(getContext(GalleryViewHolder.this),"Please! Connect To Internet!",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onClick(View v) {
                startDownload();
            }
        }

        public class ConnectedPreviewClickListener implements View.OnClickListener {
            private void openPreviewIfOnline() {
                if (WallpaperUtils.checkInternet()) {
                    Intent intent = new Intent(getContext(GalleryViewHolder.this), getPreviewActivity(GalleryViewHolder.this));
                    intent.putExtra("SECTION", getSection(GalleryViewHolder.this));
                    intent.putExtra("POSITION", getPosition(GalleryViewHolder.this));
                    intent.putExtra("is_live", isLive);
                    getContext(GalleryViewHolder.this).startActivity(intent);
                }
                else
                    Toast.makeText(getContext(GalleryViewHolder.this),"Please! Connect To Internet!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick(View v) {
                openPreviewIfOnline();
            }
        }

        /**
         * Static accessors let the inner listener classes read the holder's private fields.
         */
        public static int getPosition(GalleryViewHolder galleryViewHolder) {
            return galleryViewHolder.position;
        }

        public static int getSection(GalleryViewHolder galleryViewHolder) {
            return galleryViewHolder.section;
        }

        public static Class getPreviewActivity(GalleryViewHolder galleryViewHolder) {
            return galleryViewHolder.previewActivity;
        }

        public static Context getContext(GalleryViewHolder galleryViewHolder) {
            return galleryViewHolder.context;
        }

        public void setPreviewActivity(Class previewActivity) {
            this.previewActivity = previewActivity;
        }

        public void setPosition(int section, int position) {
            this.position = position;
        }
    }
}
