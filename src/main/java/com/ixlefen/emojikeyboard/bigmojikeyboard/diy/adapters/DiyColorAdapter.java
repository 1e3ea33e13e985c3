/*
 * Builds the single row of a keyboard customization screen. The row is one inflated layout with
 * six panels: text color, menu color, background color, suggestion text color, popup text color,
 * and blur. getView shows one panel, chosen by the "from" string of the item it looks up. Each
 * color panel pairs a BEColorSeekBar with an image that opens a ColorPickerDialog with fifty
 * preset colors. Both routes store the color in selectedColor, write to the default
 * SharedPreferences through one shared editor, and apply the color through BEDiyActivity. The
 * static flags BEDiyActivity.editMode, isForeground and isPaused decide whether a text color
 * change also reaches the popup and hint colors.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Every color it applies goes through casts of the context to BEDiyActivity and through
 * BEDiyActivity.instance, so the adapter only works while that activity is the host and is alive.
 */
public class DiyColorAdapter extends BaseAdapter {
    /**
     * Cached in the constructor and used by getView to inflate the one row layout.
     */
    private final LayoutInflater inflater;
    /**
     * getView indexes this list twice: once by the adapter position, then again by the stored
     * position of that item.
     */
    public ArrayList<BECustomBgClass> bgItems;
    // Set by the first color change event; earlier events are ignored.
    public boolean bgColorReady = false;
    /**
     * Shared ready flag for the text, hint and popup color bars. The first callback from any of
     * the three only sets it to true, and later callbacks from all three apply colors.
     */
    public boolean colorBarReady = false;
    /**
     * Cast to BEDiyActivity in every listener and picker callback, so passing any other Context
     * fails with a ClassCastException at the first color change.
     */
    public Context context;
    /**
     * Holds the most recent color from any bar or picker. It is overwritten even by the callback a
     * ready flag swallows, so it is not tied to one panel.
     */
    public int selectedColor;
    /**
     * Default SharedPreferences, where the bar positions are kept under keys such as
     * colorBarTextPosition and colorBarMenuPosition. The holder constructor reads them back.
     */
    public SharedPreferences prefs;
    /**
     * One editor instance is reused for every write in the adapter. Each listener commits after
     * its puts, so each change is written synchronously before the activity is updated.
     */
    public SharedPreferences.Editor prefsEditor;
    private int lastColor = -1;

    /**
     * Creating an adapter resets the static KeyboardStorage.migratedFlag. That flag is the menu
     * bar's ready flag, so the first menu bar callback after construction is swallowed again.
     */
    public DiyColorAdapter(Context context, ArrayList<BECustomBgClass> bgItems, boolean isAd) {
        this.context = context;
        this.bgItems = bgItems;
        KeyboardStorage.migratedFlag = false;
        // The string literal is the value of Context.LAYOUT_INFLATER_SERVICE, so this returns the
        // LayoutInflater for this context.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // The editor is created once here, and all later writes in this class go through it.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefsEditor = this.prefs.edit();
    }

    /**
     * Stores the menu color together with a flag saying a menu color was chosen, and commits at
     * once. Both the menu picker and the menu bar listener call it before setMenuColor.
     */
    public void saveMenuColor(int color) {
        // The boolean is written next to the color so a stored value can be told apart from none
        // being chosen.
        this.prefsEditor.putBoolean("menu_color_check", true);
        this.prefsEditor.putInt("menu_color", color);
        this.prefsEditor.commit();
    }

    /**
     * Opens a picker for the keyboard background color. A confirmed color clears the gif selection
     * and is applied through the static BEDiyActivity.setBackgroundColor.
     */
    @SuppressLint("ResourceType")
    public void showBgColorPicker() {
        // A new dialog is built on every click, so no picker state carries over between openings.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

        // The dialog opens on green each time, not on the color currently in use.
        colorPickerDialog.withColor(Color.GREEN); // default color
        // The alpha control is turned off, so the user only picks the color channels.
        colorPickerDialog.withAlphaEnabled(false);
        // The fifty swatches come from color resources resolved against the context, so they
        // follow the activity's resources. The same list is repeated in all five pickers.
        colorPickerDialog.withPresets(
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
        // Runs only when the user confirms a color, not while the dialog is open.
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int pickedColor) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                // Marks the background as customized. Every color and blur change in this class
                // sets this same static flag.
                KeyboardBackground.isBackgroundSet = true;

                selectedColor = pickedColor;
                // Clearing gif_select before applying the color records that the background is now
                // a plain color rather than a gif selection.
                prefsEditor.putBoolean("gif_select", false);
                prefsEditor.commit();
                // Unlike the other pickers, this goes through a static BEDiyActivity method rather
                // than through the context instance.
                BEDiyActivity.setBackgroundColor(selectedColor);
            }
        });

        // Shown with the fragment manager of the static BEDiyActivity.instance, which must already
        // be set when the image is clicked.
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Bg Color");
    }

    /**
     * Opens a picker for the popup text color. A confirmed color also sets
     * BEDiyActivity.isForeground, which stops later text color changes from overriding the popup
     * color.
     */
    @SuppressLint("ResourceType")
    public void showPopupColorPicker() {
        // Built fresh on each call, with the same green default, no alpha and the same fifty
        // presets as the other pickers.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

        colorPickerDialog.withColor(Color.GREEN); // default color
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(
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
        // The color is applied only after the user confirms it in the dialog.
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int pickedColor) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                KeyboardBackground.isBackgroundSet = true;

                selectedColor = pickedColor;
                // Set before applying the color. Once true, the text bar listener and the text
                // picker skip their popup update. For example, picking red here and then moving
                // the text bar leaves the popup red.
                BEDiyActivity.isForeground = true;
                ((BEDiyActivity) context).setPopTextColor(selectedColor);
            }
        });

        // The tag only names the fragment inside the fragment manager.
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Popup Color");
    }

    /**
     * Opens a picker for the suggestion or hint preview color. Confirming sets
     * BEDiyActivity.isPaused, so text color changes stop reaching the hint preview from then on.
     */
    @SuppressLint("ResourceType")
    public void showHintColorPicker() {
        // Same setup as the other pickers: green default, no alpha, fifty presets.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

        colorPickerDialog.withColor(Color.GREEN); // default color
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(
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
        // Fires only on confirmation. No bar position is stored, because the picked color need not
        // match any point on the bar.
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int pickedColor) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                KeyboardBackground.isBackgroundSet = true;

                selectedColor = pickedColor;
                // Detaches the hint color from the text color. The text listener and the text
                // picker check this flag before calling setPreviewColor.
                BEDiyActivity.isPaused = true;
                ((BEDiyActivity) context).setPreviewColor(selectedColor);
            }
        });

        // Uses the static activity instance, like every other picker in this class.
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Hint Color");
    }

    /**
     * Opens a picker for the key text color. In addition to the text itself, a confirmed color can
     * reach the popup and hint colors, unless those were set on their own or edit mode is on.
     */
    @SuppressLint("ResourceType")
    public void showTextColorPicker() {
        // Built on each call, with the same defaults and presets as the other pickers.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

        colorPickerDialog.withColor(Color.GREEN); // default color
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(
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
        // Invoked only when the user confirms. It applies the key text color first, then the
        // linked colors.
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int pickedColor) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                KeyboardBackground.isBackgroundSet = true;

                selectedColor = pickedColor;
                ((BEDiyActivity) context).centerBubble(selectedColor);

                // In edit mode only the key text changes, and nothing below is written or
                // committed.
                if (!BEDiyActivity.editMode) {
                    // Reached only while the popup color was never set directly (isForeground
                    // still false).
                    if (!BEDiyActivity.isForeground) {
                        // The picker has no bar position, so the popup bar position is copied from
                        // the stored text bar position, defaulting to 15. The popup bar then lines
                        // up with the text bar the next time the row is built.
                        prefsEditor.putInt("colorBarPopTextPosition", prefs.getInt("colorBarTextPosition", 15));

                        ((BEDiyActivity) context).setPopTextColor(selectedColor);
                    }
                    // Same linking for the hint preview, skipped once isPaused was set by the hint
                    // picker or hint bar.
                    if (!BEDiyActivity.isPaused) {
                        // Copies the text bar position into the hint bar position, with the same
                        // default of 15.
                        prefsEditor.putInt("colorBarHintPosition", prefs.getInt("colorBarTextPosition", 15));
                        ((BEDiyActivity) context).setPreviewColor(selectedColor);
                    }
                    // A single commit writes whichever of the two positions were put above.
                    prefsEditor.commit();
                }
            }
        });

        // Shown on the static activity's fragment manager, like the other pickers.
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Text Color");
    }

    /**
     * Opens a picker for the menu color. A confirmed color is saved through saveMenuColor and
     * applied with setMenuColor.
     */
    @SuppressLint("ResourceType")
    public void showMenuColorPicker() {
        // Same green default, no alpha and fifty presets as the other pickers.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

        colorPickerDialog.withColor(Color.GREEN); // default color
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(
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
        // Runs on confirmation only. No menu bar position is recorded, so the menu bar keeps its
        // last stored position.
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int pickedColor) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                KeyboardBackground.isBackgroundSet = true;

                selectedColor = pickedColor;
                // Saving comes before applying, so the stored menu_color already matches when
                // setMenuColor runs.
                saveMenuColor(selectedColor);
                ((BEDiyActivity) context).setMenuColor(selectedColor);
            }
        });

        // Needs BEDiyActivity.instance to be set, like the other pickers.
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Menu Color");
    }

    /**
     * The list shows one row whatever the size of bgItems. That row holds all six panels and shows
     * only one of them.
     */
    public int getCount() {
        return 1;
    }

    /**
     * Returns the item at the adapter position. With one row, this is index 0.
     */
    public Object getItem(int position) {
        return this.bgItems.get(position);
    }

    /**
     * The position doubles as the id.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Builds or reuses the row, then picks its visible panel. It looks up the item at this
     * position, reads that item's getPosition value, and matches the "from" string of the item at
     * that index. For example, at position 0 with getPosition returning 2, the "from" of
     * bgItems.get(2) chooses the panel.
     */
    @SuppressLint({"WrongConstant"})
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ColorItemHolder colorItemHolder;
        // With no view to reuse, the row is inflated and its holder is stored as the tag, so later
        // calls skip the findViewById work.
        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters from XML are not applied.
            view = this.inflater.inflate(R.layout.be_diy_bg_raw_item, null);
            // Creating the holder also positions the five color bars from the stored preferences,
            // before any listener is attached below.
            colorItemHolder = new ColorItemHolder(view);
            view.setTag(colorItemHolder);
        } else {
            // A reused row gets its holder back from the tag set when it was first inflated.
            colorItemHolder = (ColorItemHolder) view.getTag();
        }
        // Both images use the image resource of the item at this position, not of the item chosen
        // by getPosition.
        colorItemHolder.menuColorImg.setImageResource(((BECustomBgClass) this.bgItems.get(position)).getImageView());
        colorItemHolder.textColorImg.setImageResource(((BECustomBgClass) this.bgItems.get(position)).getImageView());
        // The six branches match exact strings. If none matches, no visibility is set or listener
        // attached, so the row keeps whatever state it already had.
        if (((BECustomBgClass) this.bgItems.get(((BECustomBgClass) this.bgItems.get(position)).getPosition())).getFrom().equals("text_color")) {
            colorItemHolder.textPreview.setVisibility(View.VISIBLE);
            colorItemHolder.menuPreview.setVisibility(View.GONE);
            colorItemHolder.bgPreview.setVisibility(View.GONE);
            colorItemHolder.suggPreview.setVisibility(View.GONE);
            colorItemHolder.popTextPreview.setVisibility(View.GONE);
            colorItemHolder.blurPreview.setVisibility(View.GONE);
            // The listeners are recreated on every getView call and replace any set earlier on a
            // reused row.
            colorItemHolder.textColorImg.setOnClickListener(new TextClickListener());
            // The text bar shares colorBarReady with the hint and popup bars.
            colorItemHolder.textColorBar.setOnColorChangeListener(new TextColorListener());
        } else if (((BECustomBgClass) this.bgItems.get(((BECustomBgClass) this.bgItems.get(position)).getPosition())).getFrom().equals("menu_color")) {
            // Raises the static ad flag each time the menu panel is chosen.
            KeyboardStorage.showAdFlag = true;
            colorItemHolder.textPreview.setVisibility(View.GONE);
            colorItemHolder.menuPreview.setVisibility(View.VISIBLE);
            colorItemHolder.bgPreview.setVisibility(View.GONE);
            colorItemHolder.suggPreview.setVisibility(View.GONE);
            colorItemHolder.popTextPreview.setVisibility(View.GONE);
            colorItemHolder.blurPreview.setVisibility(View.GONE);
            colorItemHolder.menuColorImg.setOnClickListener(new MenuClickListener());
            // The menu bar uses KeyboardStorage.migratedFlag as its ready flag instead of
            // colorBarReady.
            colorItemHolder.menuColorBar.setOnColorChangeListener(new MenuColorListener());
        } else if (((BECustomBgClass) this.bgItems.get(((BECustomBgClass) this.bgItems.get(position)).getPosition())).getFrom().equals("bg_color")) {
            colorItemHolder.textPreview.setVisibility(View.GONE);
            colorItemHolder.menuPreview.setVisibility(View.GONE);
            colorItemHolder.bgPreview.setVisibility(View.VISIBLE);
            colorItemHolder.suggPreview.setVisibility(View.GONE);
            colorItemHolder.popTextPreview.setVisibility(View.GONE);
            colorItemHolder.blurPreview.setVisibility(View.GONE);
            // The background image opens the picker through an anonymous listener; the other
            // panels use named inner classes.
            colorItemHolder.bgColorImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DiyColorAdapter.this.showBgColorPicker();
                }
            });
            // The background bar uses its own flag, bgColorReady, so it is not affected by the
            // other bars.
            colorItemHolder.bgColorBar.setOnColorChangeListener(new BgColorListener());
        } else if (((BECustomBgClass) this.bgItems.get(((BECustomBgClass) this.bgItems.get(position)).getPosition())).getFrom().equals("suggest_text_color")) {
            colorItemHolder.textPreview.setVisibility(View.GONE);
            colorItemHolder.menuPreview.setVisibility(View.GONE);
            colorItemHolder.bgPreview.setVisibility(View.GONE);
            colorItemHolder.suggPreview.setVisibility(View.VISIBLE);
            colorItemHolder.popTextPreview.setVisibility(View.GONE);
            colorItemHolder.blurPreview.setVisibility(View.GONE);
            // The suggestion panel drives the hint preview: its listeners set isPaused and call
            // setPreviewColor.
            colorItemHolder.suggColorImg.setOnClickListener(new HintClickListener());
            colorItemHolder.suggColorBar.setOnColorChangeListener(new HintColorListener());
        } else if (((BECustomBgClass) this.bgItems.get(((BECustomBgClass) this.bgItems.get(position)).getPosition())).getFrom().equals("popup_text_color")) {
            colorItemHolder.textPreview.setVisibility(View.GONE);
            colorItemHolder.menuPreview.setVisibility(View.GONE);
            colorItemHolder.bgPreview.setVisibility(View.GONE);
            colorItemHolder.suggPreview.setVisibility(View.GONE);
            colorItemHolder.popTextPreview.setVisibility(View.VISIBLE);
            colorItemHolder.blurPreview.setVisibility(View.GONE);
            colorItemHolder.popTextColorImg.setOnClickListener(new PopTextClickListener());
            // The popup panel's listeners set isForeground and call setPopTextColor.
            colorItemHolder.popTextColorBar.setOnColorChangeListener(new PopTextColorListener());
        } else if (((BECustomBgClass) this.bgItems.get(((BECustomBgClass) this.bgItems.get(position)).getPosition())).getFrom().equals("blur")) {
            colorItemHolder.textPreview.setVisibility(View.GONE);
            colorItemHolder.menuPreview.setVisibility(View.GONE);
            colorItemHolder.bgPreview.setVisibility(View.GONE);
            colorItemHolder.suggPreview.setVisibility(View.GONE);
            colorItemHolder.popTextPreview.setVisibility(View.GONE);
            colorItemHolder.blurPreview.setVisibility(View.VISIBLE);
            // Restores the stored raw progress, defaulting to 0, before this call attaches its
            // listener.
            colorItemHolder.blurSeekBar.setProgress(this.prefs.getInt("blur_progress", 0));
            // The label is restored from the stored percentage, not recomputed from the progress.
            colorItemHolder.blurText.setText(this.prefs.getInt("blur_progress_per", 0) + "%");
            // The listener gets this row's label so it can update the percentage while the bar
            // moves.
            colorItemHolder.blurSeekBar.setOnSeekBarChangeListener(new BlurSeekListener(colorItemHolder.blurText));
        }
        // The same view is returned whether it was inflated or reused.
        return view;
    }

    /**
     * Handles moves of the key text bar. It stores the position and applies the color to the keys.
     * Unless edit mode is on, it also drives the popup and hint colors that have not been set on
     * their own.
     */
    public class TextColorListener implements BEColorSeekBar.OnColorChangeListener {
        private TextColorListener() {
        }

        @Override
        public void onColorChange(int position, int type, int color) {
            // Assigned before the ready check, so even the swallowed first callback updates
            // selectedColor.
            selectedColor = color;

            // The first callback after the adapter is created only sets colorBarReady. Every later
            // one from the text, hint or popup bar is applied.
            if (colorBarReady) {
                KeyboardBackground.isBackgroundSet = true;
                // Committed right away, so the text position is saved even when edit mode skips
                // the linked updates below.
                prefsEditor.putInt("colorBarTextPosition", position);
                prefsEditor.commit();
                ((BEDiyActivity) context).centerBubble(selectedColor);

                // In edit mode only the key text color follows the bar.
                if (!BEDiyActivity.editMode) {
                    if (!BEDiyActivity.isForeground) {
                        // Copies the text bar position to the popup bar so the two bars show the
                        // same spot next time. For example, moving the text bar to 40 also stores
                        // 40 for the popup, unless isForeground is already set.
                        prefsEditor.putInt("colorBarPopTextPosition", position);

                        ((BEDiyActivity) context).setPopTextColor(selectedColor);
                    }
                    if (!BEDiyActivity.isPaused) {
                        // Same copy for the hint bar, made only while the hint color was never set
                        // directly.
                        prefsEditor.putInt("colorBarHintPosition", position);
                        ((BEDiyActivity) context).setPreviewColor(selectedColor);
                    }
                    // A second commit writes the linked positions put above.
                    prefsEditor.commit();
                }
            } else {
                colorBarReady = true;
            }
        }
    }

    /**
     * Opens the text color picker when the text image is tapped.
     */
    public class TextClickListener implements View.OnClickListener {
        private TextClickListener() {
        }

        public void onClick(View view) {
            showTextColorPicker();
        }
    }

    /**
     * Handles moves of the suggestion bar. It applies the color to the hint preview and detaches
     * the hint from later text color changes.
     */
    public class HintColorListener implements BEColorSeekBar.OnColorChangeListener {
        private HintColorListener() {
        }

        @Override
        public void onColorChange(int position, int type, int color) {
            // Updated even when the callback is swallowed by the shared ready flag.
            selectedColor = color;
            // Shares colorBarReady with the text and popup bars, so a swallowed first event on one
            // of them makes this bar live at once.
            if (colorBarReady) {
                // From now on, text bar and text picker changes skip the hint preview.
                BEDiyActivity.isPaused = true;
                KeyboardBackground.isBackgroundSet = true;
                // The stored position is read back by the holder the next time a row is built.
                prefsEditor.putInt("colorBarHintPosition", position);
                prefsEditor.commit();
                ((BEDiyActivity) context).setPreviewColor(selectedColor);
            } else {
                colorBarReady = true;
            }
        }
    }

    /**
     * Opens the hint color picker when the suggestion image is tapped.
     */
    public class HintClickListener implements View.OnClickListener {
        private HintClickListener() {
        }

        public void onClick(View view) {
            showHintColorPicker();
        }
    }

    /**
     * Handles moves of the popup text bar. It applies the popup color and sets isForeground, so
     * text color changes no longer reach the popup.
     */
    public class PopTextColorListener implements BEColorSeekBar.OnColorChangeListener {
        private PopTextColorListener() {
        }

        @Override
        public void onColorChange(int position, int type, int color) {
            // Assigned before the ready check, as in the other bar listeners.
            selectedColor = color;

            // Uses the colorBarReady flag shared with the text and hint bars.
            if (colorBarReady) {
                // Detaches the popup color from the text color for the rest of the session, since
                // nothing here resets it.
                BEDiyActivity.isForeground = true;
                KeyboardBackground.isBackgroundSet = true;
                // Saved so the popup bar reopens at this position.
                prefsEditor.putInt("colorBarPopTextPosition", position);
                prefsEditor.commit();
                ((BEDiyActivity) context).setPopTextColor(selectedColor);
            } else {
                colorBarReady = true;
            }
        }
    }

    /**
     * Opens the popup color picker when the popup image is tapped.
     */
    public class PopTextClickListener implements View.OnClickListener {
        private PopTextClickListener() {
        }

        public void onClick(View view) {
            showPopupColorPicker();
        }
    }

    /**
     * Handles moves of the menu bar. Its ready flag is the static KeyboardStorage.migratedFlag,
     * which the adapter constructor resets to false.
     */
    public class MenuColorListener implements BEColorSeekBar.OnColorChangeListener {
        private MenuColorListener() {
        }

        @Override
        public void onColorChange(int position, int type, int color) {
            // Updated even when the callback only sets the flag.
            selectedColor = color;

            // False right after construction, so the first menu callback only sets it. Later
            // callbacks store and apply the color.
            if (KeyboardStorage.migratedFlag) {
                KeyboardBackground.isBackgroundSet = true;
                // The position is put and committed here, then saveMenuColor commits again with
                // the color itself.
                prefsEditor.putInt("colorBarMenuPosition", position);
                prefsEditor.commit();
                // Keeps menu_color and menu_color_check in step with the bar, as the menu picker
                // does.
                saveMenuColor(selectedColor);
                ((BEDiyActivity) context).setMenuColor(selectedColor);
            } else {
                KeyboardStorage.migratedFlag = true;
            }
        }
    }

    /**
     * Opens the menu color picker when the menu image is tapped.
     */
    public class MenuClickListener implements View.OnClickListener {
        private MenuClickListener() {
        }

        public void onClick(View v) {
            showMenuColorPicker();
        }
    }

    /**
     * Handles moves of the background bar. It stores the position, clears the gif selection and
     * applies the color through the static activity method.
     */
    public class BgColorListener implements BEColorSeekBar.OnColorChangeListener {
        private BgColorListener() {
        }

        @Override
        public void onColorChange(int position, int type, int color) {
            // Set before the check, so the swallowed first event still changes selectedColor.
            selectedColor = color;
            // bgColorReady belongs to this bar alone. Its first callback only flips the flag.
            if (bgColorReady) {
                KeyboardBackground.isBackgroundSet = true;

                // Saved so the holder can restore the background bar position.
                prefsEditor.putInt("colorBarBgPosition", position);

                // Cleared in the same commit as the position, like in the background picker.
                prefsEditor.putBoolean("gif_select", false);
                prefsEditor.commit();
                BEDiyActivity activity = (BEDiyActivity) context;
                // Applied through the static method rather than the activity instance.
                BEDiyActivity.setBackgroundColor(selectedColor);

            } else {
                bgColorReady = true;
            }
        }
    }

    /**
     * Reacts to the blur bar. It forwards the raw progress to the activity, stores both the raw
     * value and a percentage, and updates the label given at construction.
     */
    public class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * The label belongs to the row that created this listener.
         */
        public BECustomTextViewSubTitle label;

        public BlurSeekListener(BECustomTextViewSubTitle label) {
            this.label = label;
        }

        /**
         * fromUser is not checked, so programmatic progress changes also write to preferences and
         * update the activity.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            KeyboardBackground.isBackgroundSet = true;

            // Reads the progress back from the bar, which here matches the progress argument.
            int i = seekBar.getProgress();
            ((BEDiyActivity) context).updateBlurProgress(i);
            // Integer percentage on a scale where 25 maps to 100%. For example, 10 gives 40%, and
            // 3 gives 12 because 300 / 25 = 12 with the remainder dropped.
            int p = (i * 100) / 25;
            // The raw value restores the bar and the percentage restores the label in getView, so
            // both are kept.
            prefsEditor.putInt("blur_progress", i);
            prefsEditor.putInt("blur_progress_per", p);
            label.setText(p + "%");
            // Committed after the label update. Each step of the drag writes synchronously.
            prefsEditor.commit();
        }

        /**
         * No action is needed when a drag starts; every change is handled in onProgressChanged.
         */
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * No action when the drag ends; the last progress change has already been saved.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Cached view lookups for the row, stored in the view's tag. It is an inner class, so it reads
     * the adapter's context and prefs. Its constructor also configures the five color bars and
     * restores their positions before getView attaches any listener.
     */
    public class ColorItemHolder extends RecyclerView.ViewHolder {
        public BEColorSeekBar bgColorBar;
        public ImageView bgColorImg;
        public LinearLayout bgPreview;
        public LinearLayout blurPreview;
        public SeekBar blurSeekBar;
        public BECustomTextViewSubTitle blurText;
        public BEColorSeekBar menuColorBar;
        public ImageView menuColorImg;
        public LinearLayout menuPreview;
        public BEColorSeekBar popTextColorBar;
        public ImageView popTextColorImg;
        public LinearLayout popTextPreview;
        /**
         * The inflated row itself, which every lookup below searches.
         */
        public View rootView;
        public BEColorSeekBar suggColorBar;
        public ImageView suggColorImg;
        public LinearLayout suggPreview;
        public LinearLayout textPreview;
        public BEColorSeekBar textColorBar;
        public ImageView textColorImg;

        public ColorItemHolder(View view) {
            super(view);
            this.rootView = view;
            this.textPreview = (LinearLayout) this.rootView.findViewById(R.id.ll_text_preview);
            this.textColorImg = (ImageView) this.rootView.findViewById(R.id.text_color_img);
            this.textColorBar = (BEColorSeekBar) this.rootView.findViewById(R.id.text_color_seekbar);
            this.menuPreview = (LinearLayout) this.rootView.findViewById(R.id.ll_menu_preview);
            this.menuColorImg = (ImageView) this.rootView.findViewById(R.id.menu_color_img);
            this.menuColorBar = (BEColorSeekBar) this.rootView.findViewById(R.id.menu_color_seekbar);
            this.bgPreview = (LinearLayout) this.rootView.findViewById(R.id.ll_bg_preview);
            this.bgColorImg = (ImageView) this.rootView.findViewById(R.id.bg_color_img);
            this.bgColorBar = (BEColorSeekBar) this.rootView.findViewById(R.id.bg_color_seekbar);
            this.suggPreview = (LinearLayout) this.rootView.findViewById(R.id.ll_sugg_preview);
            this.suggColorImg = (ImageView) this.rootView.findViewById(R.id.sugg_color_img);
            this.suggColorBar = (BEColorSeekBar) this.rootView.findViewById(R.id.sugg_color_seekbar);
            this.popTextPreview = (LinearLayout) this.rootView.findViewById(R.id.ll_pop_text_preview);
            this.popTextColorImg = (ImageView) this.rootView.findViewById(R.id.pop_text_color_img);
            this.popTextColorBar = (BEColorSeekBar) this.rootView.findViewById(R.id.pop_text_color_seekbar);
            this.blurPreview = (LinearLayout) this.rootView.findViewById(R.id.ll_blur_preview);
            this.blurSeekBar = (SeekBar) this.rootView.findViewById(R.id.sb_blur_image);
            this.blurText = (BECustomTextViewSubTitle) this.rootView.findViewById(R.id.blur_txt);
            // All color bars use positions 0 to 100, and these positions are what the preferences
            // store.
            this.textColorBar.setMaxPosition(100);
            // Every bar builds its gradient from the same material_colors array.
            this.textColorBar.setColorSeeds(R.array.material_colors);
            BEDiyActivity activity = (BEDiyActivity) context;
            // In edit mode, the text bar starts on the theme's default key label color instead of
            // a stored position.
            if (BEDiyActivity.editMode) {
                textColorBar.setColor(((BEDiyActivity) context).themeResources.keyLabel.normal.getDefaultColor());
            } else {
                // Outside edit mode, the stored text position is restored, with 15 when nothing
                // was saved yet.
                this.textColorBar.setColorBarPosition(DiyColorAdapter.this.prefs.getInt("colorBarTextPosition", 15));
            }
            // Bar height, thumb height and margin are the same for all five bars.
            this.textColorBar.setBarHeight(3.0f);
            this.textColorBar.setThumbHeight(20.0f);
            this.textColorBar.setBarMargin(10.0f);

            this.menuColorBar.setMaxPosition(100);
            this.menuColorBar.setColorSeeds(R.array.material_colors);
            // Restored from colorBarMenuPosition, which only MenuColorListener writes.
            this.menuColorBar.setColorBarPosition(DiyColorAdapter.this.prefs.getInt("colorBarMenuPosition", 15));
            this.menuColorBar.setBarHeight(3.0f);
            this.menuColorBar.setThumbHeight(20.0f);
            this.menuColorBar.setBarMargin(10.0f);

            this.bgColorBar.setMaxPosition(100);
            this.bgColorBar.setColorSeeds(R.array.material_colors);
            // Restored from colorBarBgPosition, which only BgColorListener writes.
            this.bgColorBar.setColorBarPosition(DiyColorAdapter.this.prefs.getInt("colorBarBgPosition", 15));
            this.bgColorBar.setBarHeight(3.0f);
            this.bgColorBar.setThumbHeight(20.0f);
            this.bgColorBar.setBarMargin(10.0f);

            this.suggColorBar.setMaxPosition(100);
            this.suggColorBar.setColorSeeds(R.array.material_colors);
            // Restored from colorBarHintPosition, which the hint listener writes and the text
            // listener and text picker copy into.
            this.suggColorBar.setColorBarPosition(DiyColorAdapter.this.prefs.getInt("colorBarHintPosition", 15));
            this.suggColorBar.setBarHeight(3.0f);
            this.suggColorBar.setThumbHeight(20.0f);
            this.suggColorBar.setBarMargin(10.0f);

            this.popTextColorBar.setMaxPosition(100);
            this.popTextColorBar.setColorSeeds(R.array.material_colors);
            // Restored from colorBarPopTextPosition, which the popup listener writes and text
            // changes may overwrite while isForeground is false.
            this.popTextColorBar.setColorBarPosition(DiyColorAdapter.this.prefs.getInt("colorBarPopTextPosition", 15));
            this.popTextColorBar.setBarHeight(3.0f);
            this.popTextColorBar.setThumbHeight(20.0f);
            this.popTextColorBar.setBarMargin(10.0f);
        }
    }
}
