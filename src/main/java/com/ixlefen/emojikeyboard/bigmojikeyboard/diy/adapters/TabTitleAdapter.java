/*
 * RecyclerView adapter for a row of tab titles. Each item shows its title text and an indicator
 * view, and tapping an item smooth-scrolls the attached RecyclerView to it. select and deselect
 * only change the title colour, and nothing in this adapter calls them.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;

import java.util.ArrayList;

public class TabTitleAdapter extends RecyclerView.Adapter<TabTitleAdapter.TabTitleViewHolder> {
    /**
     * Set in onAttachedToRecyclerView; onClick reads it, so the adapter must be attached before
     * any tap.
     */
    public RecyclerView recyclerView;
    private ArrayList<BECustomBgTitle> titles;

    public TabTitleAdapter(ArrayList<BECustomBgTitle> titles) {
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return this.titles.size();
    }

    @Override
    public void onBindViewHolder(TabTitleViewHolder tabTitleViewHolder, int position) {
        tabTitleViewHolder.titleText.setText(this.titles.get(position).getTitle());
        // The last title has no indicator; with 4 titles, position 3 hides it and positions 0–2
        // show it.
        tabTitleViewHolder.titleIndicator.setVisibility(position == this.titles.size()-1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public TabTitleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TabTitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_custom_tab_title, viewGroup, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public class TabTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public View titleIndicator;

        public TabTitleViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.txt_tab_title);
            this.titleIndicator = view.findViewById(R.id.title_view);
            // The click listener is set on the view with id container.
            view.findViewById(R.id.container).setOnClickListener(this);
        }

        public void select() {
            this.titleText.setTextColor(Color.parseColor("#4d5772"));
        }

        public void deselect() {
            this.titleText.setTextColor(Color.WHITE);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the holder's current position at tap time, not the one from
            // bind time.
            recyclerView.smoothScrollToPosition(getAdapterPosition());
        }
    }
}
