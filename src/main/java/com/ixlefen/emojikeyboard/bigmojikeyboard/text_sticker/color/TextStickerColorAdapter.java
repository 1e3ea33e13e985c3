/*
 * Backs the color grid with a list of "#RRGGBB" strings, one cell per entry, each showing its
 * color and a remove button. Tapping a color opens a ColorPickerDialog that replaces that entry,
 * and addColor opens one that appends. Every change rewrites the whole list under
 * TextStickerPrefs.colorsPrefKey, sets LatinIME.isFont to true and rebinds the whole grid.
 * Removing is refused when one color is left, and adding is refused at 20.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.color;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.TextStickerPrefs;

import java.util.ArrayList;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class TextStickerColorAdapter extends RecyclerView.Adapter<TextStickerColorAdapter.ColorViewHolder> {

    public SharedPreferences.Editor editor;
    public BETextStkColorActivity activity;
    public ArrayList<String> colors;
    /**
     * A single params object shared by every holder, so all cells have the same square size.
     */
    public RelativeLayout.LayoutParams itemLayoutParams;

    // -----------------------------------------------------------------------------------------------------------------

    public TextStickerColorAdapter(final BETextStkColorActivity activity,
                                   final ArrayList<String> colors,
                                   final SharedPreferences.Editor editor) {
        this.activity = activity;
        this.colors = colors;
        this.editor = editor;

        // Example: with no stored width the default is 720, so each column is 144 px. Each side is
        // 144 minus the value dpToPx returns for 5 dp, so if that is 10 the cell is 134 by 134.
        int width = SharedPrefs.getIntWithDefault(activity, "screenWidth", 720);
        width = width / 5;
        itemLayoutParams = new RelativeLayout.LayoutParams(width - AppUtils.dpToPx(activity, 5.0F), (width - AppUtils.dpToPx(activity, 5.0F)));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Every cell is drawn as a removable color, and the add icon is hidden on each one.
        holder.removeView.setVisibility(View.VISIBLE);
        holder.addView.setVisibility(View.GONE);
        // SRC mode replaces the image pixels with the flat color. parseColor throws on a malformed
        // string, so stored entries must stay in "#RRGGBB" form.
        holder.colorView.setColorFilter(Color.parseColor(colors.get(position)), PorterDuff.Mode.SRC);

        // The position is captured at bind time. Removal only happens while more than one color
        // remains, otherwise a toast is shown.
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove

                if(colors.size() > 1) {
                    // This removes by index, which shifts every later entry down by one.
                    colors.remove(position);
                    TextStickerPrefs.saveList(colors, TextStickerPrefs.colorsPrefKey, editor);
                    LatinIME.isFont = true;
                    // A full rebind is needed so each remaining cell gets listeners with its new
                    // position.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "Minimum 1 color required!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add

                showColorDialog(false, colors.size());
            }
        });

        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing passes the bound position, so the picked color overwrites this entry in
                // place.
                showColorDialog(true, position);
            }
        });
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_rgb, parent, false);
        return new ColorViewHolder(itemView);
    }

    // -----------------------------------------------------------------------------------------------------------------

    @SuppressLint("ResourceType")
    public void showColorDialog(final boolean isEdit, final int colorPosition) {

        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

        // The dialog opens on green, whatever the color being edited.
        colorPickerDialog.withColor(Color.GREEN);
        // With alpha disabled the picked colors are opaque. The alpha byte is dropped below in any
        // case.
        colorPickerDialog.withAlphaEnabled(false);
        // Fifty preset swatches, read from color resources in the order declared.
        colorPickerDialog.withPresets(
                        ContextCompat.getColor(activity, R.color.color1),
                        ContextCompat.getColor(activity, R.color.color2),
                        ContextCompat.getColor(activity, R.color.color3),
                        ContextCompat.getColor(activity, R.color.color4),
                        ContextCompat.getColor(activity, R.color.color5),

                        ContextCompat.getColor(activity, R.color.color6),
                        ContextCompat.getColor(activity, R.color.color7),
                        ContextCompat.getColor(activity, R.color.color8),
                        ContextCompat.getColor(activity, R.color.color9),
                        ContextCompat.getColor(activity, R.color.color10),

                        ContextCompat.getColor(activity, R.color.color11),
                        ContextCompat.getColor(activity, R.color.color12),
                        ContextCompat.getColor(activity, R.color.color13),
                        ContextCompat.getColor(activity, R.color.color14),
                        ContextCompat.getColor(activity, R.color.color15),

                        ContextCompat.getColor(activity, R.color.color16),
                        ContextCompat.getColor(activity, R.color.color17),
                        ContextCompat.getColor(activity, R.color.color18),
                        ContextCompat.getColor(activity, R.color.color19),
                        ContextCompat.getColor(activity, R.color.color20),

                        ContextCompat.getColor(activity, R.color.color21),
                        ContextCompat.getColor(activity, R.color.color22),
                        ContextCompat.getColor(activity, R.color.color23),
                        ContextCompat.getColor(activity, R.color.color24),
                        ContextCompat.getColor(activity, R.color.color25),

                        ContextCompat.getColor(activity, R.color.color26),
                        ContextCompat.getColor(activity, R.color.color27),
                        ContextCompat.getColor(activity, R.color.color28),
                        ContextCompat.getColor(activity, R.color.color29),
                        ContextCompat.getColor(activity, R.color.color30),

                        ContextCompat.getColor(activity, R.color.color31),
                        ContextCompat.getColor(activity, R.color.color32),
                        ContextCompat.getColor(activity, R.color.color33),
                        ContextCompat.getColor(activity, R.color.color34),
                        ContextCompat.getColor(activity, R.color.color35),

                        ContextCompat.getColor(activity, R.color.color36),
                        ContextCompat.getColor(activity, R.color.color37),
                        ContextCompat.getColor(activity, R.color.color38),
                        ContextCompat.getColor(activity, R.color.color39),
                        ContextCompat.getColor(activity, R.color.color40),

                        ContextCompat.getColor(activity, R.color.color41),
                        ContextCompat.getColor(activity, R.color.color42),
                        ContextCompat.getColor(activity, R.color.color43),
                        ContextCompat.getColor(activity, R.color.color44),
                        ContextCompat.getColor(activity, R.color.color45),

                        ContextCompat.getColor(activity, R.color.color46),
                        ContextCompat.getColor(activity, R.color.color47),
                        ContextCompat.getColor(activity, R.color.color48),
                        ContextCompat.getColor(activity, R.color.color49),
                        ContextCompat.getColor(activity, R.color.color50)
                );
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
                    @Override
                    public void onColorPicked(@Nullable ColorPickerDialog pickerView, int color) {
                        Toast.makeText(activity, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                        // Masks off the alpha byte and writes six upper-case hex digits with zero
                        // padding. For example, 0xFF00FF00 becomes "#00FF00" and 0xFF0000FF
                        // becomes "#0000FF".
                        String s = String.format("#%06X", 0xFFFFFF & color);
                        if(isEdit) {
                            colors.set(colorPosition, s);
                        } else {
                            // Callers adding a color pass colors.size(), so the insert lands at
                            // the end of the list.
                            colors.add(colorPosition, s);
                        }
                        // The whole list is saved on every pick, not just the changed entry.
                        TextStickerPrefs.saveList(colors, TextStickerPrefs.colorsPrefKey, editor);
                        LatinIME.isFont = true;
                        notifyDataSetChanged();
                    }
                });

        // Shown through the activity's support fragment manager, and the listener above runs only
        // when a color is picked.
        colorPickerDialog.show(activity.getSupportFragmentManager(), "Text Sticker Color");
    }

    public void addColor() {

        // Example: with 19 colors the picker opens and the new one becomes the 20th. With 20
        // colors only the toast appears.
        if(colors.size() < 20) {
            showColorDialog(false, colors.size());
        } else {
            Toast.makeText(activity, "Maximum 20 colors allowed!", Toast.LENGTH_SHORT).show();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView colorView, addView, removeView;
        public RelativeLayout container;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.fl_rgb_main);
            colorView = itemView.findViewById(R.id.iv_clr);
            addView = itemView.findViewById(R.id.iv_add_clr);
            removeView = itemView.findViewById(R.id.iv_remove_clr);

            // Applies the shared square params to the root container of every new cell.
            container.setLayoutParams(itemLayoutParams);
        }
    }
}
