/*
 * Binds one category's kaomoji strings to tappable text cells in a RecyclerView laid out by a
 * FlexboxLayoutManager. Tapping a cell sends its text to the input method when one was supplied,
 * then records it in the shared KaomojiHistory. Each view holder styles its cell once, on
 * creation, with the palette's content color. Binding then sets only the text, the click handler
 * and the flex growth.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class KaomojiFlowAdapter extends RecyclerView.Adapter<KaomojiFlowAdapter.KaomojiViewHolder> {
    private List<String> items;
    private Context context;
    private LayoutInflater inflater;
    private KaomojiHistory history;
    private BESettingPalettesViewParam palette;
    private LatinIME latinIme;

    public KaomojiFlowAdapter(Context context, List<String> items, KaomojiHistory history, BESettingPalettesViewParam palette, LatinIME latinIme) {
        this.context = context;
        this.items = items;
        this.history = history;
        this.palette = palette;
        this.latinIme = latinIme;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(KaomojiViewHolder holder, int position) {
        final String text = items.get(position);
        holder.textView.setText(text);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // latinIme may be null, and then a tap only updates the history without inserting
                // any text.
                if (latinIme != null) {
                    latinIme.onTextInput(text);
                }
                // Runs even without an input method. KaomojiHistory.add moves a repeated kaomoji
                // to the newest end instead of storing it twice.
                history.add(text);
            }
        });
        ViewGroup.LayoutParams layoutParams = holder.textView.getLayoutParams();
        // Only a flexbox parent supplies these params. A flex grow of 1 makes cells share the
        // leftover width of each wrapped row, so rows fill to their end.
        if (layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
            ((FlexboxLayoutManager.LayoutParams) layoutParams).setFlexGrow(1.0f);
        }
    }

    @Override
    public KaomojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. The parent is still
        // passed so layout params are built for that parent.
        return new KaomojiViewHolder(context, this.inflater.inflate(R.layout.be_quick_text_kaomoji_flow_item, parent, false), palette);
    }

    public static class KaomojiViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public KaomojiViewHolder(Context context, View itemView, BESettingPalettesViewParam palette) {
            super(itemView);
            textView = itemView.findViewById(R.id.flow_item);
            // The cast requires the drawable resource to be a shape drawable. The stroke width
            // comes from the divider dimension and the color from the palette.
            GradientDrawable background = (GradientDrawable) context.getResources().getDrawable(R.drawable.setting_page_layout_item_unselected_bg);
            background.setStroke(context.getResources().getDimensionPixelSize(R.dimen.divider_height), palette.contentColor);
            textView.setBackground(background);
            textView.setTextColor(palette.contentColor);
        }
    }

}
