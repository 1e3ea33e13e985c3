/*
 * Shows keyboard fonts in a grid, marks the one in use with a tick, and applies a chosen font to
 * the enabled keyboard theme. Each bound cell gets a FontItemClickListener, which either applies
 * the default font or asks for storage permission. FontPermissionCallback then applies a cached
 * file or downloads it. The shared preference font_path_tmp holds the applied font and drives the
 * tick, and callers set currentFontPath right before calling applyFontToTheme. Interstitial ads
 * are scheduled when a download starts and shown on some completed downloads, with the ad network
 * chosen by the FontStyleFull preference.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEFontFreeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.google.gson.Gson;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    public ArrayList<BEFontFreeModel> fonts;
    public Activity activity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Base name of the applied font. It is refreshed from font_path_tmp on every bind, and the
     * click listener compares against it to spot a font that is already applied.
     */
    public String selectedFontName;
    /**
     * Font to write into the theme, either "Default" or a full local file path.
     */
    public String currentFontPath;
    public BEKeyboardThemeAddOn themeAddOn;
    public AdManager adManager;
    /**
     * Supplies the total and per-ad click counts that decide when a completed download shows an
     * ad.
     */
    public AppPreferences downloadHelper;

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public RelativeLayout container;
        public CircleProgressBar progressBar;
        public ImageView tickImage;

        public FontViewHolder(View view) {
            super(view);

            this.previewImage = view.findViewById(R.id.font_preview);
            this.container = view.findViewById(R.id.liner);
            this.tickImage = view.findViewById(R.id.imageTick);
            this.progressBar = view.findViewById(R.id.progress_download);

            // Each cell is a third of the stored screen width, with height width/1.08. With the
            // fallback 720 that gives 240 by 222 pixels.
            int screenWidth = SharedPrefs.getIntWithDefault(FontAdapter.this.activity, "screenWidth", 720);
            int imgWidth = screenWidth/3;
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(imgWidth, (int) (imgWidth/1.08));
            this.container.setLayoutParams(params);
        }
    }

    public FontAdapter(Activity activity, ArrayList<BEFontFreeModel> fontsList) {
        this.activity = activity;
        this.fonts = fontsList;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefsEditor = prefs.edit();
        this.adManager = new AdManager(activity);
        this.downloadHelper = new AppPreferences(activity);

        themeAddOn = MyKeyboardApplication.getKeyboardThemeFactory(activity).getEnabledAddOn();
        // Turns the font id saved for the enabled theme into the name form kept in font_path_tmp.
        String currentFontPath = PrefsHelper.getKeyboardThemeClickFontId(activity, themeAddOn.getId().toString());
        // An empty id, or a path containing "/font.", counts as the default font.
        if (currentFontPath.equals("") || currentFontPath.contains("/font.")) {
            SharedPrefs.putString2(activity, "font_path_tmp", "Default");
        } else if (currentFontPath.contains("/") && currentFontPath.contains(".")) {
            // Keeps only the file's base name, so "/x/fonts/Roboto.ttf" becomes "Roboto" and
            // matches the font names in the list.
            currentFontPath = currentFontPath.substring(currentFontPath.lastIndexOf("/") + 1, currentFontPath.lastIndexOf("."));
            SharedPrefs.putString2(activity, "font_path_tmp", currentFontPath);
        } else {
            SharedPrefs.putString2(activity, "font_path_tmp", currentFontPath);
        }
    }

    /**
     * These static entry points let the permission and download listeners reach the private ad
     * methods.
     */
    public static void triggerShowFontAds(FontAdapter adapter) {
        adapter.showFontAds();
    }

    public static void triggerToggleFontAds(FontAdapter adapter) {
        adapter.toggleFontAds();
    }

    /**
     * Schedules interstitials when a download starts, for the network named by FontStyleFull. The
     * value "ad-adx" schedules both, and any other value, including the "none" default, schedules
     * nothing.
     */
    private void showFontAds() {
        if (prefs.getString("FontStyleFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
        } else if (prefs.getString("FontStyleFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(activity, activity);
        } else if (prefs.getString("FontStyleFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
            adManager.scheduleAdxInterstitial(activity, activity);
        }
    }

    /**
     * Shows a scheduled interstitial after a completed download. For "ad-adx", the
     * FontStyleFullAds flag (true by default) picks the network, so successive calls go admob,
     * adx, admob.
     */
    private void toggleFontAds() {
        if (prefs.getString("FontStyleFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("FontStyleFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("FontStyleFull", "none").equals("ad-adx")) {
            // Alternate between the two ad networks on each call
            if (prefs.getBoolean("FontStyleFullAds", true)) {
                prefsEditor.putBoolean("FontStyleFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("FontStyleFullAds", true);
                adManager.postAdxShow();
            }
            // The flipped flag is saved so the alternation carries over to later calls.
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull FontViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // After a download the stored value may be a full path. It is cut to the base name before
        // the comparison, e.g. "/x/fonts/Arial.ttf" becomes "Arial".
        selectedFontName = prefs.getString("font_path_tmp", "");
        if (selectedFontName.contains("/") && selectedFontName.contains(".")) {
            selectedFontName = selectedFontName.substring(selectedFontName.lastIndexOf("/") + 1, selectedFontName.lastIndexOf("."));
        }

        if (fonts.get(position).getName().equals(selectedFontName)) {
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.GONE);
        }

        // Row 0 is the default font and uses a bundled preview image instead of the model's
        // preview URL.
        if (position == 0)
            Glide.with(activity)
                .load(R.drawable.font_default_big)
                .into(holder.previewImage);
        else
            Glide.with(activity)
                .load(fonts.get(position).getPreview_img())
                .into(holder.previewImage);

        // A new listener per bind captures this position and holder, whose progress bar the
        // download callbacks later drive.
        holder.container.setOnClickListener(new FontItemClickListener(this, position, holder));
    }

    @Override
    @NonNull
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.be_item_font, parent, false));
    }

    /**
     * For a theme loaded from "sdcard", this rewrites fontStyle in the theme's resources JSON to
     * currentFontPath, reloads KeyboardStorage.sdCardTheme from the result and saves the file
     * before storing the font id. Other themes get only the preference updates.
     */
    public void applyFontToTheme() {
        if (themeAddOn.from.equals("sdcard")) {
            String theme_path = themeAddOn.themePath;
            try {
                File file = new File(theme_path + KeyboardStorage.resourcesFileName);
                FileInputStream stream = new FileInputStream(file);
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                // The whole file is memory-mapped and decoded with the platform default charset.
                String resourcesJSONStr = Charset.defaultCharset().decode(bb).toString();
                stream.close();

                JSONObject jsonObject = new JSONObject(resourcesJSONStr);
                // Removing and then putting replaces any existing fontStyle value.
                jsonObject.remove("fontStyle");
                jsonObject.put("fontStyle", currentFontPath);

                KeyboardStorage.sdCardTheme = new Gson().fromJson(jsonObject.toString(), AThemeSdCard.class);
                AppUtils.writeTextFile(theme_path, jsonObject.toString(), KeyboardStorage.resourcesFileName);
                PrefsHelper.setKeyboardThemeClickFontId(activity, currentFontPath, themeAddOn.mId.toString());
                PrefsHelper.setCurrentCoolFontStyle(activity, "cool_font_default");
            } catch (Exception e) {
                Log.v("asd", e.getMessage());
            }
        } else {
            PrefsHelper.setKeyboardThemeClickFontId(activity, currentFontPath, themeAddOn.mId.toString());
            PrefsHelper.setCurrentCoolFontStyle(activity, "cool_font_default");
        }
    }
}
