/*
 * Shows the speech-recognition languages that a recognizer package reports, and lets the user
 * narrow them with a text filter. onCreate sends an ordered GET_LANGUAGE_DETAILS broadcast. Its
 * result receiver fills MainvrStringLocales, builds the index-aligned mLocaleList, and creates the
 * shared static adapter using the saved "lang_pos" code. Until that reply arrives, both the
 * adapter and mLocaleList are null, so the text watcher and onQueryTextChange only swap lists once
 * they exist. Filtering replaces vrStringLocales and pushes it into the adapter through
 * setNewData, and an empty query restores the full list.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.voice;

import android.view.WindowManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import java.util.ArrayList;
import java.util.Locale;

public class BEVoiceTypingLListActivity extends Activity implements SearchView.OnQueryTextListener {
    /**
     * Static, and created only in the broadcast result receiver, so every filter path checks it
     * for null before using it.
     */
    public static BEVoiceTypingLListAdapter adpt_voice_typing_list;
    public ImageView BackButton;

    public EditText editsearch;

    public ListView lst;
    /**
     * Holds the parsed locale at the same index as each code in MainvrStringLocales; getFilter
     * depends on this alignment.
     */
    public Locale[] mLocaleList;

    public Locale locale;

    /**
     * Holds the full list of codes from the broadcast reply. vrStringLocales is the list currently
     * shown, which may be filtered, and it is pointed back at this list when the query is empty.
     */
    public ArrayList<String> MainvrStringLocales = new ArrayList<>();
    public ArrayList<String> vrStringLocales = new ArrayList<>();

    public String voiceCode;

    public ImageView voice_close;
    private SharedPreferences prefs1;

    public RelativeLayout search_bar;

    public ImageView iv_search_lang;


    /**
     * Compares the query case-insensitively against each locale's name in its own language and its
     * display name in the default locale, and collects the codes at the matching indices. For
     * example, "deu" matches "de-DE" because "deutsch" contains it. Callers first check that
     * mLocaleList is loaded.
     */
    public ArrayList<String> getFilter(String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < MainvrStringLocales.size(); i++) {
            if (mLocaleList[i].getDisplayLanguage(mLocaleList[i]).toLowerCase().contains(str.toLowerCase()) || mLocaleList[i].getDisplayName().toLowerCase().contains(str.toLowerCase())) {
                arrayList.add(MainvrStringLocales.get(i));
            }
        }
        return arrayList;
    }

    /**
     * Sets the soft keyboard to be visible, then finishes this activity along with the activities
     * below it in the task that share its affinity (API 16 and up), instead of finishing only this
     * one.
     */
    public void onBackPressed() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity();
        } else {
            finish();
        }
        ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(2, 0);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Leaves orientation unspecified only on API 26; every other level is locked to portrait.
        setRequestedOrientation(
                (Build.VERSION.SDK_INT == 26) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED :
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.be_activity_voice_typing_list);
        prefs1 = PreferenceManager.getDefaultSharedPreferences(this);
        // An ordered broadcast aimed at one recognizer package asks for its supported languages;
        // the reply arrives asynchronously in the receiver registered further down.
        Intent intent = new Intent("android.speech.action.GET_LANGUAGE_DETAILS");
        intent.setPackage("com.google.android.googlequicksearchbox");
        lst = findViewById(R.id.lst);
        BackButton = findViewById(R.id.BackButton);

        voice_close = findViewById(R.id.voice_close);
        iv_search_lang = findViewById(R.id.iv_search_lang);
        search_bar = findViewById(R.id.search_bar);
        BackButton.setOnClickListener(new lang_back_click());
        vrStringLocales = new ArrayList<>();
        editsearch = findViewById(R.id.voice_search);
        editsearch.setTypeface(Typeface.createFromAsset(getAssets(), "rotunda_regular.otf"));

        editsearch.setTextSize(18.0f);
        editsearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable placeid) {
                // An empty query, or a locale list that has not loaded yet, shows the full list
                // instead of filtering.
                if (placeid.length() <= 0 || placeid.toString().matches("") || mLocaleList == null) {
                    vrStringLocales = MainvrStringLocales;
                    BEVoiceTypingLListAdapter bEVoiceTypingLListAdapter = adpt_voice_typing_list;
                    if (bEVoiceTypingLListAdapter != null) {
                        bEVoiceTypingLListAdapter.setNewData(vrStringLocales);
                        adpt_voice_typing_list.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                vrStringLocales = getFilter(placeid.toString().toLowerCase());
                BEVoiceTypingLListAdapter bEVoiceTypingLListAdapter2 = adpt_voice_typing_list;
                if (bEVoiceTypingLListAdapter2 != null) {
                    bEVoiceTypingLListAdapter2.setNewData(vrStringLocales);
                    adpt_voice_typing_list.notifyDataSetChanged();
                }
            }
        });
        // Toggles the search bar between visible and gone, with a fade animation in each
        // direction.
        iv_search_lang.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                if (search_bar.getVisibility() == View.VISIBLE) {
                    search_bar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                    search_bar.setVisibility(View.GONE);
                    return;
                }
                search_bar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                search_bar.setVisibility(View.VISIBLE);
            }
        });
        voice_close.setOnClickListener(new voice_close_click());


        // Loads the saved language code, defaulting to "en-IN"; it is passed to the adapter so
        // that row is drawn checked.
        this.voiceCode = prefs1.getString("lang_pos", "en-IN");
        sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                char c;
                int i = 0;
                // With true, getResultExtras returns an empty bundle when no extras were set, so a
                // reply without languages reaches the missing-key branch.
                Bundle resultExtras = getResultExtras(true);
                if (resultExtras == null) {
                    c = '\t';
                } else if (resultExtras.containsKey("android.speech.extra.SUPPORTED_LANGUAGES")) {
                    c = '\b';
                } else {
                    c = 65535;
                }
                // Only the branch where the supported-languages extra is present loads data; the
                // other cases just log a warning.
                if (c == 8) {
                    Log.i("TAG", "onReceive: EXTRA_SUPPORTED_LANGUAGES present");
                    MainvrStringLocales = resultExtras.getStringArrayList("android.speech.extra.SUPPORTED_LANGUAGES");
                    Log.i("TAG", "onReceive: EXTRA_SUPPORTED_LANGUAGES size:  " + vrStringLocales.size());
                    vrStringLocales = MainvrStringLocales;
                    // Splits each code on '-'. One part gives a language; two give a language and
                    // a country; three join the first two as the language and use the third as the
                    // country, so "cmn-Hans-CN" gets language "cmn-Hans" and country "CN". Any
                    // other part count leaves a null entry.
                    mLocaleList = new Locale[vrStringLocales.size()];
                    for (int i2 = 0; i2 < MainvrStringLocales.size(); i2++) {
                        String[] split = MainvrStringLocales.get(i2).split("-");
                        locale = null;
                        if (split.length == 1) {
                            locale = new Locale(split[0] + "");
                        } else if (split.length == 2) {
                            locale = new Locale(split[0] + "", split[1] + "");
                        } else if (split.length == 3) {
                            locale = new Locale(split[0] + "-" + split[1], split[2] + "");
                        }
                        mLocaleList[i2] = locale;
                    }
                    String displayName = "";
                    int i3 = 0;
                    // Finds the index of "en-IN" to use as the adapter's default position; if that
                    // code is absent, the default stays 0.
                    while (i < vrStringLocales.size()) {
                        if (vrStringLocales.get(i).matches("en-IN")) {
                            i3 = i;
                        }
                        if (voiceCode.matches(vrStringLocales.get(i))) {
                            displayName = mLocaleList[i].getDisplayName();
                        }
                        if (displayName.equals("") || displayName.equals(null)) {
                            displayName = "en-IN";
                        }
                        i++;
                    }
                    // The list view gets an adapter only here, once the reply has been received.
                    adpt_voice_typing_list = new BEVoiceTypingLListAdapter(BEVoiceTypingLListActivity.this, vrStringLocales, i3, voiceCode);
                    lst.setAdapter(adpt_voice_typing_list);
                    return;
                }
                Log.w("TAG", c == '\t' ? "onReceive: Bundle null" : "onReceive: missing EXTRA_SUPPORTED_LANGUAGES");
            }
        }, null, 1234, null, null);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Behaves the same as the EditText watcher, but for SearchView queries; returning true marks
     * the change as handled.
     */
    public boolean onQueryTextChange(String str) {
        if (str.length() <= 0 || str.matches("") || mLocaleList == null) {
            vrStringLocales = MainvrStringLocales;
            BEVoiceTypingLListAdapter bEVoiceTypingLListAdapter = adpt_voice_typing_list;
            if (bEVoiceTypingLListAdapter == null) {
                return true;
            }
            bEVoiceTypingLListAdapter.setNewData(vrStringLocales);
            adpt_voice_typing_list.notifyDataSetChanged();
            return true;
        }
        vrStringLocales = getFilter(str.toLowerCase());
        BEVoiceTypingLListAdapter bEVoiceTypingLListAdapter2 = adpt_voice_typing_list;
        if (bEVoiceTypingLListAdapter2 == null) {
            return true;
        }
        bEVoiceTypingLListAdapter2.setNewData(vrStringLocales);
        adpt_voice_typing_list.notifyDataSetChanged();
        return true;
    }

    /**
     * Returning false leaves the submit action to the SearchView's default handling.
     */
    public boolean onQueryTextSubmit(String str) {
        return false;
    }

    public void onResume() {

        super.onResume();
        // Keeps the search field from holding focus when the activity resumes.
        editsearch.clearFocus();
    }

    /**
     * Clearing the text fires the watcher, which restores the full list.
     */
    public class voice_close_click implements View.OnClickListener {
        private voice_close_click() {
        }

        public void onClick(View view) {
            BEVoiceTypingLListActivity.this.editsearch.getText().clear();
        }
    }

    public class lang_back_click implements View.OnClickListener {
        private lang_back_click() {
        }

        public void onClick(View view) {
            BEVoiceTypingLListActivity.this.onBackPressed();
        }
    }
}
