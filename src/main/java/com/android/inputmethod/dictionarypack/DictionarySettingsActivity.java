/*
 * Scans the dictionary directory once, in onCreate, and lists a display name for each entry whose
 * dictionary file exists, in the order listFiles returns them. With no rows, it shows an empty
 * message naming the client id, or the app's own package when the extra is absent.
 */
package com.android.inputmethod.dictionarypack;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DictionaryPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The add-on dictionaries of the client ("clientId" extra): one row per language whose dictionary
 * file (DictionaryPaths) is present.
 */
public class DictionarySettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.be_activity_dictionary_settings);
        List<String> rows = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable; the loop condition
        // treats that as no entries.
        File[] dirs = new File(DictionaryPaths.dictDirPath(this)).listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            String localeId = dirs[i].getName();
            if (new File(dirs[i].getParentFile(), DictionaryPaths.dictFilePath(localeId)).exists()) {
                // Ids with underscores become language tags, so en_US becomes en-US, shown as
                // English (United States) in an English locale.
                rows.add(Locale.forLanguageTag(localeId.replace('_', '-')).getDisplayName());
            }
        }
        ((ListView) findViewById(R.id.lv_dictionaries)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        String clientId = getIntent().getStringExtra("clientId");
        ((TextView) findViewById(R.id.tv_dict_empty)).setText(rows.isEmpty()
                ? getString(R.string.dictionary_settings_empty, clientId == null ? getPackageName() : clientId) : "");
    }
}
