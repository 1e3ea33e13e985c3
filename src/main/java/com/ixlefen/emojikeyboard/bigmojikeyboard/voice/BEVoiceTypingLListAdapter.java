/*
 * Renders each speech language code as a row with a readable name and a checkbox, and saves the
 * user's choice to default shared preferences. Each row's text comes from a Locale parsed from its
 * code, with fixed replacements for four Chinese codes. Tapping an unchecked row saves "pos",
 * "pos_lang" and "lang_pos" with commit, shows a toast, and closes the activity's task. The
 * checked row is the one whose code matches sel, which is set at construction. setNewData swaps
 * the backing list that getCount and getView read.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import java.util.ArrayList;
import java.util.Locale;

public class BEVoiceTypingLListAdapter extends ArrayAdapter<String> {
    public final SharedPreferences prefs;
    public Context context;
    /**
     * Rows are read from this field rather than from ArrayAdapter's own storage, so the shown list
     * changes only through setNewData.
     */
    public ArrayList<String> dataItem = new ArrayList<>();
    public int def;
    public final SharedPreferences.Editor edit;
    /**
     * The code whose row is drawn checked; it is assigned only in the constructor.
     */
    public String sel;

    public BEVoiceTypingLListAdapter(Context context2, ArrayList<String> arrayList, int i, String str) {
        super(context2, R.layout.be_item_voice_typing_lang, arrayList);
        this.context = context2;
        this.dataItem = arrayList;
        this.def = i;
        this.sel = str;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context2);
        this.edit = this.prefs.edit();
    }

    public int getCount() {
        return this.dataItem.size();
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder = new ViewHolder();
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.be_item_voice_typing_lang, (ViewGroup) null);
        TextView textView = (TextView) inflate.findViewById(R.id.voice_txt);
        viewHolder.text = textView;
        viewHolder.voice_langselection = (CheckBox) inflate.findViewById(R.id.voice_langselection);
        viewHolder.voicerl_lang = (RelativeLayout) inflate.findViewById(R.id.voicerl_lang);
        inflate.setTag(viewHolder);

        // Parses the code the same way the activity does; the four codes checked below are then
        // replaced with fixed zh or yue locales.
        String[] split = ((String) this.dataItem.get(i)).split("-");
        Locale locale = null;
        if (split.length == 1) {
            locale = new Locale(split[0] + "");
        } else if (split.length == 2) {
            locale = new Locale(split[0] + "", split[1] + "");
        } else if (split.length == 3) {
            locale = new Locale(split[0] + "-" + split[1], split[2] + "");
        }
        if (((String) this.dataItem.get(i)).equals("cmn-Hans-CN")) {
            locale = new Locale("zh", "CN");
        }
        if (((String) this.dataItem.get(i)).equals("cmn-Hans-HK")) {
            locale = new Locale("zh", "HK");
        }
        if (((String) this.dataItem.get(i)).equals("cmn-Hant-TW")) {
            locale = new Locale("zh", "TW");
        }
        if (((String) this.dataItem.get(i)).equals("yue-Hant-HK")) {
            locale = new Locale("yue-hant", "HK");
        }
        // Locales whose own-language name contains "English" show only the display name. Others
        // show the native name followed by the display name, for example "français - French
        // (France)" for "fr-FR" when the default locale is English.
        if (locale.getDisplayLanguage(locale).contains("English")) {
            viewHolder.text.setText(locale.getDisplayName());
        } else {
            viewHolder.text.setText(locale.getDisplayLanguage(locale) + " - " + locale.getDisplayName());
        }
        viewHolder.voicerl_lang.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                // Only an unchecked row responds. The saved index i is the position in the list
                // currently shown, which may be filtered.
                if (!viewHolder.voice_langselection.isChecked()) {
                    BEVoiceTypingLListAdapter.this.edit.putInt("pos", i);
                    BEVoiceTypingLListAdapter.this.edit.putString("pos_lang", (String) viewHolder.text.getText());
                    BEVoiceTypingLListAdapter.this.edit.putString("lang_pos", (String) BEVoiceTypingLListAdapter.this.dataItem.get(i));
                    BEVoiceTypingLListAdapter.this.edit.commit();
                    BEVoiceTypingLListAdapter.this.notifyDataSetChanged();
                    // Finishing assumes the context is an Activity; any exception is swallowed,
                    // and the checkbox is still set afterward.
                    try {
                        Toast.makeText(BEVoiceTypingLListAdapter.this.context, viewHolder.text.getText().toString() + "Language Selected", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= 16) {
                            ((Activity) BEVoiceTypingLListAdapter.this.context).finishAffinity();
                        } else {
                            ((Activity) BEVoiceTypingLListAdapter.this.context).finish();
                        }
                    } catch (Exception unused) {
                    }
                    viewHolder.voice_langselection.setChecked(true);
                }
            }
        });
        this.prefs.getInt("pos", this.def);
        // matches() treats the row code as a regex; for plain codes made of letters and hyphens,
        // this matches only the same code.
        if (this.sel.matches(this.dataItem.get(i))) {
            viewHolder.voice_langselection.setChecked(true);
        } else {
            viewHolder.voice_langselection.setChecked(false);
        }
        return inflate;
    }

    /**
     * Replaces the list reference itself, so changes to the activity's filtered list reach the
     * adapter only through this call.
     */
    public void setNewData(ArrayList<String> arrayList) {
        this.dataItem = arrayList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView text;
        public CheckBox voice_langselection;
        public RelativeLayout voicerl_lang;
    }
}
