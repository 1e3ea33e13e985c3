/*
 * Edits a list of colours shown as swatches, where an entry equal to -111 is drawn as an add
 * button instead. Tapping a swatch opens a colour picker that replaces that entry, the add button
 * opens one that inserts a new entry, and the remove button deletes an entry while more than three
 * remain. Each change is made directly on the list passed in, which is stored without copying. The
 * adapter then redraws and calls the owning RgbColorFragment's updatePreview(true). The picker is
 * shown through BECustomActivity.instance, so that activity must exist when a swatch or the add
 * button is tapped.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments.RgbColorFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class RgbColorAdapter extends RecyclerView.Adapter<RgbColorAdapter.RgbViewHolder> {
    public Context context;
    /**
     * Shared with the caller, so edits here change the caller's list; entries are colour ints,
     * apart from the -111 marker.
     */
    public ArrayList<Integer> colors;

    public RgbColorFragment owner;

    public RgbColorAdapter(RgbColorFragment owner, Context context, ArrayList<Integer> colors){
        this.owner = owner;
        this.context = context;
        this.colors = colors;
    }

    @Override
    public RgbColorAdapter.RgbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RgbColorAdapter.RgbViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_rgb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RgbColorAdapter.RgbViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // -111 marks the "add color" slot
        if (colors.get(position) != -111) {
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            // SRC mode paints the swatch fully in the entry's colour, so none of the drawable's
            // own colours show through.
            holder.colorSwatch.setColorFilter(colors.get(position), PorterDuff.Mode.SRC);
        } else {
            holder.removeButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps at least three entries, counting any -111 marker: with five entries,
                // removes work until three are left, and after that this does nothing.
                if (colors.size() > 3) {
                    colors.remove(position);
                    // Rebinds every visible row, so each listener captures its row's new index
                    // after the shift.
                    notifyDataSetChanged();
                    refresh();
                }
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inserts just before the last entry rather than appending: with four entries, the
                // new colour goes to index 3 and the former last entry moves to index 4, so a
                // trailing entry such as the add slot stays last.
                showColorPicker(false, colors.size() - 1);
            }
        });

        holder.colorSwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites the entry at the index this row was bound with.
                showColorPicker(true, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Holds the swatch and the add and remove buttons of be_item_rgb; after binding, only one of
     * the two buttons is visible.
     */
    public class RgbViewHolder extends RecyclerView.ViewHolder {
        public ImageView addButton, removeButton;
        public ImageView colorSwatch;

        public RgbViewHolder(View itemView) {
            super(itemView);
            colorSwatch = itemView.findViewById(R.id.iv_clr);
            addButton = itemView.findViewById(R.id.iv_add_clr);
            removeButton = itemView.findViewById(R.id.iv_remove_clr);
        }
    }

    /**
     * Builds a new dialog on each call, preselecting opaque green (0xFF00FF00), with alpha editing
     * off and fifty preset colours taken from resources. replace chooses between overwriting
     * colors[index] and inserting at index.
     */
    @SuppressLint("ResourceType")
    public void showColorPicker(boolean replace, final int index) {
        final ColorPickerDialog mColorPickerDialog = new ColorPickerDialog();
        mColorPickerDialog.withColor(0xFF00FF00) //pre-select a color
                .withAlphaEnabled(false)
                .withPresets(ContextCompat.getColor(context, R.color.color1),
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
                        ContextCompat.getColor(context, R.color.color50))
                .withListener(new OnColorPickedListener<ColorPickerDialog>() {
                    @Override
                    public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                        Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                        // set keeps the list size the same, while add grows it by one and shifts
                        // later entries right.
                        if (replace) colors.set(index, color);
                        else colors.add(index, color);
                        notifyDataSetChanged();
                        refresh();
                    }
                });

        // Uses the static activity's fragment manager rather than one reached through context, so
        // BECustomActivity.instance must not be null here.
        mColorPickerDialog.show(BECustomActivity.instance.getSupportFragmentManager(), "RGB Color");
    }

    /**
     * Runs after every add, remove or replace, so the owning fragment's preview follows each edit.
     */
    public void refresh() {
        owner.updatePreview(true);
    }


}
