/*
 * Shows a full-size preview of a still wallpaper and offers to set, save or share it. onCreate
 * reads the SECTION and POSITION extras to find the wallpaper and decides whether a local copy is
 * usable. It then loads either that file or a premium cached file into the ImageView with Glide,
 * hiding the loading overlay once the image is ready. Set and share pass a URI for imagePath to
 * other apps through chooser intents. Save runs a WallpaperSaveTask and uses isSaving to hold back
 * the back button until the task reports.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEWallPCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.task.WallpaperSaveTask;

import java.io.File;

public class BEWallPPreviewImageActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout loadingLayout;
    public RelativeLayout setLayout;
    public ImageView backButton;
    public SharedPreferences.Editor editor;
    /**
     * True from the start of a save until onSaveFinished or an exception in saveWallpaper;
     * onBackPressed refuses to leave while it is set.
     */
    public boolean isSaving = false;
    /**
     * What Glide displays: imagePath when that local file exists, otherwise the premium file path.
     */
    public String cachedPath;
    public String imagePath;
    public ImageView previewImage;
    public SharedPreferences preferences;
    public ImageButton saveButton;
    public ImageButton shareButton;
    private BEWallPCategory category;
    private int position;

    @SuppressLint("WrongConstant")
    private void launchSetWallpaperChooser(Uri fileUri) {
        try {
            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
            intent.setDataAndType(fileUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivityForResult(Intent.createChooser(intent, getString(R.string.set_as_background)), 38);
        } catch (Exception e) {
            WallpaperUtils.initialize(getApplicationContext());
        }
    }

    /**
     * While a save is running, a back press only shows a toast, so the screen stays open until the
     * task reports.
     */
    public void onBackPressed() {
        if (!this.isSaving) {
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait Wallpaper Saving...", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case  R.id.saveWallpaperBtn:
                saveWallpaper();
                return;
            case  R.id.shareWallpaperBtn:
                shareWallpaper();
                return;
            case  R.id.setWallpaperBtn:
                // The set layout is already hidden in onCreate when this file is missing or the
                // item is online, so this guards the remaining case.
                File mFileImage = new File(this.imagePath);
                if (!mFileImage.exists()) {
                    Toast.makeText(getApplicationContext(), "This Wallpaper not Exist!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // WallpaperUtils.getFileUri wraps the local file as a URI that the receiving
                    // app can be granted access to.
                    launchSetWallpaperChooser(WallpaperUtils.getFileUri(getApplicationContext(), getPackageName(), mFileImage));
                    return;
                }
            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(Build.VERSION.SDK_INT == 26 ? -1 : 1);
        setContentView( R.layout.be_activity_wall_ppreview_image);
        this.isSaving = false;
        this.backButton = (ImageView) findViewById(R.id.iv_wall_back);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BEWallPPreviewImageActivity.this.onBackPressed();
            }
        });
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.editor = this.preferences.edit();
        AppUtils.initWallpaperPaths(getApplicationContext(), this.preferences);

        this.saveButton = (ImageButton) findViewById(R.id.saveWallpaperBtn);
        this.shareButton = (ImageButton) findViewById(R.id.shareWallpaperBtn);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.loadindLayout);
        this.setLayout = (RelativeLayout) findViewById(R.id.setLayout);
        this.loadingLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.setWallpaperBtn).setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        Intent mIntent = getIntent();

        // Uses getCategory_hd; a null result ends the activity before any view or path is set up.
        this.category = BEWallPCategory.getCategory_hd(mIntent.getIntExtra("SECTION", 0));
        if (this.category == null) {
            finish();
            return;
        }

        this.position = mIntent.getIntExtra("POSITION", 0);

        this.imagePath = this.category.getWall(this.position).getImageId();
        this.previewImage = (ImageView) findViewById(R.id.imageView);

        // Set, save and share all act on imagePath as a local file, so all three are hidden for
        // online items and for offline items whose file is missing.
        if (this.category.getWall(this.position).isOnline()) {
            this.cachedPath = WallpaperUtils.getPremiumFile(this.imagePath, this.preferences);
            this.setLayout.setVisibility(View.GONE);
            this.saveButton.setVisibility(View.GONE);
            this.shareButton.setVisibility(View.GONE);
        } else {
            this.cachedPath = this.imagePath;
            this.setLayout.setVisibility(View.VISIBLE);
            this.saveButton.setVisibility(View.VISIBLE);
            this.shareButton.setVisibility(View.VISIBLE);
            if (!new File(this.cachedPath).exists()) {
                this.cachedPath = WallpaperUtils.getPremiumFile(this.imagePath, this.preferences);
                this.setLayout.setVisibility(View.GONE);
                this.saveButton.setVisibility(View.GONE);
                this.shareButton.setVisibility(View.GONE);
            }
        }

        RequestBuilder<Drawable> cacheFrameOptions = Glide.with(this).load(this.cachedPath);
        RequestOptions.r1();
        final RequestListener<Drawable> loadListener = new RequestListener<Drawable>() {

            // Returning false leaves Glide's normal failure handling in place after the toast.
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(BEWallPPreviewImageActivity.this.getApplicationContext(), "Sorry Wallpaper not Load!", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Returning false lets Glide place the drawable into the ImageView itself; the
            // listener only hides the overlay.
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                BEWallPPreviewImageActivity.this.loadingLayout.setVisibility(View.GONE);
                return false;
            }
        };
        // DiskCacheStrategy.ALL caches both the source data and the decoded result, so reopening
        // the same wallpaper can load from disk.
        cacheFrameOptions.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).listener(loadListener).into(this.previewImage);
    }

    /**
     * Refuses any path containing "http". Otherwise it builds the target from the saveWallpapers
     * preference folder plus the file name after the last slash, and refuses if that target
     * already exists. If not, it sets isSaving and runs WallpaperSaveTask on imagePath.
     */
    public void saveWallpaper() {
        try {
            if (this.imagePath.contains("http")) {
                Toast.makeText(getApplicationContext(), "This Wallpaper not allowed to download!", Toast.LENGTH_SHORT).show();
                return;
            }

            // For example, ".../walls/sea.jpg" yields "sea.jpg", so the target becomes the
            // saveWallpapers folder plus "/sea.jpg".
            String mName = this.imagePath.substring(this.imagePath.lastIndexOf("/") + 1);
            File mFileTemp = new File(this.preferences.getString("saveWallpapers", null) + "/" + mName);
            if (mFileTemp.exists()) {
                Toast.makeText(getApplicationContext(), "This Wallpaper already Saved!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Set before the task starts so the back button is blocked for the whole save.
            this.isSaving = true;
            new WallpaperSaveTask(getApplicationContext(), new WallpaperSaveTask.SaveListener() {
                public void onProgressUpdate(Integer progress) {
                }

                public void onSaveFinished(boolean success) {
                    // Cleared before the result toast, so back works again whichever way the save
                    // ended.
                    BEWallPPreviewImageActivity.this.isSaving = false;
                    if (success) {
                        Toast.makeText(BEWallPPreviewImageActivity.this.getApplicationContext(), "Wallpaper Saved Successfully!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BEWallPPreviewImageActivity.this.getApplicationContext(), "Sorry Wallpaper not Saved!", Toast.LENGTH_SHORT).show();
                    }
                }
            }, this.preferences).execute(new String[]{this.imagePath});
        } catch (Exception e) {
            // An exception while preparing or starting the task clears the flag, so the back
            // button is not left blocked.
            this.isSaving = false;
            WallpaperUtils.initialize(getApplicationContext());
        }
    }

    /**
     * Refuses paths containing "http". Otherwise it sends ACTION_SEND with the Share_msg text
     * followed by the app's store page address built from getPackageName(), plus the image URI
     * with a read grant.
     */
    public void shareWallpaper() {
        try {
            if (this.imagePath.contains("http")) {
                Toast.makeText(getApplicationContext(), "This Wallpaper not allowed to share!", Toast.LENGTH_SHORT).show();
                return;
            }
            String shareText = (getResources().getString(R.string.Share_msg) + "\n \n  https://play.google.com/store/apps/details?id=") + getPackageName();
            Uri imageUri = WallpaperUtils.getFileUri(getApplicationContext(), getPackageName(), new File(this.imagePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.TEXT", shareText);
            shareIntent.putExtra("android.intent.extra.STREAM", imageUri);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A chooser is used so the user picks the receiving app each time.
            startActivity(Intent.createChooser(shareIntent, "Share images..."));
        } catch (Exception e) {
            WallpaperUtils.initialize(getApplicationContext());
        }
    }
}
