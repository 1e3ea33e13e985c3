/*
 * Turns the inputs of one keyboard customization panel into changes on the hosting BEDiyActivity
 * and into saved preferences. getView inflates a row with seven sections, shows the one named by
 * an item's "from" key and attaches that section's listeners: a swatch tap opens a preset
 * ColorPickerDialog, a BEColorSeekBar slider reports colors continuously, and two plain seek bars
 * set transparency. Each color route writes selectedColor, raises
 * KeyboardBackground.isBackgroundSet and calls an activity setter, and the color sliders also save
 * their bar position through one shared editor. Static flags BEDiyActivity.isForeground and
 * isPaused, raised when popup or hint color is set directly, stop later key text colors from being
 * copied onto those targets.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewSubTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgClass;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.views.BEColorSeekBar;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class ColorPaletteAdapter extends BaseAdapter {

    // The first change callback of a seek bar only sets its flag; later ones apply the color.
    public boolean bgColorPicked = false;
    /**
     * Shared by four slider listeners (text, menu, hint and popup text), so the first callback
     * from whichever of them fires first is swallowed, and after that all four apply every change.
     * Only the background slider has a flag of its own. Nothing in this class sets either flag
     * back to false.
     */
    public boolean hintColorPicked = false;
    /**
     * One third of the display height in whole pixels, fixed at construction. For a display 2340
     * pixels tall this is 780, and integer division drops any remainder, so 2341 also gives 780.
     */
    public int itemHeight = 0;
    public Context context;
    /**
     * The list reference passed in is kept as is, so later changes by the caller show up on the
     * next getView, which reads it through a two-step index.
     */
    public ArrayList<BECustomBgClass> items;
    private final LayoutInflater inflater;
    /**
     * Scratch value overwritten by every dialog pick and every accepted slider callback right
     * before it is handed to the activity, so it holds whichever color arrived last, whatever
     * target that color was for.
     */
    public int selectedColor;
    /**
     * The app's default shared preferences, read for stored slider positions and for the text
     * slider position that the text color dialog copies to popup and hint.
     */
    public SharedPreferences prefs;
    /**
     * One editor serves every callback: puts wait in it until the next commit, and any commit
     * writes all pending puts, whichever callback queued them.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * The context has to be a BEDiyActivity, because the pick and slider callbacks cast it to one
     * before calling its setters; any other Context would throw ClassCastException on the first
     * color applied.
     */
    public ColorPaletteAdapter(Context context, ArrayList<BECustomBgClass> arrayList) {
        this.context = context;
        this.items = arrayList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Pixel metrics of the default display, read through the application context's
        // WindowManager; within this class they feed itemHeight alone.
        Display defaultDisplay = ((WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Example: heightPixels 1920 gives 640.
        this.itemHeight = displayMetrics.heightPixels / 3;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Created once, so every callback in this adapter writes into the same pending-edit
        // buffer.
        this.prefsEditor = this.prefs.edit();
    }


    /**
     * Marks a menu color as present and stores its value. commit writes synchronously on the
     * calling thread and also flushes anything else already queued on the shared editor. Both the
     * menu dialog and the menu slider call this.
     */
    public void saveMenuColor(int color) {
        this.prefsEditor.putBoolean("menu_color_check", true);
        this.prefsEditor.putInt("menu_color", color);
        this.prefsEditor.commit();
    }

    @SuppressLint("ResourceType")
    public void showBgColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        // The same preset chain of color1 to color50 is built in all five dialog methods;
        // ContextCompat.getColor resolves each resource id to an ARGB int.
        colorPickerDialog.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(context, R.color.color1),
                        ContextCompat.getColor(context, R.color.color2),
                        ContextCompat.getColor(context, R.color.color3),
                        ContextCompat.getColor(context, R.color.color4),
                        ContextCompat.getColor(context, R.color.color5),
                        ContextCompat.getColor(context, R.color.color6),
                        ContextCompat.getColor(context, R.color.color7),
                        ContextCompat.getColor(context, R.color.color8),
                        ContextCompat.getColor(context, R.color.color9),
                        ContextCompat.getColor(context, R.color.color10),
                        ContextCompat.getColor(context, R.color.color11),
                        ContextCompat.getColor(context, R.color.color12),
                        ContextCompat.getColor(context, R.color.color13),
                        ContextCompat.getColor(context, R.color.color14),
                        ContextCompat.getColor(context, R.color.color15),
                        ContextCompat.getColor(context, R.color.color16),
                        ContextCompat.getColor(context, R.color.color17),
                        ContextCompat.getColor(context, R.color.color18),
                        ContextCompat.getColor(context, R.color.color19),
                        ContextCompat.getColor(context, R.color.color20),
                        ContextCompat.getColor(context, R.color.color21),
                        ContextCompat.getColor(context, R.color.color22),
                        ContextCompat.getColor(context, R.color.color23),
                        ContextCompat.getColor(context, R.color.color24),
                        ContextCompat.getColor(context, R.color.color25),
                        ContextCompat.getColor(context, R.color.color26),
                        ContextCompat.getColor(context, R.color.color27),
                        ContextCompat.getColor(context, R.color.color28),
                        ContextCompat.getColor(context, R.color.color29),
                        ContextCompat.getColor(context, R.color.color30),
                        ContextCompat.getColor(context, R.color.color31),
                        ContextCompat.getColor(context, R.color.color32),
                        ContextCompat.getColor(context, R.color.color33),
                        ContextCompat.getColor(context, R.color.color34),
                        ContextCompat.getColor(context, R.color.color35),
                        ContextCompat.getColor(context, R.color.color36),
                        ContextCompat.getColor(context, R.color.color37),
                        ContextCompat.getColor(context, R.color.color38),
                        ContextCompat.getColor(context, R.color.color39),
                        ContextCompat.getColor(context, R.color.color40),
                        ContextCompat.getColor(context, R.color.color41),
                        ContextCompat.getColor(context, R.color.color42),
                        ContextCompat.getColor(context, R.color.color43),
                        ContextCompat.getColor(context, R.color.color44),
                        ContextCompat.getColor(context, R.color.color45),
                        ContextCompat.getColor(context, R.color.color46),
                        ContextCompat.getColor(context, R.color.color47),
                        ContextCompat.getColor(context, R.color.color48),
                        ContextCompat.getColor(context, R.color.color49),
                        ContextCompat.getColor(context, R.color.color50)
                );
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                // Every color route raises this static flag before applying its color; nothing in
                // this class lowers it.
                KeyboardBackground.isBackgroundSet = true;
                ColorPaletteAdapter.this.selectedColor = color;
                // Writes gif_select as false and commits it before the background is repainted,
                // the same pair of steps the background slider performs.
                ColorPaletteAdapter.this.prefsEditor.putBoolean("gif_select", false);
                ColorPaletteAdapter.this.prefsEditor.commit();
                // A static setter, so unlike the other four dialogs this one does not go through
                // the cast context.
                BEDiyActivity.setBackgroundColor(ColorPaletteAdapter.this.selectedColor);
            }
        });
        // The fragment manager comes from the static activity instance rather than from this
        // adapter's context.
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Bg Color");
    }

    @SuppressLint("ResourceType")
    public void showPopupColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(context, R.color.color1),
                        ContextCompat.getColor(context, R.color.color2),
                        ContextCompat.getColor(context, R.color.color3),
                        ContextCompat.getColor(context, R.color.color4),
                        ContextCompat.getColor(context, R.color.color5),
                        ContextCompat.getColor(context, R.color.color6),
                        ContextCompat.getColor(context, R.color.color7),
                        ContextCompat.getColor(context, R.color.color8),
                        ContextCompat.getColor(context, R.color.color9),
                        ContextCompat.getColor(context, R.color.color10),
                        ContextCompat.getColor(context, R.color.color11),
                        ContextCompat.getColor(context, R.color.color12),
                        ContextCompat.getColor(context, R.color.color13),
                        ContextCompat.getColor(context, R.color.color14),
                        ContextCompat.getColor(context, R.color.color15),
                        ContextCompat.getColor(context, R.color.color16),
                        ContextCompat.getColor(context, R.color.color17),
                        ContextCompat.getColor(context, R.color.color18),
                        ContextCompat.getColor(context, R.color.color19),
                        ContextCompat.getColor(context, R.color.color20),
                        ContextCompat.getColor(context, R.color.color21),
                        ContextCompat.getColor(context, R.color.color22),
                        ContextCompat.getColor(context, R.color.color23),
                        ContextCompat.getColor(context, R.color.color24),
                        ContextCompat.getColor(context, R.color.color25),
                        ContextCompat.getColor(context, R.color.color26),
                        ContextCompat.getColor(context, R.color.color27),
                        ContextCompat.getColor(context, R.color.color28),
                        ContextCompat.getColor(context, R.color.color29),
                        ContextCompat.getColor(context, R.color.color30),
                        ContextCompat.getColor(context, R.color.color31),
                        ContextCompat.getColor(context, R.color.color32),
                        ContextCompat.getColor(context, R.color.color33),
                        ContextCompat.getColor(context, R.color.color34),
                        ContextCompat.getColor(context, R.color.color35),
                        ContextCompat.getColor(context, R.color.color36),
                        ContextCompat.getColor(context, R.color.color37),
                        ContextCompat.getColor(context, R.color.color38),
                        ContextCompat.getColor(context, R.color.color39),
                        ContextCompat.getColor(context, R.color.color40),
                        ContextCompat.getColor(context, R.color.color41),
                        ContextCompat.getColor(context, R.color.color42),
                        ContextCompat.getColor(context, R.color.color43),
                        ContextCompat.getColor(context, R.color.color44),
                        ContextCompat.getColor(context, R.color.color45),
                        ContextCompat.getColor(context, R.color.color46),
                        ContextCompat.getColor(context, R.color.color47),
                        ContextCompat.getColor(context, R.color.color48),
                        ContextCompat.getColor(context, R.color.color49),
                        ContextCompat.getColor(context, R.color.color50)
                );
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                KeyboardBackground.isBackgroundSet = true;
                ColorPaletteAdapter.this.selectedColor = color;
                // From here on the popup branches in showTextColorPicker and
                // TextColorChangeListener are skipped, since both require isForeground to be
                // false.
                BEDiyActivity.isForeground = true;
                ((BEDiyActivity) ColorPaletteAdapter.this.context).setPopTextColor(ColorPaletteAdapter.this.selectedColor);
            }
        });
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Popup Color");
    }

    @SuppressLint("ResourceType")
    public void showHintColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(context, R.color.color1),
                        ContextCompat.getColor(context, R.color.color2),
                        ContextCompat.getColor(context, R.color.color3),
                        ContextCompat.getColor(context, R.color.color4),
                        ContextCompat.getColor(context, R.color.color5),
                        ContextCompat.getColor(context, R.color.color6),
                        ContextCompat.getColor(context, R.color.color7),
                        ContextCompat.getColor(context, R.color.color8),
                        ContextCompat.getColor(context, R.color.color9),
                        ContextCompat.getColor(context, R.color.color10),
                        ContextCompat.getColor(context, R.color.color11),
                        ContextCompat.getColor(context, R.color.color12),
                        ContextCompat.getColor(context, R.color.color13),
                        ContextCompat.getColor(context, R.color.color14),
                        ContextCompat.getColor(context, R.color.color15),
                        ContextCompat.getColor(context, R.color.color16),
                        ContextCompat.getColor(context, R.color.color17),
                        ContextCompat.getColor(context, R.color.color18),
                        ContextCompat.getColor(context, R.color.color19),
                        ContextCompat.getColor(context, R.color.color20),
                        ContextCompat.getColor(context, R.color.color21),
                        ContextCompat.getColor(context, R.color.color22),
                        ContextCompat.getColor(context, R.color.color23),
                        ContextCompat.getColor(context, R.color.color24),
                        ContextCompat.getColor(context, R.color.color25),
                        ContextCompat.getColor(context, R.color.color26),
                        ContextCompat.getColor(context, R.color.color27),
                        ContextCompat.getColor(context, R.color.color28),
                        ContextCompat.getColor(context, R.color.color29),
                        ContextCompat.getColor(context, R.color.color30),
                        ContextCompat.getColor(context, R.color.color31),
                        ContextCompat.getColor(context, R.color.color32),
                        ContextCompat.getColor(context, R.color.color33),
                        ContextCompat.getColor(context, R.color.color34),
                        ContextCompat.getColor(context, R.color.color35),
                        ContextCompat.getColor(context, R.color.color36),
                        ContextCompat.getColor(context, R.color.color37),
                        ContextCompat.getColor(context, R.color.color38),
                        ContextCompat.getColor(context, R.color.color39),
                        ContextCompat.getColor(context, R.color.color40),
                        ContextCompat.getColor(context, R.color.color41),
                        ContextCompat.getColor(context, R.color.color42),
                        ContextCompat.getColor(context, R.color.color43),
                        ContextCompat.getColor(context, R.color.color44),
                        ContextCompat.getColor(context, R.color.color45),
                        ContextCompat.getColor(context, R.color.color46),
                        ContextCompat.getColor(context, R.color.color47),
                        ContextCompat.getColor(context, R.color.color48),
                        ContextCompat.getColor(context, R.color.color49),
                        ContextCompat.getColor(context, R.color.color50)
                );
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                KeyboardBackground.isBackgroundSet = true;
                ColorPaletteAdapter.this.selectedColor = color;
                // The text color routes test isPaused before copying into the preview, so raising
                // it here detaches the hint color from the key text color.
                BEDiyActivity.isPaused = true;
                ((BEDiyActivity) ColorPaletteAdapter.this.context).setPreviewColor(ColorPaletteAdapter.this.selectedColor);
            }
        });
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Hint Color");
    }

    @SuppressLint("ResourceType")
    public void showTextColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(context, R.color.color1),
                        ContextCompat.getColor(context, R.color.color2),
                        ContextCompat.getColor(context, R.color.color3),
                        ContextCompat.getColor(context, R.color.color4),
                        ContextCompat.getColor(context, R.color.color5),
                        ContextCompat.getColor(context, R.color.color6),
                        ContextCompat.getColor(context, R.color.color7),
                        ContextCompat.getColor(context, R.color.color8),
                        ContextCompat.getColor(context, R.color.color9),
                        ContextCompat.getColor(context, R.color.color10),
                        ContextCompat.getColor(context, R.color.color11),
                        ContextCompat.getColor(context, R.color.color12),
                        ContextCompat.getColor(context, R.color.color13),
                        ContextCompat.getColor(context, R.color.color14),
                        ContextCompat.getColor(context, R.color.color15),
                        ContextCompat.getColor(context, R.color.color16),
                        ContextCompat.getColor(context, R.color.color17),
                        ContextCompat.getColor(context, R.color.color18),
                        ContextCompat.getColor(context, R.color.color19),
                        ContextCompat.getColor(context, R.color.color20),
                        ContextCompat.getColor(context, R.color.color21),
                        ContextCompat.getColor(context, R.color.color22),
                        ContextCompat.getColor(context, R.color.color23),
                        ContextCompat.getColor(context, R.color.color24),
                        ContextCompat.getColor(context, R.color.color25),
                        ContextCompat.getColor(context, R.color.color26),
                        ContextCompat.getColor(context, R.color.color27),
                        ContextCompat.getColor(context, R.color.color28),
                        ContextCompat.getColor(context, R.color.color29),
                        ContextCompat.getColor(context, R.color.color30),
                        ContextCompat.getColor(context, R.color.color31),
                        ContextCompat.getColor(context, R.color.color32),
                        ContextCompat.getColor(context, R.color.color33),
                        ContextCompat.getColor(context, R.color.color34),
                        ContextCompat.getColor(context, R.color.color35),
                        ContextCompat.getColor(context, R.color.color36),
                        ContextCompat.getColor(context, R.color.color37),
                        ContextCompat.getColor(context, R.color.color38),
                        ContextCompat.getColor(context, R.color.color39),
                        ContextCompat.getColor(context, R.color.color40),
                        ContextCompat.getColor(context, R.color.color41),
                        ContextCompat.getColor(context, R.color.color42),
                        ContextCompat.getColor(context, R.color.color43),
                        ContextCompat.getColor(context, R.color.color44),
                        ContextCompat.getColor(context, R.color.color45),
                        ContextCompat.getColor(context, R.color.color46),
                        ContextCompat.getColor(context, R.color.color47),
                        ContextCompat.getColor(context, R.color.color48),
                        ContextCompat.getColor(context, R.color.color49),
                        ContextCompat.getColor(context, R.color.color50)
                );
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                KeyboardBackground.isBackgroundSet = true;
                ColorPaletteAdapter.this.selectedColor = color;
                ((BEDiyActivity) ColorPaletteAdapter.this.context).setKeyTextColor(ColorPaletteAdapter.this.selectedColor);
                // In edit mode only the key text changes and no preference is written by this
                // callback.
                if (!BEDiyActivity.editMode) {
                    if (!BEDiyActivity.isForeground) {
                        // The dialog reports no bar position, so the popup slider's saved position
                        // is copied from the text slider's last saved one, or 15 if none was
                        // saved; a popup slider built after this starts from that spot.
                        ColorPaletteAdapter.this.prefsEditor.putInt("colorBarPopTextPosition", ColorPaletteAdapter.this.prefs.getInt("colorBarTextPosition", 15));
                        ((BEDiyActivity) ColorPaletteAdapter.this.context).setPopTextColor(ColorPaletteAdapter.this.selectedColor);
                    }
                    if (!BEDiyActivity.isPaused) {
                        // Same copy for the hint slider's saved position, under the isPaused
                        // guard.
                        ColorPaletteAdapter.this.prefsEditor.putInt("colorBarHintPosition", ColorPaletteAdapter.this.prefs.getInt("colorBarTextPosition", 15));
                        ((BEDiyActivity) ColorPaletteAdapter.this.context).setPreviewColor(ColorPaletteAdapter.this.selectedColor);
                    }
                    // One commit covers whichever of the two puts above ran.
                    ColorPaletteAdapter.this.prefsEditor.commit();
                }
            }
        });
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Text Color");
    }

    @SuppressLint("ResourceType")
    public void showMenuColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(context, R.color.color1),
                        ContextCompat.getColor(context, R.color.color2),
                        ContextCompat.getColor(context, R.color.color3),
                        ContextCompat.getColor(context, R.color.color4),
                        ContextCompat.getColor(context, R.color.color5),
                        ContextCompat.getColor(context, R.color.color6),
                        ContextCompat.getColor(context, R.color.color7),
                        ContextCompat.getColor(context, R.color.color8),
                        ContextCompat.getColor(context, R.color.color9),
                        ContextCompat.getColor(context, R.color.color10),
                        ContextCompat.getColor(context, R.color.color11),
                        ContextCompat.getColor(context, R.color.color12),
                        ContextCompat.getColor(context, R.color.color13),
                        ContextCompat.getColor(context, R.color.color14),
                        ContextCompat.getColor(context, R.color.color15),
                        ContextCompat.getColor(context, R.color.color16),
                        ContextCompat.getColor(context, R.color.color17),
                        ContextCompat.getColor(context, R.color.color18),
                        ContextCompat.getColor(context, R.color.color19),
                        ContextCompat.getColor(context, R.color.color20),
                        ContextCompat.getColor(context, R.color.color21),
                        ContextCompat.getColor(context, R.color.color22),
                        ContextCompat.getColor(context, R.color.color23),
                        ContextCompat.getColor(context, R.color.color24),
                        ContextCompat.getColor(context, R.color.color25),
                        ContextCompat.getColor(context, R.color.color26),
                        ContextCompat.getColor(context, R.color.color27),
                        ContextCompat.getColor(context, R.color.color28),
                        ContextCompat.getColor(context, R.color.color29),
                        ContextCompat.getColor(context, R.color.color30),
                        ContextCompat.getColor(context, R.color.color31),
                        ContextCompat.getColor(context, R.color.color32),
                        ContextCompat.getColor(context, R.color.color33),
                        ContextCompat.getColor(context, R.color.color34),
                        ContextCompat.getColor(context, R.color.color35),
                        ContextCompat.getColor(context, R.color.color36),
                        ContextCompat.getColor(context, R.color.color37),
                        ContextCompat.getColor(context, R.color.color38),
                        ContextCompat.getColor(context, R.color.color39),
                        ContextCompat.getColor(context, R.color.color40),
                        ContextCompat.getColor(context, R.color.color41),
                        ContextCompat.getColor(context, R.color.color42),
                        ContextCompat.getColor(context, R.color.color43),
                        ContextCompat.getColor(context, R.color.color44),
                        ContextCompat.getColor(context, R.color.color45),
                        ContextCompat.getColor(context, R.color.color46),
                        ContextCompat.getColor(context, R.color.color47),
                        ContextCompat.getColor(context, R.color.color48),
                        ContextCompat.getColor(context, R.color.color49),
                        ContextCompat.getColor(context, R.color.color50)
                );
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                KeyboardBackground.isBackgroundSet = true;
                ColorPaletteAdapter.this.selectedColor = color;
                ColorPaletteAdapter.this.saveMenuColor(ColorPaletteAdapter.this.selectedColor);
                ((BEDiyActivity) ColorPaletteAdapter.this.context).setMenuColor(ColorPaletteAdapter.this.selectedColor);
            }
        });
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Menu Color");
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int i) {
        // Plain ArrayList lookup; a position outside the list throws IndexOutOfBoundsException.
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position, so ids do not follow an item if the list changes.
        return i;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(int i, View view, ViewGroup viewGroup) {
        ColorViewHolder colorViewHolder;
        int percent;
        SeekBar seekBar;
        SeekBar.OnSeekBarChangeListener seekBarListener;
        if (view == null) {
            // Inflated with no parent, so layout parameters declared on the root of
            // be_diy_key_raw_item are not applied by this call.
            view = this.inflater.inflate(R.layout.be_diy_key_raw_item, (ViewGroup) null);
            colorViewHolder = new ColorViewHolder(view);
            // Tagging the holder lets a recycled view skip the lookups and slider setup in the
            // holder constructor; it also means slider start positions come from preferences as
            // they stood when the view was first created.
            view.setTag(colorViewHolder);
        } else {
            colorViewHolder = (ColorViewHolder) view.getTag();
        }
        // colorViewHolder is assigned in two branches and so is not effectively final; this final
        // copy is what the anonymous seek bar listeners below capture.
        final ColorViewHolder holder = colorViewHolder;
        // Two lookups: the item at i supplies an index, and the item at that index supplies the
        // "from" key. Example: if items.get(0).getPosition() is 2, the section comes from
        // items.get(2).getFrom(). The first five keys must match exactly and the last two by
        // substring, tested in this order; a key matching none changes no visibility and attaches
        // no listener.
        if (this.items.get(this.items.get(i).getPosition()).getFrom().equals("text_color")) {
            colorViewHolder.textPreviewLayout.setVisibility(View.VISIBLE);
            colorViewHolder.menuPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.bgPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.suggPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.popTextPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.keyTransPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.topTransPreviewLayout.setVisibility(View.GONE);
            // The swatch opens the text dialog and the slider sends continuous colors; both end in
            // setKeyTextColor.
            colorViewHolder.textColorImage.setOnClickListener(new TextColorClickListener());
            colorViewHolder.textColorSeekBar.setOnColorChangeListener(new TextColorChangeListener());
        } else if (this.items.get(this.items.get(i).getPosition()).getFrom().equals("menu_color")) {
            // Sets the static KeyboardStorage.showAdFlag each time the menu section is bound.
            KeyboardStorage.showAdFlag = true;
            colorViewHolder.textPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.menuPreviewLayout.setVisibility(View.VISIBLE);
            colorViewHolder.bgPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.suggPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.popTextPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.keyTransPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.topTransPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.menuColorImage.setOnClickListener(new MenuColorClickListener());
            colorViewHolder.menuColorSeekBar.setOnColorChangeListener(new MenuColorChangeListener());
        } else if (this.items.get(this.items.get(i).getPosition()).getFrom().equals("bg_color")) {
            colorViewHolder.textPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.menuPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.bgPreviewLayout.setVisibility(View.VISIBLE);
            colorViewHolder.suggPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.popTextPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.keyTransPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.topTransPreviewLayout.setVisibility(View.GONE);
            // The background swatch uses an inline listener; the other swatches use the named
            // listener classes further down.
            colorViewHolder.bgColorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColorPaletteAdapter.this.showBgColorPicker();
                }
            });
            // This slider is gated by bgColorPicked, independent of the flag the other four color
            // sliders share.
            colorViewHolder.bgColorSeekBar.setOnColorChangeListener(new BgColorChangeListener());
        } else if (this.items.get(this.items.get(i).getPosition()).getFrom().equals("suggest_text_color")) {
            colorViewHolder.textPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.menuPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.bgPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.suggPreviewLayout.setVisibility(View.VISIBLE);
            colorViewHolder.popTextPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.keyTransPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.topTransPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.suggColorImage.setOnClickListener(new HintColorClickListener());
            colorViewHolder.suggColorSeekBar.setOnColorChangeListener(new HintColorChangeListener());
        } else if (this.items.get(this.items.get(i).getPosition()).getFrom().equals("popup_text_color")) {
            colorViewHolder.textPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.menuPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.bgPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.suggPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.popTextPreviewLayout.setVisibility(View.VISIBLE);
            colorViewHolder.keyTransPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.topTransPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.popTextColorImage.setOnClickListener(new PopTextColorClickListener());
            colorViewHolder.popTextColorSeekBar.setOnColorChangeListener(new PopTextColorChangeListener());
        } else if (this.items.get(this.items.get(i).getPosition()).getFrom().contains("key_trans")) {
            colorViewHolder.textPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.menuPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.bgPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.suggPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.popTextPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.keyTransPreviewLayout.setVisibility(View.VISIBLE);
            colorViewHolder.topTransPreviewLayout.setVisibility(View.GONE);
            // The contrast is shown as a share of 255 using integer division: 128 gives 12800 /
            // 255 = 50, 255 gives 100, and 2 gives 0.
            percent = (KeyboardBackground.contrast * 100) / 255;
            colorViewHolder.keyPercentage.setText(String.valueOf(percent) + "%");
            // The bar starts at the current static contrast, not at any stored preference.
            colorViewHolder.keyTransSeekBar.setProgress(KeyboardBackground.contrast);
            seekBar = colorViewHolder.keyTransSeekBar;
            seekBarListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
                    // Runs for every progress step while dragging: stores the value in the static
                    // KeyboardBackground.contrast, refreshes the label with the same formula as
                    // above, saves the key_trans flag, then hands the value to setKeyTransparency.
                    // Each step writes preferences synchronously.
                    KeyboardBackground.isBackgroundSet = true;
                    KeyboardBackground.contrast = progress;
                    holder.keyPercentage.setText(String.valueOf((progress * 100) / 255) + "%");
                    ColorPaletteAdapter.this.prefsEditor.putBoolean("key_trans", true);
                    ColorPaletteAdapter.this.prefsEditor.commit();
                    ((BEDiyActivity) ColorPaletteAdapter.this.context).setKeyTransparency(KeyboardBackground.contrast);
                    ColorPaletteAdapter.this.prefsEditor.commit();
                }
            };
            // Replaces any listener left on a reused bar.
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        } else if (this.items.get(this.items.get(i).getPosition()).getFrom().contains("top_trans")) {
            colorViewHolder.textPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.menuPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.bgPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.suggPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.popTextPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.keyTransPreviewLayout.setVisibility(View.GONE);
            colorViewHolder.topTransPreviewLayout.setVisibility(View.VISIBLE);
            // Same formula for top transparency: 64 shows 6400 / 255 = 25%.
            percent = (KeyboardBackground.topTransparency * 100) / 255;
            colorViewHolder.topPercentage.setText(String.valueOf(percent) + "%");
            colorViewHolder.topTransSeekBar.setProgress(KeyboardBackground.topTransparency);
            seekBar = colorViewHolder.topTransSeekBar;
            seekBarListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
                    // Mirrors the key transparency handler with the static topTransparency, the
                    // top_trans flag and setTopTransparency.
                    KeyboardBackground.isBackgroundSet = true;
                    KeyboardBackground.topTransparency = progress;
                    holder.topPercentage.setText(String.valueOf((progress * 100) / 255) + "%");
                    ColorPaletteAdapter.this.prefsEditor.putBoolean("top_trans", true);
                    ColorPaletteAdapter.this.prefsEditor.commit();
                    ((BEDiyActivity) ColorPaletteAdapter.this.context).setTopTransparency(KeyboardBackground.topTransparency);
                    ColorPaletteAdapter.this.prefsEditor.commit();
                }
            };
            // Replaces any listener left on a reused bar.
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        return view;
    }

    /**
     * Holds the widgets of all seven sections so a reused row needs no new lookups. Its
     * constructor also sets up the five color sliders; the two transparency bars are plain
     * SeekBars left as the layout defines them. Here it serves only as a holder object inside a
     * BaseAdapter.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LinearLayout textPreviewLayout;
        public ImageView textColorImage;
        public BEColorSeekBar textColorSeekBar;

        public LinearLayout menuPreviewLayout;
        public ImageView menuColorImage;
        public BEColorSeekBar menuColorSeekBar;

        public LinearLayout bgPreviewLayout;
        public ImageView bgColorImage;
        public BEColorSeekBar bgColorSeekBar;

        public LinearLayout suggPreviewLayout;
        public ImageView suggColorImage;
        public BEColorSeekBar suggColorSeekBar;

        public LinearLayout popTextPreviewLayout;
        public ImageView popTextColorImage;
        public BEColorSeekBar popTextColorSeekBar;

        public LinearLayout keyTransPreviewLayout;
        public BECustomTextViewSubTitle keyPercentage;
        public SeekBar keyTransSeekBar;

        public LinearLayout topTransPreviewLayout;
        public BECustomTextViewSubTitle topPercentage;
        public SeekBar topTransSeekBar;

        /**
         * Each id must exist in be_diy_key_raw_item with the cast type; a wrong type throws
         * ClassCastException here, and a missing id leaves a null field that fails when getView or
         * the setup below uses it.
         */
        public ColorViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.textPreviewLayout = (LinearLayout) view.findViewById(R.id.ll_text_preview1);
            this.textColorImage = (ImageView) this.rootView.findViewById(R.id.text_color_img1);
            this.textColorSeekBar = (BEColorSeekBar) this.rootView.findViewById(R.id.text_color_seekbar1);
            this.menuPreviewLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_menu_preview1);
            this.menuColorImage = (ImageView) this.rootView.findViewById(R.id.menu_color_img1);
            this.menuColorSeekBar = (BEColorSeekBar) this.rootView.findViewById(R.id.menu_color_seekbar1);
            this.bgPreviewLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_bg_preview1);
            this.bgColorImage = (ImageView) this.rootView.findViewById(R.id.bg_color_img1);
            this.bgColorSeekBar = (BEColorSeekBar) this.rootView.findViewById(R.id.bg_color_seekbar1);
            this.suggPreviewLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_sugg_preview1);
            this.suggColorImage = (ImageView) this.rootView.findViewById(R.id.sugg_color_img1);
            this.suggColorSeekBar = (BEColorSeekBar) this.rootView.findViewById(R.id.sugg_color_seekbar1);
            this.popTextPreviewLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_pop_text_preview1);
            this.popTextColorImage = (ImageView) this.rootView.findViewById(R.id.pop_text_color_img1);
            this.popTextColorSeekBar = (BEColorSeekBar) this.rootView.findViewById(R.id.pop_text_color_seekbar1);
            this.keyTransPreviewLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_key_trans_preview);
            this.keyPercentage = (BECustomTextViewSubTitle) this.rootView.findViewById(R.id.key_percentage);
            this.keyTransSeekBar = (SeekBar) this.rootView.findViewById(R.id.key_trans_seekBar);
            this.topTransPreviewLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_top_trans_preview);
            this.topPercentage = (BECustomTextViewSubTitle) this.rootView.findViewById(R.id.top_percentage);
            this.topTransSeekBar = (SeekBar) this.rootView.findViewById(R.id.top_trans_seekBar);
            // Each color slider gets a max position of 100, the material_colors seed array, and a
            // starting bar position read from its own key, 15 when none is saved. The keys match
            // those the change listeners write: colorBarTextPosition, colorBarMenuPosition,
            // colorBarBgPosition, colorBarHintPosition and colorBarPopTextPosition.
            this.textColorSeekBar.setMaxPosition(100);
            this.textColorSeekBar.setColorSeeds(R.array.material_colors);
            this.textColorSeekBar.setColorBarPosition(ColorPaletteAdapter.this.prefs.getInt("colorBarTextPosition", 15));
            // Bar height, thumb height and margin use the same values on all five sliders.
            this.textColorSeekBar.setBarHeight(3.0f);
            this.textColorSeekBar.setThumbHeight(20.0f);
            this.textColorSeekBar.setBarMargin(10.0f);
            this.menuColorSeekBar.setMaxPosition(100);
            this.menuColorSeekBar.setColorSeeds(R.array.material_colors);
            this.menuColorSeekBar.setColorBarPosition(ColorPaletteAdapter.this.prefs.getInt("colorBarMenuPosition", 15));
            this.menuColorSeekBar.setBarHeight(3.0f);
            this.menuColorSeekBar.setThumbHeight(20.0f);
            this.menuColorSeekBar.setBarMargin(10.0f);
            this.bgColorSeekBar.setMaxPosition(100);
            this.bgColorSeekBar.setColorSeeds(R.array.material_colors);
            this.bgColorSeekBar.setColorBarPosition(ColorPaletteAdapter.this.prefs.getInt("colorBarBgPosition", 15));
            this.bgColorSeekBar.setBarHeight(3.0f);
            this.bgColorSeekBar.setThumbHeight(20.0f);
            this.bgColorSeekBar.setBarMargin(10.0f);
            this.suggColorSeekBar.setMaxPosition(100);
            this.suggColorSeekBar.setColorSeeds(R.array.material_colors);
            this.suggColorSeekBar.setColorBarPosition(ColorPaletteAdapter.this.prefs.getInt("colorBarHintPosition", 15));
            this.suggColorSeekBar.setBarHeight(3.0f);
            this.suggColorSeekBar.setThumbHeight(20.0f);
            this.suggColorSeekBar.setBarMargin(10.0f);
            this.popTextColorSeekBar.setMaxPosition(100);
            this.popTextColorSeekBar.setColorSeeds(R.array.material_colors);
            this.popTextColorSeekBar.setColorBarPosition(ColorPaletteAdapter.this.prefs.getInt("colorBarPopTextPosition", 15));
            this.popTextColorSeekBar.setBarHeight(3.0f);
            this.popTextColorSeekBar.setThumbHeight(20.0f);
            this.popTextColorSeekBar.setBarMargin(10.0f);
        }
    }

    /**
     * Opens the key text dialog from the text swatch. Its private constructor is still reachable
     * from getView, since Java lets an outer class use its inner class's private members.
     */
    public class TextColorClickListener implements View.OnClickListener {
        private TextColorClickListener() {
        }

        @Override
        public void onClick(View view) {
            ColorPaletteAdapter.this.showTextColorPicker();
        }
    }

    /**
     * Slider route for the key text color, gated by the shared hintColorPicked flag rather than a
     * flag of its own. Once active it saves colorBarTextPosition, applies the key text color and,
     * like the dialog, copies the color to popup and preview unless editMode or their own flags
     * stop it.
     */
    public class TextColorChangeListener implements BEColorSeekBar.OnColorChangeListener {
        private TextColorChangeListener() {
        }

        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            ColorPaletteAdapter.this.selectedColor = color;
            if (ColorPaletteAdapter.this.hintColorPicked) {
                KeyboardBackground.isBackgroundSet = true;
                // Committed at once, so the text dialog route, which reads colorBarTextPosition
                // back, sees the latest position.
                ColorPaletteAdapter.this.prefsEditor.putInt("colorBarTextPosition", colorBarPosition);
                ColorPaletteAdapter.this.prefsEditor.commit();
                ((BEDiyActivity) ColorPaletteAdapter.this.context).setKeyTextColor(ColorPaletteAdapter.this.selectedColor);
                if (!BEDiyActivity.editMode) {
                    if (!BEDiyActivity.isForeground) {
                        // Uses the live bar position, where the dialog route copies the stored
                        // one, so the text and popup sliders record the same spot.
                        ColorPaletteAdapter.this.prefsEditor.putInt("colorBarPopTextPosition", colorBarPosition);
                        ((BEDiyActivity) ColorPaletteAdapter.this.context).setPopTextColor(ColorPaletteAdapter.this.selectedColor);
                    }
                    if (!BEDiyActivity.isPaused) {
                        ColorPaletteAdapter.this.prefsEditor.putInt("colorBarHintPosition", colorBarPosition);
                        ((BEDiyActivity) ColorPaletteAdapter.this.context).setPreviewColor(ColorPaletteAdapter.this.selectedColor);
                    }
                    // Commits the copied positions; both returns only end the method, since the
                    // flag is already set on this path.
                    ColorPaletteAdapter.this.prefsEditor.commit();
                    return;
                }
                return;
            }
            // Reached by the first callback that arrives at any of the four listeners sharing the
            // flag; that callback's color is left in selectedColor but is neither applied nor
            // saved.
            ColorPaletteAdapter.this.hintColorPicked = true;
        }
    }

    /**
     * Opens the menu color dialog from the menu swatch.
     */
    public class MenuColorClickListener implements View.OnClickListener {
        private MenuColorClickListener() {
        }

        @Override
        public void onClick(View view) {
            ColorPaletteAdapter.this.showMenuColorPicker();
        }
    }

    /**
     * Slider route for the menu color: saves the bar position, then saveMenuColor stores the color
     * itself, then setMenuColor repaints.
     */
    public class MenuColorChangeListener implements BEColorSeekBar.OnColorChangeListener {
        private MenuColorChangeListener() {
        }

        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            ColorPaletteAdapter.this.selectedColor = color;
            if (ColorPaletteAdapter.this.hintColorPicked) {
                KeyboardBackground.isBackgroundSet = true;
                ColorPaletteAdapter.this.prefsEditor.putInt("colorBarMenuPosition", colorBarPosition);
                // Together with the commit inside saveMenuColor, each accepted slider step makes
                // two synchronous writes.
                ColorPaletteAdapter.this.prefsEditor.commit();
                ColorPaletteAdapter.this.saveMenuColor(ColorPaletteAdapter.this.selectedColor);
                ((BEDiyActivity) ColorPaletteAdapter.this.context).setMenuColor(ColorPaletteAdapter.this.selectedColor);
                return;
            }
            ColorPaletteAdapter.this.hintColorPicked = true;
        }
    }

    /**
     * Slider route for the background: saves colorBarBgPosition, clears gif_select, then applies
     * the color through the static BEDiyActivity.setBackgroundColor. Callbacks from the other four
     * color sliders do not touch its flag.
     */
    public class BgColorChangeListener implements BEColorSeekBar.OnColorChangeListener {
        private BgColorChangeListener() {
        }

        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            ColorPaletteAdapter.this.selectedColor = color;
            if (ColorPaletteAdapter.this.bgColorPicked) {
                KeyboardBackground.isBackgroundSet = true;
                ColorPaletteAdapter.this.prefsEditor.putInt("colorBarBgPosition", colorBarPosition);
                ColorPaletteAdapter.this.prefsEditor.putBoolean("gif_select", false);
                ColorPaletteAdapter.this.prefsEditor.commit();
                BEDiyActivity.setBackgroundColor(ColorPaletteAdapter.this.selectedColor);
                return;
            }
            ColorPaletteAdapter.this.bgColorPicked = true;
        }
    }

    /**
     * Slider route for the hint preview color. It raises isPaused before applying, so, as after
     * the hint dialog, later key text colors stop overwriting the preview.
     */
    public class HintColorChangeListener implements BEColorSeekBar.OnColorChangeListener {
        private HintColorChangeListener() {
        }

        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            ColorPaletteAdapter.this.selectedColor = color;
            if (ColorPaletteAdapter.this.hintColorPicked) {
                BEDiyActivity.isPaused = true;
                KeyboardBackground.isBackgroundSet = true;
                ColorPaletteAdapter.this.prefsEditor.putInt("colorBarHintPosition", colorBarPosition);
                ColorPaletteAdapter.this.prefsEditor.commit();
                ((BEDiyActivity) ColorPaletteAdapter.this.context).setPreviewColor(ColorPaletteAdapter.this.selectedColor);
                return;
            }
            ColorPaletteAdapter.this.hintColorPicked = true;
        }
    }

    /**
     * Opens the hint dialog from the suggestion swatch.
     */
    public class HintColorClickListener implements View.OnClickListener {
        private HintColorClickListener() {
        }

        @Override
        public void onClick(View view) {
            ColorPaletteAdapter.this.showHintColorPicker();
        }
    }

    /**
     * Opens the popup dialog from the popup text swatch.
     */
    public class PopTextColorClickListener implements View.OnClickListener {
        private PopTextColorClickListener() {
        }

        @Override
        public void onClick(View view) {
            ColorPaletteAdapter.this.showPopupColorPicker();
        }
    }

    /**
     * Slider route for the popup text color: raises isForeground so key text changes skip the
     * popup, saves colorBarPopTextPosition, then applies the color through setPopTextColor.
     */
    public class PopTextColorChangeListener implements BEColorSeekBar.OnColorChangeListener {
        private PopTextColorChangeListener() {
        }

        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            ColorPaletteAdapter.this.selectedColor = color;
            if (ColorPaletteAdapter.this.hintColorPicked) {
                BEDiyActivity.isForeground = true;
                KeyboardBackground.isBackgroundSet = true;
                ColorPaletteAdapter.this.prefsEditor.putInt("colorBarPopTextPosition", colorBarPosition);
                ColorPaletteAdapter.this.prefsEditor.commit();
                ((BEDiyActivity) ColorPaletteAdapter.this.context).setPopTextColor(ColorPaletteAdapter.this.selectedColor);
                return;
            }
            ColorPaletteAdapter.this.hintColorPicked = true;
        }
    }
}
