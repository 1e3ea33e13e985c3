/*
 * Shows each key shape in a RecyclerView grid as a rendered preview, with a check mark on the
 * chosen one. For every bound row it briefly puts that shape and a fixed gray palette into the
 * shared theme scheme, asks CustomThemeDrawables for the function-key drawable, then puts the
 * scheme's own shape and colors back. Taps go through selectItem, which moves the check mark by
 * redrawing the old and new rows and then tells the registered listener.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.shape;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomKeyColors;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomThemeScheme;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeDrawables;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;

import java.util.List;

public class KeyShapeAdapter extends RecyclerView.Adapter<KeyShapeViewHolder> {

    /**
     * Fixed neutral palette so every preview is drawn in the same colors instead of the user's,
     * leaving the shape as the only visible difference.
     */
    private static final BECustomKeyColors DEFAULT_COLORS =
            new BECustomKeyColors(0xff757575, 0xff9e9e9e,
                    0xff616161, 0xfffafafa, 0xff212121,
                    0xfffafafa);

    private List<BECustomKeyShape> shapes;
    private BECustomThemeScheme themeScheme;
    private OnItemSelectedListener listener;
    private Context context;
    /**
     * Starts from the editor's static index, read once at construction, so the current shape is
     * checked before any tap.
     */
    private int selectedPosition = SimpleThemeEditorFragment.keyShapeIndex;

    public KeyShapeAdapter(Context context, List<BECustomKeyShape> shapes, BECustomThemeScheme themeScheme) {
        this.context = context;
        this.shapes = shapes;
        this.themeScheme = themeScheme;
    }

    @Override
    public int getItemCount() {
        return shapes == null ? 0 : shapes.size();
    }

    @Override
    public void onBindViewHolder(final KeyShapeViewHolder holder, int position) {
        final BECustomKeyShape keyShape = shapes.get(position);

        // save user's original settings temporarily
        BECustomKeyShape tempKeyShape = themeScheme.keyShape;
        BECustomKeyColors tempKeyColors = themeScheme.keyColor;

        // set our params
        themeScheme.keyShape = keyShape;
        themeScheme.keyColor = DEFAULT_COLORS;
        CustomThemeDrawables.setScheme(themeScheme);
        CustomThemeDrawables.setTransparency(0);
        // The drawable must be built while the preview values are in the scheme; moving the
        // restore below above this call would make every preview show the user's own shape and
        // colors.
        Drawable drawable = CustomThemeDrawables.getFunctionKeyDrawable(context);

        holder.keyImage.setImageDrawable(drawable);

        // restore original settings to scheme
        themeScheme.keyShape = tempKeyShape;
        themeScheme.keyColor = tempKeyColors;

        // initialize selected mode
        holder.checkImage.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

        // set selection listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live adapter position rather than the captured one, since a holder can
                // be rebound to another position after this listener was set.
                int position = holder.getAdapterPosition();
                selectItem(position);
            }
        });
    }

    @Override
    public KeyShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new KeyShapeViewHolder(context,
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_key, viewGroup, false));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public static interface OnItemSelectedListener {
        public void onItemSelected(int position);
    }

    public void setThemeScheme(BECustomThemeScheme scheme) {
        this.themeScheme = scheme;
        // Rebinds every row so all previews are rendered again against the new scheme.
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        int previousSelected = this.selectedPosition;
        this.selectedPosition = position;

        // Redraws both rows so the old check mark is hidden and the new one shown; choosing the
        // already selected item just rebinds that row twice before the listener is told.
        notifyItemChanged(previousSelected);
        notifyItemChanged(position);

        if (this.listener != null) {
            this.listener.onItemSelected(position);
        }
    }
}
