/*
 * Backs a single-row list holding one switch that turns the keyboard preview effect on or off.
 * getView reads the stored flag from default shared preferences to set the switch. The switch
 * listener writes the new value back and copies it into KeyboardBackground's temporary theme
 * model. It also marks the background as changed and, when the switch is turned off, asks the
 * hosting BEDiyActivity to close its popup.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgClass;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

    public ArrayList<BECustomBgClass> items;
    public Context context;
    private final LayoutInflater inflater;
    /**
     * One editor is created in the constructor and reused for every toggle, and each change is
     * committed synchronously.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;

    public EffectAdapter(Context context, ArrayList<BECustomBgClass> items, boolean isEdit) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prefsEditor = prefs.edit();
    }

    @Override
    public int getCount() {
        // Always reports one row, whatever the size of items, so getView is only asked for
        // position 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Indexes items directly, so items needs at least position + 1 entries or this throws
        // IndexOutOfBoundsException.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EffectViewHolder holder;

        // Usual view recycling: a new row is inflated and its holder stored as the tag, while a
        // reused row gives that holder back.
        if (view == null) {

            view = inflater.inflate(R.layout.be_diy_effect_raw_item, null);

            holder = new EffectViewHolder(view);

            view.setTag(holder);

        } else {
            holder = (EffectViewHolder) view.getTag();
        }

        // The switch starts unchecked when the preference has never been written. On a freshly
        // inflated row no listener is attached yet, so this call writes nothing.
        holder.switchButton.setChecked(prefs.getBoolean((context.getString(R.string.pref_key_preview_enabled)), false));

        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyboardBackground.isBackgroundSet = true;
                prefsEditor.putBoolean(context.getString(R.string.pref_key_preview_enabled), isChecked);
                prefsEditor.commit();
                // The temporary theme model may be absent; the flag is copied only when it exists,
                // while the preference is written either way.
                if(KeyboardBackground.themeSaveTmpModel != null){
                    KeyboardBackground.themeSaveTmpModel.prevEnable = isChecked;
                }

                // Requires the context to be a BEDiyActivity; any other context makes this cast
                // throw ClassCastException when the switch is turned off.
                if (!isChecked) {
                    ((BEDiyActivity) context).dismissPopup();
                }
            }
        });

        return view;
    }

    /**
     * Caches the switch and title views of one inflated row so getView can reach them through the
     * view tag.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public SwitchCompat switchButton;
        public BECustomTextViewMainTitle title;

        public EffectViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.switchButton = (SwitchCompat) this.root.findViewById(R.id.checkBox2);
            this.title = (BECustomTextViewMainTitle) this.root.findViewById(R.id.effect_textpopup);
        }
    }
}
