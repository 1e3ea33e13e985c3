/*
 * Shows a popup list of translation languages and records the user's pick. The popup owns a
 * vertical RecyclerView whose adapter reads the shared `languages`, `sourceLang`, `prefs` and
 * `itemClickListener` fields. `showFor` stores the direction, preferences and callback, then drops
 * the popup under a view. `showAt` instead sizes the list and pins the popup near the screen's
 * right edge above an anchor. Each row highlights the language last saved for its direction. A tap
 * writes the language to `lastSel` and forwards the tapped view to the callback.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.translator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class TransLangPopup extends PopupWindow {

    public Context context;
    public View contentView;
    public View anchorView;
    public int popupWidth = 0;
    /**
     * `offsetX` and `offsetY` keep the last `showAt` arguments; `yOffsetDp` is a fixed 106 dp lift
     * used when placing the popup above the anchor.
     */
    public int offsetX, offsetY, yOffsetDp = 106;
    public RecyclerView recyclerView;
    public Handler handler = new Handler();
    public LangAdapter adapter;
    public ArrayList<String> languages;
    public String sourceLang;
    public SharedPreferences prefs;
    public View.OnClickListener itemClickListener;


    public TransLangPopup(Context context, ArrayList<String> languages) {
        super(context);
        this.languages = languages;
        initView();
    }

    private void initView() {
        // Inflation, sizing and the adapter all use the application context from
        // `MyKeyboardApplication`, not the constructor argument.
        context = MyKeyboardApplication.getContext();
        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background is what lets `PopupWindow` honour outside-touch dismissal on older
        // platform versions; an empty `ColorDrawable` is transparent.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.search_popwindow_anim_style);
        contentView = View.inflate(context, R.layout.be_trans_lang_layout, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_trans_lang);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setContentView(contentView);
        // An adapter exists from construction on, so `showFor` can call `notifyDataSetChanged`
        // directly.
        refreshAdapter();
    }

    public void hide() {
        if (this.isShowing()) {
            dismiss();
        }
    }

    /**
     * Builds a fresh adapter on each call, which forces every row to rebind with the current
     * `sourceLang` and `prefs`.
     */
    public void refreshAdapter() {
        adapter = new LangAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Converts the dp width to pixels and writes it into the target's layout params, creating
     * RelativeLayout params at the current height if none exist. It returns the pixel value, e.g.
     * 210 dp becomes 630 px at density 3.
     */
    public int applyWidth(View target, int width) {
        width = DisplayUtils.dpToPx(context, width);
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(width, target.getHeight());
        }
        layoutParams.width = width;
        target.setLayoutParams(layoutParams);
        return width;
    }

    public void showAt(View relativeView, int xOffsetDp, int yOffsetDp) {
        if (relativeView != null) {
            offsetX = xOffsetDp;
            offsetY = yOffsetDp;
            anchorView = relativeView;
            int[] loc = new int[2];
            relativeView.getLocationOnScreen(loc);

            // Counts one slot beyond the language list. This count drives the width, the padding
            // and which position the spacing decoration leaves without right spacing.
            int itemCount = languages.size() + 1;
            // Old decorations are removed first because each `showAt` adds one, and stacked
            // decorations would add their spacing again.
            while (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            recyclerView.addItemDecoration(new SpaceItemDecoration(10, itemCount));
            refreshAdapter();

            // One language gives `itemCount` 2 and 2 * (66 + 20) - 10 = 162 dp; an empty list
            // gives 76 dp. Longer lists get a fixed 210 dp, so the popup doesn't widen with more
            // entries.
            if (itemCount <= 2) {
                popupWidth = (itemCount * (66 + 20)) - 10;
            } else {
                popupWidth = 210;
            }

            // From here `popupWidth` holds pixels, which the x position below relies on.
            popupWidth = applyWidth(recyclerView, popupWidth);
            int pad = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 15.0F);

            if (itemCount <= 2) {
                contentView.setPadding(pad, pad, pad, pad);
            } else {
                // Longer lists get 7 dp of right padding instead of 15.
                contentView.setPadding(pad, pad, DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 7.0F), pad);
            }

            // The popup is shown only while the anchor is attached to a window whose token binder
            // is alive; otherwise the call does nothing.
            if (anchorView != null && anchorView.getWindowToken() != null && anchorView.getWindowToken().isBinderAlive()) {
                // x puts the popup's right edge 30 dp (short lists) or 20 dp (longer lists) from
                // the screen edge. y lifts it 106 dp (the `yOffsetDp` field) above the anchor's
                // top, then subtracts `offsetX` as raw pixels. The `yOffsetDp` parameter only ends
                // up in `offsetY`.
                showAtLocation(anchorView, Gravity.NO_GRAVITY, DisplayUtils.getScreenWidth(context) - popupWidth - DisplayUtils.dpToPx(context, itemCount <= 2 ? 30.0F : 20.0F), loc[1] - DisplayUtils.dpToPx(context, this.yOffsetDp) - offsetX);
            }
        }
    }

    /**
     * Row binding reads `sourceLang` and `prefs` and tapping calls the listener, so this must run
     * before rows bind. The existing rows are then rebound and the popup opens below the given
     * view.
     */
    public void showFor(View view, String sourceLang, View.OnClickListener listener, SharedPreferences prefs) {
        this.sourceLang = sourceLang;
         this.prefs = prefs;
         this.itemClickListener = listener;
         adapter.notifyDataSetChanged();
        showAsDropDown(view);
    }

    public class LangAdapter extends RecyclerView.Adapter<LangAdapter.LangViewHolder> {
        public Context root;

        public LangAdapter(Context context) {
            root = context;
        }

        @Override
        public int getItemCount() {
            // The row count is the list size alone, one less than the `itemCount` that `showAt`
            // computes.
            return TransLangPopup.this.languages.size();
        }

        @Override
        public void onBindViewHolder(@NonNull TransLangPopup.LangAdapter.LangViewHolder holder, @SuppressLint("RecyclerView") int position) {

            String last_used_lang;

            // Direction "in" highlights the saved `transInLang` and any other value uses
            // `transOutLang`; both default to "English" when unset.
            if (sourceLang.equals("in")) {
                last_used_lang = prefs.getString("transInLang", "English");
            } else{
                last_used_lang = prefs.getString("transOutLang", "English");
            }

            // Matching is exact string equality, so only a row whose text equals the saved name
            // gets the selected colours.
            if (languages.get(position).equals(last_used_lang)) {
                holder.root.setBackgroundColor(root.getResources().getColor(R.color.trans_item_bg_sel));
                holder.label.setTextColor(root.getResources().getColor(R.color.trans_txt_sel_clr));
            } else {
                holder.root.setBackgroundColor(root.getResources().getColor(R.color.trans_item_bg_unsel));
                holder.label.setTextColor(root.getResources().getColor(R.color.trans_txt_unsel_clr));
            }
            holder.label.setText(languages.get(position));

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time. `commit` writes synchronously
                    // before the listener runs, so the listener can read `lastSel` at once.
                    TransLangPopup.this.prefs.edit().putString("lastSel", languages.get(position)).commit();
                    itemClickListener.onClick(view);
                }
            });
        }

        @NonNull
        @Override
        public LangViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LangViewHolder(LayoutInflater.from(root).inflate(R.layout.be_trans_lang_item_layout, parent, false));
        }

        public class LangViewHolder extends RecyclerView.ViewHolder {

            public View root;
            public TextView label;

            public LangViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView;
                label = (TextView) itemView.findViewById(R.id.tvTransLang);
            }
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacingPx;
        public int itemCount;

        public SpaceItemDecoration(int spacing, int itemCount) {
            // `spacing` is taken as dp and stored in pixels.
            this.spacingPx = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), spacing);
            this.itemCount = itemCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // `NO_POSITION` (-1) never matches `itemCount - 1`, since `showAt` always passes at
            // least 1.
            int position = parent.getChildAdapterPosition(view);

            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            // Every position except `itemCount - 1` gets `spacingPx` on its right; left, top and
            // bottom stay zero.
            if (position != itemCount - 1) {
                outRect.right = spacingPx;
            } else {
                outRect.right = 0;
            }
        }
    }
}
