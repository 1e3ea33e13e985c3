/*
 * Shows wallpaper categories as a grid of tiles. Tapping a tile asks for storage-write permission
 * and, once it is granted, opens a dialog with a three-column grid of that category's wallpapers.
 * downloadWallpaper fetches an image and its thumbnail through WallpaperDownloadTask behind a
 * progress overlay. DownloadCallback moves the progress ring and, when the task finishes, either
 * points the wallpaper at its local file or deletes the files. The dialog, downloadWallpaper and
 * the callback share adapter fields (downloading, progressView, circleProgress, itemAdapter,
 * downloadPath) and the preference keys "images", "thumbname" and "isStart". The dialog must
 * therefore be built before a download starts. A per-click counter decides when an interstitial ad
 * is shown.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEWallPCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.task.WallpaperDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallCategoryAdapter
        extends RecyclerView.Adapter<WallCategoryAdapter.CategoryViewHolder>
{
    public final Activity activity;
    public List<BEWallPCategory> categories;
    public ImageView previewImage;
    public boolean downloading = false;
    public boolean started = false;
    public String downloadPath = null;
    public RelativeLayout progressView;
    public WallpaperDownloadTask downloadTask;
    public String downloadImageId;
    public int downloadCategory;
    public int downloadWall;
    public BECircleProgress circleProgress;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public WallpaperGalleryAdapter itemAdapter;
    public BEWallPCategory selectedCategory;
    public com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences adCounter;
    public com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager adManager;
    public android.content.SharedPreferences preferences;
    public android.content.SharedPreferences.Editor preferencesEditor;
    public static WallCategoryAdapter instance;
    public ProgressDialog deleteProgressDialog;

    public WallCategoryAdapter(Activity activity, List<BEWallPCategory> paramList, android.content.SharedPreferences preferences)
    {
        // The static field always points at the most recently constructed adapter.
        instance = this;
        this.activity = activity;
        // Copies the list, so replaceCategories clears and refills this copy and not the caller's
        // list.
        this.categories = new ArrayList<>(paramList);
        this.preferences = preferences;
        preferencesEditor = this.preferences.edit();
        // Must run before any view holder is created, because each holder sizes its card from
        // WallpaperUtils.screenWidth.
        com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.initScreenSize(activity);
        adManager = new com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager(activity);
        adCounter = new com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences(activity);
    }

    /**
     * The check runs before the increment. With a click count of 3 and a total starting at 0, an
     * ad shows on the 1st, 4th and 7th call.
     */
    private void countAndShowAd() {
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0){
            showInterstitialAd();
        }
        adCounter.incrementTotalClickCount();
    }

    /**
     * The "VideoWallpaperFull" preference picks the ad network. Any other value, including the
     * default "none", shows nothing. "ad-adx" alternates between the two networks using the
     * "VideoWallpaperFullAds" flag. The flag defaults to true, so the first show goes to AdMob,
     * the next to AdX, and so on.
     */
    private void showInterstitialAd(){
        if (preferences.getString("VideoWallpaperFull", "none").equals("admob")){
            adManager.postAdmobShow();
        } else if (preferences.getString("VideoWallpaperFull", "none").equals("adx")){
            adManager.postAdxShow();
        } else if (preferences.getString("VideoWallpaperFull", "none").equals("ad-adx")){
            if (preferences.getBoolean("VideoWallpaperFullAds", true)){
                preferencesEditor.putBoolean("VideoWallpaperFullAds", false);
                adManager.postAdmobShow();
            } else {
                preferencesEditor.putBoolean("VideoWallpaperFullAds", true);
                adManager.postAdxShow();
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
    }

    /**
     * Schedules interstitials, not banners, for the configured network. For "ad-adx" it schedules
     * both networks, so either one is ready when showInterstitialAd alternates.
     */
    private void loadBannerAd(){
        if (preferences.getString("VideoWallpaperFull", "none").equals("admob")){
            adManager.scheduleAdmobInterstitial(activity, activity);
        } else if (preferences.getString("VideoWallpaperFull", "none").equals("adx")){
            adManager.scheduleAdxInterstitial(activity, activity);
        } else if (preferences.getString("VideoWallpaperFull", "none").equals("ad-adx")){
            adManager.scheduleAdmobInterstitial(activity, activity);
            adManager.scheduleAdxInterstitial(activity, activity);
        }
    }

    @Override
    public int getItemCount()
    {
        return this.categories.size();
    }

    /**
     * The list changes on the calling thread, but the change is announced on the UI thread.
     */
    public void replaceCategories(List<BEWallPCategory> paramList)
    {
        categories.clear();
        categories.addAll(paramList);
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Before this is called, a category dialog must be open, because the progress views it touches
     * are created there. Any failure, such as an unknown category or view or a null view, lands in
     * the catch block. In that case no download starts, although some fields may already be set.
     */
    public void downloadWallpaper(int categoryId, int wallpaperId)
    {
        try {
            com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.initWallpaperPaths(activity, preferences);
            selectedCategory = BEWallPCategory.getCategory(categoryId);
            downloadImageId = selectedCategory.getWall(wallpaperId).getImageId();
            // Continues only when the resolved file for the image is a remote address containing
            // "http". Otherwise it shows a toast and stops.
            if (!com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.getPremiumFile(downloadImageId, preferences).contains("http")){
                Toast.makeText(activity, "Something Went to Wrong!", Toast.LENGTH_SHORT).show();
                return;
            }
            // This folder is kept so that a failed download can delete its files from it later.
            downloadPath = preferences.getString("WallaperDataPath", "") + "/";
            List<String> str = new ArrayList<>();
            // Builds the thumbnail name by keeping the id up to and including its last dot, then
            // turning every dot into 'l' and adding ".jpg". For example, "abc.mp4" becomes "abc.",
            // then "abcl", then "abcl.jpg". An id with no dot yields just ".jpg".
            String tempThumb = downloadImageId.substring(0, downloadImageId.lastIndexOf(".") + 1);
            tempThumb = tempThumb.replace(".", "l");
            thumbName = tempThumb + ".jpg";
            // The first URL is the image and the second is its thumbnail. If "mydownloadpath" is
            // unset, string concatenation puts the text "null" at the front.
            str.add(preferences.getString("mydownloadpath", null) + "Wallpaper/" + com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.PREMIUM_FOLDER + downloadImageId);
            str.add(preferences.getString("mydownloadpath", null) + "Wallpaper/" + com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.PREMIUM_FOLDER + thumbName);
            circleProgress.setProgress(0);
            circleProgress.setMax(100);
            progressView.setVisibility(View.VISIBLE);
            loadBannerAd();
            // The task is kept in a field so that the dialog's close button and back key can
            // cancel it.
            downloadTask = new WallpaperDownloadTask(activity, new DownloadCallback(thumbName, downloadImageId), preferences, (preferences.getString("WallaperDataPath", "") + "/"));
            downloadTask.execute(str);
            started = true;
            downloadCategory = categoryId;
            downloadWall = wallpaperId;
            // The callback rebuilds the local path from the stored "images" value, so these keys
            // must be saved before the task reports completion.
            preferencesEditor.putString("thumbname", thumbName);
            preferencesEditor.putString("images", downloadImageId);
            preferencesEditor.putBoolean("isStart", true);
            preferencesEditor.commit();
            downloading = true;
        } catch (Exception e){
            com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.initialize(activity);
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder paramCategoryViewHolder, int paramInt)
    {
        try{
            BEWallPCategory category = categories.get(paramInt);
            String thumbPath = "";
            // Icons ending in an image extension are resolved with getPremiumFile; any other icon
            // goes through getSafePremiumPath.
            if (category.getIcon().endsWith(".gif") || category.getIcon().endsWith(".jpg") || category.getIcon().endsWith(".jpeg") || category.getIcon().endsWith(".png"))
            {
                thumbPath = com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.getPremiumFile(category.getIcon(), preferences);
            }
            else
            {
                thumbPath = com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.getSafePremiumPath(category.getIcon(), preferences);
            }
            paramCategoryViewHolder.loadImage(thumbPath);
            // The stored position is used later as the category id when the preview dialog opens.
            paramCategoryViewHolder.setPosition(paramInt);
            paramCategoryViewHolder.setCategory(category);
        } catch (Exception e){
            com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.initialize(activity);
        }
    }

    @Override
    public WallCategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
        return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.be_recyclerview_wall_cat, paramViewGroup, false), activity);
    }

    public class CategoryViewHolder
            extends RecyclerView.ViewHolder
    {
        private BEWallPCategory category;
        private androidx.appcompat.app.AppCompatActivity activity = null;
        private int position;
        private ImageView imageView = null;
        private CardView cardView;

        public CategoryViewHolder(View paramView, Context paramContext)
        {
            super(paramView);

            try{
                imageView = (ImageView)paramView.findViewById(R.id.imageView);
                cardView = (CardView)paramView.findViewById(R.id.cardview);
                // The activity passed to the adapter must be an AppCompatActivity. If it is not,
                // the cast throws and the catch block leaves the holder with no click listener or
                // card size.
                activity = (androidx.appcompat.app.AppCompatActivity)paramContext;
                paramView.setOnClickListener(new CategoryViewHolder.CategoryClickListener());
                // The card is half the screen wide and 80 px shorter than that. On a 1080 px
                // screen that gives a 540 x 460 card.
                cardView.setLayoutParams(new RelativeLayout.LayoutParams(com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.screenWidth/2, (com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.screenWidth/2)-80));
            } catch (Exception e){
                com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils.initialize(paramContext);
            }
        }

        public void loadImage(String imageUrl)
        {
            com.bumptech.glide.Glide.with(activity)
                    .load(imageUrl)
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.color.led_theme_placeholder))
                    .into(imageView);
        }

        public void setCategory(BEWallPCategory paramgalleryCategory)
        {
            category = paramgalleryCategory;
        }

        public void setPosition(int paramInt)
        {
            position = paramInt;
        }

        public class CategoryClickListener
                implements View.OnClickListener
        {
            /**
             * Builds a new dialog on each call. It also replaces the adapter's previewImage,
             * progressView, circleProgress, recyclerView and itemAdapter, which the download code
             * then uses.
             */
            @SuppressLint({"WrongConstant"})
            private void showPreviewDialog()
            {
                try
                {
                    Dialog dialog = new Dialog(activity);
                    // Feature 1 is Window.FEATURE_NO_TITLE.
                    dialog.requestWindowFeature(1);
                    dialog.getWindow()
                            .setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
                    dialog.setCancelable(true);
                    View view = activity.getLayoutInflater().inflate(R.layout.be_activity_wall_pgallery, null, false);
                    dialog.setContentView(view);
                    // This overrides the setCancelable(true) above. Only the close button and the
                    // back-key handler can dismiss the dialog.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    previewImage = ((ImageView)view.findViewById(com.ixlefen.emojikeyboard.bigmojikeyboard.R.id.iv_close));
                    previewImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View paramAnonymousView)
                        {
                            // While a download runs, the first tap only cancels it and clears the
                            // flag. A second tap closes the dialog.
                            if (!downloading)
                            {
                                dialog.dismiss();
                            }
                            else
                            {
                                downloadTask.cancel(true);
                                downloading = false;
                            }
                        }
                    });
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                    {
                        @Override
                        public boolean onKey(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt, KeyEvent paramAnonymousKeyEvent)
                        {
                            // Key code 4 is KEYCODE_BACK, handled the same way as the close
                            // button. Returning true consumes every key, so other keys do nothing.
                            if (paramAnonymousInt == 4) {
                                if (!downloading)
                                {
                                    dialog.dismiss();
                                }
                                else
                                {
                                    downloadTask.cancel(true);
                                    downloading = false;
                                }
                            }
                            return true;
                        }
                    });
                    // Looks up the category by the holder's bound position rather than by the
                    // stored category object.
                    BEWallPCategory localgalleryCategory = BEWallPCategory.getCategory(position);
                    ((BECustomTextViewMainTitle)view.findViewById(R.id.wall_head)).setText(localgalleryCategory.getName());
                    // Each new dialog starts with no download marked as running.
                    downloading = false;
                    progressView = ((RelativeLayout)view.findViewById(R.id.progressview));
                    // Consuming every touch makes the overlay block the grid underneath while it
                    // is visible.
                    progressView.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
                        {
                            return true;
                        }
                    });
                    progressView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View paramAnonymousView)
                        {
                            Toast.makeText(activity, "Please Wait!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    progressView.setVisibility(View.GONE);
                    circleProgress = ((BECircleProgress)view.findViewById(R.id.circle_progress));
                    circleProgress.setProgress(0);
                    circleProgress.setMax(100);
                    recyclerView = ((RecyclerView)view.findViewById(R.id.recyclerView));
                    // Three columns; orientation 1 is vertical.
                    gridLayoutManager = new GridLayoutManager(activity, 3, 1, false);
                    recyclerView.setHasFixedSize(false);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    // Kept in an adapter field so that DownloadCallback can refresh this grid
                    // after a successful download.
                    itemAdapter = new WallpaperGalleryAdapter(localgalleryCategory, activity, preferences, true, position);
                    recyclerView.setAdapter(itemAdapter);
                    dialog.show();
                } catch (Exception r){
                    Log.e("eeeeee==", r.getMessage());
                }
            }

            @Override
            public void onClick(View paramView)
            {
                // The preview opens only through onGranted. onResult ignores its outcome.
                PermissionHelper.showPermissionDialog(0, activity, new PermissionHelper.PermissionResultListener()
                {
                    @Override
                    public void onGranted()
                    {
                        WallCategoryAdapter.CategoryViewHolder.CategoryClickListener.this.showPreviewDialog();
                    }

                    @Override
                    public void onResult(boolean paramAnonymousBoolean) {}
                }, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" });
            }
        }
    }

    /**
     * Holds the thumbnail name of the latest download that was started. The same name is also
     * saved under "thumbname".
     */
    public String thumbName = null;

    /**
     * Deletes the given files from one folder while a progress dialog is shown.
     */
    public class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        public String[] fileNames;
        public String folderPath;
        public DeleteFilesTask(String folderPath, String[] fileNames){
            this.folderPath = folderPath;
            this.fileNames = fileNames;
        }

        @Override
        public Void doInBackground(Void... params)
        {
            try {
                for (int i = 0; i < fileNames.length; i++)
                {
                    // Each path is a plain concatenation, so folderPath must end with a separator;
                    // downloadPath always ends with "/". An exception stops the loop silently,
                    // leaving the remaining files in place.
                    if (new File(folderPath + fileNames[i]).exists())
                    {
                        new File(folderPath + fileNames[i]).delete();
                    }
                }
            } catch (Exception ignored){

            }
            return null;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // The dialog is stored on the adapter so that onPostExecute can dismiss it.
            deleteProgressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
            deleteProgressDialog.setMessage("Delete Files!");
            deleteProgressDialog.show();
        }

        @Override
        public void onPostExecute(Void paramVoid)
        {
            super.onPostExecute(paramVoid);
            try {
                ProgressDialog localProgressDialog = deleteProgressDialog;
                if (localProgressDialog != null)
                {
                    localProgressDialog.dismiss();
                }
            } catch (Exception ignored){

            }
        }
    }

    /**
     * Captures the thumbnail and image names when the download starts, so that cleanup deletes
     * exactly those files. Category and wallpaper come from the adapter fields, which means they
     * belong to the most recently started download.
     */
    public class DownloadCallback implements WallpaperDownloadTask.DownloadListener {
        public String thumbName;
        public String imageId;
        public DownloadCallback(String thumbName, String imageId){
            super();
            this.thumbName = thumbName;
            this.imageId = imageId;
        }

        @Override
        public void onDownloadFinished(boolean result) {
            // A download counts as a success only when the task reports success and both
            // connectivity checks pass. Losing the network therefore takes the cleanup path even
            // if the files arrived.
            if (com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper.getInstance(activity).checkConnectivity(activity) && com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper.getInstance(activity).isNetworkConnected(activity) && result) {
                // success is handled below
            } else {
                // On failure or cancel, deletes the image and thumbnail from downloadPath. It then
                // hides the overlay, resets the running flags and stored keys, and still counts an
                // ad click.
                String[] folderPath = new String[] {
                        thumbName,imageId
                };
                if (downloadPath != null) {
                    new DeleteFilesTask(downloadPath, folderPath).execute();
                }
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                downloading = false;
                started = false;
                preferencesEditor.putBoolean("isStart", false);
                preferencesEditor.putString("thumbname", "");
                preferencesEditor.putString("images", "");
                preferencesEditor.commit();
                Toast.makeText(activity, "Sorry! You Cancel Download or Internet Disconnected!", Toast.LENGTH_SHORT).show();
                countAndShowAd();
                return;
            }
            if (progressView != null){ progressView.setVisibility(View.GONE); }
            if (result) {
                // Reads the stored "images" value before the reset below clears it. Moving the
                // reset above this line would leave the path ending in "/".
                BEWallPCategory.getCategory(downloadCategory).getWall(downloadWall).setImageId(preferences.getString("WallaperDataPath", null) + "/" + preferences.getString("images", ""));
                // Marking the wallpaper as no longer online makes the grid treat it as a local
                // file.
                BEWallPCategory.getCategory(downloadCategory).getWall(downloadWall).setisOnline(false);
                // notifyDataSetChanged is posted to the UI thread because this callback may run
                // elsewhere.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
            }
            started = false;
            preferencesEditor.putBoolean("isStart", false);
            preferencesEditor.putString("thumbname", "");
            preferencesEditor.putString("images", "");
            preferencesEditor.commit();
            downloading = false;
            Toast.makeText(activity, "Wallpaper Download Successfully!", Toast.LENGTH_SHORT).show();
            countAndShowAd();
        }

        @Override
        public void onDownloadProgress(int progress) {
            // The null check covers progress that arrives before any dialog has created the ring.
            if (circleProgress != null){
                circleProgress.setProgress(progress);
            }
        }
    }
}
