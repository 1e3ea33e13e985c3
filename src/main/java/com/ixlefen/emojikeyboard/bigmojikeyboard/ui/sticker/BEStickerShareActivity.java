/*
 * Shows a sticker in a portrait card that fades in, and lets the user send it to one of three
 * fixed apps or to the system share chooser. launch stores the local path in a static field and
 * packs the URL into the Intent's bundle; onCreate reads the URL back into another static field,
 * loads the image with Glide and wires the buttons. Each share tries the local path first and
 * falls back to the URL. If that string names an existing file it is shared directly; otherwise it
 * is downloaded to a cache file, which is shared when the download completes.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.l_2;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ShareHelper;

import java.io.File;

public class BEStickerShareActivity extends Activity implements View.OnClickListener {

    // UI & Stickers
    private LinearLayout cardLayout;
    public ImageView stickerView;
    /**
     * Static, so every instance shares it and it outlives the activity; loadExtras overwrites it
     * on each onCreate.
     */
    public static String stickerUrl;

    // Data
    private Bundle extras;
    public File stickerDir;
    public String fileName;
    public Context context;
    /**
     * Set only by launch, before the Intent is sent; a null or empty value makes sharing fall back
     * to stickerUrl.
     */
    public static String localPath;


    private void loadExtras() {

        Intent intent = getIntent();

        if (intent != null) {

            extras = intent.getBundleExtra("stickerExtra");

            stickerUrl = extras.getString("stickerUrl");

            extras.remove("stickerUrl");
        }

    }

    private void bindShareButtons() {

        ImageView sticker_btn1 = findViewById(R.id.share_icon1);
        ImageView sticker_btn2 = findViewById(R.id.share_icon2);
        ImageView sticker_btn3 = findViewById(R.id.share_icon3);
        ImageView sticker_btn4 = findViewById(R.id.share_icon4);

        sticker_btn1.setOnClickListener(this);
        sticker_btn2.setOnClickListener(this);
        sticker_btn3.setOnClickListener(this);
        sticker_btn4.setOnClickListener(this);

    }


    // Create Components
    private void setupViews() {

        cardLayout = findViewById(R.id.share_card);
        stickerView = findViewById(R.id.sticker_imageview);

        if (!TextUtils.isEmpty(stickerUrl)) {

            // Drops any query string so Glide loads only the part before the first '?', e.g.
            // "a.webp?v=2" becomes "a.webp". A string made only of '?' splits to an empty array,
            // which the next check catches.
            String[] url = stickerUrl.split("\\?");

            if (url == null || url.length == 0) return;

            // Both listeners are set only when a URL is present, so a tap outside the card closes
            // the screen only then. The card becomes clickable, so taps on it are consumed and,
            // having no case in onClick, do nothing.
            findViewById(R.id.root).setOnClickListener(this);
            cardLayout.setOnClickListener(this);

            l_2 stickerTransformation = new l_2();

            // Nothing is written to Glide's disk cache. The extra transformation is optional and
            // applies only when the decoded result is a WebpDrawable.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(url[0])
                    .placeholder(R.color.stk_load_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(stickerTransformation));

            requestBuilder.into(stickerView);

        }

    }

    /**
     * Prefers localPath over stickerUrl. The chosen string is shared straight to packageName if it
     * names an existing file; otherwise it is handed to downloadSticker as the download source in
     * "specific" mode.
     */
    private void shareToApp(String packageName) {

        if (localPath != null && !localPath.equals("")) {

            if (new File(localPath).exists()) {

                ShareHelper.sendImageToPackage(context, packageName, localPath);

            } else {

                downloadSticker(localPath, "specific", packageName);

            }

        } else {

            if (new File(stickerUrl).exists()) {

                ShareHelper.sendImageToPackage(context, packageName, stickerUrl);

            } else {

                downloadSticker(stickerUrl, "specific", packageName);
            }
        }

    }

    @SuppressLint("WrongConstant")
    public static void launch(Context context, String url, String localPath, Bundle bundle) {

        // Set before the null check, so even a call with no context changes the path that the next
        // instance reads.
        BEStickerShareActivity.localPath = localPath;

        if (context != null) {

            Intent intent = new Intent(context, BEStickerShareActivity.class);

            // Android requires a new task when an activity is started from a non-Activity context
            // such as a service.
            if (!(context instanceof Activity)) {

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            }

            if (bundle == null) bundle = new Bundle();

            bundle.putString("stickerUrl", url);

            intent.putExtra("stickerExtra", bundle);

            context.startActivity(intent);

        }

    }

    /**
     * Mode "specific" sends the finished file to pkg; any other value opens the share chooser and
     * ignores pkg.
     */
    public void downloadSticker(String url, String mode, String pkg) {

        stickerDir = new File(KeyboardStorage.getStkCachePath() + "/");

        if (!stickerDir.exists()) stickerDir.mkdir();

        try {

            // The name is fixed, so every download overwrites the same file in the cache
            // directory.
            fileName = "sample.webp";

            // The full target path is built up front because the completion callback needs it to
            // share the downloaded file.
            StringBuilder path = new StringBuilder();

            path.append(stickerDir.getAbsolutePath());
            path.append(File.separator);
            path.append(fileName);

            PRDownloader.download(url, stickerDir.getAbsolutePath(), fileName).build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {

                @Override
                public void onStartOrResume() {

                }
            }).setOnPauseListener(new OnPauseListener() {

                @Override
                public void onPause() {


                }
            }).setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel() {


                }
            }).start(new OnDownloadListener() {
                @SuppressLint("WrongConstant")

                @Override
                public void onDownloadComplete() {

                    if (mode.equals("specific")) {

                        ShareHelper.sendImageToPackage(context, pkg, path.toString());

                    } else {

                        ShareHelper.shareGifChooser(context, "Share", "Share", "", path.toString());

                    }

                }

                @SuppressLint("WrongConstant")
                @Override
                public void onError(com.downloader.Error error) {

                    // Shown for any download failure, with the same text whatever the error's
                    // cause.
                    Toast.makeText(BEStickerShareActivity.this, "No internet or failed..!", Toast.LENGTH_SHORT).show();

                }

            });

        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {

        // Each of the first three buttons checks that its hard-coded package is installed, then
        // shares to it or shows a toast. The fourth button uses the same local-path-then-URL
        // fallback as shareToApp but ends in the system chooser.
        switch (v.getId()) {

            case R.id.share_icon1:

                if (ListUtils.isPackageInstalled(context, "com.facebook.katana")) {

                    shareToApp("com.facebook.katana");

                } else {

                    Toast.makeText(context, "Facebook not installed..!", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.share_icon2:

                if (ListUtils.isPackageInstalled(context, "com.whatsapp")) {

                    shareToApp("com.whatsapp");

                } else {

                    Toast.makeText(context, "Whatsapp not installed..!", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.share_icon3:

                if (ListUtils.isPackageInstalled(context, "com.instagram.android")) {

                    shareToApp("com.instagram.android");

                } else {

                    Toast.makeText(context, "Instagram not installed..!", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.share_icon4:

                if (localPath != null && !localPath.equals("")) {

                    if (new File(localPath).exists()) {

                        ShareHelper.shareGifChooser(context, "Share", "Share", "", localPath);

                    } else {

                        downloadSticker(localPath, "more", "");

                    }

                } else {

                    if (new File(stickerUrl).exists()) {

                        ShareHelper.shareGifChooser(context, "Share", "Share", "", stickerUrl);

                    } else {

                        downloadSticker(stickerUrl, "more", "");
                    }
                }

                break;

            case R.id.root:

                this.finish();

                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // Any exception from locking the orientation is ignored, and the screen keeps its
            // current orientation.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } catch (Exception e) {

        }

        setContentView(R.layout.be_dialog_sticker_layout);

        // Must be assigned before setupViews, whose Glide call reads it, and before any click
        // reaches onClick.
        context = this;

        // Must run before setupViews, which reads the stickerUrl that it sets.
        loadExtras();

        setupViews();

        bindShareButtons();

        cardLayout.setVisibility(View.VISIBLE);

        AlphaAnimation animation1 = new AlphaAnimation(0, 1);

        animation1.setDuration(300);

        cardLayout.startAnimation(animation1);

    }

    @Override
    public void onPause() {

        // Zero resources turn off the transition animation when the activity leaves the
        // foreground.
        overridePendingTransition(0, 0);

        super.onPause();

    }

}
