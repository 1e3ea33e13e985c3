/*
 * Keeps the DIY theme editor's state in one process-wide instance: a live scheme for the keyboard
 * and a previewScheme for the editor, both built from slot data held by CustomThemeManager2.
 * reload rebuilds the scheme from the current slot's palette indexes and custom colours, and
 * applySlot copies a stored slot into both schemes. writeSlot and confirmSelection turn the edited
 * scheme back into a BECustomSlot and save it. runWithSlot and runWithSnapshot change the current
 * slot and keep the previous index in savedSlot, which restoreSavedSlot or confirmSelection later
 * clear. Background images and GIFs are loaded from file paths, and saved themes are registered by
 * an AsyncTask.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.keyboard.loader.FileResourceLoader;
import com.android.inputmethod.keyboard.loader.ResourceLoader;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.shape.BECustomKeyShape;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils.FileUtils2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.ImeSetupActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.store.KeyboardActivationFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.InputMethodUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.TipDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class CustomThemeManager {
    private Context context;
    /**
     * Raw custom colours copied from a slot by applySlot. When an apply method gets index -1, a
     * value of 0 here means no custom colour, so that method uses a palette entry instead.
     */
    public int customBgColor = 0;
    public int customKeyLabelColor = 0;
    public int customKeyColor = 0;
    public int customFuncKeyLabelColor = 0;
    /**
     * Palette positions for each scheme part. -1 marks a custom colour built from the custom
     * fields or slot colours rather than taken from a list.
     */
    public int backgroundIndex, keyColorIndex, keyLabelColorIndex, funcKeyLabelColorIndex, keyShapeIndex;
    /**
     * Slot being edited by runWithSlot or runWithSnapshot. -1 means none, and confirmSelection
     * then writes to the last slot.
     */
    public int selectedSlot = -1;
    /**
     * Index that was current before runWithSlot or runWithSnapshot switched slots, so
     * restoreSavedSlot can select it again. -1 means nothing is saved.
     */
    public int savedSlot = -1;
    public BECustomThemeScheme scheme;
    /**
     * After reload or saveDiyInBackground this refers to the same object as scheme, so a change
     * made through either field shows through the other until one is reassigned.
     */
    private BECustomThemeScheme previewScheme;
    public static CustomThemeManager instance;

    /**
     * Keeps the application context so the instance does not hold the caller's context.
     * reload(false) calls CustomThemeManager2.getInstance(), so that manager must be ready before
     * init runs.
     */
    private CustomThemeManager(Context context) {
        this.context = context.getApplicationContext();
        reload(false);
    }

    /**
     * Must be called exactly once. A second call throws IllegalStateException instead of replacing
     * the instance that other code already holds.
     */
    public static void init(Context context) {
        if (instance != null) throw new IllegalStateException();
        instance = new CustomThemeManager(context);
    }

    /**
     * Returns true only when this keyboard is both enabled and the default input method. Otherwise
     * it returns false straight away, even though the dialog is still open and the user has not
     * chosen yet. With a context that is not an Activity, no dialog is shown and it just returns
     * false.
     */
    @SuppressLint("ResourceType")
    public static boolean ensureKeyboardEnabled(final Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (InputMethodUtils.isInputMethodEnabled(context, imm) && InputMethodUtils.isDefaultInputMethod(context, imm)) {
            return true;
        }
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setMessage(String.format(context.getString(R.string.active_keyboard_msg), context.getString(R.string.app_name)))
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        // Picks the next setup step. If the IME is not enabled yet, it opens the
                        // system input method settings with FLAG_ACTIVITY_NO_HISTORY and shows the
                        // step-one tip. If it is enabled but not the default, it opens the input
                        // method picker, shows the step-two tip and broadcasts the enable action.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!InputMethodUtils.isInputMethodEnabled(context, imm)) {
                                // Sets a static flag on ImeSetupActivity so that screen can tell
                                // the user went to the settings page.
                                ImeSetupActivity.imeSelected = true;
                                Intent i = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                context.startActivity(i);
                                new TipDialog(context).showStep(false,String.format(context.getResources().getString(R.string.step1_text), context.getResources().getString(R.string.app_name).toUpperCase()));

                            } else {
                                // Sets a static flag on ImeSetupActivity for the case where only
                                // picking the default method is left.
                                ImeSetupActivity.restartPending = true;
                                imm.showInputMethodPicker();
                                new TipDialog(context).showStep(true,String.format(context.getResources().getString(R.string.step2_text), context.getResources().getString(R.string.app_name).toUpperCase()));
                                context.sendBroadcast(new Intent(KeyboardActivationFragment.KEYBOARD_ENABLE_ACTION));
                            }

                        }

                    }).create().show();
        }
        return false;
    }
    /**
     * Wraps an IOException in a RuntimeException whose message holds the loader's full path, so
     * callers do not have to catch a checked exception.
     */
    public static byte[] readAssetBytes(ResourceLoader keyboardContext, String str) {
        try {
            return readStreamBytes(keyboardContext, str);
        } catch (IOException e) {
            throw new RuntimeException("Missing " + keyboardContext.getPath(str));
        }
    }
    /**
     * Copies the stream one byte at a time through a BufferedInputStream. The stream is closed on
     * the normal path and also before any other Throwable is rethrown.
     */
    private static byte[] readStreamBytes(ResourceLoader keyboardContext, String str) throws IOException {
        InputStream inputStream = keyboardContext.open(str);
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int read = bufferedInputStream.read();
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(read);
            }
        } catch (IOException unused) {
            // A read error keeps the bytes read so far
        } catch (Throwable th) {
            if (inputStream != null) {
                inputStream.close();
            }
            throw th;
        }
        byte[] toByteArray = byteArrayOutputStream.toByteArray();
        if (inputStream != null) {
            inputStream.close();
        }
        return toByteArray;
    }

    /**
     * Throws IllegalStateException if init has not run yet.
     */
    public static CustomThemeManager getInstance() {
        if (instance == null) throw new IllegalStateException();
        return instance;
    }

    /**
     * Returns the LED effect colour range held by CustomThemeManager2.
     */
    public int getSlotCount() {
        return CustomThemeManager2.getInstance().getLedEffectColorRange();
    }

    /**
     * Adds a slot, runs the caller's edits, then makes the newest slot the edited one. The current
     * index is read into savedSlot before selectSlot runs so that restoreSavedSlot can return to
     * it. reload(true) then fills palette defaults for any part still at -1.
     */
    public void runWithSnapshot(Runnable runnable) {
        CustomThemeManager2.getInstance().addSlot();
        runnable.run();
        CustomThemeManager2.getInstance().notifyListeners();
        selectedSlot = CustomThemeManager2.getInstance().getLastIndex();
        savedSlot = CustomThemeManager2.getInstance().getCurrentIndex();
        CustomThemeManager2.getInstance().selectSlot(selectedSlot);
        reload(true);
    }

    public Shader.TileMode getTileMode() {
        return CustomThemeManager2.getInstance().getLedEffectMode();
    }

    /**
     * Loads a stored slot into both scheme and previewScheme. The custom colour fields are set
     * first because each apply method falls back to them when the index is -1. The function label
     * step comes after the key colour step, because applyKeyColorIndex overwrites the function
     * label and its index. setTopColor runs after both, because applyKeyColorIndex also overwrites
     * the background's dark colour.
     */
    public void applySlot(int slotIndex) {
        CustomThemeManager2.getInstance().selectSlot(slotIndex);


        BECustomSlot slot = CustomThemeManager2.getInstance().getSlot(slotIndex);
        
        
        customBgColor = slot.bg_color;
        customKeyLabelColor = slot.font_color;
        customKeyColor = slot.key_color;
        customFuncKeyLabelColor = slot.func_font_color;
        
        applyBackgroundIndex(slot.indexBackground);
        applyBackgroundToPreview(slot.indexBackground);
        
        applyKeyColorIndex(slot.indexKeyColor);
        applyKeyColorToPreview(slot.indexKeyColor);
        
        applyKeyLabelIndex(slot.indexKeyLabelColor);
        applyKeyLabelToPreview(slot.indexKeyLabelColor);
        
        applyFuncKeyLabelIndex(slot.indexFuncKeyLabelColor);
        applyFuncKeyLabelToPreview(slot.indexFuncKeyLabelColor);
        
        applyKeyShapeIndex(slot.indexKeyShape);
        applyKeyShapeToPreview(slot.indexKeyShape);
        
        // The Value setters write to scheme, and the plain setters write to previewScheme.
        setTransparencyValue(slot.transparency);
        setTransparency(slot.transparency);
        
        setTopTransparencyValue((slot.top_transparancy));
        setTopTransparency(slot.top_transparancy);
        
        applyImageOrSolid(slot.hasImage);
        applyImageToPreview(slot.hasImage);
        
        setTopColor(slot.topBarColor);
        setTopMenuColor(slot.topMenuColor);
        
        applyLedSettings(slot);
    }


    /**
     * Returns the LED effect speed held by CustomThemeManager2.
     */
    public int getLedColorCount() {
        return CustomThemeManager2.getInstance().getLedEffectSpeed();
    }

    /**
     * Returns the LED effect type held by CustomThemeManager2.
     */
    public int getLedColorRange() {
        return CustomThemeManager2.getInstance().getLedEffectType();
    }

    public BECustomThemeScheme getScheme() {
        return scheme;
    }

    public ArrayList<Integer> getAlRgbColors() {
        return CustomThemeManager2.getInstance().getRgbColors();
    }

    public BECustomThemeScheme getPreviewScheme() {
        return previewScheme;
    }
    /**
     * Builds a new scheme from the current slot data in CustomThemeManager2 and points
     * previewScheme at it. Any object that scheme held before is dropped.
     */
    public void reload(boolean printColorMessage) {
    CustomThemeManager2 m = CustomThemeManager2.getInstance();

    backgroundIndex = m.getBackgroundIndex();
    keyColorIndex = m.getKeyColorIndex();
    keyLabelColorIndex = m.getKeyLabelColorIndex();
    keyShapeIndex = m.getKeyShapeIndex();
    funcKeyLabelColorIndex = m.getFuncKeyLabelColorIndex();
    int transparency = m.getTransparency();
    int top_transparency = m.getTopTransparency();
    int led_effect_type = m.getLedEffectType();
    int led_effect_speed = m.getLedEffectSpeed();
    int led_effect_angle = m.getLedEffectAngle();
    int led_effect_color_range = m.getLedEffectColorRange();
    Shader.TileMode led_effect_mode = m.getLedEffectMode();
    ArrayList<Integer> al_rbg_colors = m.getRgbColors();

    scheme = new BECustomThemeScheme();

    // With true, an index of -1 is replaced by a palette default instead of being rebuilt from the
    // slot's custom colours past the blank entry 0: background 1, key colour 2, key label 1,
    // function label 1 (labels and keys share one palette, so the keys take the next colour).
    // keyShapeIndex gets no default and must already be a valid list index.
    if (printColorMessage){
        if (backgroundIndex == -1) backgroundIndex = 1;
        if (keyColorIndex == -1) keyColorIndex = 2;
        if (keyLabelColorIndex == -1) keyLabelColorIndex = 1;
        if (funcKeyLabelColorIndex == -1) funcKeyLabelColorIndex = 1;

        scheme.background = new BECustomBackground(CustomColorSchemes.loadBackgrounds(context).get(backgroundIndex));
        scheme.keyShape = new BECustomKeyShape(CustomColorSchemes.loadKeyShapes().get(keyShapeIndex));
        scheme.keyLabelColor = new BECustomKeyLabelColors(CustomColorSchemes.loadKeyLabelColors(context).get(keyLabelColorIndex));
        scheme.keyColor = new BECustomKeyColors(CustomColorSchemes.loadKeyColors(context).get(keyColorIndex));
        scheme.keyFuncLabelColor = new BECustomFuncKeyLabelColors(CustomColorSchemes.loadFuncKeyLabelColors(context).get(funcKeyLabelColorIndex));
    }

    else{
        // With false, an index of -1 builds that part from the current slot's stored colours, and
        // any other index loads it from the palette lists.
        BECustomSlot c = m.getCurrentSlot();
        scheme.background = backgroundIndex == -1 ? buildBackground(c) : new BECustomBackground(CustomColorSchemes.loadBackgrounds(context).get(backgroundIndex));
        try {
            // The slot's top bar and top menu colours replace the background's dark and dark font
            // colours. Any exception here, for example from a missing slot, leaves the values that
            // were built above.
            scheme.background.darkColor = c.topBarColor;
        }catch (Exception e){}
        try {
            scheme.background.darkFontColor = c.topMenuColor;
        }catch (Exception e){}

        scheme.keyShape = new BECustomKeyShape(CustomColorSchemes.loadKeyShapes().get(keyShapeIndex));
        scheme.keyLabelColor = keyLabelColorIndex == -1 ? buildKeyLabelColors(c.font_color) : new BECustomKeyLabelColors(CustomColorSchemes.loadKeyLabelColors(context).get(keyLabelColorIndex));
        // Key colours are built after keyShape and keyLabelColor, because buildKeyColors reads
        // both from scheme to choose the accent font colour.
        scheme.keyColor = keyColorIndex == -1 ? buildKeyColors(c.key_color) : new BECustomKeyColors(CustomColorSchemes.loadKeyColors(context).get(keyColorIndex));
        scheme.keyFuncLabelColor = funcKeyLabelColorIndex == -1 ? new BECustomFuncKeyLabelColors(c.func_font_color) : new BECustomFuncKeyLabelColors(CustomColorSchemes.loadFuncKeyLabelColors(context).get(funcKeyLabelColorIndex));
    }

    scheme.transparency = transparency;
    scheme.top_transparency = top_transparency;
    
    scheme.led_effect_type = led_effect_type;
    scheme.led_effect_speed = led_effect_speed;
    scheme.led_effect_angle = led_effect_angle;
    scheme.led_effect_color_range = led_effect_color_range;
    scheme.led_effect_mode = led_effect_mode;
    scheme.al_rbg_colors = al_rbg_colors;
    previewScheme = scheme;
        // A background file is attached only when a current slot exists and the file is found on
        // disk. When the slot has hasImage false, the drawable is still set first and
        // setBackgroundSolid is called afterwards.
        if (m.getCurrentSlot() != null) {
            if (hasBackgroundFile()) {
                Drawable drawable = loadBackgroundDrawable();
                if (drawable != null) {
                    scheme.background.setBackgroundImage(drawable);
                    previewScheme.background.setBackgroundImage(drawable);
                    if (!m.getCurrentSlot().hasImage) {
                        scheme.background.setBackgroundSolid();
                        previewScheme.background.setBackgroundSolid();
                    }
                }
            }
        }
    }
    public boolean hasImageBackground(){
        return CustomThemeManager2.getInstance().getCurrentSlot().hasImage;
    }

    /**
     * Searches the text form of the enabled theme id collection for "simple_" followed by the
     * index. This is a substring search, not a lookup of each id.
     */
    public boolean isSimpleSlot(int slotIndex){
        if(KeyboardThemeManager.getInstance().enabledIds.toString().contains("simple_"+slotIndex)){
            return true;
        }
        return false;
    }

    public boolean isSlotDeleted(int slotIndex) {
        return CustomThemeManager2.getInstance().getSlot(slotIndex).isDeleted();
    }


    /**
     * An empty gif_bg_path means a still image. It is decoded from the files directory plus the
     * background path, and its bottom 40% is cut out as a second bitmap. For a height of 1000 the
     * cut starts at y 600 and is 400 high. Both bitmaps are wrapped in one
     * BEThemeBackgroundDrawable.
     */
    public void applyGifOrImageBackground() {
        String filename = CustomThemeManager2.getInstance().getCurrentSlot().gif_bg_path;
        if (filename.equals("")){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = BitmapFactory.decodeFile(context.getFilesDir()+CustomThemeManager2.getInstance().getBackgroundPath(), options);
            // Bottom 40% of the bitmap
            Bitmap heightHalfBmp = Bitmap.createBitmap(bitmap, 0, (int)(bitmap.getHeight() * 0.6), bitmap.getWidth(), (int)(bitmap.getHeight() * 0.4));
            Drawable drawable =  new BEThemeBackgroundDrawable(context,new BitmapDrawable(context.getResources(), bitmap),new BitmapDrawable(context.getResources(), heightHalfBmp));
            CustomThemeManager.getInstance().getScheme().background.setBackgroundImage(drawable);
        }
        else {
            try {
                if (filename.endsWith(".gif")) {
                    // Splits the path at its last slash. For "/a/b/x.gif" the loader root is
                    // "/a/b" and the asset name is "/x.gif", which keeps the slash.
                    String assetDir = filename.substring(0, filename.lastIndexOf('/'));
                    String asset = filename.substring(filename.lastIndexOf('/'));
                    GifDrawable gg = new GifDrawable(readAssetBytes(new FileResourceLoader(assetDir), asset));
                    Drawable drawable =  gg;
                    CustomThemeManager.getInstance().getScheme().background.setBackgroundImage(drawable);
                }else{
                    Drawable drawable =   Drawable.createFromPath(filename);
                    CustomThemeManager.getInstance().getScheme().background.setBackgroundImage(drawable);
                }
            }catch (IOException e){}
        }
    }

    public void setHasImage(boolean hasImage){
        CustomThemeManager2.getInstance().getCurrentSlot().hasImage = hasImage;
    }
    /**
     * Removes the slot in CustomThemeManager2 and notifies its listeners, but does not reload this
     * manager's schemes.
     */
    public void deleteSlot(int slotIndex) {
        CustomThemeManager2.getInstance().deleteTheme(slotIndex);
        CustomThemeManager2.getInstance().notifyListeners();

    }

    /**
     * Selects the slot recorded before editing and clears both markers, even if savedSlot was
     * already -1.
     */
    public void restoreSavedSlot() {
            CustomThemeManager2.getInstance().selectSlot(savedSlot);
            selectedSlot = -1;
            savedSlot = -1;
    }

    /**
     * For each colour part, the value stored is 0 when a palette index is in use, and the scheme's
     * base colour when the index is -1. For example, keyLabelColorIndex 3 stores 0, while -1
     * stores scheme.keyLabelColor.baseColor. The current slot's gif_bg_path is carried over, and
     * saveSlot gets the view and the scheme along with the new slot.
     */
    public void writeSlot(View view, int i) {
        CustomThemeManager2 manager = CustomThemeManager2.getInstance();
        int indexBackgroundColorVal = backgroundIndex >= 0? 0 : scheme.background.baseColor;
        int indexKeyLabelColorVal = keyLabelColorIndex >= 0? 0 : scheme.keyLabelColor.baseColor;
        int indexKeyColorVal = keyColorIndex >= 0? 0 : scheme.keyColor.baseColor;
        int indexFuncKeyLabelColorVal = funcKeyLabelColorIndex >= 0? 0 : scheme.keyFuncLabelColor.baseColor;
        BECustomSlot c = new BECustomSlot(CustomThemeManager2.getInstance().getCurrentSlot().gif_bg_path, backgroundIndex, scheme.background.isBackgroundImage(), keyColorIndex, keyLabelColorIndex, keyShapeIndex, scheme.transparency, scheme.top_transparency,null, indexBackgroundColorVal, indexKeyLabelColorVal, indexKeyColorVal, indexFuncKeyLabelColorVal, funcKeyLabelColorIndex, scheme.background.darkColor, scheme.background.darkFontColor,scheme.led_effect_type,scheme.led_effect_speed,scheme.led_effect_angle,scheme.led_effect_color_range,scheme.led_effect_mode,scheme.al_rbg_colors);
        manager.saveSlot(i, c, view, scheme);
        CustomThemeManager2.getInstance().notifyListeners();
    }


    /**
     * Gives the current slot's position in the slot list, or -1 if List.indexOf does not find it.
     */
    public int getSlotIndex() {
        return CustomThemeManager2.getInstance().getSlots().indexOf(CustomThemeManager2.getInstance().getCurrentSlot());
    }


    public int getTransparency() {
        return CustomThemeManager2.getInstance().getTransparency();
    }
    
    /**
     * Registers a saved simple theme id.
     */
    public class SaveDiyTask extends AsyncTask<Void, Void, Void> {
        public String simpleId;
        public KeyboardThemeManager manager;

        public SaveDiyTask(String simpleId) {
            this.manager = KeyboardThemeManager.getInstance();
            this.simpleId = simpleId;
        }

        /**
         * Runs off the main thread, so this step must not touch views.
         */
        @Override
        public Void doInBackground(Void... voids) {
            KeyboardThemeManager.addOnsFactory.addSimpleDiyInList(simpleId);
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so the theme list is only updated and its
         * listeners notified once the id is registered.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            KeyboardThemeManager.getInstance().updateDiyTheme(simpleId);
            KeyboardThemeManager.getInstance().notifyListeners();
        }

    }
    /**
     * Uses the image only when the slot wants one and the file exists. Otherwise the preview
     * background is set to solid.
     */
    public void applyImageToPreview(boolean hasImage) {
        if (hasImage && hasBackgroundFile()) {
            previewScheme.background.setBackgroundImage(loadBackgroundDrawable());
        } else {
            previewScheme.background.setBackgroundSolid();
        }
    }

    /**
     * Sets backgroundIndex to -1, so writeSlot stores the base colour and a later reload(false)
     * rebuilds the background from slot colours. Only scheme changes here; previewScheme changes
     * too only while both fields point at the same object.
     */
    public void setCustomBackground(int baseColor, int lightColor, int darkColor ,int baseFontColor, int lightFontColor ,int darkFontColor ) {
        backgroundIndex = -1;
        scheme.background.name = "custom";
        scheme.background.baseColor = baseColor;
        scheme.background.lightColor = lightColor;
        scheme.background.darkColor = darkColor;
        scheme.background.baseFontColor = baseFontColor;
        scheme.background.lightFontColor = lightFontColor;
        scheme.background.darkFontColor = darkFontColor;

        scheme.topColor = darkColor;
        scheme.topMenuColor = darkFontColor;
    }

    /**
     * Picks the background the same way as applyBackgroundIndex, but writes only into
     * previewScheme and leaves backgroundIndex as it is. With -1 and no custom colour it uses
     * palette entry 0.
     */
    public void applyBackgroundToPreview(int index) {
        BECustomBackground selectedBg;

        if (index == -1) {
            if (customBgColor != 0) {
                selectedBg = new BECustomBackground(
                        "custom",
                        customBgColor,
                        AppUtils.blendWithWhite(customBgColor, 0.8f),
                        AppUtils.darkenColor(customBgColor, 0.8f),
                        customBgColor,
                        AppUtils.darkenColor(customBgColor, 1f),
                        AppUtils.blendWithWhite(customBgColor, 1f)
                );
            } else {
                selectedBg = CustomColorSchemes.loadBackgrounds(context).get(0);
            }
        } else {
            selectedBg = CustomColorSchemes.loadBackgrounds(context).get(index);
        }

        previewScheme.background.name = selectedBg.name;
        previewScheme.background.baseColor = selectedBg.baseColor;
        previewScheme.background.lightColor = selectedBg.lightColor;
        previewScheme.background.darkColor = selectedBg.darkColor;
        previewScheme.background.baseFontColor = selectedBg.baseFontColor;
        previewScheme.background.lightFontColor = selectedBg.lightFontColor;
        previewScheme.background.darkFontColor = selectedBg.darkFontColor;

        previewScheme.topColor = selectedBg.darkColor;
        previewScheme.topMenuColor = selectedBg.darkFontColor;
    }


    /**
     * With -1 and no custom colour it uses function label palette entry 1. The chosen entry is
     * copied into previewScheme, not shared with the list.
     */
    public void applyFuncKeyLabelToPreview(int index) {
        BECustomFuncKeyLabelColors selected;

        if (index == -1) {
            if (customFuncKeyLabelColor != 0) {
                selected = new BECustomFuncKeyLabelColors(customFuncKeyLabelColor);
            } else {
                selected = CustomColorSchemes.loadFuncKeyLabelColors(context).get(1);
            }
        } else {
            selected = CustomColorSchemes.loadFuncKeyLabelColors(context).get(index);
        }

        previewScheme.keyFuncLabelColor = new BECustomFuncKeyLabelColors(selected);
    }


    /**
     * Unlike the other preview steps, this also replaces the preview's function label colour with
     * the key set's base font colour. It also makes the key set's dark colour the preview's top
     * colour and background dark colour. The custom case reads the font colour from the live
     * scheme returned by getInstance().
     */
    public void applyKeyColorToPreview(int index) {
        BECustomKeyColors selected;

        if (index == -1) {
            if (customKeyColor != 0) {
                selected = new BECustomKeyColors(
                        customKeyColor,
                        AppUtils.blendWithWhite(customKeyColor, 0.8f),
                        AppUtils.darkenColor(customKeyColor, 0.8f),
                        getInstance().scheme.getFunctionalFont(),
                        AppUtils.darkenColor(customKeyColor, 0.8f),
                        AppUtils.blendWithWhite(customKeyColor, 0.8f)
                );
            } else {
                selected = CustomColorSchemes.loadKeyColors(context).get(0);
            }
        } else {
            selected = CustomColorSchemes.loadKeyColors(context).get(index);
        }

        previewScheme.keyColor = new BECustomKeyColors(selected);
        previewScheme.keyFuncLabelColor = new BECustomFuncKeyLabelColors(selected.baseFontColor);
        previewScheme.topColor = previewScheme.background.darkColor = selected.darkColor;
    }

    /**
     * With -1 and no custom colour it uses key label palette entry 1, so the labels and keys do
     * not default to the same palette entry.
     */
    public void applyKeyLabelToPreview(int index) {
        BECustomKeyLabelColors selected;

        if (index == -1) {
            if (customKeyLabelColor != 0) {
                selected = new BECustomKeyLabelColors(
                        customKeyLabelColor,
                        AppUtils.blendWithWhite(customKeyLabelColor, 0.8f),
                        AppUtils.darkenColor(customKeyLabelColor, 0.8f),
                        customKeyLabelColor,
                        AppUtils.darkenColor(customKeyLabelColor, 1f),
                        AppUtils.blendWithWhite(customKeyLabelColor, 1f)
                );
            } else {
                selected = CustomColorSchemes.loadKeyLabelColors(context).get(1);
            }
        } else {
            selected = CustomColorSchemes.loadKeyLabelColors(context).get(index);
        }

        previewScheme.keyLabelColor = new BECustomKeyLabelColors(selected);
    }

    /**
     * Applies the slot, then registers its simple_id in the background. The index must be valid
     * for CustomThemeManager2's slots list.
     */
    public void selectSlot(int index) {
        applySlot(index);
        saveDiyInBackground(CustomThemeManager2.getInstance().slots.get(index).description.simple_id);

    }

    /**
     * Has no -1 case, so the index must be a valid position in the key shape list, or List.get
     * throws IndexOutOfBoundsException.
     */
    public void applyKeyShapeToPreview(int index) {
        BECustomKeyShape selected = CustomColorSchemes.loadKeyShapes().get(index);

        previewScheme.keyShape = new BECustomKeyShape(selected);
    }

    /**
     * Does nothing unless ListUtils.isAvailable passes. When it does, previewScheme is pointed
     * back at scheme before the task starts, so later preview edits also change the live scheme.
     */
    public void saveDiyInBackground(String diyId) {
        if (ListUtils.isAvailable(context)){
            previewScheme = scheme;
            new SaveDiyTask(diyId).execute();
        }
    }


    public void setTopTransparency(int top_transparancy) {
        previewScheme.top_transparency = top_transparancy;
    }

    /**
     * With no slot being edited, the scheme is written to the last slot. Otherwise it goes to the
     * selected slot, and both markers are then cleared so restoreSavedSlot will not switch away
     * from the saved result.
     */
    public void confirmSelection(View view) {
        if (selectedSlot == -1) {
            int lastIndex = CustomThemeManager2.getInstance().getLastIndex();
            writeSlot(view, lastIndex);
            saveDiyInBackground(CustomThemeManager2.getInstance().slots.get(lastIndex).description.simple_id);
        } else {
            writeSlot(view, selectedSlot);
            saveDiyInBackground(CustomThemeManager2.getInstance().slots.get(selectedSlot).description.simple_id);
            savedSlot = -1;
            selectedSlot = -1;
        }
    }

    public void setTransparency(int transparancy) {
        previewScheme.transparency = transparancy;
    }

    /**
     * Uses the same path rule as loadBackgroundDrawable: the files directory is put in front
     * unless the path ends in .gif or already contains the main storage path. Only whether the
     * file exists is checked.
     */
    public boolean hasBackgroundFile() {
        StringBuilder bgFile = new StringBuilder();
        String bgPath = CustomThemeManager2.getInstance().getBackgroundPath();
        if (!bgPath.endsWith(".gif") && !bgPath.contains(KeyboardStorage.getMainPath())) {
            bgFile.append(context.getFilesDir());
            bgPath = CustomThemeManager2.getInstance().getBackgroundPath();
        }
        bgFile.append(bgPath);
        return new File(bgFile.toString()).exists();
    }

    /**
     * Records the previous index before selecting. A slot whose indexes are all -1 and whose
     * colours are all 0 counts as blank and is reloaded with palette defaults. Any other slot is
     * rebuilt from its stored values, and then the runnable runs.
     */
    public void runWithSlot(int slotIndex, Runnable runnable) {
        selectedSlot = slotIndex;
        savedSlot = CustomThemeManager2.getInstance().getCurrentIndex();
        CustomThemeManager2.getInstance().selectSlot(slotIndex);
        BECustomSlot selectedSlot = CustomThemeManager2.getInstance().getSlot(slotIndex);
        boolean newGradientValue = selectedSlot.indexBackground == -1
                && selectedSlot.indexKeyColor == -1
                && selectedSlot.indexKeyLabelColor == -1
                && selectedSlot.indexKeyShape == -1
                && selectedSlot.indexFuncKeyLabelColor == -1
                && selectedSlot.bg_color == 0
                && selectedSlot.key_color == 0
                && selectedSlot.font_color == 0
                && selectedSlot.func_font_color == 0;
        reload(newGradientValue);
        runnable.run();
    }

    /**
     * A GIF is loaded through a FileResourceLoader rooted at its directory. If that throws,
     * control falls through to Drawable.createFromPath with the same path. Other paths that do not
     * contain the main storage path are treated as relative to the files directory.
     */
    public Drawable loadBackgroundDrawable() {
        String filename = CustomThemeManager2.getInstance().getBackgroundPath();
        if (filename.endsWith(".gif")) {
            String assetDir = filename.substring(0, filename.lastIndexOf('/'));
            String asset = filename.substring(filename.lastIndexOf('/'));
            try {
                return new GifDrawable(readAssetBytes(new FileResourceLoader(assetDir), asset));
            } catch (Exception e){}
        }
        else if (!filename.contains(KeyboardStorage.getMainPath())){
            filename = context.getFilesDir() + filename;
        }
        return Drawable.createFromPath(filename);
    }

    /**
     * Marks the key labels as custom with index -1, so writeSlot stores baseColor for them.
     */
    public void setKeyLabelColors(int baseColor, int lightColor, int darkColor, int accentColor, int accentLightColor, int accentDarkColor) {
        keyLabelColorIndex = -1;
        scheme.keyLabelColor = new BECustomKeyLabelColors(baseColor, lightColor, darkColor, accentColor, accentLightColor, accentDarkColor);
    }

    /**
     * Always resolves against the files directory, unlike hasBackgroundFile, and creates missing
     * parent directories as a side effect.
     */
    public File getBackgroundFile() {
        String basePath = String.valueOf(context.getFilesDir());
        String bgPath = CustomThemeManager2.getInstance().getBackgroundPath();
        File file = new File(basePath + bgPath);
        file.getParentFile().mkdirs();
        return file;
    }

    public void setFuncKeyLabelColor(int baseColor) {
        funcKeyLabelColorIndex = -1;
        scheme.keyFuncLabelColor = new BECustomFuncKeyLabelColors(baseColor);
    }

    public int getBackgroundIndex() {
        return CustomThemeManager2.getInstance().getBackgroundIndex();
    }

    /**
     * Writes straight into the current slot object. writeSlot reads this path back when it builds
     * the new slot.
     */
    public void setGifBgPath(String gif_bg_path) {
        CustomThemeManager2.getInstance().getCurrentSlot().gif_bg_path = gif_bg_path;
    }

    public int getKeyColorIndex() {
        return CustomThemeManager2.getInstance().getKeyColorIndex();
    }

    /**
     * Setting key colours also sets the function label index to -1, takes the function label
     * colour from accentColor, and uses darkColor for both the background's dark colour and the
     * top colour.
     */
    public void setKeyColors(int baseColor, int lightColor, int darkColor, int accentColor, int accentLightColor, int accentDarkColor) {
        keyColorIndex = -1;
        scheme.keyColor = new BECustomKeyColors(baseColor, lightColor, darkColor, accentColor, accentLightColor, accentDarkColor);
        funcKeyLabelColorIndex = -1;
        scheme.keyFuncLabelColor = new BECustomFuncKeyLabelColors(accentColor);
        scheme.background.darkColor = darkColor;
        scheme.topColor = darkColor;
    }

    public int getKeyLabelColorIndex() {
        return CustomThemeManager2.getInstance().getKeyLabelColorIndex();
    }

    public void setLedEffectAngle(int angle) {
        scheme.led_effect_angle = angle;
    }

    public int getFuncKeyLabelColorIndex() {
        return CustomThemeManager2.getInstance().getFuncKeyLabelColorIndex();
    }

    public void setLedEffectColorRange(int range) {
        scheme.led_effect_color_range = range;

    }

    public int getKeyShapeIndex() {
        return CustomThemeManager2.getInstance().getKeyShapeIndex();
    }

    public void setLedEffectMode(Shader.TileMode mode) {
        scheme.led_effect_mode = mode;
    }

    /**
     * Returns the top transparency held by CustomThemeManager2.
     */
    public int getSlotCountFromStore() {
        return CustomThemeManager2.getInstance().getTopTransparency();
    }

    public void setLedEffectSpeed(int speed) {
        scheme.led_effect_speed = speed;

    }

    /**
     * Copies the six LED values into both schemes. The colour list is assigned by reference, so
     * the slot and both schemes share one ArrayList.
     */
    public void applyLedSettings(BECustomSlot selectedSlot) {
        scheme.led_effect_type = selectedSlot.led_effect_type;
        scheme.led_effect_speed = selectedSlot.led_effect_speed;
        scheme.led_effect_angle = selectedSlot.led_effect_angle;
        scheme.led_effect_color_range  = selectedSlot.led_effect_color_range ;
        scheme.led_effect_mode = selectedSlot.led_effect_mode;
        scheme.al_rbg_colors = selectedSlot.al_rbg_colors;


        previewScheme.led_effect_type = selectedSlot.led_effect_type;
        previewScheme.led_effect_speed = selectedSlot.led_effect_speed;
        previewScheme.led_effect_angle = selectedSlot.led_effect_angle;
        previewScheme.led_effect_color_range  = selectedSlot.led_effect_color_range ;
        previewScheme.led_effect_mode = selectedSlot.led_effect_mode;
        previewScheme.al_rbg_colors = selectedSlot.al_rbg_colors;
    }

    public void setLedEffectType(int effect) {
        scheme.led_effect_type = effect;

    }

    public void setAlRgbColors(ArrayList<Integer> colors) {
        scheme.al_rbg_colors = colors;
    }

    public List<BECustomBackground> getBackgroundList(){
        return CustomColorSchemes.loadBackgrounds(context);
    }

    /**
     * Resolves the current slot's preview path through FileUtils2.
     */
    public File getSlotFile() {
        File file = FileUtils2.getFile(context, CustomThemeManager2.getInstance().getPreviewPath());
        return file;
    }

    /**
     * Same rule as applyImageToPreview, but applied to the live scheme.
     */
    public void applyImageOrSolid(boolean hasImage) {
        if (hasImage && hasBackgroundFile()) {
            scheme.background.setBackgroundImage(loadBackgroundDrawable());
        } else {
            scheme.background.setBackgroundSolid();
        }

    }
    public List<BECustomFuncKeyLabelColors> getFuncKeyLabelColorList(){
        return CustomColorSchemes.loadFuncKeyLabelColors(context);
    }
    /**
     * With -1 and a custom colour set, it derives lighter and darker shades from customBgColor.
     * With -1 and customBgColor 0, it uses palette entry 0. The chosen fields are copied into the
     * existing background object rather than replacing it, so an image already attached stays. The
     * dark colours also become the top bar and top menu colours.
     */
    public void applyBackgroundIndex(int index) {
        BECustomBackground selectedBg;

        if (index == -1) {
            if (customBgColor != 0) {
                selectedBg = new BECustomBackground(
                        "custom",
                        customBgColor,
                        AppUtils.blendWithWhite(customBgColor, 0.8f),
                        AppUtils.darkenColor(customBgColor, 0.8f),
                        customBgColor,
                        AppUtils.darkenColor(customBgColor, 1f),
                        AppUtils.blendWithWhite(customBgColor, 1f)
                );
            } else {
                selectedBg = CustomColorSchemes.loadBackgrounds(context).get(0);
            }
        } else {
            selectedBg = CustomColorSchemes.loadBackgrounds(context).get(index);
        }

        backgroundIndex = index;
        scheme.background.name = selectedBg.name;
        scheme.background.baseColor = selectedBg.baseColor;
        scheme.background.lightColor = selectedBg.lightColor;
        scheme.background.darkColor = selectedBg.darkColor;
        scheme.background.baseFontColor = selectedBg.baseFontColor;
        scheme.background.lightFontColor = selectedBg.lightFontColor;
        scheme.background.darkFontColor = selectedBg.darkFontColor;

        scheme.topColor = selectedBg.darkColor;
        scheme.topMenuColor = selectedBg.darkFontColor;
    }

    public List<BECustomKeyColors> getKeyColorList(){
        return CustomColorSchemes.loadKeyColors(context);
    }

    /**
     * Records the index as given, -1 included, so writeSlot knows whether to store the base
     * colour.
     */
    public void applyFuncKeyLabelIndex(int index) {
        BECustomFuncKeyLabelColors selected;

        if (index == -1) {
            if (customFuncKeyLabelColor != 0) {
                selected = new BECustomFuncKeyLabelColors(customFuncKeyLabelColor);
            } else {
                selected = CustomColorSchemes.loadFuncKeyLabelColors(context).get(1);
            }
        } else {
            selected = CustomColorSchemes.loadFuncKeyLabelColors(context).get(index);
        }

        funcKeyLabelColorIndex = index;
        scheme.keyFuncLabelColor = new BECustomFuncKeyLabelColors(selected);

    }
    public List<BECustomKeyLabelColors> getKeyLabelColorList(){
        return CustomColorSchemes.loadKeyLabelColors(context);
    }

    /**
     * Choosing key colours also resets the function label to the key set's base font colour and
     * sets its index to -1. It also makes the key set's dark colour the top colour and background
     * dark colour. Call applyFuncKeyLabelIndex afterwards to keep a different function label.
     */
    public void applyKeyColorIndex(int index) {
        BECustomKeyColors selected;

        if (index == -1) {
            if (customKeyColor != 0) {
                selected = new BECustomKeyColors(
                        customKeyColor,
                        AppUtils.blendWithWhite(customKeyColor, 0.8f),
                        AppUtils.darkenColor(customKeyColor, 0.8f),
                        getInstance().scheme.getFunctionalFont(),
                        AppUtils.darkenColor(customKeyColor, 0.8f),
                        AppUtils.blendWithWhite(customKeyColor, 0.8f)
                );
            } else {
                selected = CustomColorSchemes.loadKeyColors(context).get(0);
            }
        } else {
            selected = CustomColorSchemes.loadKeyColors(context).get(index);
        }

        keyColorIndex = index;
        scheme.keyColor = new BECustomKeyColors(selected);
        funcKeyLabelColorIndex = -1;
        scheme.keyFuncLabelColor = new BECustomFuncKeyLabelColors(selected.baseFontColor);
        scheme.topColor = scheme.background.darkColor = selected.darkColor;
    }



    /**
     * Same choice rule as applyKeyLabelToPreview, but it also stores the index and writes to the
     * live scheme.
     */
    public void applyKeyLabelIndex(int index) {
        BECustomKeyLabelColors selected;

        if (index == -1) {
            if (customKeyLabelColor != 0) {
                selected = new BECustomKeyLabelColors(
                        customKeyLabelColor,
                        AppUtils.blendWithWhite(customKeyLabelColor, 0.8f),
                        AppUtils.darkenColor(customKeyLabelColor, 0.8f),
                        customKeyLabelColor,
                        AppUtils.darkenColor(customKeyLabelColor, 1f),
                        AppUtils.blendWithWhite(customKeyLabelColor, 1f)
                );
            } else {
                selected = CustomColorSchemes.loadKeyLabelColors(context).get(1);
            }
        } else {
            selected = CustomColorSchemes.loadKeyLabelColors(context).get(index);
        }

        keyLabelColorIndex = index;
        scheme.keyLabelColor = new BECustomKeyLabelColors(selected);
    }

    public File getSlotFile(int i) {
        File file = FileUtils2.getFile(context, CustomThemeManager2.getInstance().getPreviewPathAt(i));
        return file;
    }

    /**
     * Has no -1 case, so a slot saved with index -1 would make List.get throw
     * IndexOutOfBoundsException here.
     */
    public  void applyKeyShapeIndex(int index){
        BECustomKeyShape selected=CustomColorSchemes.loadKeyShapes().get(index);
        keyShapeIndex=index;
        scheme.keyShape = new BECustomKeyShape(selected);
    }


    /**
     * Derives the whole background from the slot's single bg_color: blendWithWhite at 0.8 for
     * light, darkenColor at 0.8 for dark, and at factor 1 for the font shades.
     */
    public BECustomBackground buildBackground(BECustomSlot slot) {
        int custom_bg_color = slot.bg_color;
        return new BECustomBackground(
                "custom",
                custom_bg_color,
                AppUtils.blendWithWhite(custom_bg_color, 0.8f),
                AppUtils.darkenColor(custom_bg_color, 0.8f),
                custom_bg_color,
                AppUtils.darkenColor(custom_bg_color, 1f),
                AppUtils.blendWithWhite(custom_bg_color, 1f)
        );
    }

    public void setScheme(BECustomThemeScheme scheme) {
        this.scheme = scheme;
    }

    /**
     * Expands one font colour into a full label set using the same derivation as buildBackground.
     */
    public BECustomKeyLabelColors buildKeyLabelColors(int custom_font_color) {
        int baseColor = custom_font_color;
        int lightColor = AppUtils.blendWithWhite(baseColor, 0.8f);
        int darkColor = AppUtils.darkenColor(baseColor, 0.8f);
        int accentColor = custom_font_color;
        int accentLightColor = AppUtils.darkenColor(baseColor, 1f);
        int accentDarkColor = AppUtils.blendWithWhite(baseColor, 1f);

        BECustomKeyLabelColors customKeyLabelColors = new BECustomKeyLabelColors(baseColor, lightColor, darkColor, accentColor, accentLightColor, accentDarkColor);
        return customKeyLabelColors;
    }


    /**
     * Writes to both schemes, so the top bar colour survives later preview-only background
     * changes.
     */
    public void setTopColor(int color) {
        scheme.background.darkColor = color;
        scheme.topColor = color;
        previewScheme.background.darkColor = color;
        previewScheme.topColor = color;
    }
    /**
     * The accent font colour depends on the current scheme. When the key shape shows a key
     * background and transparency is below 70 (for example 50), it uses the key label's base font
     * colour. At 70 or above (for example 80), or with the key background hidden, it uses the
     * background's base font colour.
     */
    public BECustomKeyColors buildKeyColors(int accentColor) {
        int baseColor= accentColor;
        int lightColor = AppUtils.blendWithWhite(baseColor, 0.8f);
        int darkColor = AppUtils.darkenColor(baseColor, 0.8f);
        int accentFontColor;
        if (scheme.keyShape.backgroundVisible && scheme.transparency < 70) {
            accentFontColor = scheme.keyLabelColor.baseFontColor;
        } else {
            accentFontColor = scheme.background.baseFontColor;
        }
        int accentLightColor = AppUtils.darkenColor(baseColor, 0.8f);
        int accentDarkColor = AppUtils.blendWithWhite(baseColor, 0.8f);

        BECustomKeyColors buildKeyColors = new BECustomKeyColors(baseColor, lightColor, darkColor, accentFontColor, accentLightColor, accentDarkColor);
        return buildKeyColors;
    }

    /**
     * Writes to both schemes, like setTopColor.
     */
    public void setTopMenuColor(int color) {
        scheme.background.darkFontColor = color;
        scheme.topMenuColor = color;
        previewScheme.background.darkFontColor = color;
        previewScheme.topMenuColor = color;
    }

    public void setTopTransparencyValue(int transparency) {
        scheme.top_transparency = transparency;
    }

    public List<BECustomKeyShape> getKeyShapes(){
        return CustomColorSchemes.loadKeyShapes();
    }

    public void setTransparencyValue(int transparency) {
        scheme.transparency = transparency;
    }

    /**
     * Returns the LED effect angle held by CustomThemeManager2.
     */
    public int getLedEffectCount() {
        return CustomThemeManager2.getInstance().getLedEffectAngle();
    }
}
