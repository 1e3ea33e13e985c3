/*
 * Supplies RecyclerView item decorations that pad every item by a fixed spacing on each side and
 * double it on chosen edges. Each class stores the spacing given to its constructor and writes all
 * four offsets of outRect on every getItemOffsets call; they differ only in which edges get twice
 * the spacing, chosen by the item's position.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerSpacing {

	/**
	 * Every edge gets spacing, and one horizontal side is doubled by the parity of
	 * parent.getChildLayoutPosition(view). For spacing 8, even gives left 8 and right 16; odd gives left 16 and right
	 * 8.
	 */
	public static class AlternatingColumnSpacing extends RecyclerView.ItemDecoration {

		private int spacing;

		public AlternatingColumnSpacing(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			outRect.top = spacing;
			if (parent.getChildLayoutPosition(view) % 2 == 0) {
				outRect.right = spacing * 2;
			}else {
				outRect.left = spacing * 2;
			}
		}
	}

	/**
	 * Uses the opposite parity to AlternatingColumnSpacing: for spacing 8, position 0 gets left 16
	 * and right 8, position 1 gets left 8 and right 16, and positions 0 and 1 also get top 16.
	 */
	public static class AlternatingSpacingWithTop extends RecyclerView.ItemDecoration {

		private int spacing;

		public AlternatingSpacingWithTop(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			outRect.top = spacing;
			if (parent.getChildLayoutPosition(view) % 2 == 1) {
				outRect.right = spacing * 2;
			}else {
				outRect.left = spacing * 2;
			}
			if (parent.getChildLayoutPosition(view) < 2){
				outRect.top = spacing * 2;
			}
		}
	}

	/**
	 * Doubles the top of the first adapter item and the bottom of the last; a single item gets
	 * both. Needs an adapter set on parent.
	 */
	public static class VerticalEdgeSpacing extends RecyclerView.ItemDecoration {

		private int spacing;

		public VerticalEdgeSpacing(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			outRect.top = spacing;
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.top = spacing * 2;
			}
			if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1){
				outRect.bottom = spacing * 2;
			}
		}
	}

	/**
	 * Horizontal counterpart of VerticalEdgeSpacing: the first adapter item gets a doubled left
	 * edge and the last a doubled right edge.
	 */
	public static class HorizontalEdgeSpacing extends RecyclerView.ItemDecoration {

		private int spacing;

		public HorizontalEdgeSpacing(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			outRect.top = spacing;
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.left = spacing * 2;
			}
			if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1){
				outRect.right = spacing * 2;
			}
		}
	}

	/**
	 * Adjacent items therefore sit two spacings apart, since each contributes its own offset.
	 */
	public static class UniformSpacing extends RecyclerView.ItemDecoration {

		private int spacing;

		public UniformSpacing(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			outRect.top = spacing;
		}
	}

	/**
	 * Left and right end up at twice the spacing, top and bottom at once; for spacing 8 that is
	 * 16, 16, 8 and 8.
	 */
	public static class DoubleHorizontalSpacing extends RecyclerView.ItemDecoration {

		private int spacing;

		public DoubleHorizontalSpacing(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			outRect.top = spacing;
			outRect.right = spacing * 2;
			outRect.left = spacing * 2;
		}
	}

}
