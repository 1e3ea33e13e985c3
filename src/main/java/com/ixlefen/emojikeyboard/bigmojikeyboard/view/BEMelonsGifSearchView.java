/*
 * Builds its two children in code: a horizontal results row stacked above a one-line search field.
 * The search action starts a GIF request. Its reply is posted back to this view, where a new
 * adapter replaces the row's contents. The host has to supply the input service, the editor info
 * and the body height; until setBodyHeight runs, the row has zero height.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.gif.GifHistory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.gif.GifSearchAdapter;

/**
 * GIF search above the keyboard: the keyboard types into the search field (like the translator
 * view), the search key asks the GIF service (key "ApiKey" of the settings) and the results row
 * sends the tapped GIF to the app being typed in.
 */
public class BEMelonsGifSearchView extends LinearLayout {

    private final EditText searchField;
    private final RecyclerView results;
    private EditorInfo editorInfo;
    private LatinIME inputService;

    public BEMelonsGifSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        results = new RecyclerView(context);
        results.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Height 0 keeps the row invisible until setBodyHeight gives it a real height. The field
        // below takes only its own height.
        addView(results, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        searchField = new EditText(context);
        searchField.setSingleLine(true);
        searchField.setHint(R.string.gif_search_hint);
        // The listener below runs for any editor action from this field and returns true, so the
        // field does no further handling of it.
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchField, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString());
                return true;
            }
        });
    }

    public void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
    }

    /** The editor of the app being typed in, which gets the chosen GIF. */
    public EditorInfo getEditorInfo() {
        return editorInfo;
    }

    /**
     * Clears the previous query before taking focus, so typing starts in an empty field.
     */
    public void focusSearchField() {
        searchField.setText("");
        searchField.requestFocus();
    }

    public void setInputService(LatinIME inputService) {
        this.inputService = inputService;
    }

    /** The results row takes the height of the keyboard body it covers. */
    public void setBodyHeight(int height) {
        // Reuses the LinearLayout params created in the constructor. Calling setLayoutParams is
        // what applies the new height on the next layout.
        ViewGroup.LayoutParams params = results.getLayoutParams();
        params.height = height;
        results.setLayoutParams(params);
    }

    private void search(String query) {
        // A blank or whitespace-only query sends no request and leaves the current results shown.
        if (query.trim().isEmpty()) {
            return;
        }
        final Context context = getContext();
        // With no stored key, the empty default string is passed to the client as it is.
        String apiKey = PreferenceManager.getDefaultSharedPreferences(context).getString("ApiKey", "");
        // Asks for 60 results. The reply is posted to this view's queue, so the adapter change
        // runs on the UI thread whichever thread calls back.
        new GPHApiClient(apiKey).search(query, MediaType.gif, 60, null, null, null, (result, e) -> post(() -> {
            // A null result or null data leaves the previous adapter and results in place.
            if (result != null && result.getData() != null) {
                // editorInfo and inputService are read when the reply arrives, so the adapter gets
                // the values set most recently, not those current when the search began.
                results.setAdapter(new GifSearchAdapter(context, result.getData(), inputService, editorInfo,
                        new GifHistory(PreferenceManager.getDefaultSharedPreferences(context)),
                        new BESettingPalettesViewParam(), Glide.with(context)));
            }
        }));
    }
}
