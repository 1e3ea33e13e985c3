/*
 * Builds one settings row for a keyboard customization screen and turns its controls into saved
 * preferences and live preview updates. getView reads an item's "from" string, shows the one
 * section of the row it names (font, menu, hint or popup color, text shadow, key or top
 * transparency) and attaches that section's listeners. Color bar listeners and color picker
 * dialogs store the chosen value through one shared SharedPreferences editor, set
 * KeyboardBackground.settingsChanged and call an apply method on the hosting BEDiyActivity. Static
 * flags on BEDiyActivity decide whether a text color change also spreads to the popup and hint
 * colors. The context passed in must be a BEDiyActivity, and BEDiyActivity.instance must be set
 * before any picker opens.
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
 * A BaseAdapter that reports a count of 1, so it binds a single row. The row holds every settings
 * section, and getView shows only one of them.
 */
public class ColorSettingsAdapter extends BaseAdapter {
    public Context context;
    private final LayoutInflater inflater;
    /**
     * List shared with the caller. getView uses it twice: it reads getPosition() of the entry at
     * the bound position, then uses that value as an index back into the same list.
     */
    public ArrayList<BECustomBgClass> colorItems;
    public SharedPreferences preferences;
    /**
     * A single editor is created once and shared by every listener. Puts from different controls
     * collect in it until the next commit(), which writes all of them at once.
     */
    public SharedPreferences.Editor preferencesEditor;
    // The color bar listeners ignore the first change callback they receive
    public boolean menuFirstChangeSeen = false, hintFirstChangeSeen = false;
    /**
     * Holds the last color reported by any bar or picker. Each listener writes it first and then
     * passes it to the activity, so it is shared across all color controls.
     */
    public int selectedColor ;

    /**
     * The context must be a BEDiyActivity, because every listener casts it to that type and would
     * throw ClassCastException otherwise.
     */
    public ColorSettingsAdapter(Context context, ArrayList<BECustomBgClass> colorItems) {
        this.context = context;
        this.colorItems = colorItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Default shared preferences, so the bar positions and flags written here go to the
        // app-wide preferences file.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
    }
    /**
     * Caches the row's child views so findViewById runs once per inflated view. getView stores it
     * in the view's tag and fetches it again when the view is reused.
     */
    public class SettingsViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LinearLayout fontColorPreview, menuColorPreview, suggestionColorPreview, popupColorPreview, shadowPreview, keyTransPreview, topTransPreview, suggestionSizePreview;
        public BECustomTextViewSubTitle shadowPercentage, keyTransPercentage, topTransPercentage, suggestionSizePercentage;
        public SeekBar shadowSeekBar, keyTransSeekBar, topTransSeekBar, suggestionSizeBar;
        public ImageView fontColorIcon, menuColorIcon, suggestionColorIcon, popupColorIcon;
        public BEColorSeekBar fontColorBar, menuColorBar, hintColorBar, popupColorBar;

        /**
         * Looks up all eight sections and then places each color bar from its stored position.
         * Because this runs only when a view is inflated, a reused row keeps its bar positions
         * from the earlier bind.
         */
        public SettingsViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            fontColorPreview = itemView.findViewById(R.id.ll_font_color_preview);
            fontColorIcon = itemView.findViewById(R.id.iv_fontcolor_icon);
            fontColorBar = itemView.findViewById(R.id.sb_fontcolor);

            menuColorPreview = itemView.findViewById(R.id.ll_menu_preview2);
            menuColorIcon = itemView.findViewById(R.id.menu_color_img2);
            menuColorBar = itemView.findViewById(R.id.menu_color_seekbar2);

            suggestionColorPreview = itemView.findViewById(R.id.ll_sugg_text_color);
            suggestionColorIcon = itemView.findViewById(R.id.iv_suggestion_color_icon);
            hintColorBar = itemView.findViewById(R.id.sb_hint_color);

            popupColorPreview = itemView.findViewById(R.id.ll_pop_text_preview2);
            popupColorIcon = itemView.findViewById(R.id.pop_text_color_img2);
            popupColorBar = itemView.findViewById(R.id.pop_text_color_seekbar2);

            shadowPreview = itemView.findViewById(R.id.ll_text_shadow_preview);
            shadowPercentage = itemView.findViewById(R.id.shadow_percentage);
            shadowSeekBar = itemView.findViewById(R.id.sb_fontshadow);

            suggestionSizePreview = itemView.findViewById(R.id.ll_sugg_text_size);
            suggestionSizePercentage = itemView.findViewById(R.id.sugg_percentage);
            suggestionSizeBar = itemView.findViewById(R.id.sb_suggestion_fontsize);

            keyTransPreview = itemView.findViewById(R.id.ll_key_trans_preview2);
            keyTransPercentage = itemView.findViewById(R.id.key_percentage2);
            keyTransSeekBar = itemView.findViewById(R.id.key_trans_seekBar2);

            topTransPreview = itemView.findViewById(R.id.ll_top_trans_preview2);
            topTransPercentage = itemView.findViewById(R.id.top_percentage2);
            topTransSeekBar = itemView.findViewById(R.id.top_trans_seekBar2);

            // The four color bars share one setup: a 0..100 position range, the material_colors
            // seed array and the same bar, thumb and margin sizes. Only the preference key that
            // holds the start position differs.
            fontColorBar.setMaxPosition(100);
            fontColorBar.setColorSeeds(R.array.material_colors);
            // Position 15 is used until the font bar listener has stored a value under
            // colorBarTextPosition.
            fontColorBar.setColorBarPosition(preferences.getInt("colorBarTextPosition", 15));
            fontColorBar.setBarHeight(3.0F);
            fontColorBar.setThumbHeight(20.0F);
            fontColorBar.setBarMargin(10.0F);

            menuColorBar.setMaxPosition(100);
            menuColorBar.setColorSeeds(R.array.material_colors);
            menuColorBar.setColorBarPosition(preferences.getInt("colorBarMenuPosition", 15));
            menuColorBar.setBarHeight(3.0F);
            menuColorBar.setThumbHeight(20.0F);
            menuColorBar.setBarMargin(10.0F);

            hintColorBar.setMaxPosition(100);
            hintColorBar.setColorSeeds(R.array.material_colors);
            hintColorBar.setColorBarPosition(preferences.getInt("colorBarHintPosition", 15));
            hintColorBar.setBarHeight(3.0F);
            hintColorBar.setThumbHeight(20.0F);
            hintColorBar.setBarMargin(10.0F);

            popupColorBar.setMaxPosition(100);
            popupColorBar.setColorSeeds(R.array.material_colors);
            popupColorBar.setColorBarPosition(preferences.getInt("colorBarPopTextPosition", 15));
            popupColorBar.setBarHeight(3.0F);
            popupColorBar.setThumbHeight(20.0F);
            popupColorBar.setBarMargin(10.0F);
        }
    }

    /**
     * Opens the text color picker when the font color icon is tapped.
     */
    public class TextColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showTextColorPicker();
        }
    }

    /**
     * Handles moves of the hint (suggestion text) color bar.
     */
    public class HintColorSeekListener implements BEColorSeekBar.OnColorChangeListener {
        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            // The color is recorded before the first-change check, so selectedColor still holds
            // the skipped first value.
            selectedColor = color;
            if (hintFirstChangeSeen) {
                // Sets BEDiyActivity.isPaused. While it stays true, font color changes no longer
                // copy their color and position to the hint.
                BEDiyActivity.isPaused = true;
                KeyboardBackground.settingsChanged = true;
                // Only the bar position (0..100) is saved here, not the color itself. The
                // constructor reads it back to place hintColorBar.
                preferencesEditor.putInt("colorBarHintPosition", colorBarPosition);
                preferencesEditor.commit();
                ((BEDiyActivity) context).applyHintColor(selectedColor);
            } else {
                hintFirstChangeSeen = true;
            }
        }
    }
    /**
     * Handles moves of the popup text color bar. Its first-change check uses menuFirstChangeSeen,
     * the same flag as the menu and font listeners, so whichever of these three bars fires first
     * takes the single skip.
     */
    public class PopupColorSeekListener implements BEColorSeekBar.OnColorChangeListener {
        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            selectedColor = color;
            if (menuFirstChangeSeen) {
                // Sets BEDiyActivity.isForeground. While it stays true, font color changes no
                // longer copy their color and position to the popup text.
                BEDiyActivity.isForeground = true;
                KeyboardBackground.settingsChanged = true;
                preferencesEditor.putInt("colorBarPopTextPosition", colorBarPosition);
                preferencesEditor.commit();
                ((BEDiyActivity) context).applyPopupTextColor(selectedColor);
            } else {
                menuFirstChangeSeen = true;
            }
        }
    }

    /**
     * Handles moves of the menu color bar. It saves both the bar position and the color value.
     */
    public class MenuColorSeekListener  implements BEColorSeekBar.OnColorChangeListener{
        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            selectedColor = color;
            if (menuFirstChangeSeen) {
                KeyboardBackground.settingsChanged = true;
                preferencesEditor.putInt("colorBarMenuPosition",colorBarPosition);
                preferencesEditor.commit();
                // saveMenuColor makes a second commit. It stores the color and the
                // menu_color_check flag, while the commit above covered only the position.
                saveMenuColor(selectedColor);
                ((BEDiyActivity) context).applyMenuColor(selectedColor);
            } else {
                menuFirstChangeSeen = true;
            }
        }
    }

    /**
     * Opens the menu color picker when the menu color icon is tapped.
     */
    public class MenuColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showMenuColorPicker();
        }
    }

    /**
     * Handles moves of the font color bar. KeyboardStorage.showThemeFlag picks the path: when it
     * is true the bar acts as the text color and can spread to popup and hint; when it is false it
     * updates only the hint color and hint position.
     */
    public class FontColorSeekListener implements BEColorSeekBar.OnColorChangeListener {
        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            selectedColor = color;
            if (KeyboardStorage.showThemeFlag) {
                // On this path the skip uses menuFirstChangeSeen, shared with the menu and popup
                // listeners.
                if (menuFirstChangeSeen) {
                    KeyboardBackground.settingsChanged = true;
                    preferencesEditor.putInt("colorBarTextPosition", colorBarPosition);
                    preferencesEditor.commit();
                    ((BEDiyActivity) context).applyTextColor(selectedColor);
                    // Spreading happens only when BEDiyActivity.editMode is false. In edit mode
                    // only the text color changes.
                    if (!BEDiyActivity.editMode) {
                        // Copies to the popup only while isForeground is false.
                        // PopupColorSeekListener and the popup picker set it to true. For example,
                        // after the popup bar has been moved, the font bar no longer changes the
                        // popup color.
                        if (!BEDiyActivity.isForeground) {
                            preferencesEditor.putInt("colorBarPopTextPosition", colorBarPosition);
                            ((BEDiyActivity) context).applyPopupTextColor(selectedColor);
                        }
                        // Same rule for the hint, guarded by isPaused, which the hint bar and hint
                        // picker set.
                        if (!BEDiyActivity.isPaused) {
                            preferencesEditor.putInt("colorBarHintPosition", colorBarPosition);
                            ((BEDiyActivity) context).applyHintColor(selectedColor);
                        }
                        // This commit is needed to write the copied popup and hint positions. The
                        // commit above ran before they were put into the editor.
                        preferencesEditor.commit();
                    }

                } else {
                    menuFirstChangeSeen = true;
                }
            } else {
                // The hint path skips its first callback through hintFirstChangeSeen, shared with
                // HintColorSeekListener.
                if (hintFirstChangeSeen) {
                    KeyboardBackground.settingsChanged = true;
                    preferencesEditor.putInt("colorBarHintPosition", colorBarPosition);
                    preferencesEditor.commit();
                    ((BEDiyActivity) context).applyHintColor(selectedColor);
                } else {
                    hintFirstChangeSeen = true;
                }
            }
        }
    }

    /**
     * Opens the popup text color picker when the popup color icon is tapped.
     */
    public class PopupColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showPopupColorPicker();
        }
    }

    /**
     * Writes the menu color and a true menu_color_check flag, and commits both together. Both the
     * menu bar and the menu picker call it.
     */
    public void saveMenuColor(int color){
        preferencesEditor.putBoolean("menu_color_check",true);
        preferencesEditor.putInt("menu_color",color);
        preferencesEditor.commit();
    }


    /**
     * Opens a color picker for the popup text color. It starts at green with alpha disabled and
     * offers the fifty preset colors color1..color50 from resources. The chosen color is applied
     * and isForeground is set, but this method writes nothing to preferences.
     */
    @SuppressLint("ResourceType")
    public void showPopupColorPicker(){
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN); // the default / initial color
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(ContextCompat.getColor(context, R.color.color1),ContextCompat.getColor(context, R.color.color2),
                ContextCompat.getColor(context, R.color.color3),ContextCompat.getColor(context, R.color.color4),
                ContextCompat.getColor(context, R.color.color5),ContextCompat.getColor(context, R.color.color6),
                ContextCompat.getColor(context, R.color.color7),ContextCompat.getColor(context, R.color.color8),
                ContextCompat.getColor(context, R.color.color9),ContextCompat.getColor(context, R.color.color10),
                ContextCompat.getColor(context, R.color.color11),ContextCompat.getColor(context, R.color.color12),
                ContextCompat.getColor(context, R.color.color13),ContextCompat.getColor(context, R.color.color14),
                ContextCompat.getColor(context, R.color.color15),ContextCompat.getColor(context, R.color.color16),
                ContextCompat.getColor(context, R.color.color17),ContextCompat.getColor(context, R.color.color18),
                ContextCompat.getColor(context, R.color.color19),ContextCompat.getColor(context, R.color.color20),
                ContextCompat.getColor(context, R.color.color21),ContextCompat.getColor(context, R.color.color22),
                ContextCompat.getColor(context, R.color.color23),ContextCompat.getColor(context, R.color.color24),
                ContextCompat.getColor(context, R.color.color25),ContextCompat.getColor(context, R.color.color26),
                ContextCompat.getColor(context, R.color.color27),ContextCompat.getColor(context, R.color.color28),
                ContextCompat.getColor(context, R.color.color29),ContextCompat.getColor(context, R.color.color30),
                ContextCompat.getColor(context, R.color.color31),ContextCompat.getColor(context, R.color.color32),
                ContextCompat.getColor(context, R.color.color33),ContextCompat.getColor(context, R.color.color34),
                ContextCompat.getColor(context, R.color.color35),ContextCompat.getColor(context, R.color.color36),
                ContextCompat.getColor(context, R.color.color37),ContextCompat.getColor(context, R.color.color38),
                ContextCompat.getColor(context, R.color.color39),ContextCompat.getColor(context, R.color.color40),
                ContextCompat.getColor(context, R.color.color41),ContextCompat.getColor(context, R.color.color42),
                ContextCompat.getColor(context, R.color.color43),ContextCompat.getColor(context, R.color.color44),
                ContextCompat.getColor(context, R.color.color45),ContextCompat.getColor(context, R.color.color46),
                ContextCompat.getColor(context, R.color.color47),ContextCompat.getColor(context, R.color.color48),
                ContextCompat.getColor(context, R.color.color49),ContextCompat.getColor(context, R.color.color50));
        // The listener runs only when the user confirms a color, so cancelling the dialog changes
        // nothing.
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog pickerView, int color) {
                Toast.makeText(context,"Color Successfully Set",Toast.LENGTH_SHORT).show();
                KeyboardBackground.settingsChanged = true;
                selectedColor = color;
                // Marks the popup color as set on its own, so later text color changes from the
                // bar or picker leave the popup alone.
                BEDiyActivity.isForeground = true;
                ((BEDiyActivity) context).applyPopupTextColor(selectedColor);
            }
        });
        // The dialog is shown through the static BEDiyActivity.instance rather than the adapter's
        // context, so that field must be set when a picker opens.
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Popup Color");
    }

    /**
     * Same dialog setup as the popup picker, for the suggestion hint color. It sets isPaused so
     * that text color changes stop overwriting the hint.
     */
    @SuppressLint("ResourceType")
    public void showHintColorPicker(){
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN); // the default / initial color
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(ContextCompat.getColor(context, R.color.color1),ContextCompat.getColor(context, R.color.color2),
                ContextCompat.getColor(context, R.color.color3),ContextCompat.getColor(context, R.color.color4),
                ContextCompat.getColor(context, R.color.color5),ContextCompat.getColor(context, R.color.color6),
                ContextCompat.getColor(context, R.color.color7),ContextCompat.getColor(context, R.color.color8),
                ContextCompat.getColor(context, R.color.color9),ContextCompat.getColor(context, R.color.color10),
                ContextCompat.getColor(context, R.color.color11),ContextCompat.getColor(context, R.color.color12),
                ContextCompat.getColor(context, R.color.color13),ContextCompat.getColor(context, R.color.color14),
                ContextCompat.getColor(context, R.color.color15),ContextCompat.getColor(context, R.color.color16),
                ContextCompat.getColor(context, R.color.color17),ContextCompat.getColor(context, R.color.color18),
                ContextCompat.getColor(context, R.color.color19),ContextCompat.getColor(context, R.color.color20),
                ContextCompat.getColor(context, R.color.color21),ContextCompat.getColor(context, R.color.color22),
                ContextCompat.getColor(context, R.color.color23),ContextCompat.getColor(context, R.color.color24),
                ContextCompat.getColor(context, R.color.color25),ContextCompat.getColor(context, R.color.color26),
                ContextCompat.getColor(context, R.color.color27),ContextCompat.getColor(context, R.color.color28),
                ContextCompat.getColor(context, R.color.color29),ContextCompat.getColor(context, R.color.color30),
                ContextCompat.getColor(context, R.color.color31),ContextCompat.getColor(context, R.color.color32),
                ContextCompat.getColor(context, R.color.color33),ContextCompat.getColor(context, R.color.color34),
                ContextCompat.getColor(context, R.color.color35),ContextCompat.getColor(context, R.color.color36),
                ContextCompat.getColor(context, R.color.color37),ContextCompat.getColor(context, R.color.color38),
                ContextCompat.getColor(context, R.color.color39),ContextCompat.getColor(context, R.color.color40),
                ContextCompat.getColor(context, R.color.color41),ContextCompat.getColor(context, R.color.color42),
                ContextCompat.getColor(context, R.color.color43),ContextCompat.getColor(context, R.color.color44),
                ContextCompat.getColor(context, R.color.color45),ContextCompat.getColor(context, R.color.color46),
                ContextCompat.getColor(context, R.color.color47),ContextCompat.getColor(context, R.color.color48),
                ContextCompat.getColor(context, R.color.color49),ContextCompat.getColor(context, R.color.color50));
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog pickerView, int color) {
                Toast.makeText(context,"Color Successfully Set",Toast.LENGTH_SHORT).show();
                KeyboardBackground.settingsChanged = true;
                selectedColor = color;
                // Same role as isPaused in HintColorSeekListener: it blocks text color changes
                // from spreading to the hint.
                BEDiyActivity.isPaused = true;
                ((BEDiyActivity) context).applyHintColor(selectedColor);
            }
        });
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Hint Color");
    }

    /**
     * Opens a picker for the key text color. Outside edit mode it also spreads the color to popup
     * text and hint, unless isForeground or isPaused shows they were set on their own.
     */
    @SuppressLint("ResourceType")
    public void showTextColorPicker(){
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN); // the default / initial color
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(ContextCompat.getColor(context, R.color.color1),ContextCompat.getColor(context, R.color.color2),
                ContextCompat.getColor(context, R.color.color3),ContextCompat.getColor(context, R.color.color4),
                ContextCompat.getColor(context, R.color.color5),ContextCompat.getColor(context, R.color.color6),
                ContextCompat.getColor(context, R.color.color7),ContextCompat.getColor(context, R.color.color8),
                ContextCompat.getColor(context, R.color.color9),ContextCompat.getColor(context, R.color.color10),
                ContextCompat.getColor(context, R.color.color11),ContextCompat.getColor(context, R.color.color12),
                ContextCompat.getColor(context, R.color.color13),ContextCompat.getColor(context, R.color.color14),
                ContextCompat.getColor(context, R.color.color15),ContextCompat.getColor(context, R.color.color16),
                ContextCompat.getColor(context, R.color.color17),ContextCompat.getColor(context, R.color.color18),
                ContextCompat.getColor(context, R.color.color19),ContextCompat.getColor(context, R.color.color20),
                ContextCompat.getColor(context, R.color.color21),ContextCompat.getColor(context, R.color.color22),
                ContextCompat.getColor(context, R.color.color23),ContextCompat.getColor(context, R.color.color24),
                ContextCompat.getColor(context, R.color.color25),ContextCompat.getColor(context, R.color.color26),
                ContextCompat.getColor(context, R.color.color27),ContextCompat.getColor(context, R.color.color28),
                ContextCompat.getColor(context, R.color.color29),ContextCompat.getColor(context, R.color.color30),
                ContextCompat.getColor(context, R.color.color31),ContextCompat.getColor(context, R.color.color32),
                ContextCompat.getColor(context, R.color.color33),ContextCompat.getColor(context, R.color.color34),
                ContextCompat.getColor(context, R.color.color35),ContextCompat.getColor(context, R.color.color36),
                ContextCompat.getColor(context, R.color.color37),ContextCompat.getColor(context, R.color.color38),
                ContextCompat.getColor(context, R.color.color39),ContextCompat.getColor(context, R.color.color40),
                ContextCompat.getColor(context, R.color.color41),ContextCompat.getColor(context, R.color.color42),
                ContextCompat.getColor(context, R.color.color43),ContextCompat.getColor(context, R.color.color44),
                ContextCompat.getColor(context, R.color.color45),ContextCompat.getColor(context, R.color.color46),
                ContextCompat.getColor(context, R.color.color47),ContextCompat.getColor(context, R.color.color48),
                ContextCompat.getColor(context, R.color.color49),ContextCompat.getColor(context, R.color.color50));
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog pickerView, int color) {
                Toast.makeText(context,"Color Successfully Set",Toast.LENGTH_SHORT).show();
                KeyboardBackground.settingsChanged = true;
                selectedColor = color;
                ((BEDiyActivity) context).applyTextColor(selectedColor);
                // Uses the same spreading rule as FontColorSeekListener but without the
                // showThemeFlag check, so the picker always takes the text color path.
                if (!BEDiyActivity.editMode) {
                    if (!BEDiyActivity.isForeground) {
                        // The picker has no bar position, so the stored text bar position is
                        // copied instead. If the font bar never saved one, both popup and hint get
                        // 15.
                        preferencesEditor.putInt("colorBarPopTextPosition", preferences.getInt("colorBarTextPosition", 15));
                        ((BEDiyActivity) context).applyPopupTextColor(selectedColor);
                    }
                    if (!BEDiyActivity.isPaused) {
                        preferencesEditor.putInt("colorBarHintPosition", preferences.getInt("colorBarTextPosition", 15));
                        ((BEDiyActivity) context).applyHintColor(selectedColor);
                    }
                    // A single commit writes whichever of the two copied positions were put above.
                    // If neither branch ran, it commits nothing new.
                    preferencesEditor.commit();
                }
            }
        });
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Text Color");
    }

    /**
     * Opens a picker for the menu color with the same dialog setup. The chosen color is persisted
     * through saveMenuColor before it is applied.
     */
    @SuppressLint("ResourceType")
    public void showMenuColorPicker(){
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN); // the default / initial color
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(ContextCompat.getColor(context, R.color.color1),ContextCompat.getColor(context, R.color.color2),
                ContextCompat.getColor(context, R.color.color3),ContextCompat.getColor(context, R.color.color4),
                ContextCompat.getColor(context, R.color.color5),ContextCompat.getColor(context, R.color.color6),
                ContextCompat.getColor(context, R.color.color7),ContextCompat.getColor(context, R.color.color8),
                ContextCompat.getColor(context, R.color.color9),ContextCompat.getColor(context, R.color.color10),
                ContextCompat.getColor(context, R.color.color11),ContextCompat.getColor(context, R.color.color12),
                ContextCompat.getColor(context, R.color.color13),ContextCompat.getColor(context, R.color.color14),
                ContextCompat.getColor(context, R.color.color15),ContextCompat.getColor(context, R.color.color16),
                ContextCompat.getColor(context, R.color.color17),ContextCompat.getColor(context, R.color.color18),
                ContextCompat.getColor(context, R.color.color19),ContextCompat.getColor(context, R.color.color20),
                ContextCompat.getColor(context, R.color.color21),ContextCompat.getColor(context, R.color.color22),
                ContextCompat.getColor(context, R.color.color23),ContextCompat.getColor(context, R.color.color24),
                ContextCompat.getColor(context, R.color.color25),ContextCompat.getColor(context, R.color.color26),
                ContextCompat.getColor(context, R.color.color27),ContextCompat.getColor(context, R.color.color28),
                ContextCompat.getColor(context, R.color.color29),ContextCompat.getColor(context, R.color.color30),
                ContextCompat.getColor(context, R.color.color31),ContextCompat.getColor(context, R.color.color32),
                ContextCompat.getColor(context, R.color.color33),ContextCompat.getColor(context, R.color.color34),
                ContextCompat.getColor(context, R.color.color35),ContextCompat.getColor(context, R.color.color36),
                ContextCompat.getColor(context, R.color.color37),ContextCompat.getColor(context, R.color.color38),
                ContextCompat.getColor(context, R.color.color39),ContextCompat.getColor(context, R.color.color40),
                ContextCompat.getColor(context, R.color.color41),ContextCompat.getColor(context, R.color.color42),
                ContextCompat.getColor(context, R.color.color43),ContextCompat.getColor(context, R.color.color44),
                ContextCompat.getColor(context, R.color.color45),ContextCompat.getColor(context, R.color.color46),
                ContextCompat.getColor(context, R.color.color47),ContextCompat.getColor(context, R.color.color48),
                ContextCompat.getColor(context, R.color.color49),ContextCompat.getColor(context, R.color.color50));
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog pickerView, int color) {
                Toast.makeText(context,"Color Successfully Set",Toast.LENGTH_SHORT).show();
                KeyboardBackground.settingsChanged = true;
                selectedColor = color;
                // Unlike the popup and hint pickers, this one stores the color value in
                // preferences.
                saveMenuColor(selectedColor);
                ((BEDiyActivity) context).applyMenuColor(selectedColor);
            }
        });
        colorPickerDialog.show(BEDiyActivity.instance.getSupportFragmentManager(), "Menu Color");
    }

    /**
     * A fixed count of 1, so only position 0 is ever bound, whatever the size of colorItems.
     */
    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Throws IndexOutOfBoundsException if colorItems is empty.
     */
    @Override
    public Object getItem(int position) {
        return colorItems.get(position);
    }

    /**
     * The position doubles as the stable id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds the single row. It reuses or inflates the view, picks the section from the indirect
     * item's "from" string, sets visibility and attaches fresh listeners on every call.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SettingsViewHolder holder;
        // With no view to reuse, the layout is inflated and a holder is created and stored as the
        // tag. The holder's constructor also places the color bars from preferences.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.be_diy_font_raw_item, null);
            holder = new SettingsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused view keeps its holder, and this bind replaces the listeners set by the
            // earlier one.
            holder = (SettingsViewHolder) convertView.getTag();
        }
        // The item is found indirectly. For example, if colorItems.get(0).getPosition() returns 3,
        // the item at index 3 decides which section shows. An index outside the list throws.
        BECustomBgClass catItem = colorItems.get(colorItems.get(position).getPosition());

        // Branches are tested in order and only the first match runs. Most use contains, so for
        // example "font_color_x" also selects the font section, while menu_color and
        // popup_text_color need an exact match. If nothing matches, every section keeps its
        // current visibility.
        if (catItem.getFrom().contains("font_color")) {
            holder.fontColorPreview.setVisibility(View.VISIBLE);
            holder.menuColorPreview.setVisibility(View.GONE);
            holder.suggestionColorPreview.setVisibility(View.GONE);
            holder.popupColorPreview.setVisibility(View.GONE);
            holder.shadowPreview.setVisibility(View.GONE);
            holder.keyTransPreview.setVisibility(View.GONE);
            holder.topTransPreview.setVisibility(View.GONE);
            holder.fontColorIcon.setOnClickListener(new TextColorClickListener());
            holder.fontColorBar.setOnColorChangeListener(new FontColorSeekListener());
        } else if (catItem.getFrom().equals("menu_color")) {
            // Turns on KeyboardStorage.showAdFlag whenever the menu section is bound.
            KeyboardStorage.showAdFlag = true;
            holder.fontColorPreview.setVisibility(View.GONE);
            holder.menuColorPreview.setVisibility(View.VISIBLE);
            holder.suggestionColorPreview.setVisibility(View.GONE);
            holder.popupColorPreview.setVisibility(View.GONE);
            holder.shadowPreview.setVisibility(View.GONE);
            holder.keyTransPreview.setVisibility(View.GONE);
            holder.topTransPreview.setVisibility(View.GONE);
            holder.menuColorIcon.setOnClickListener(new MenuColorClickListener());
            holder.menuColorBar.setOnColorChangeListener(new MenuColorSeekListener());
        }else if (catItem.getFrom().contains("suggest_text_color")) {
            // The suggestion section wires its icon to the hint picker and its bar to
            // HintColorSeekListener.
            holder.fontColorPreview.setVisibility(View.GONE);
            holder.menuColorPreview.setVisibility(View.GONE);
            holder.suggestionColorPreview.setVisibility(View.VISIBLE);
            holder.popupColorPreview.setVisibility(View.GONE);
            holder.shadowPreview.setVisibility(View.GONE);
            holder.keyTransPreview.setVisibility(View.GONE);
            holder.topTransPreview.setVisibility(View.GONE);
            holder.suggestionColorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHintColorPicker();
                }
            });
            holder.hintColorBar.setOnColorChangeListener(new HintColorSeekListener());
        } else if (catItem.getFrom().equals("popup_text_color")) {
            // Shows the popup text section and attaches its picker and bar listeners.
            holder.fontColorPreview.setVisibility(View.GONE);
            holder.menuColorPreview.setVisibility(View.GONE);
            holder.suggestionColorPreview.setVisibility(View.GONE);
            holder.popupColorPreview.setVisibility(View.VISIBLE);
            holder.shadowPreview.setVisibility(View.GONE);
            holder.keyTransPreview.setVisibility(View.GONE);
            holder.topTransPreview.setVisibility(View.GONE);
            holder.popupColorIcon.setOnClickListener(new PopupColorClickListener());
            holder.popupColorBar.setOnColorChangeListener(new PopupColorSeekListener());

        } else if (catItem.getFrom().contains("font_shaddow")) {
            // Shows the text shadow section. Its SeekBar runs 0..100, and the value is stored as a
            // float under shadow_progress.
            holder.fontColorPreview.setVisibility(View.GONE);
            holder.menuColorPreview.setVisibility(View.GONE);
            holder.suggestionColorPreview.setVisibility(View.GONE);
            holder.popupColorPreview.setVisibility(View.GONE);
            holder.shadowPreview.setVisibility(View.VISIBLE);
            holder.keyTransPreview.setVisibility(View.GONE);
            holder.topTransPreview.setVisibility(View.GONE);

            // Sets the range before the progress, so a stored value up to 100 is not clamped by an
            // older maximum.
            holder.shadowSeekBar.setMax(100);
            // The stored progress is restored only while the pager's current page matches this
            // item's position. The percentage label below is set in every case.
            if (BEDiyActivity.nonSwipePager.getCurrentItem() == colorItems.get(position).getPosition()) {
                // On a freshly inflated view no listener is attached yet, so this call does not
                // write the preference back.
                holder.shadowSeekBar.setProgress((int) preferences.getFloat("shadow_progress", 0));
            }

            // A one-element array, so the anonymous listener can update the value while the local
            // stays final.
            final int[ ] shadowProgress = {(int) preferences.getFloat("shadow_progress", 0)};
            holder.shadowPercentage.setText(shadowProgress[0] + "%");

            holder.shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    KeyboardBackground.settingsChanged = true;
                    // Every progress change, whether from the user or from code, is saved and
                    // committed at once.
                    preferencesEditor.putFloat("shadow_progress", progress);
                    shadowProgress[0] = progress;
                    holder.shadowPercentage.setText(shadowProgress[0] + "%");
                    preferencesEditor.commit();
                    ((BEDiyActivity) context).applyTextShadow(progress / 10.0f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        } else if (catItem.getFrom().contains("key_trans")) {
            holder.fontColorPreview.setVisibility(View.GONE);
            holder.menuColorPreview.setVisibility(View.GONE);
            holder.suggestionColorPreview.setVisibility(View.GONE);
            holder.popupColorPreview.setVisibility(View.GONE);
            holder.shadowPreview.setVisibility(View.GONE);
            holder.keyTransPreview.setVisibility(View.VISIBLE);
            holder.topTransPreview.setVisibility(View.GONE);

            // Turns the key alpha (0..255) into a whole percent with integer division. For
            // example, 128 * 100 / 255 = 12800 / 255 = 50, and 255 gives 100.
            int progreess = (KeyboardBackground.keysAlpha * 100) / 255;
            holder.keyTransPercentage.setText(progreess + "%");
            // The bar's progress is the raw alpha, not the percent, so its range must cover 0..255
            // for full opacity to be reachable.
            holder.keyTransSeekBar.setProgress(KeyboardBackground.keysAlpha);


            holder.keyTransSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    KeyboardBackground.settingsChanged = true;
                    // Writes the static KeyboardBackground.keysAlpha directly, so other code that
                    // reads it sees the new value before the activity is told.
                    KeyboardBackground.keysAlpha = progress;
                    int progreess = (KeyboardBackground.keysAlpha * 100) / 255;
                    holder.keyTransPercentage.setText(progreess + "%");
                    // Saves only a true key_trans flag, not the alpha value. The level itself
                    // lives in KeyboardBackground.keysAlpha.
                    preferencesEditor.putBoolean("key_trans", true);
                    preferencesEditor.commit();
                    ((BEDiyActivity) context).setKeysAlpha(KeyboardBackground.keysAlpha);
                    preferencesEditor.commit();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else if (catItem.getFrom().contains("top_trans")) {
            // Shows the top overlay transparency section. Unlike the other branches, this one also
            // hides the suggestion size section.
            holder.fontColorPreview.setVisibility(View.GONE);
            holder.menuColorPreview.setVisibility(View.GONE);
            holder.suggestionColorPreview.setVisibility(View.GONE);
            holder.popupColorPreview.setVisibility(View.GONE);
            holder.shadowPreview.setVisibility(View.GONE);
            holder.suggestionSizePreview.setVisibility(View.GONE);
            holder.keyTransPreview.setVisibility(View.GONE);
            holder.topTransPreview.setVisibility(View.VISIBLE);

            // Uses the same 0..255 to percent rule as the key transparency. For example, an
            // overlayAlpha of 64 shows 25%.
            int progreess = (KeyboardBackground.overlayAlpha * 100) / 255;
            holder.topTransPercentage.setText(progreess + "%");
            holder.topTransSeekBar.setProgress(KeyboardBackground.overlayAlpha);

            holder.topTransSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    KeyboardBackground.settingsChanged = true;
                    // Updates the static overlay alpha first. The label and the activity then read
                    // that same field.
                    KeyboardBackground.overlayAlpha = progress;
                    int progreess = (KeyboardBackground.overlayAlpha * 100) / 255;
                    holder.topTransPercentage.setText(progreess + "%");
                    // Saves only a true top_trans flag. The alpha level is kept in
                    // KeyboardBackground.overlayAlpha.
                    preferencesEditor.putBoolean("top_trans", true);
                    preferencesEditor.commit();
                    ((BEDiyActivity) context).setOverlayAlpha(KeyboardBackground.overlayAlpha);
                    preferencesEditor.commit();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } return convertView; }}
