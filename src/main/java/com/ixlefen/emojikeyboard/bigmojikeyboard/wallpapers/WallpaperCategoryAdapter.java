/*
 * Shows wallpaper categories as half-screen-wide cards. Tapping one, once the storage write
 * permission is granted, opens a dialog that lists that category's walls through a
 * WallpaperGalleryAdapter. The dialog stores its progress overlay, progress ring and gallery
 * adapter in this adapter's fields. downloadWallpaper, reached from gallery cells through the
 * static instance, uses those fields while a WallpaperDownloadTask fetches an image and its
 * thumbnail. DownloadCallback then either marks the wall as local and refreshes the gallery, or
 * deletes the partial files with DeleteFilesTask. Both paths clear the saved download flags and
 * count a click toward an interstitial ad.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEWallPCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.task.WallpaperDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperCategoryAdapter extends RecyclerView.Adapter<WallpaperCategoryAdapter.CategoryViewHolder> {


/**
 * Set by each constructor call, so the most recently created adapter receives downloadWallpaper
 * calls from gallery cells whose adapter was built with isOnlineCategory false.
 */
public static WallpaperCategoryAdapter instance;
public final Activity activity;
public GridLayoutManager gridLayout;
public RecyclerView recyclerView;
/**
 * True from a started download until DownloadCallback finishes or the close button or back key
 * cancels it; it decides whether those close the dialog or cancel the task.
 */
public boolean isDownloading = false;
public List<BEWallPCategory> categories;


public int selectedPosition;
public WallpaperGalleryAdapter galleryAdapter;
/**
 * Category and wall indexes of the running download, read back in onDownloadFinished to update
 * that wall.
 */
public int downloadWallIndex;
public int downloadCategoryIndex;
public BEWallPCategory downloadingCategory;
public boolean hasPendingDownload = false;
public ProgressDialog deleteDialog;
public WallpaperDownloadTask downloadTask;
/**
 * Folder the download task writes into, with a trailing slash; DeleteFilesTask removes partial
 * files from it, and it stays null until the first download starts.
 */
public String dataPath = null;


/**
 * Overlay, progress ring and gallery adapter fields are filled by showWallpaperDialog, so each new
 * dialog replaces the views the download code updates.
 */
public RelativeLayout progressView;
public SharedPreferences prefs;
public SharedPreferences.Editor prefsEditor;
public BECircleProgress circleProgress;
public AdManager adManager;
public AppPreferences adPreferences;

public WallpaperCategoryAdapter(Activity activity, List<BEWallPCategory> categories, SharedPreferences prefs) {

    this.instance = this;
    this.activity = activity;
    // Copied so setCategories can clear and refill this list without touching the caller's list.
    this.categories = new ArrayList<>(categories);
    this.prefs = prefs;
    this.prefsEditor = prefs.edit();
    WallpaperUtils.initScreenSize(activity);
    adManager = new AdManager(activity);
    adPreferences = new AppPreferences(activity);
}

private void initAd() {
    // WallpaperFull picks the ad network; ad-adx schedules both so showAd can alternate, and any
    // other value schedules nothing.
    if (prefs.getString("WallpaperFull", "none").equals("admob")) {
        adManager.scheduleAdmobInterstitial(activity, activity);
    } else if (prefs.getString("WallpaperFull", "none").equals("adx")) {
        adManager.scheduleAdxInterstitial(activity, activity);
    } else if (prefs.getString("WallpaperFull", "none").equals("ad-adx")) {
        adManager.scheduleAdmobInterstitial(activity, activity);
        adManager.scheduleAdxInterstitial(activity, activity);
    }
}

private void countAndShowAd() {
    // Checked before the increment, so with a click count of 3 the totals 0, 3 and 6 show an ad
    // while 1, 2, 4 and 5 do not.
    if (adPreferences.getTotalClickCount() % adPreferences.getClickCount() == 0) {
        showAd();
    }
    adPreferences.incrementTotalClickCount();
}
private void showAd() {
    if (prefs.getString("WallpaperFull", "none").equals("admob")) {
        adManager.postAdmobShow();

    } else if (prefs.getString("WallpaperFull", "none").equals("adx")) {
        adManager.postAdxShow();

    } else if (prefs.getString("WallpaperFull", "none").equals("ad-adx")) {
        // alternate between AdMob and AdX on each show
        if (prefs.getBoolean("WallpaperFullAds", true)) {
            prefsEditor.putBoolean("WallpaperFullAds", false);
            adManager.postAdmobShow();
        } else {
            prefsEditor.putBoolean("WallpaperFullAds", true);
            adManager.postAdxShow();
        }
        prefsEditor.commit();
        prefsEditor.apply();
    }
}
@Override
public int getItemCount() {
    return this.categories.size();
}

public void setCategories(List<BEWallPCategory> categories) {
    // Copied on the calling thread, then swapped into the list on the UI thread, where
    // RecyclerView needs data changes and notifications to happen.
    final List<BEWallPCategory> newCategories = new ArrayList<>(categories);
    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            WallpaperCategoryAdapter.this.categories.clear();
            WallpaperCategoryAdapter.this.categories.addAll(newCategories);
            notifyDataSetChanged();
        }
    });
}

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    private ImageView thumbnail = null;
    private AppCompatActivity activity = null;
    private CardView card;
    private BEWallPCategory category;
    private int position;

    public CategoryViewHolder(View convertView, Context context) {
        super(convertView);
        try {
            thumbnail = (ImageView) convertView
                    .findViewById(R.id.imageView);
            card = (CardView) convertView.findViewById(R.id.cardview);
            activity = (AppCompatActivity) context;
            convertView.setOnClickListener(new CategoryClickListener());
            // Card is half the screen wide and 80 pixels shorter than that: on a 1080-pixel
            // screen, 540 by 460.
            card.setLayoutParams(new RelativeLayout.LayoutParams(WallpaperUtils.screenWidth / 2, (WallpaperUtils.screenWidth / 2) - 80));
        } catch (Exception e) {
            WallpaperUtils.initialize(context);
        }

    }

    public void loadThumbnail(String imageName) {
        Glide.with(activity).load(imageName)
                .apply(RequestOptions.placeholderOf(R.color.led_theme_placeholder))
                .into(thumbnail);
    }

    public void setCategory(BEWallPCategory category) {
        this.category = category;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public class CategoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
          // The dialog opens only from onGranted; onResult ignores the outcome, so a denied
          // permission leaves the grid as it was.
          PermissionHelper.showPermissionDialog(0, activity, new PermissionHelper.PermissionResultListener() {
              @Override
              public void onResult(boolean allGranted) {

              }

              @Override
              public void onGranted() {
                  showWallpaperDialog();
              }
          }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }

        @SuppressLint("WrongConstant")
        private void showWallpaperDialog() {
            final Dialog dialog;
            try {
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));

                dialog.setCancelable(true);

                View view = activity.getLayoutInflater().inflate(R.layout.be_activity_wall_pgallery, null, false);

                dialog.setContentView(view);
                // Cancelling is turned off after the earlier true, so only the close button and
                // the key listener below can close the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                closeButton = (ImageView) view.findViewById(R.id.iv_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a download runs, close cancels the task and clears the flag but
                        // leaves the dialog open; a second press then dismisses it.
                        if (!isDownloading)

                            dialog.dismiss();
                        else {
                            downloadTask.cancel(true);
                            isDownloading = false;
                        }
                    }
                });

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (!isDownloading)

                                dialog.dismiss();
                            else {
                                downloadTask.cancel(true);
                                isDownloading = false;
                            }

                        }
                        // Returning true consumes every key, not just back, so the dialog's
                        // default key handling never runs.
                        return true;
                    }
                });

                // Looks up the category by the holder's position through the static
                // getCategory_hd, not from the bound category field.
                BEWallPCategory category = BEWallPCategory.getCategory_hd(position);

                final BECustomTextViewMainTitle tv = (BECustomTextViewMainTitle) view.findViewById(R.id.wall_head);
                tv.setText(category.getName());
                isDownloading = false;
                progressView = (RelativeLayout) view.findViewById(R.id.progressview);
                // Consumes all touches on the overlay, so the gallery under it cannot be tapped
                // while download progress is shown.
                progressView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(activity, "Please Wait!", Toast.LENGTH_SHORT).show();
                    }
                });
                progressView.setVisibility(View.GONE);
                circleProgress = (BECircleProgress) view.findViewById(R.id.circle_progress);
                circleProgress.setProgress(0);
                circleProgress.setMax(100);
                recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

                gridLayout = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);

                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(gridLayout);
                // isOnlineCategory is false, so download clicks in this gallery go to
                // WallpaperCategoryAdapter.instance; the category position is passed as the
                // gallery's section.
                galleryAdapter = new WallpaperGalleryAdapter(category, activity, prefs, false, position);  //gallery adapter
                recyclerView.setAdapter(galleryAdapter);
                dialog.show();

            } catch (Exception exception) {
                Log.e("eeeeee==", exception.getMessage());
            }


        }

    }

}

@Override
public void onBindViewHolder(CategoryViewHolder holder, int position) {
    try {
        BEWallPCategory category = this.categories.get(position);

        // Icon names without a gif, jpg, jpeg or png ending go through getSafePremiumPath, and
        // names with one of those endings go through getPremiumFile.
        holder.loadThumbnail(!category.getIcon().endsWith(".gif") && !category.getIcon().endsWith(".jpg") && !category.getIcon().endsWith(".jpeg") && !category.getIcon().endsWith(".png") ? WallpaperUtils.getSafePremiumPath(category.getIcon(),prefs) : WallpaperUtils.getPremiumFile(category.getIcon(),prefs));
        // Position is stored so the click handler can open the matching category dialog.
        holder.setPosition(position);
        holder.setCategory(category);
    } catch (Exception e) {
        WallpaperUtils.initialize(activity);
    }
}

@Override
public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(activity).inflate(R.layout.be_recyclerview_wall_cat, parent, false);
    return new CategoryViewHolder(view, activity);
}
public ImageView closeButton;
public String downloadingImageId;

public String thumbName = null;
/**
 * Needs showWallpaperDialog to have run first, because circleProgress and progressView come from
 * that dialog; any exception, including a null there, ends in WallpaperUtils.initialize with
 * nothing started.
 */
public void downloadWallpaper(int section, int position) {
    try {
        AppUtils.initWallpaperPaths(activity, prefs);
        downloadingCategory = BEWallPCategory.getCategory_hd(section);
        downloadingImageId = downloadingCategory.getWall(position).getImageId();
        // Only a remote address, one containing http, is downloaded; anything else shows a toast
        // and returns before any state changes.
        if (!WallpaperUtils.getPremiumFile(downloadingImageId,prefs).contains("http")) {
            Toast.makeText(activity, "Something Went to Wrong!", Toast.LENGTH_SHORT).show();
            return;
        }
        dataPath = prefs.getString("WallaperDataPath", "") + "/";
        List<String> uris = new ArrayList<String>();

        // Keeps the name up to and including its last dot, turns every dot into l and adds .jpg:
        // sunset.png becomes sunset., then sunsetl, then sunsetl.jpg, and a.b.png becomes
        // albl.jpg.
        thumbName = downloadingImageId.substring(0, downloadingImageId.lastIndexOf(".") + 1).replace(".", "l") + ".jpg";
        // The image comes first and the thumbnail second in the list handed to the task.
        uris.add(prefs.getString("mydownloadpath", null) + "Wallpaper/" + WallpaperUtils.PREMIUM_FOLDER + downloadingImageId);
        uris.add(prefs.getString("mydownloadpath", null) + "Wallpaper/" + WallpaperUtils.PREMIUM_FOLDER + thumbName);
        circleProgress.setProgress(0);
        circleProgress.setMax(100);
        progressView.setVisibility(View.VISIBLE);
        // Ads are scheduled before the task starts; countAndShowAd shows one after it finishes.
        initAd();
        downloadTask = new WallpaperDownloadTask(activity, new DownloadCallback(thumbName, downloadingImageId), prefs, prefs.getString("WallaperDataPath", "") + "/");
        downloadTask.execute(uris);
        hasPendingDownload = true;
        downloadCategoryIndex = section;
        downloadWallIndex = position;
        // Saved with commit; onDownloadFinished reads images back to build the local path and then
        // clears all three keys.
        prefsEditor.putString("thumbname", thumbName);
        prefsEditor.putString("images", downloadingImageId);
        prefsEditor.putBoolean("isStart", true);
        prefsEditor.commit();
        isDownloading = true;
    } catch (Exception e) {
        WallpaperUtils.initialize(activity);
    }
}

/**
 * Deletes each named file under folderPath that exists on a background thread, while a progress
 * dialog stored in deleteDialog is shown. Names are appended to folderPath directly, so the folder
 * must end with a slash. An error ends the loop silently.
 */
public class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
    public String folderPath;
    public String[] fileNames;

    public DeleteFilesTask(String folderPath, String[] fileNames) {
        this.folderPath = folderPath;
        this.fileNames = fileNames;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            for (int i = 0; i < fileNames.length; i++) {
                if (new File(folderPath + fileNames[i]).exists())
                    new File(folderPath + fileNames[i]).delete();
            }
        } catch (Exception c) {

        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // deleteDialog is one shared field, so this dismisses the dialog from the latest
            // task's onPreExecute.
            if (deleteDialog != null) {
                deleteDialog.dismiss();
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        deleteDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
        deleteDialog.setMessage("Delete Files!");


        deleteDialog.show();
    }
}

/**
 * Holds the thumbnail and image names captured when the download started, so a failure deletes
 * those files even if a later download changed the adapter's fields.
 */
public class DownloadCallback implements WallpaperDownloadTask.DownloadListener {
    public String thumbName;
    public String imageId;

    public DownloadCallback(String thumbName, String imageId) {
        super();
        this.thumbName = thumbName;
        this.imageId = imageId;

    }

    @Override
    public void onDownloadProgress(int progress) {
        if (circleProgress != null)
            circleProgress.setProgress(progress);
    }

    @Override
    public void onDownloadFinished(boolean successful) {
        // Success needs both connectivity checks and the task's result; anything else, including a
        // cancel from the close button or back key, takes the cleanup branch.
        if (AdsConnectivityHelper.getInstance(activity).checkConnectivity(activity) && AdsConnectivityHelper.getInstance(activity).isNetworkConnected(activity) && successful) {
            if (progressView != null)
                progressView.setVisibility(View.GONE);
            if (successful) {
                // Points the wall at the local copy in the data folder using the saved images name
                // and marks it offline, so the gallery's rebind loads the local file and hides the
                // download overlay.
                BEWallPCategory.getCategory_hd(downloadCategoryIndex).getWall(downloadWallIndex).setImageId(prefs.getString("WallaperDataPath", null) + "/" + prefs.getString("images", ""));
                BEWallPCategory.getCategory_hd(downloadCategoryIndex).getWall(downloadWallIndex).setisOnline(false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        galleryAdapter.notifyDataSetChanged();
                    }
                });


            }
            hasPendingDownload = false;
            prefsEditor.putBoolean("isStart", false);
            prefsEditor.putString("thumbname", "");
            prefsEditor.putString("images", "");
            prefsEditor.commit();

            isDownloading = false;
            Toast.makeText(activity, "Wallpaper Download Successfully!", Toast.LENGTH_SHORT).show();
        } else {
            // Removes the image and thumbnail from the data folder; this is skipped if no download
            // ever set dataPath.
            String[] fileNames = new String[2];
            fileNames[0] = thumbName;
            fileNames[1] = imageId;
            if (dataPath != null)
                new DeleteFilesTask(dataPath, fileNames).execute();

            if (progressView != null)
                progressView.setVisibility(View.GONE);
            isDownloading = false;


            hasPendingDownload = false;
            prefsEditor.putBoolean("isStart", false);
            prefsEditor.putString("thumbname", "");
            prefsEditor.putString("images", "");
            prefsEditor.commit();

            Toast.makeText(activity, "Sorry! You Cancel Download or Internet Disconnected!", Toast.LENGTH_SHORT).show();

        }
        // Runs on both branches, so every finished or failed download counts toward the next ad.
        countAndShowAd();
    }

}
}
