/*
 * Shows the user's custom sticker pack (identifier "1000") in a CustomStickerFragment and lets the
 * user create, remove and send stickers to WhatsApp. The create button opens EditorActivity for
 * request 1001, and the WhatsApp button sends WhatsApp's enable-pack intent for request 200.
 * onActivityResult handles both results. Removal runs RemoveStickerTask, which edits contents.json
 * line by line in the background, then refreshes the fragment and resends the pack. The WhatsApp
 * button's background is shared state: result handling swaps it, and later steps compare it with
 * the "added" drawable to decide whether to resend. A banner network is chosen from a preference
 * value.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.content.pm.ActivityInfo;
import android.app.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import androidx.annotation.NonNull;

import app.settings.StickerStore;

import com.norrovan.image_editor.CustomStickerFragment;
import com.norrovan.image_editor.activities.EditorActivity;
import com.norrovan.image_editor.editor.EditorLayoutPreset;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.ImeSetupActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.StickerContentProvider;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.StickerPack;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.WhatsAppStickerHelper;
import com.google.android.gms.ads.AdSize;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class BEGalleryStickerActivity extends ImeSetupActivity {
    public AdManager adHelper;

    public CustomStickerFragment editorFragment;
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    public static final int REQUEST_ADD_WHATSAPP = 200;
    public ImageView addWhatsButton;
    public ImageView createButton;
    /**
     * Set to the most recently created instance in onCreate; nothing in this class clears it.
     */
    public static BEGalleryStickerActivity activeInstance;
    /**
     * Holds at most one dialog. showProgressDialog replaces it, and hideProgressDialog dismisses
     * it and sets it to null.
     */
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Picks the banner network from the "DownloadStiDataBanner" preference. "ad-adx" alternates
     * between networks across creations: with the flag missing it defaults to true, so AdMob loads
     * and false is stored, and the next creation loads Adx and stores true.
     */
    private void loadBannerAds(RelativeLayout bannerAdContainer) {
        if (prefs.getString("DownloadStiDataBanner", "none").equals("admob")) {
            adHelper.loadAdmobBanner(getApplicationContext(), bannerAdContainer, AdSize.SMART_BANNER, false);
        } else if (prefs.getString("DownloadStiDataBanner", "none").equals("adx")) {
            adHelper.loadAdxBanner(getApplicationContext(), bannerAdContainer, AdSize.SMART_BANNER, false);
        } else if (prefs.getString("DownloadStiDataBanner", "none").equals("ad-adx")) {
            if (prefs.getBoolean("DownloadStiDataBannerAds", true)) {
                prefsEditor.putBoolean("DownloadStiDataBannerAds", false);
                adHelper.loadAdmobBanner(getApplicationContext(), bannerAdContainer, AdSize.SMART_BANNER, false);
            } else {
                prefsEditor.putBoolean("DownloadStiDataBannerAds", true);
                adHelper.loadAdxBanner(getApplicationContext(), bannerAdContainer, AdSize.SMART_BANNER, false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            // Any other value, including the "none" default, hides the container instead of
            // loading an ad.
            bannerAdContainer.setBackgroundColor(0);
            bannerAdContainer.removeAllViews();
            bannerAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A saved sticker reloads the pack and, if the button shows the added
        // state, sends it to WhatsApp again. Failures are ignored and the list is not refreshed.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            try {
                // Reloads the pack from the custom sticker folder; any exception here, including a
                // null pack, skips both the resend and the fragment refresh.
                StickerPack stickerPack = StickerContentProvider.INSTANCE.loadPacks(KeyboardStorage.getCustomStickerPath());
                if (this.addWhatsButton.getBackground() == getResources().getDrawable(R.drawable.stk_cust_added_xml)) {
                    addStickerPackToWhatsApp("" + stickerPack.getIdentifierNumber(), stickerPack.getName());
                }
                this.editorFragment.refreshStickers();
            } catch (Exception e) {
            }
        } else if (requestCode == REQUEST_ADD_WHATSAPP) {
            String stringExtra;
            // The button goes back to "add", and any validation_error extra
            // is shown and logged.
            if (resultCode == Activity.RESULT_CANCELED) {
                this.addWhatsButton.setBackground(getResources().getDrawable(R.drawable.stk_cust_add_whats_xml));
                // Reads the extra only when the intent is non-null, and toasts and logs it only
                // when it is present.
                if (!(intent == null || (stringExtra = intent.getStringExtra("validation_error")) == null)) {
                    Toast.makeText(getApplicationContext(), "Error " + stringExtra, Toast.LENGTH_SHORT).show();
                    Log.e("AddStickerPackActivity", "Validation failed:" + stringExtra);
                }
            } else if (resultCode == 0xFFFFFFFF) {
                this.addWhatsButton.setBackground(getResources().getDrawable(R.drawable.stk_cust_added_xml));
                Toast.makeText(this, "Added Successfully..!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(R.layout.be_activity_gallery_sticker);
        // Published before the views are built, so code reaching the static field may see an
        // activity still in onCreate.
        activeInstance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        adHelper = new AdManager(getApplicationContext());
        findViewById(R.id.iv_back_cust_stk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.createButton = (ImageView) findViewById(R.id.iv_create_stk);
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor is blocked only when the count equals exactly 31. Every other count
                // opens it with the square basic preset, and its result returns as request 1001.
                if(StickerStore.countDefaultStickers()==31){
                    Toast.makeText(getApplicationContext(),"Max 30 stickers are allowed per pack. Please delete some stickers to create new sticker." , Toast.LENGTH_LONG).show();
                }else {
                    BEGalleryStickerActivity.openEditorFrom(BEGalleryStickerActivity.this, EditorLayoutPreset.BASIC_IMAGE_SQUARE);
                }
            }
        });
        // Uses the same "1000" identifier that isPackAdded checks below, so the list and the
        // button state describe the same pack.
        this.editorFragment = new CustomStickerFragment(this, "1000");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flCustom, this.editorFragment);
        transaction.commit();
        this.addWhatsButton = (ImageView) findViewById(R.id.iv_add_whats);
        if (WhatsAppStickerHelper.isPackAdded(this, "1000")) {
            this.addWhatsButton.setBackground(getResources().getDrawable(R.drawable.stk_cust_added_xml));
        } else {
            this.addWhatsButton.setBackground(getResources().getDrawable(R.drawable.stk_cust_add_whats_xml));
        }
        this.addWhatsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing if the custom sticker folder is absent. A load or launch failure is
                // only logged.
                File file = new File(KeyboardStorage.getCustomStickerPath());
                if (file.exists()) {
                    try {
                        StickerPack stickerPack = StickerContentProvider.INSTANCE.loadPacks(file.getPath());
                        addStickerPackFrom(BEGalleryStickerActivity.this, "" + stickerPack.getIdentifierNumber(), stickerPack.getName());
                    } catch (Exception e) {
                        Log.v("error", e.getMessage());
                    }
                }
            }
        });

        loadBannerAds((RelativeLayout) findViewById(R.id.ad_container));

    }

    @NonNull
    private Intent createEnableStickerIntent(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(EXTRA_STICKER_PACK_ID, identifier);
        intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, "com.ixlefen.emojikeyboard.bigmojikeyboard.stickercontentprovider");
        intent.putExtra(EXTRA_STICKER_PACK_NAME, stickerPackName);
        return intent;
    }

    /**
     * Restricting the intent to the com.whatsapp package makes the launch throw when WhatsApp is
     * not installed. That is caught here: the button is reset to "add" and an error is toasted. A
     * launch that succeeds reports back through onActivityResult as REQUEST_ADD_WHATSAPP.
     */
    private void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = createEnableStickerIntent(identifier, stickerPackName);
        intent.setPackage("com.whatsapp");
        try {
            startActivityForResult(intent, REQUEST_ADD_WHATSAPP);
        } catch (Exception e) {
            addWhatsButton.setBackground(getResources().getDrawable(R.drawable.stk_cust_add_whats_xml));
            Toast.makeText(this, "Error in Sticker Adding", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes one sticker's entry from contents.json. filePath is text that marks the pack's line,
     * identifir is text that marks the sticker's line, and Type 0 also trims a comma from an
     * earlier line.
     */
    public class RemoveStickerTask extends AsyncTask<Void, String, Void> {
        public String filePath;
        public String identifir;
        public int Type;

        public RemoveStickerTask(String folder, String identifier, int type) {
            this.filePath = folder;
            this.identifir = identifier;
            this.Type = type;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Cancellation is disabled in showProgressDialog, so the user cannot dismiss the
            // dialog while the file is rewritten.
            showProgressDialog("Please Wait", "Loading...");
        }

        // Removes the sticker's entry from contents.json and rewrites the file
        @Override
        public Void doInBackground(Void... params) {
            ArrayList arrayList = new ArrayList();
            File file = new File(KeyboardStorage.getCustomStickerPath(), "contents.json");
            BufferedReader bufferedReader = null;
            BufferedWriter bufferedWriter = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    arrayList.add(readLine);
                }
                bufferedReader.close();
                // Find the pack's line, then the first line after it naming the sticker
                int i = 0;
                int i2 = 0;
                while (true) {
                    if (i2 >= arrayList.size()) {
                        // Also reached when the pack text is never found. The exception is
                        // swallowed below, so the file stays untouched.
                        throw new IOException("Sticker not found in pack");
                    }
                    if (arrayList.get(i2).toString().contains(this.filePath)) {
                        i = i2;
                    }
                    if (i != 0 && i2 > i && arrayList.get(i2).toString().contains(this.identifir)) {
                        break;
                    }
                    i2++;
                }
                // Cuts the line two above the match at its last comma, for example "}," becomes
                // "}". If that line has no comma, substring throws and nothing is written.
                if (this.Type == 0) {
                    int i3 = i2 - 2;
                    String line = arrayList.get(i3).toString();
                    String trimmed = line.substring(0, line.lastIndexOf(','));
                    arrayList.remove(i3);
                    arrayList.add(i3, trimmed);
                }
                int i4 = i2 - 1;
                arrayList.remove(i4);
                arrayList.remove(i4);
                arrayList.remove(i4);
                // FileWriter truncates the file when it opens, so a failure during the loop leaves
                // it partly written. Each line is rewritten with "\r\n" whatever the original line
                // endings were.
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                for (int i5 = 0; i5 < arrayList.size(); i5++) {
                    bufferedWriter.write(((String) arrayList.get(i5)) + "\r\n");
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                } catch (IOException e) {
                }
            }
            // Runs whether or not the edit succeeded.
            StickerStore.refreshFolder(this.filePath);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the rewrite. It refreshes the list and resends the pack
            // when the button's background matches the "added" drawable. The finally block clears
            // the dialog even when the reload throws.
            editorFragment.refreshStickers();
            try {
                StickerPack stickerPack = StickerContentProvider.INSTANCE.loadPacks(KeyboardStorage.getCustomStickerPath());
                if (addWhatsButton.getBackground() == getResources().getDrawable(R.drawable.stk_cust_added_xml)) {
                    addStickerPackFrom(BEGalleryStickerActivity.this, "" + stickerPack.getIdentifierNumber(), stickerPack.getName());
                }
            } catch (Exception e) {
                Log.v("Exception :", e.getMessage());
            } finally {
                hideProgressDialog();
            }
        }
    }

    public void removeStickerEntry(String folder, String identifier, int type) {
        // From API 11 the task runs on the thread pool rather than the default serial executor, so
        // it does not wait behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= 11) {
            new RemoveStickerTask(folder, identifier, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            new RemoveStickerTask(folder, identifier, type).execute(new Void[0]);
        }
    }

    private void startEditor(EditorLayoutPreset editorLayoutPreset) {
        // The request code 1001 must match the check in onActivityResult, which refreshes the list
        // after a save.
        startActivityForResult(createEditorIntent(this, editorLayoutPreset), 1001);
    }

    public Intent createEditorIntent(Context context, EditorLayoutPreset editorLayoutPreset) {
        Intent intent = new Intent(context, EditorActivity.class);
        // The preset is passed by enum name, keyed by the preset class's name.
        intent.putExtra(EditorLayoutPreset.class.getName(), editorLayoutPreset.name());
        return intent;
    }

    public static void openEditorFrom(BEGalleryStickerActivity beGalleryStickerActivity, EditorLayoutPreset editorLayoutPreset) {
        beGalleryStickerActivity.startEditor(editorLayoutPreset);
    }

    /**
     * Static entry point used by the click listener and RemoveStickerTask to reach the private
     * sender.
     */
    public static void addStickerPackFrom(BEGalleryStickerActivity beGalleryStickerActivity, String identifierNumber, String stickerPackName) {
        beGalleryStickerActivity.addStickerPackToWhatsApp(identifierNumber, stickerPackName);
    }

    public void showProgressDialog(String title, String message) {
        // Dismisses any earlier dialog first so that one is not left on screen once the field is
        // overwritten.
        hideProgressDialog();
        this.progressDialog = new ProgressDialog(this, 5);
        this.progressDialog.setTitle(title);
        this.progressDialog.setMessage(message);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    public void hideProgressDialog() {
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later show always starts from null.
        this.progressDialog = null;
    }
}
