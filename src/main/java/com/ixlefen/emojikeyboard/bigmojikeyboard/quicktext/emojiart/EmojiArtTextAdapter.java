/*
 * Lists emoji art texts as cards tinted with one accent color. Tapping a text sends it to the
 * keyboard through LatinIME.lIme.onTextInput. When editMode is -1, each card also shows an edit
 * button that opens BEAddCustomArtEmotiActivity for that position. The holder builds the tinted
 * border and icon once per view, while binding sets the text and listeners for each position.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import androidx.annotation.NonNull;

import java.util.List;

public class EmojiArtTextAdapter extends RecyclerView.Adapter<EmojiArtTextAdapter.EmojiArtTextViewHolder> {
    private Context context;
    public List<String> texts;
    public int editMode;
    public int accentColor;

    /**
     * Leaves texts null, so texts must be set before the list is counted or bound.
     */
    public EmojiArtTextAdapter() {}

    public EmojiArtTextAdapter(Context context, List<String> emojiGif, int editmode,
                               int accentColor) {
        this.context = context;
        this.texts = emojiGif;
        this.editMode = editmode;
        this.accentColor = accentColor;
    }

    public class EmojiArtTextViewHolder extends RecyclerView.ViewHolder {
        public EmojiArtTextViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.rl_eart);
            editButton = v.findViewById(R.id.iv_edit);
            textView = v.findViewById(R.id.txt_emojiart);

            // The card border takes divider_height as its stroke width and the accent as its
            // color.
            GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.setting_page_layout_item_unselected_bg);
            gradientDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.divider_height),
                    accentColor);
            container.setBackground(gradientDrawable);

            textView.setTextColor(accentColor);

            Drawable drawable = context.getResources().getDrawable(R.drawable.custom_edit);
            // SRC_IN keeps the icon's shape but paints it entirely in the accent color.
            drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            editButton.setImageDrawable(drawable);
        }

        public RelativeLayout container;
        public ImageView editButton;
        public BEMyEmojiTextView textView;
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final EmojiArtTextViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        try {
            holder.textView.setText(this.texts.get(position));
            // The edit button is shown only when editMode is -1.
            if (editMode == -1) {
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.editButton.setVisibility(View.GONE);
            }
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    // Opens the editor in a fresh task that clears existing activities, passing
                    // "art", "edit" and this card's position as extras.
                    Intent intent = new Intent(context, BEAddCustomArtEmotiActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("from_custom", "art");
                    intent.putExtra("mode", "edit");
                    intent.putExtra("editpos", position);
                    context.startActivity(intent);
                }
            });
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the tapped text through the static LatinIME.lIme instance.
                    LatinIME.lIme.onTextInput(texts.get(position));
                }
            });
        } catch (Exception e) {
            Log.v("Exception : ", e.getMessage());
        }
    }

    @Override
    @NonNull
    public EmojiArtTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching, so the RecyclerView adds the view itself.
        return new EmojiArtTextViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.be_emojiarttabdetailtext, parent, false));
    }
}
