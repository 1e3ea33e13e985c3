/*
 * Shows a dialog that lists keyboard layouts with radio buttons and reports the tapped one back
 * through a listener. showLanguageDialog builds a LayoutAdapter over a LayoutChoice, puts it in a
 * ListView inside an AlertDialog, then hands the shown dialog and the listener to the adapter. A
 * row tap dismisses the dialog, writes the chosen position and text into the shared LayoutChoice,
 * and calls the listener with it. Sticker-share launches are forwarded to BEStickerShareActivity.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.BEStickerShareActivity;

import java.util.List;

public class LanguageDialogs {

    /**
     * Holds the layout names and the selection; the adapter reads selectedIndex to check a row,
     * and a tap writes selectedIndex and selectedValue back into this same object.
     */
    public static class LayoutChoice {

        public List<String> items;
        public int defaultIndex;

        /**
         * The constructor does not set it, so as an int it starts at 0 and the first row shows
         * checked unless the caller sets it first.
         */
        public int selectedIndex;
        public String selectedValue;

        public LayoutChoice(List<String> items, int defaultIndex) {
            this.items = items;
            this.defaultIndex = defaultIndex;
        }
    }

    public interface OnLayoutSelectedListener {
        void onLayoutSelected(LayoutChoice choice);
    }

    public static class ViewHolder {
        public RadioButton checkBox;
        public TextView textView;
    }

    public static class LayoutAdapter extends BaseAdapter {

        public Context context;
        public LayoutChoice choice;
        public OnLayoutSelectedListener listener;
        public AlertDialog dialog;

        public LayoutAdapter(Context context, LayoutChoice choice) {
            this.context = context;
            this.choice = choice;
        }

        public void setDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        public void setListener(OnLayoutSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // A null choice gives an empty list; a non-null choice must have non-null items.
            return choice == null ? 0 : choice.items.size();
        }

        @Override
        public Object getItem(int position) {
            return choice == null ? null : choice.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Rows are recycled: a view is inflated only when none is offered, and its ViewHolder
            // is kept in the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.be_dialog_languages_layout_item, null);
                holder = new ViewHolder();
                holder.checkBox = convertView.findViewById(R.id.checkbox);
                holder.textView = convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String layout = choice.items.get(position);
            holder.textView.setText(layout);

            if (position == choice.selectedIndex) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The radio button ignores clicks, so the row's own click listener handles the
            // selection.
            holder.checkBox.setClickable(false);

            // A fresh listener is set on every bind, so a recycled view reports its current
            // position and text rather than those of an earlier row.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 隐藏语言对话框
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // 回调监听
                    if (listener != null) {
                        // The selection is stored only when a listener exists; without one the tap
                        // just closes the dialog.
                        choice.selectedIndex = position;
                        choice.selectedValue = layout;
                        listener.onLayoutSelected(choice);
                    }
                }
            });

            // 允许父视图拦截触摸事件
            if (convertView instanceof ViewGroup) {
                ((ViewGroup) convertView).requestDisallowInterceptTouchEvent(false);
            }

            return convertView;
        }

    }

    /**
     * 显示键盘布局选择的弹出框列表
     *
     * @param context 当前Activity
     * @param choice  布局列表和选择项
     */
    public static void showLanguageDialog(Context context, LayoutChoice choice,
                                          OnLayoutSelectedListener listener) {
        View layout = View.inflate(context, R.layout.be_dialog_languages_layout, null);
        LayoutAdapter adapter = new LayoutAdapter(context, choice);
        ListView listView = layout.findViewById(R.id.list);
        listView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setTitle("Layout");
        // builder.show() creates and displays the dialog; the adapter keeps it so a row tap can
        // dismiss it.
        adapter.setDialog(builder.show());
        adapter.setListener(listener);
    }

    /**
     * Forwards directly to BEStickerShareActivity.launch with the same arguments.
     */
    public static void startStickerShare(Context context, String stickerId, String stickerTitle, Bundle sharedData){
        BEStickerShareActivity.launch(context, stickerId, stickerTitle, sharedData);
    }
}
