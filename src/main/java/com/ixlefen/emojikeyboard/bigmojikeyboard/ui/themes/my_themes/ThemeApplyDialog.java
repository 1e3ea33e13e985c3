/*
 * Presents a theme preview in a centred dialog with Apply, Edit and Cancel buttons, and turns
 * Apply and Edit clicks into a counted, occasional interstitial ad. Callers construct it, then
 * call setThemeName and the listener setters, then showDialog. Each button hands this same object
 * to its listener, which can read public fields such as filePath, drawable and themeName. Ad work
 * is split into two steps that read the same "ThemeClickFull" preference. loadAdsForTheme
 * schedules the chosen network's interstitial when the object is built, and showAd shows it,
 * reached through showAdIfDue after a click.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;

import java.io.File;

/**
 * Builds the theme preview dialog. The constructor inflates the footer once and starts the image
 * loads right away, so the preview can fill in before showDialog runs. showDialog reuses these
 * same views.
 */
public class ThemeApplyDialog {
    private ApplyListener applyListener;
    private EditListener editListener;
    private CancelListener cancelListener;
    /**
     * Both views live inside footerView. themeGifBgView is loaded only for animated themes, where
     * it receives gifPath while themeBgView receives filePath.
     */
    public ImageView themeBgView, themeGifBgView;
    public String themeName;
    public RelativeLayout applyButton, editButton, cancelButton;
    public BECustomTextViewMainTitle themeNameView, titleView;
    public View footerView;
    /**
     * filePath is a local image path or the value "apk", which switches the still-image load to
     * drawable. gifPath is read only when isAnimated is true and useDrawable is false.
     */
    public String filePath, gifPath;
    public View rootView;
    /**
     * useDrawable wins over isAnimated: with it set, gifPath is never read and no file is opened.
     */
    public boolean useDrawable, isAnimated;
    /**
     * Not used as a size in the loads below. It is passed to Glide's placeholder(int), which takes
     * a drawable resource id to show until the image arrives.
     */
    public int  targetSize;
    public Drawable drawable;
    public Activity activity;
    public static boolean sDialogShown = false;

    public AdManager adManager;
    /**
     * prefsEditor is created once here and reused by every showAd call on this object. adCounter
     * supplies the ratio and running total that showAdIfDue compares.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AppPreferences adCounter;

    public ThemeApplyDialog(final Activity activity, String filePath, String gifPath,
                     boolean useDrawable, boolean isAnimated, int targetSize,
                     Drawable drawable) {
        this.activity = activity;
        // prefs and adManager must be set before loadAdsForTheme below, which reads the first and
        // calls the second.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = prefs.edit();

        adManager = new AdManager(activity);
        adCounter = new AppPreferences(activity);
        // Any interstitial is scheduled at construction, before a click can reach showAd.
        loadAdsForTheme();
        // Inflated once per object, with the application context and no parent. The lookups below
        // give the Glide loads their target views before any dialog exists.
        footerView = View.inflate(activity.getApplicationContext(), R.layout.be_theme_apply_footer, null);
        themeBgView = footerView.findViewById(R.id.ivThemeBg);
        themeGifBgView = footerView.findViewById(R.id.ivThemeGIFBg);
        themeNameView = footerView.findViewById(R.id.theme_name);
        titleView = footerView.findViewById(R.id.title_name);
        applyButton = footerView.findViewById(R.id.iv_apply);
        editButton = footerView.findViewById(R.id.iv_edit);
        cancelButton = footerView.findViewById(R.id.iv_cancel);
        this.filePath = filePath;
        this.gifPath = gifPath;
        this.useDrawable = useDrawable;
        this.isAnimated = isAnimated;
        this.targetSize = targetSize;
        this.drawable = drawable;
        // With a null filePath no image is loaded at all, even when useDrawable is true and a
        // drawable was passed.
        if (this.filePath != null) {
            if (!this.useDrawable) {
                // Exceptions thrown while starting the loads are ignored. The dialog still builds,
                // with blank image views.
                try {
                    if (!this.isAnimated) {
                        // The "apk" value loads the passed drawable instead of a file.
                        if(this.filePath != null && this.filePath.equals("apk")){
                            Glide.with(activity)
                                    .load(drawable)
                                    .placeholder(targetSize)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(themeBgView);
                        }else {
                            // Memory and disk caching are skipped in every load here, so an image
                            // file rewritten at the same path is decoded again rather than served
                            // from Glide's cache.
                            Glide.with(activity)
                                    .load(Uri.fromFile(new File(this.filePath)))
                                    .placeholder(targetSize)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(themeBgView);
                        }
                    } else {
                        // Animated themes load two layers: filePath into themeBgView and gifPath
                        // into themeGifBgView. gifPath must be non-null here, because new
                        // File(null) throws. The catch below would then leave only the still layer
                        // requested.
                        Glide.with(activity)
                                .load(Uri.fromFile(new File(this.filePath)))
                                .listener(new RequestListener<Drawable>() {
                                    // Both callbacks return false, which tells Glide the event is
                                    // not consumed, so it still sets the loaded image or its
                                    // failure drawable on the view itself. These listeners change
                                    // nothing.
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
                        // This load runs independently of the one above. Either may finish first
                        // or fail alone without affecting the other view.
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
            } else {
                // In this branch filePath only gates the load. The image always comes from
                // drawable.
                Glide.with(activity)
                        .load(drawable)
                        .placeholder(targetSize)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(themeBgView);
            }
        }
    }
    /**
     * The count is checked before it is incremented. For example, with a click count of 3, totals
     * 0, 3 and 6 show an ad, and 1, 2, 4 and 5 do not.
     */
    private void showAdIfDue() {
        // getClickCount() must be non-zero, because integer % 0 throws ArithmeticException and
        // this method does not catch it.
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            showAd();
        }
        adCounter.incrementTotalClickCount();
    }

    private void loadAdsForTheme() {
        // "ThemeClickFull" picks the network: "admob", "adx" or "ad-adx". Any other value,
        // including the default "none", schedules nothing.
        if (prefs.getString("ThemeClickFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
        } else if (prefs.getString("ThemeClickFull", "none").equals("adx") ||
                prefs.getString("ThemeClickFull", "none").equals("ad-adx")) {
            // "ad-adx" schedules both networks, because showAd alternates between them.
            if (prefs.getString("ThemeClickFull", "none").equals("ad-adx")) {
                adManager.scheduleAdmobInterstitial(activity, activity);
            }
            adManager.scheduleAdxInterstitial(activity, activity);
        }
    }

    /**
     * These key values must stay in step with loadAdsForTheme, so that only a scheduled network is
     * shown.
     */
    private void showAd() {
        if (prefs.getString("ThemeClickFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("ThemeClickFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("ThemeClickFull", "none").equals("ad-adx")) {
            // Alternate between the two ad networks on each show
            if (prefs.getBoolean("ThemeClickFullAds", true)) {
                // The flag defaults to true, so the first alternation shows AdMob. It is stored in
                // preferences, so the alternation carries over to later ThemeApplyDialog instances.
                prefsEditor.putBoolean("ThemeClickFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("ThemeClickFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * This writes a static field, so the value is shared by every ThemeApplyDialog rather than held per
     * dialog.
     */
    public void setDialogShown(boolean _sDialogShown) {
        sDialogShown = _sDialogShown;
    }

    /**
     * Set this even for built-in themes: showDialog's catch calls the apply listener as its
     * fallback although the Apply button is hidden.
     */
    public void setApplyListener(ThemeApplyDialog.ApplyListener applyListener) {
        this.applyListener = applyListener;
    }

    public void setCancelListener(ThemeApplyDialog.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Needed only when showDialog is called with isEditDialog true, since only then is the Edit
     * button wired.
     */
    public void setEditListener(ThemeApplyDialog.EditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Read once, when showDialog runs. setText takes the value at that moment, so a later call
     * does not change an open dialog's text.
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * isBuiltIn hides Apply, isEditDialog shows Edit, and Cancel is always wired. Call
     * setThemeName and the needed listeners first, since the name is read here.
     */
    public void showDialog(boolean isBuiltIn, boolean isEditDialog) {
        try {
            // Each call creates a new Dialog, but its content is always the single footerView
            // built in the constructor, with its images already loading.
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(footerView);
            themeNameView.setText(themeName);
            titleView.setText("Powered by " + activity.getResources().getString(R.string.app_name1));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams param = window.getAttributes();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            // The dialog size comes from the activity's default display in pixels, so it is a
            // fixed fraction of the screen and not of the content.
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            // The cast truncates. A 1080x2340 display gives 1638 px high (2340 × 0.7) and 896 px
            // wide (1080 × 0.83 = 896.4).
            param.height = (int) (height * 0.7);
            param.width = (int) (width * 0.83);
            param.gravity = Gravity.CENTER;
            window.setAttributes(param);
            window.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.transparent));
            // Showing before the buttons are wired works because clicks reach the handlers through
            // the main thread's queue only after this method returns.
            dialog.show();
            // Touches outside do not dismiss, so an ad check is reached only through Apply or
            // Edit.
            dialog.setCanceledOnTouchOutside(false);
            // For built-in themes Apply is hidden and gets no new click listener.
            if (!isBuiltIn) {
                applyButton.setVisibility(View.VISIBLE);
                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Apply and Edit count toward showAdIfDue. Cancel does not.
                        applyListener.onAction(ThemeApplyDialog.this);
                        // Order per click: listener, then dismiss, then the ad check. The listener
                        // sees the dialog while it is still open, and any due ad is requested
                        // after the dialog is gone.
                        dialog.dismiss();
                        showAdIfDue();
                    }
                });
            } else {
                applyButton.setVisibility(View.GONE);
            }
            if(isEditDialog){
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edit follows the same order as Apply: listener, dismiss, then the ad
                        // check.
                        editListener.onAction(ThemeApplyDialog.this);
                        dialog.dismiss();
                        showAdIfDue();
                    }
                });
            }else {
                editButton.setVisibility(View.GONE);
            }
            // Wired in every mode and called without a null check, so cancelListener must be set
            // before showDialog.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelListener.onAction(ThemeApplyDialog.this);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            // If building or showing the dialog throws, the theme is applied straight away with no
            // confirmation.
            applyListener.onAction(ThemeApplyDialog.this);
        }
    }

    /**
     * Each listener receives the dialog object itself, giving access to its public fields such as
     * filePath, gifPath, drawable and themeName.
     */
    public interface ApplyListener {
        void onAction(ThemeApplyDialog themeInfo);
    }
    public interface CancelListener {
        void onAction(ThemeApplyDialog themeInfoe);
    }
    public interface EditListener {
        void onAction(ThemeApplyDialog themeInfoe);
    }
}
