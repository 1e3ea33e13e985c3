/*
 * Shows the saved text-sticker colors in a five-column grid, with a back button and an add button.
 * The color list is read from default shared preferences once, in onCreate. It is handed to
 * TextStickerColorAdapter along with an editor on those same preferences. The adapter then makes
 * every change and saves it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.color;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.TextStickerPrefs;

public class BETextStkColorActivity extends AppCompatActivity {

    public BETextStkColorActivity activity;
    public RecyclerView colorList;
    public TextStickerColorAdapter adapter;
    public SharedPreferences prefs;

    // -----------------------------------------------------------------------------------------------------------------
    // Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.be_activity_text_stk_color);

        // Keeps a reference to this instance in a public field.
        activity = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The back icon goes through onBackPressed, so both exits just finish the screen.
        findViewById(R.id.iv_tscolor_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The click can only arrive after onCreate returns, by which time the adapter below is
        // assigned. addColor applies the 20-color limit.
        findViewById(R.id.iv_addColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.addColor();
            }
        });

        colorList = findViewById(R.id.rv_tsColor);
        // The five columns match the adapter's sizing, which makes each cell one fifth of the
        // stored screen width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        colorList.setLayoutManager(layoutManager);
        // The editor comes from the same preferences the list was loaded from, so the adapter's
        // saves are read back on the next open.
        adapter = new TextStickerColorAdapter(this, TextStickerPrefs.loadStringList(TextStickerPrefs.colorsPrefKey, prefs), prefs.edit());
        colorList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // -----------------------------------------------------------------------------------------------------------------
}
