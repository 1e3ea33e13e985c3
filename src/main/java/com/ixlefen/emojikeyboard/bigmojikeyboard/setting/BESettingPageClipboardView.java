/*
 * A keyboard settings page that lists saved clipboard entries, each of which expands to show
 * paste, share and delete actions. initView loads the entries from PrefsHelper, adds two tip
 * strings the first time the page is shown, and attaches an adapter styled with the page palette.
 * onExit calls initView again, so the list reloads from storage and any expanded row collapses.
 * The adapter expands at most one text at a time, keyed by its MD5, and writes the list back to
 * PrefsHelper after each delete.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.RecyclerSpacing;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class BESettingPageClipboardView extends BaseSettingPage {
    private RecyclerView recyclerView;
    private SharedPreferences preferences;
    /**
     * Created once per page with 8dp spacing. initView removes it before adding it again, so
     * repeated calls do not stack the spacing.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerSpacing.VerticalEdgeSpacing(DisplayUtils.dpToPx(getContext(), 8.0F));

    public BESettingPageClipboardView(Context context) {
        super(context);
    }

    public BESettingPageClipboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BESettingPageClipboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        recyclerView = findViewById(R.id.setting_page_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // Defaults to true and is cleared as soon as the tips are added, so the tips are added
        // only once.
        boolean clipboardFirstShow = preferences.getBoolean("clipboard_first_show", true);
        ArrayList<String> currentEncryptionClipboard = new ArrayList<>(PrefsHelper.getCurrentEncryptionClipboard(context));
        // The tips are appended after the stored entries, tip2 before tip1. They are saved with
        // the list, so they persist until the user deletes them.
        if (clipboardFirstShow) {
            currentEncryptionClipboard.add(context.getString(R.string.item_clipboard_tips2));
            currentEncryptionClipboard.add(context.getString(R.string.item_clipboard_tips1));

            // The stored list is a separate copy, so later edits to the adapter's list reach
            // storage only through the explicit save on delete.
            ArrayList<String> newData = new ArrayList<>(currentEncryptionClipboard);
            preferences.edit().putBoolean("clipboard_first_show", false).apply();
            PrefsHelper.setCurrentEncryptionClipboard(context, newData);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // inputMethod and palette come from the base page; the adapter uses the copy that does not
        // include the tips' saved duplicate.
        ClipboardAdapter adapter = new ClipboardAdapter(context, currentEncryptionClipboard, inputMethod, palette);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(palette.backgroundColor);
    }

    @Override
    public void onExit() {
        initView(getContext());
    }

    /**
     * Binds each entry's row and handles the expand, paste, share and delete clicks. Deleting an
     * entry changes the shared list in place and then saves it.
     */
    public static class ClipboardAdapter
            extends RecyclerView.Adapter<ClipboardViewHolder>
            implements View.OnClickListener {
        private List<String> items;
        private Context context;
        private LatinIME inputMethod;
        /**
         * Holds the MD5 hex of the expanded entry's text, or null when every row is collapsed.
         * Because the key is the text, duplicate entries expand together.
         */
        private String expandedText = null;
        private BESettingPalettesViewParam palette;

        public ClipboardAdapter(Context context, List<String> items, LatinIME inputMethod, BESettingPalettesViewParam palette) {
            this.palette = palette;
            this.context = context;
            this.items = items;
            this.inputMethod = inputMethod;
        }

        @Override
        public ClipboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.be_setting_page_clipboard_item, parent, false);
            return new ClipboardViewHolder(rootView);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onBindViewHolder(ClipboardViewHolder holder, @SuppressLint("RecyclerView") int position) {
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.divider_height);
            int normalColor = context.getResources().getColor(android.R.color.white);

            // Drawables are loaded on each bind and tinted with the palette, so rows always match
            // the current theme.
            final GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.item_clipboard_parent_dark);
            final Drawable layerDrawable = ContextCompat.getDrawable(context, R.drawable.item_clipboard_child_view_dark);
            layerDrawable.setColorFilter(palette.contentBackgroundColor, PorterDuff.Mode.SRC_IN);

            holder.groupContent.setBackground(gradientDrawable);
            holder.groupContent.setTextColor(palette.contentColor);
            holder.groupContent.setHintTextColor(palette.contentDisabledColor);
            holder.childTriangle.setBackground(layerDrawable);

            final GradientDrawable gradientDrawable2 = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.item_clipboard_parent_light);
            gradientDrawable2.setColor(context.getResources().getColor(R.color.dark_high_translucent_setting_background_color));
            holder.childLayoutLl.setBackground(gradientDrawable2);
            // The second color keeps the RGB of the normal color and forces alpha to 0xB2 (178 of
            // 255, about 70%); with white, 0xFFFFFFFF becomes 0xB2FFFFFF.
            ColorStateList c = ListUtils.createStateColorList(normalColor, 0xB2000000 | (0x00FFFFFF & normalColor));

            holder.childDelete.setTextColor(c);
            holder.childPaste.setTextColor(c);
            holder.childShare.setTextColor(c);
            holder.imagePaste.setSupportImageTintList(c);
            holder.imageDelete.setSupportImageTintList(c);
            holder.imageShare.setSupportImageTintList(c);

            final String item = items.get(position);
            // Empty entries skip all text, expansion and listener binding below.
            if (!TextUtils.isEmpty(item)) {
                // Entries that begin with the tip prefix are shown as hint text in the disabled
                // color, with the real text cleared.
                if (item.startsWith(context.getString(R.string.item_clipboard_tip))) {
                    holder.groupContent.setHint(item);
                    holder.groupContent.setText(null);
                } else {
                    holder.groupContent.setHint("");
                    holder.groupContent.setText(item);
                }
                if (expandedText != null && expandedText.equals(ListUtils.md5Hex(item))) {
                    holder.childLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.childLayout.setVisibility(View.GONE);
                }
                holder.groupParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding rebinds every row, so a row that was open before collapses.
                        // Collapsing only needs this row rebound.
                        if (holder.childLayout.getVisibility() == View.GONE) {
                            expandedText = ListUtils.md5Hex(item);
                            notifyItemRangeChanged(0, items.size());
                        } else {
                            expandedText = null;
                            notifyItemChanged(position);
                        }
                    }
                });

                holder.pasteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the entry's text to the keyboard as typed input, then collapses
                        // the row.
                        inputMethod.onTextInput(item);
                        expandedText = null;
                        notifyItemChanged(position);
                    }
                });

                //分享
                holder.shareItem.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        try {

                            // Opens a chooser for plain-text sharing. FLAG_ACTIVITY_NEW_TASK is
                            // required to start an activity from a context that is not an
                            // Activity.
                            Intent myIntent = new Intent();
                            myIntent.setAction(Intent.ACTION_SEND);
                            myIntent.setType("text/plain");
                            myIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.melons_share));
                            myIntent.putExtra(Intent.EXTRA_TEXT, item);
                            Intent shareIntent = Intent.createChooser(myIntent, context.getString(R.string.melons_share));
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(shareIntent);
                        } catch (Exception e) {
                            Log.v("aa", e.getMessage());
                        }
                        expandedText = null;
                        notifyItemChanged(position);
                    }
                });

                //删除cb内容
                holder.deleteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when the row was bound. After removal, the
                        // following rows are rebound so their listeners capture the shifted
                        // positions. For example, with five entries, deleting index 1 leaves four,
                        // and rows 1 to 3 (4 - 1 = 3 rows) are rebound. A copy of the list is then
                        // saved.
                        expandedText = null;
                        items.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, items.size() - position);

                        PrefsHelper.setCurrentEncryptionClipboard(context, new ArrayList<>(items));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }

    /**
     * Caches the views of one clipboard row. The group part is always shown, while the child part
     * that holds the actions is toggled by the adapter.
     */
    public static class ClipboardViewHolder extends RecyclerView.ViewHolder {
        public TextView groupContent;
        public TextView childTriangle;

        public RelativeLayout groupParent;
        public LinearLayout childLayout;
        public LinearLayout childLayoutLl;
        public TextView childPaste;
        public TextView childShare;
        public TextView childDelete;
        public LinearLayout pasteItem;
        public LinearLayout shareItem;
        public LinearLayout deleteItem;
        public AppCompatImageView imagePaste;
        public AppCompatImageView imageShare;
        public AppCompatImageView imageDelete;

        public ClipboardViewHolder(View itemView) {
            super(itemView);
            groupContent = (TextView) itemView.findViewById(R.id.item_clipboard_group_content);
            groupParent = (RelativeLayout) itemView.findViewById(R.id.item_clipboard_group_parent);
            childPaste = (TextView) itemView.findViewById(R.id.item_clipboard_child_paste);
            childShare = (TextView) itemView.findViewById(R.id.item_clipboard_child_share);
            childDelete = (TextView) itemView.findViewById(R.id.item_clipboard_child_delete);
            childTriangle = (TextView) itemView.findViewById(R.id.item_clipboard_child_triangle);

            childLayout = (LinearLayout) itemView.findViewById(R.id.item_clipboard_child);
            childLayoutLl = (LinearLayout) itemView.findViewById(R.id.item_clipboard_child_ll);

            imagePaste = (AppCompatImageView) itemView.findViewById(R.id.item_clipboard_image_paste);
            imageShare = (AppCompatImageView) itemView.findViewById(R.id.item_clipboard_image_share);
            imageDelete = (AppCompatImageView) itemView.findViewById(R.id.item_clipboard_image_delete);

            // These containers are the click targets for each action, and each wraps an icon and a
            // label that share the state color list.
            pasteItem = (LinearLayout) itemView.findViewById(R.id.item_paste);
            deleteItem = (LinearLayout) itemView.findViewById(R.id.item_delete);
            shareItem = (LinearLayout) itemView.findViewById(R.id.item_share);
        }
    }
}
