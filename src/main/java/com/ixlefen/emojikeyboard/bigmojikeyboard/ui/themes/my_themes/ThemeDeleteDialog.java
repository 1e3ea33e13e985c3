/*
 * Builds a confirmation popup for removing a keyboard theme. The constructor inflates the layout,
 * finds its views and starts Glide loads of the theme preview, and showDialog later wraps that
 * view in a Dialog sized to the screen. Callers register a DeleteListener and CancelListener and
 * set the theme name before calling showDialog, since the name is read and the buttons are wired
 * only there. Whether the passed drawable is null decides the wording: null means a file theme to
 * delete, non-null a package theme to uninstall. Each button click reports back with this
 * instance, then dismisses the dialog.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;

import java.io.File;

public class ThemeDeleteDialog {
    private DeleteListener deleteListener;
    private CancelListener cancelListener;
    public ImageView themeBgView, themeGifBgView, deleteButton, cancelButton;
    public String themeName;
    public BECustomTextViewMainTitle themeNameView, titleView;
    public View dialogView;
    public String filePath, gifPath;
    public boolean isAnimated;
    public int targetSize;
    public Drawable drawable;

    public Activity activity;

    public ThemeDeleteDialog(final Activity activity, String filePath, String gifPath,
                     boolean isAnimated, int targetSize,
                     Drawable drawable) {
        this.activity = activity;
        // The layout is inflated with the application context rather than the activity and kept in
        // dialogView, so showDialog can hand this same view to its Dialog.
        dialogView = View.inflate(activity.getApplicationContext(), R.layout.be_theme_delete_footer, null);
        themeBgView = dialogView.findViewById(R.id.ivThemeBg);
        themeGifBgView = dialogView.findViewById(R.id.ivThemeGIFBg);
        titleView = dialogView.findViewById(R.id.title_name);
        themeNameView = dialogView.findViewById(R.id.theme_name);
        deleteButton = dialogView.findViewById(R.id.iv_delete);
        cancelButton = dialogView.findViewById(R.id.iv_cancel);
        this.filePath = filePath;
        this.gifPath = gifPath;
        this.isAnimated = isAnimated;
        this.targetSize = targetSize;
        this.drawable = drawable;
        // With no file path nothing is loaded, and the image views keep whatever the layout gives
        // them.
        if (this.filePath != null) {
            try {
                // Static themes fill only themeBgView; animated ones load filePath into
                // themeBgView and gifPath into themeGifBgView.
                if (!this.isAnimated) {
                    // The literal "apk" marks a theme supplied as a Drawable instead of a file, so
                    // the drawable argument is loaded in place of a path.
                    if(filePath.equals("apk")){
                        // Disk and memory caching are both turned off, so a changed file at the
                        // same path is read again rather than served from cache. targetSize goes
                        // to placeholder, which takes a drawable resource id.
                        Glide.with(activity)
                                .load(drawable)
                                .placeholder(targetSize)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(themeBgView);
                    }else {
                        Glide.with(activity)
                                .load(Uri.fromFile(new File(this.filePath)))
                                .placeholder(targetSize)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(themeBgView);
                    }
                } else {
                    // Both listener methods return false, so Glide still sets the loaded image or
                    // the error drawable on the target as usual.
                    Glide.with(activity)
                            .load(Uri.fromFile(new File(this.filePath)))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .placeholder(targetSize)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(themeBgView);
                    // Only filePath is tested above. A null gifPath makes new File throw inside
                    // the try, so this second load is skipped and the exception is caught below.
                    Glide.with(activity)
                            .load(Uri.fromFile(new File(this.gifPath)))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .placeholder(targetSize)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(themeGifBgView);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setCancelListener(ThemeDeleteDialog.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setDeleteListener(ThemeDeleteDialog.DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * Must be called after the setters, because themeName is read here and the listeners are read
     * when a button is clicked.
     */
    public void showDialog() {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(dialogView);
            themeNameView.setText(themeName);
            // This text is overwritten a few lines later by the delete or uninstall question
            // before control returns to the UI loop.
            titleView.setText("Powered by " + activity.getResources().getString(R.string.app_name1));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams param = window.getAttributes();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            // The window takes 70% of the screen height and 83% of its width. On a 1080x1920
            // display that gives 1344 px high and 896 px wide, since 896.4 is truncated by the
            // cast.
            param.height = (int) (height * 0.7);
            param.width = (int) (width * 0.83);
            param.gravity = Gravity.CENTER;
            window.setAttributes(param);
            // A transparent window background lets the inflated layout supply its own visible
            // shape.
            window.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.transparent));
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            // A null drawable means a file theme, so the button gets the delete artwork. A
            // drawable passed to the constructor means an apk theme, shown as uninstall.
            if(drawable == null){
                titleView.setText("Do you want to delete theme?");
                deleteButton.setBackgroundResource(R.drawable.theme_delete_dialog_xml);
            }else {
                titleView.setText("Do you want to uninstall theme?");
                deleteButton.setBackgroundResource(R.drawable.theme_uninstall_xml);
            }
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so setDeleteListener must have
                    // been called before the user taps. Dismissal happens only after the callback
                    // returns.
                    deleteListener.onAction(ThemeDeleteDialog.this);
                    dialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with delete, setCancelListener must have been called first. This call
                    // happens on click, outside the surrounding try, so its exceptions are not
                    // caught there.
                    cancelListener.onAction(ThemeDeleteDialog.this);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            // If the dialog cannot be built or shown, the request is treated as cancelled.
            if (cancelListener != null) {
                cancelListener.onAction(ThemeDeleteDialog.this);
            }
        }
    }

    /**
     * Receives the dialog itself, so the handler can read filePath, themeName or the other public
     * fields to tell which theme to remove.
     */
    public interface DeleteListener {
        void onAction(ThemeDeleteDialog themeDeleteDialog);
    }
    public interface CancelListener {
        void onAction(ThemeDeleteDialog themeDeleteDialogg);
    }
}
