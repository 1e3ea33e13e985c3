/*
 * Shows colour choices with a check mark on one of them. Slot 0 is a "more colours" icon and every
 * other slot is a white square tinted with the subclass's base colour. Tapping any slot, slot 0
 * included, moves selectedPosition and reports the position to the registered listener. The items
 * list is stored as given, without copying.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.ImageWithCheckViewHolder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import java.util.List;

public abstract class SelectableColorAdapter<T> extends RecyclerView.Adapter<ImageWithCheckViewHolder> {
    public OnItemSelectedListener listener;

    public Context context;
    /**
     * Index of the checked slot, set by subclass constructors. There is no bounds check, so a
     * value past the end just shows no check mark.
     */
    public int selectedPosition;
    public List<T> items;

    public SelectableColorAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public abstract int getBaseColor(T item);

    public abstract int getBaseFontColor(T item);

    @Override
    public void onBindViewHolder(ImageWithCheckViewHolder holder, int position) {
        T item = items.get(position);
        // The first slot shows the "more colors" icon instead of a swatch
        if (position == 0){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.simple_more_color_xml));
        }
        else {
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.square_white));
            holder.imageView.setColorFilter(getBaseColor(item), PorterDuff.Mode.SRC);
        }
        // Clears any tint a recycled holder still has from an earlier coloured slot; without this,
        // slot 0's icon would be drawn in that old colour.
        if (position == 0){
            holder.imageView.setImageDrawable(null);
            holder.imageView.setColorFilter(null);
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.simple_more_color_xml));
        }
        holder.checkImageView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound position, which
                // can be out of date after items move.
                selectItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ImageWithCheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageWithCheckViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_color, parent, false));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws both the old and the new slot so that only one check shows; choosing the slot that
     * is already checked notifies it twice and still calls the listener.
     */
    public void selectItem(int position) {
        int prevPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(prevPosition);
        notifyItemChanged(selectedPosition);

        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
