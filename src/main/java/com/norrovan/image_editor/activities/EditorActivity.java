/*
 * Runs the sticker editor screen. Once zoomLayout has its measured size, it builds an Editor
 * seeded from a template, a saved draft or exported work, restored state, or intent extras. It
 * routes layer taps, double taps, duplicate, delete and add-layer buttons to the pickers, the text
 * fragment and the Editor. A picked image either becomes a new layer or, when it replaces an
 * existing image layer, goes through a uCrop dialog handled by CropResultListener. Export saves
 * through ExportedImageManager, converts to WebP, adds an entry to contents.json on a background
 * task and finishes with a result. Shared-preference strings choose which banner and full-screen
 * ads load.
 */
package com.norrovan.image_editor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.boilerplate.widgets.zoomablelayout.ZoomLayout;
import com.norrovan.image_editor.controllers.ClipArtManager;
import com.norrovan.image_editor.controllers.ExportedImageManager;
import com.norrovan.image_editor.controllers.TemplateCategoryManager;
import com.norrovan.image_editor.editor.BackgroundFrameLayer;
import com.norrovan.image_editor.editor.CharacterLayer;
import com.norrovan.image_editor.editor.ClipArtLayer;
import com.norrovan.image_editor.editor.Editor;
import com.norrovan.image_editor.editor.EditorLayoutPreset;
import com.norrovan.image_editor.editor.ImageLayer;
import com.norrovan.image_editor.editor.Layer;
import com.norrovan.image_editor.editor.TaggedImageLayer;
import com.norrovan.image_editor.editor.TextLayer;
import com.norrovan.image_editor.fragments.AddOrEditTextFragment;
import com.norrovan.image_editor.fragments.CharacterSelectDialog;
import com.norrovan.image_editor.fragments.SelectClipArtFragment;
import com.norrovan.image_editor.receivers.ErpUpdateReceiver;
import com.norrovan.image_editor.utils.CryptoUtils;
import com.norrovan.image_editor.utils.CustomFont;
import com.norrovan.image_editor.utils.CustomFontLanguage;
import com.norrovan.image_editor.utils.CustomFontsManager;
import com.norrovan.image_editor.utils.TransliterationManager;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEClipArt;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEClipArtCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEExportedEditorImage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BETemplate;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.StickerItem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.StickerPack;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdSize;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;
import listeners.StickerCreateListener;
import app.settings.StickerStore;

public class EditorActivity extends BaseActivity implements Layer.SimpleLayerCallbacks {

    /**
     * Clicks on this wrapper outside any layer clear the current selection.
     */
    public FrameLayout editorWrapper;
    public ZoomLayout zoomLayout;
    /**
     * Created only in the first global-layout pass of zoomLayout, so it is still null while
     * onCreate runs. onBackPressed and onSaveInstanceState test for null, while the other handlers
     * expect layout to have happened.
     */
    public Editor editor;
    /**
     * Preference flag that limits the Don't keep activities warning to a single showing.
     */
    public String developerOptionsShownKey = "IS_TURN_OFF_DEVELOPER_OPTIONS_DIALOG_SHOWN_ALREADY_3";
    /**
     * Preference flag set when the add-layer showcase is hidden. While it is false, the add-layer
     * tutorial is offered.
     */
    public String addLayerTutorialShownKey = "IS_USE_ADD_LAYER_BUTTON_TUTORIAL_SHOWN_ALREADY";
    /**
     * Runnables posted to the UI thread right after the editor is built, unless the activity is
     * finishing. This lets work queued earlier reach a constructed editor.
     */
    public ArrayList<Runnable> pendingUiRunnables;
    public FrameLayout editorButtonPanel;
    public FrameLayout layerOverlayPanel;
    /**
     * JSON loaded from a draft or exported config.dat, or from restored state, and passed to the
     * Editor. While it stays null and no template extras are present, intent extras choose the
     * editor's size type, layout type and preset.
     */
    public JSONObject editorConfiguration = null;
    public AddOrEditTextFragment.TextEditCallbacks textFragmentListener;
    public AddOrEditTextFragment textFragment;
    public FrameLayout textFragmentContainer;
    /**
     * Set by cropImageForLayer and dismissed by CropResultListener on error, success or cancel.
     */
    public UCropFragment cropFragment;
    /**
     * Layer whose image the next picker result should replace. Null means the result is added as a
     * new image layer.
     */
    public ImageLayer pendingImageLayer;
    private ShowcaseView editorButtonsShowcase;
    private ShowcaseView addLayerShowcase;
    public ImageView backButton;

    public AdManager adManager;

    public SharedPreferences preferences;
    /**
     * Shared editor used to flip the ad alternation flags, which are persisted at once.
     */
    public SharedPreferences.Editor preferencesEditor;

    public static final String EXPORTED_TEMPLATE_ID_EXTRA_KEY = "EXPORTED_EDITOR_IMAGE_TEMPLATE_ID_TO_USE";
    public static final String DRAFT_TEMPLATE_ID_EXTRA_KEY = "DRAFT_TEMPLATE_ID_TO_USE";
    public static final String TEXT_FROM_PROCESS_TEXT_EXTRA_KEY = "TEXT_CONTENT_TO_FILL_FROM_PROCESS_TEXT";
    /**
     * Derived key, for example "TEXT_CONTENT_TO_FILL_FROM_PROCESS_TEXT" + "_SHALL_TRANSLITERATE".
     * This is the same literal initEditor reads when prefilling text.
     */
    public static final String TRANSLITERATE_EXTRA_KEY = TEXT_FROM_PROCESS_TEXT_EXTRA_KEY + "_SHALL_TRANSLITERATE";

    @Override
    public void initViews() {
        this.editorWrapper = (FrameLayout) findViewById(R.id.flEditorWrapper);
        this.pendingUiRunnables = new ArrayList<>();
    }

    @Override
    public void initFragments() {
        initTextFragment();
    }


    private void scheduleNotifications() {

        // Starts a data sync with false and null passed as given. The call is independent of the
        // editor and runs last in init().
        ErpUpdateReceiver.syncDataFromErp(getApplicationContext(), false, null);
    }

    /**
     * The "CreateStickerBanner" preference picks the banner source. "admob" and "adx" always load
     * that network. "ad-adx" alternates on each call using "CreateStickerBannerAds" (default
     * true): the first call loads Admob and stores false, the next loads Adx and stores true. Any
     * other value, including the default "none", empties and hides the container.
     */
    private void setupBannerAd(RelativeLayout layoutWhereItShouldPut) {

        if (preferences.getString("CreateStickerBanner", "none").equals("admob")) {
            adManager.loadAdmobBanner(getApplicationContext(), layoutWhereItShouldPut, AdSize.BANNER, true);
        } else if (preferences.getString("CreateStickerBanner", "none").equals("adx")) {
            adManager.loadAdxBanner(getApplicationContext(), layoutWhereItShouldPut, AdSize.BANNER, true);
        } else if (preferences.getString("CreateStickerBanner", "none").equals("ad-adx")) {
            if (preferences.getBoolean("CreateStickerBannerAds", true)) {
                preferencesEditor.putBoolean("CreateStickerBannerAds", false);
                adManager.loadAdmobBanner(getApplicationContext(), layoutWhereItShouldPut, AdSize.BANNER, true);
            } else {
                preferencesEditor.putBoolean("CreateStickerBannerAds", true);
                adManager.loadAdxBanner(getApplicationContext(), layoutWhereItShouldPut, AdSize.BANNER, true);
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        } else {
            layoutWhereItShouldPut.setBackgroundColor(Color.TRANSPARENT);
            layoutWhereItShouldPut.removeAllViews();
            layoutWhereItShouldPut.setVisibility(View.GONE);
        }

    }

    /**
     * For "ad-adx" both interstitials are scheduled, because showFullScreenAd alternates which one
     * it shows and either may be needed. "none" or any unknown value schedules nothing.
     */
    private void loadFullScreenAd() {
        if (preferences.getString("CreateStickerFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(EditorActivity.this, getApplicationContext());
        } else if (preferences.getString("CreateStickerFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(EditorActivity.this, getApplicationContext());
        } else if (preferences.getString("CreateStickerFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(EditorActivity.this, getApplicationContext());
            adManager.scheduleAdxInterstitial(EditorActivity.this, getApplicationContext());
        }
    }

    /**
     * Mirrors the banner alternation with its own flag "CreateStickerFullAds", so full-screen and
     * banner alternation advance independently. With "none", nothing is shown.
     */
    private void showFullScreenAd() {

        if (preferences.getString("CreateStickerFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (preferences.getString("CreateStickerFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (preferences.getString("CreateStickerFull", "none").equals("ad-adx")) {
            if (preferences.getBoolean("CreateStickerFullAds", true)) {
                preferencesEditor.putBoolean("CreateStickerFullAds", false);
                adManager.postAdmobShow();
            } else {
                preferencesEditor.putBoolean("CreateStickerFullAds", true);
                adManager.postAdxShow();
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        }

    }

    /**
     * Starts the WebP conversion and returns true at once, before the conversion finishes. On
     * success, AddStickerToContentsTask receives StickerStore.lastIndex and StickerStore.version
     * as they stand at that moment.
     */
    public boolean convertAndCreateSticker(final BEExportedEditorImage bEExportedEditorImage) {

        convertToWebP(bEExportedEditorImage, new StickerCreateListener() {
            @Override
            public void onConverted() {
                // On API 11 and above, the task runs on the shared thread pool rather than
                // AsyncTask's default serial executor.
                if (Build.VERSION.SDK_INT >= 11) {
                    new AddStickerToContentsTask(StickerStore.lastIndex, StickerStore.version).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new AddStickerToContentsTask(StickerStore.lastIndex, StickerStore.version).execute();
                }
            }

            @Override
            public void onConvertFailed(String tt) {
                showWebPConversionError(bEExportedEditorImage, tt);
            }
        });
        return true;
    }

    /**
     * Shows the dialog only when the system setting to always finish activities is on and the flag
     * is unset. The flag is stored before the dialog appears, so any way of closing it counts as
     * shown.
     */
    public void showDontKeepActivitiesWarning() {
        if (AppUtils.isAlwaysFinishActivities(this) && !AppUtils.getBooleanPreference(this, developerOptionsShownKey, false)) {
            AppUtils.putBooleanPreference(getApplicationContext(), developerOptionsShownKey, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Turn Off Don't Keep Activities ...");
            builder.setMessage("It is recommended to turn off Don't keep activities checkbox in developer options for the smooth functioning of this app.Would you like to turn off this setting? \n\n ps :- You may need to scroll down to the bottom to see the checkbox.");
            builder.setPositiveButton("Go To Settings", new GoToSettingsClickListener());
            builder.setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            builder.show();
        }
    }

    /**
     * Positive button of the Don't keep activities dialog. It opens the developer settings through
     * the application context.
     */
    public class GoToSettingsClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            AppUtils.openDeveloperSettings(getApplicationContext());
        }
    }

    /**
     * A progress dialog covers the asynchronous conversion. On success it is hidden and the
     * listener continues. On error it is hidden and only a short toast is shown.
     */
    public void convertToWebP(final BEExportedEditorImage bEExportedEditorImage, final StickerCreateListener stickerCreateListener) {
        showProgressDialog("Creating Sticker Image", "Please wait while we convert the image to webp format");
        bEExportedEditorImage.doConvertOriginalImageToWebPImageAsync(getApplicationContext(), new BEExportedEditorImage.DoConvertOriginalImageToWebPImageAsyncListener() {
            @Override
            public void onConvertSuccess() {
                hideProgressDialog();
                stickerCreateListener.onConverted();
            }

            @Override
            public void onConvertError(String error) {
                hideProgressDialog();
                Toast.makeText(EditorActivity.this, "Not Supported..!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Records the converted sticker in contents.json under the custom sticker path, then closes
     * the editor from onPostExecute.
     */
    public class AddStickerToContentsTask extends AsyncTask<Void,String,Void> {

        /**
         * Folder index searched for as text inside contents.json to locate the pack's sticker
         * list.
         */
        public int folderNumber;
        /**
         * Base name of the WebP file written into the new "image_file" entry.
         */
        public Long imageFileId;
        /**
         * Written on the background thread and read in onPostExecute to choose between RESULT_OK
         * and RESULT_CANCELED.
         */
        public boolean saveFailed;

        public AddStickerToContentsTask(int lastIndex, Long version) {

            folderNumber = lastIndex;
            imageFileId = version;

            if(new File(KeyboardStorage.getCustomStickerPath()+"/" + lastIndex +"/"+ version+".webp").exists()){
                Log.v("s","asd");
            }
        }

        /**
         * Sets RESULT_OK, or RESULT_CANCELED with a toast when the entry could not be saved, and
         * finishes once the background work returns. This is the point where a completed export
         * closes the editor.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (saveFailed) {
                Toast.makeText(EditorActivity.this, "Failed to save sticker", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }

        /**
         * Adds one sticker entry to contents.json by editing the file as plain text lines, without
         * parsing the JSON. Any exception while reading or writing is caught and marks the save
         * as failed. refreshFolder still runs afterwards.
         */
        @Override
        public Void doInBackground(Void... voids) {
            // The whole file is buffered as lines so the new entry can be spliced in and the file
            // rewritten in one pass.
            ArrayList<String> line = new ArrayList<>();

            File file3=null;

            file3 = new File(KeyboardStorage.getCustomStickerPath(), "contents.json");

            String text;
            BufferedReader reader = null;
            BufferedWriter writer = null;

            try {
                reader = new BufferedReader(new FileReader(file3));
                while ((text = reader.readLine()) != null) {
                    line.add(text);
                }
                reader.close();

                int startingLine = 0;
                for(int i=0;i<line.size();i++){
                    String line1 = line.get(i).toString();
                    // This is a plain substring test on the decimal folder number. Every matching
                    // line moves startingLine forward until the bracket search below breaks out of
                    // the loop.
                    if(line1.contains(String.valueOf(folderNumber))){
                        startingLine=i;
                    }

                    // A bracket on the matching line itself is skipped, because startingLine was
                    // just set to i. For example, with folder 5, a line "\"identifier\": \"5\","
                    // at index 3 and "\"stickers\": [" at index 5, the search stops at 5 and the
                    // entry goes at 6.
                    if (startingLine!=0) {
                        if (i > startingLine) {
                            if (line.get(i).toString().contains("[")) {
                                startingLine=i;
                                break;
                            }
                        }
                    }

                }

                // With imageFileId 42, this builds the line "image_file": "42.webp" in JSON form.
                String tempStickerName = "\"image_file\": \"" + imageFileId  +".webp\"";

                // New sticker entry goes right after the first "[" line following the folder's line
                line.add(startingLine+1, "},");
                line.add(startingLine+1, tempStickerName);
                line.add(startingLine+1, "{");

                writer = new BufferedWriter(new FileWriter(file3));
                for(int i=0;i<line.size();i++){

                    // Every line is rewritten with a CRLF ending, whatever endings the file had
                    // before.
                    writer.write(line.get(i)+"\r\n");
                }

            } catch (Exception ec) {
                saveFailed = true;
                Log.e("EditorActivity", "Failed to update contents.json", ec);
            } finally {
                // The reader was already closed on the success path, and closing it again has no
                // effect. The writer is closed only here, which flushes the rewritten file, so a
                // close failure also marks the save as failed.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    saveFailed = true;
                    Log.e("EditorActivity", "Failed to close contents.json", e);
                }
            }
            // The folder is refreshed whether or not the write succeeded.
            StickerStore.refreshFolder(String.valueOf(folderNumber));
            return null;
        }
    }

    /**
     * When tt is non-empty, it is appended on a new line after the generic message. Retry runs
     * convertAndCreateSticker again with the same image.
     */
    public void showWebPConversionError(final BEExportedEditorImage bEExportedEditorImage, final String tt) {
        AppUtils.buildAlertDialog(this, "Failed to Create WebP Image", !TextUtils.isEmpty(tt) ? "Failed to convert image to webp. Please try again." + "\n" + tt : "Failed to convert image to webp. Please try again.", false, "Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                convertAndCreateSticker(bEExportedEditorImage);
            }
        }, "Cancel", new EmptyDialogClickListener()).show();
    }

    /**
     * Cancel handler that adds nothing. The dialog closes on the button press by itself.
     */
    public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If forcing portrait throws, the exception is swallowed and the activity keeps its
        // current orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {

        }

        setContentView(R.layout.be_activity_editor);


        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();

        adManager = new AdManager(getApplicationContext());

        backButton = findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        init();

        // Applies only on a fresh start. The draft id names a folder under the draft works
        // directory, with "0" used if the long extra cannot be read. A JSON error leaves
        // editorConfiguration null, so the editor falls back to the intent extras.
        if (savedInstanceState == null && getIntent() != null && getIntent().hasExtra(DRAFT_TEMPLATE_ID_EXTRA_KEY)) {
            File temporaryTemplateDirectory = new File(FbbFileSystem.getDraftWorksDir(), "" + getIntent().getLongExtra(DRAFT_TEMPLATE_ID_EXTRA_KEY, 0));
            String rawContentOfFile = AppUtils.readFileAsString(new File(temporaryTemplateDirectory, "config.dat"));
            try {
                log("DRAFT_TEMPLATE_ID_TO_USE : "+getIntent().getLongExtra(DRAFT_TEMPLATE_ID_EXTRA_KEY, 0));
                editorConfiguration = new JSONObject(CryptoUtils.passThrough(rawContentOfFile));
                editorConfiguration.put("isFromDraftTemplate", true);
            } catch (JSONException e) {

            }
        }

        // Checked after the draft block. If both extras are present, this configuration replaces
        // the draft one. It also carries the id as stickerItemId.
        if (savedInstanceState == null && getIntent() != null && getIntent().hasExtra(EXPORTED_TEMPLATE_ID_EXTRA_KEY)) {
            File temporaryTemplateDirectory = new File(FbbFileSystem.getMyWorksDir(), "" + getIntent().getLongExtra(EXPORTED_TEMPLATE_ID_EXTRA_KEY, 0));
            String rawContentOfFile = AppUtils.readFileAsString(new File(temporaryTemplateDirectory, "config.dat"));
            try {
                log("EXPORTED_EDITOR_IMAGE_TEMPLATE_ID_TO_USE : "+getIntent().getLongExtra(EXPORTED_TEMPLATE_ID_EXTRA_KEY, 0));
                editorConfiguration = new JSONObject(CryptoUtils.passThrough(rawContentOfFile));
                editorConfiguration.put("isFromExportedEditorImageTemplate", true);
                editorConfiguration.put("stickerItemId",getIntent().getLongExtra(EXPORTED_TEMPLATE_ID_EXTRA_KEY, 0));
            } catch (JSONException e) {

            }
        }

        // On recreation, the string saved under "editorConfiguration" replaces anything loaded
        // above. A parse error is only logged.
        if (savedInstanceState != null && savedInstanceState.containsKey("editorConfiguration")) {
            try {
                editorConfiguration = new JSONObject(savedInstanceState.getString("editorConfiguration"));
            } catch (JSONException e) {
                log("Error in get json object of editorSavedInstance ");
            }
        }

        if (savedInstanceState == null) {
            if (AppUtils.getBooleanPreference(this, addLayerTutorialShownKey, false)) {

                if (getIntent() != null && getIntent().hasExtra(TEXT_FROM_PROCESS_TEXT_EXTRA_KEY)) {

                }
            }

            // Delayed 700 ms and only on a fresh start. The runnable checks isFinishing, and
            // showAddLayerTutorial checks the shown flag itself.
            new Handler().postDelayed(new ShowAddLayerTutorialRunnable(), 700);

        }

        showDontKeepActivitiesWarning();
        // Ad setup runs after setContentView, so ad_container can be found, and after preferences
        // and adManager are created.
        RelativeLayout ad_container = findViewById(R.id.ad_container);
        setupBannerAd(ad_container);
        loadFullScreenAd();
    }

    public class ShowAddLayerTutorialRunnable implements Runnable {
        public void run() {
            if (!isFinishing()) {
                showAddLayerTutorial();
            }
        }
    }

    @Override
    public void init() {
        initViews();
        initFragments();
        initEditor();
        scheduleNotifications();
    }

    private void openCharacterPicker() {
        showCharacterPicker();
    }

    private void openClipArtPicker() {
        showClipArtPicker(null);
    }

    private void openImagePicker() {
        showImagePicker(null);
    }

    /**
     * A null prefill opens an empty INSERT-mode text input.
     */
    private void openNewTextInput() {
        prefillText(null, false);
    }

    /**
     * Opens the text fragment in INSERT mode with the keyboard up. With transliteration, a space
     * is appended and surrounding whitespace is kept, so "  hi" becomes "  hi " instead of "hi".
     * Without it, the text is trimmed. The cursor is placed at the end.
     */
    private void prefillText(String textContent, final boolean shallTransliterate) {
        textFragmentContainer.setVisibility(View.VISIBLE);
        textFragment.initialize(AddOrEditTextFragment.Mode.INSERT, null, textFragmentListener);
        textFragment.showKeyboard();
        if (!TextUtils.isEmpty(textContent)) {
            final String textToFill;
            if (shallTransliterate) {
                textToFill = textContent + " ";
            } else {
                textToFill = textContent.trim();
            }
            log("shallTransliterate : " + shallTransliterate);
            log("textContentFromProcessText : " + textToFill);
            textFragment.textInput.setText(textToFill);
            try {
                textFragment.textInput.setSelection(textToFill.length());
            } catch (Exception ignored) {
            }
            // After 500 ms the cursor is moved to the end again. The word before the cursor is
            // then transliterated into the current locale language.
            if (shallTransliterate) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            textFragment.textInput.setSelection(textToFill.length());
                        } catch (Exception ignored) {
                        }
                        TransliterationManager.getInstance(EditorActivity.this).transliterateBeforeCursor(CustomFontLanguage.getLocaleLanguage());
                    }
                }, 500);
            }
        }
    }

    /**
     * The fragment is committed with a plain commit, which is not executed immediately, while the
     * field takes the instance at once. Its callbacks route inserts to addTextLayer and updates to
     * the UI thread.
     */
    private void initTextFragment() {
        textFragmentContainer = (FrameLayout) findViewById(R.id.flAddOrEditTextFragmentContainer);

        AddOrEditTextFragment textFragment = AddOrEditTextFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flAddOrEditTextFragmentContainer, textFragment);
        transaction.commit();
        this.textFragment = textFragment;
        textFragmentListener = new AddOrEditTextFragment.TextEditCallbacks() {
            @Override
            public void insertText(String trimmedText, CustomFontLanguage localeLanguage) {
                addTextLayer(trimmedText, localeLanguage);
            }

            @Override
            public void onLayerUpdated(final TextLayer textLayer) {
                log("onAddOrEditTextFragmentUpdated");
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            textLayer.updateElementViewUi();
                        }
                    });
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onLayerChanged(TextLayer textLayer) {
                log("onAddOrEditTextFragmentDeleted");
                editor.removeLayer(textLayer);
                textLayer.destroy();
            }

            @Override
            public void onEditCancelled() {
                log("onAddOrEditTextFragmentCancelled");
            }

            @Override
            public void onEditFinished() {
                log("onAddOrEditTextFragmentAlways");
                try {
                    runOnUiThread(new HideTextFragmentRunnable());
                } catch (Exception ex) {

                }
            }
        };
    }

    private void hideTextFragment() {
        textFragmentContainer.setVisibility(View.GONE);
    }

    public class HideTextFragmentRunnable implements Runnable {
        public void run() {
            textFragment.hideKeyboard();
            hideTextFragment();
        }
    }

    /**
     * The character becomes a one-character string drawn in black at size 120, then is selected
     * with the added animation.
     */
    private void addCharacterLayer(CharacterLayer.CharacterLayerType characterType, Character temp) {
        log("addCharacterLayer Temp : " + temp);
        CharacterLayer characterLayer = new CharacterLayer(editor, temp + "", Color.BLACK, 120, characterType, this);
        editor.addLayer(characterLayer);
        selectNewLayer(characterLayer);
    }

    private void addClipArtLayer(BEClipArt clipArt) {
        log("addClipArtLayer : " + clipArt);
        ClipArtLayer clipArtLayer = new ClipArtLayer(editor, clipArt, this);
        editor.addLayer(clipArtLayer);
        selectNewLayer(clipArtLayer);
    }

    /**
     * The path is used as given. No check is made here that the file exists.
     */
    private void addImageLayer(final String croppedImageFilePath) {

        log("addImageLayer : " + croppedImageFilePath);

        ImageLayer imageLayer = new ImageLayer(editor, croppedImageFilePath, this);
        editor.addLayer(imageLayer);
        selectNewLayer(imageLayer);

    }

    /**
     * English uses LATEST_CUSTOM_FONT_ENGLISH. Every other locale shares
     * LATEST_CUSTOM_FONT_LOCALE, filled once with the requested language's default font. That
     * cached font is then reused for later non-English text even when the language differs.
     */
    private void addTextLayer(final String text, final CustomFontLanguage locale) {

        log("addTextLayer : " + text + ", " + locale);

        {
            final CustomFont customFont;

            if (locale == CustomFontLanguage.ENGLISH) {
                if (TextLayer.LATEST_CUSTOM_FONT_ENGLISH == null) {
                    TextLayer.LATEST_CUSTOM_FONT_ENGLISH = CustomFontsManager.getInstance(this, CustomFontLanguage.ENGLISH).getDefaultFont();
                }
                customFont = TextLayer.LATEST_CUSTOM_FONT_ENGLISH;
            } else if (locale == CustomFontLanguage.HINDI) {
                if (TextLayer.LATEST_CUSTOM_FONT_LOCALE == null) {
                    TextLayer.LATEST_CUSTOM_FONT_LOCALE = CustomFontsManager.getInstance(this, CustomFontLanguage.HINDI).getDefaultFont();
                }
                customFont = TextLayer.LATEST_CUSTOM_FONT_LOCALE;
            } else {
                if (TextLayer.LATEST_CUSTOM_FONT_LOCALE == null) {
                    TextLayer.LATEST_CUSTOM_FONT_LOCALE = CustomFontsManager.getInstance(this, locale).getDefaultFont();
                }
                customFont = TextLayer.LATEST_CUSTOM_FONT_LOCALE;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The color comes from the shared TextLayer.LATEST_TEXT_COLOR, and the size
                    // from the chosen font's preview size.
                    final TextLayer textLayer = new TextLayer(editor, text, text, TextLayer.LATEST_TEXT_COLOR, customFont.getPreviewFontSize(), customFont, EditorActivity.this);
                    editor.addLayer(textLayer);

                    selectNewLayer(textLayer);
                    // After 500 ms the layer is measured and resized to at least 140 dp wide and
                    // 100 dp tall. Otherwise it is padded by 60 px when that still fits the
                    // editor. For example, at 2 px per dp a 300 x 80 px text in a 1000 px wide
                    // editor becomes 360 x 200.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Dimensions size2 = new Dimensions(textLayer.getElementView().getWidth(), textLayer.getElementView().getHeight());
                                int newWidth = size2.width;
                                int newHeight = size2.height;

                                if (newWidth < AppUtils.dpToPx(getApplicationContext(), 140)) {
                                    newWidth = AppUtils.dpToPx(getApplicationContext(), 140);
                                } else if ((size2.width + 60) < editor.getSize().width) {
                                    newWidth = size2.width + 60;
                                }

                                if (newHeight < AppUtils.dpToPx(getApplicationContext(), 100)) {
                                    newHeight = AppUtils.dpToPx(getApplicationContext(), 100);
                                } else if ((size2.height + 60) < editor.getSize().height) {
                                    newHeight = size2.height + 60;
                                }
                                log("Updating to new size : " + newWidth + " , " + newHeight);
                                textLayer.updateElementViewSize(new Dimensions(newWidth, newHeight));
                                // The floating button panel follows the selected layer, so it is
                                // repositioned after the size change.
                                editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                            } catch (Exception e) {

                            }
                        }
                    }, 500);

                }
            });
        }
    }

    private void selectNewLayer(final Layer layer) {
        animateAndSelectLayer(layer, null);
    }

    /**
     * Background frame layers skip the added animation. After 50 ms, onClick toggles selection; a
     * fresh layer is not selected, so it becomes selected. Errors in either step are swallowed,
     * and runOnFinish runs only when onClick succeeds.
     */
    private void animateAndSelectLayer(final Layer layer, final Runnable runOnFinish) {
        try {
            if (!(layer instanceof BackgroundFrameLayer)) {
                layer.showOnAddedAnimation();
            }
        } catch (Exception ex) {

        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    onClick(layer);
                    if (runOnFinish != null) {
                        runOnUiThread(runOnFinish);
                    }
                } catch (Exception ex) {

                }
            }
        }, 50);
    }

    private void runPendingUiRunnables() {
        if (!isFinishing()) {
            for (Runnable runnable : pendingUiRunnables) {
                runOnUiThread(runnable);
            }
        }
    }

    /**
     * Finds the editor views and registers a one-time layout listener that builds the Editor with
     * zoomLayout's measured size. It also makes taps on the empty wrapper or button panel clear
     * the selection.
     */
    private void initEditor() {
        zoomLayout = (ZoomLayout) findViewById(R.id.zlEditor);
        editorButtonPanel = (FrameLayout) findViewById(R.id.flEditorButtonPanel);
        layerOverlayPanel = (FrameLayout) findViewById(R.id.llEditorLayerFloatingOverlayButtonPanel);
        zoomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removing the listener first ensures the Editor is built only once, even though
                // global layout fires repeatedly.
                zoomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!isFinishing()) {
                    int baseWidth = zoomLayout.getWidth();
                    int baseHeight = zoomLayout.getHeight();

                    // Defaults are a portrait size, layout type P, no preset, sticker pack 1000
                    // and sticker item 0.
                    Editor.EditorSizeType editorSizeType = Editor.EditorSizeType.PORTRAIT;
                    EditorLayoutPreset editorLayoutPreset = null;
                    Editor.EditorLayoutType editorLayoutType = Editor.EditorLayoutType.P;
                    BETemplate temporaryTemplate = null;

                    int stickerPackId = 1000;
                    long stickerItemId = 0;

                    // A template needs both extras. TEMPLATE_IS_INSTANT chooses which lookup is
                    // used. The template's size type wins, while layout type and preset keep their
                    // defaults.
                    if (getIntent().hasExtra("TEMPLATE_CATEGORY_ID") && getIntent().hasExtra("TEMPLATE_FILENAME")) {
                        temporaryTemplate = (getIntent().getBooleanExtra("TEMPLATE_IS_INSTANT", false)
                                ? TemplateCategoryManager.getInstance(getApplicationContext()).getInstantTemplateById(getIntent().getLongExtra("TEMPLATE_CATEGORY_ID", 0))
                                : TemplateCategoryManager.getInstance(getApplicationContext()).getTemplateById(getIntent().getLongExtra("TEMPLATE_CATEGORY_ID", 0)))
                                .getTemplate(getIntent().getStringExtra("TEMPLATE_FILENAME"));
                        editorSizeType = temporaryTemplate.getEditorSizeType();
                    } else if (editorConfiguration == null) {
                        if (getIntent().hasExtra(Editor.EditorSizeType.class.getName())) {
                            editorSizeType = Editor.EditorSizeType.from(getIntent().getStringExtra(Editor.EditorSizeType.class.getName()));
                        }
                        if (getIntent().hasExtra(Editor.EditorLayoutType.class.getName())) {
                            editorLayoutType = Editor.EditorLayoutType.from(getIntent().getStringExtra(Editor.EditorLayoutType.class.getName()));
                        }
                        if (getIntent().hasExtra(EditorLayoutPreset.class.getName())) {
                            editorLayoutPreset = EditorLayoutPreset.from(getIntent().getStringExtra(EditorLayoutPreset.class.getName()));
                        }
                    }

                    // Pack and item ids are read in every case, including template and
                    // configuration starts.
                    if (getIntent().hasExtra(StickerPack.class.getName()))
                        stickerPackId = getIntent().getIntExtra(StickerPack.class.getName(), 1000);

                    if (getIntent().hasExtra(StickerItem.class.getName()))
                        stickerItemId = getIntent().getLongExtra(StickerItem.class.getName(), 0);

                    // The base image path and bitmap are stored on the shared CUSTOM constant. If
                    // the bitmap cannot be loaded at the 896 preset, the editor falls back to
                    // PORTRAIT.
                    if (editorSizeType == Editor.EditorSizeType.CUSTOM) {
                        editorSizeType.baseImageFilePath = getIntent().getStringExtra("BASE_IMAGE_FILE_PATH");
                        editorSizeType.baseBitmap = FileIconLoader.loadFileIconWithSize(getApplicationContext(), new File(editorSizeType.baseImageFilePath), true, FileIconLoader.PresetSizes.SIZE_896);
                        if (editorSizeType.baseBitmap == null) {
                            editorSizeType = Editor.EditorSizeType.PORTRAIT;
                        }
                    }
                    log("Making Editor : template - " + temporaryTemplate);
                    editor = new Editor(EditorActivity.this, zoomLayout, temporaryTemplate, editorConfiguration, editorSizeType, editorLayoutType, editorLayoutPreset, stickerPackId, stickerItemId,
                            editorButtonPanel, layerOverlayPanel, new Dimensions(baseWidth, baseHeight), new EditorCallbacksImpl());

                    if (getIntent() != null) {

                        // Only a category id above zero opens the clip art picker, preselected to
                        // that category.
                        if (getIntent().hasExtra(BEClipArtCategory.class.getName())) {
                            long categoryId = getIntent().getLongExtra(BEClipArtCategory.class.getName(), -1);
                            if (categoryId > 0) {
                                showClipArtPicker(ClipArtManager.getInstance(getApplicationContext()).getCategoryById(categoryId));
                            }
                        }

                        if (getIntent().hasExtra("TEXT_CONTENT_TO_FILL_FROM_PROCESS_TEXT")) {
                            prefillText(getIntent().getStringExtra("TEXT_CONTENT_TO_FILL_FROM_PROCESS_TEXT"), getIntent().getBooleanExtra("TEXT_CONTENT_TO_FILL_FROM_PROCESS_TEXT_SHALL_TRANSLITERATE", false));
                        }

                        // An image given at start must exist on disk. It is added 1500 ms later as
                        // a new image layer.
                        if (getIntent().hasExtra("IMAGE_LAYER_TO_ADD_FILE_PATH")) {
                            final String imageFilePathToAddForInitializing = getIntent().getStringExtra("IMAGE_LAYER_TO_ADD_FILE_PATH");
                            if (!TextUtils.isEmpty(imageFilePathToAddForInitializing) && new File(imageFilePathToAddForInitializing).exists()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addImageLayer(imageFilePathToAddForInitializing);
                                    }
                                }, 1500);

                            }

                        }

                    }

                    // Runs last, so every queued runnable sees the constructed editor.
                    runPendingUiRunnables();
                }
            }

            // Export callbacks are re-posted to the UI thread before touching dialogs or the
            // editor. Add-layer buttons open the matching picker or text input.
            public class EditorCallbacksImpl implements Editor.EditorCallbacks {

                @Override
                public void onExportToDiskButtonClicked() {
                    exportToDisk(false);
                }

                @Override
                public void onAddLayerButtonClicked_Text() {
                    openNewTextInput();
                }

                @Override
                public void onAddLayerButtonClicked_ClipArt() {
                    openClipArtPicker();
                }

                @Override
                public void onAddLayerButtonClicked_Character() {
                    openCharacterPicker();
                }

                @Override
                public void onAddLayerButtonClicked_Image() {
                    openImagePicker();
                }

                @Override
                public void onExportAsGifImageFailed(final String gifPath) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleGifExportFailed(gifPath);
                        }
                    });
                }

                @Override
                public void onExportAsGifImageDone(final File mFinalGifFile, final Bitmap thumbnail, final Dimensions size) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleGifExportDone(mFinalGifFile, thumbnail, size);

                        }
                    });
                }

                @Override
                public void onExportAsMp4VideoDone(final File mFinalMp4File, final Dimensions size) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleMp4ExportDone(mFinalMp4File, size);

                        }
                    });
                }
            }

        });
        // Tapping outside a layer clears the selection. This assumes the editor has already been
        // built.
        editorWrapper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (editor.getSelectedLayer() != null) {
                    editor.clearSelectedLayer();
                }
            }
        });
        editorButtonPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (editor.getSelectedLayer() != null) {
                    editor.clearSelectedLayer();
                }
            }
        });
    }

    @Override
    public void onDuplicateButtonClicked(Layer layer) {
        log("onDuplicateButtonClicked : " + layer);

        try {
            Layer duplicatedLayer = editor.duplicateLayer(layer);
            if (duplicatedLayer != null) {
                editor.addLayer(duplicatedLayer);
                selectNewLayer(duplicatedLayer);
            }
        } catch (Exception e) {
            AppUtils.showShortToast(getApplicationContext(), "Failed to duplicate layer");
        }

    }

    @Override
    public void onDeleteButtonClicked(final Layer layer) {
        log("onDeleteButtonClicked : " + layer);
        confirmDeleteLayer(layer);
    }


    @Override
    public void onAnimationSettingsButtonClicked(Layer layer) {

    }

    /**
     * Only text layers, which open the text editor, and image layers, which open the picker to
     * replace the image, react. The checks run in order, so a layer matching an earlier type never
     * reaches the ImageLayer branch.
     */
    @Override
    public void onDoubleTap(Layer layer) {

        log("onDoubleTap : " + layer);

        if (layer instanceof CharacterLayer) {

        } else if (layer instanceof TextLayer) {
            openTextLayerEditor((TextLayer) layer);
        } else if (layer instanceof TaggedImageLayer) {

        } else if (layer instanceof ClipArtLayer) {

        } else if (layer instanceof BackgroundFrameLayer) {

        } else if (layer instanceof ImageLayer) {
            showImagePicker((ImageLayer) layer);
        }

    }

    /**
     * UPDATE mode binds the fragment to this layer, and edits arrive through textFragmentListener.
     */
    private void openTextLayerEditor(TextLayer textLayer) {
        textFragmentContainer.setVisibility(View.VISIBLE);
        textFragment.initialize(AddOrEditTextFragment.Mode.UPDATE, textLayer, textFragmentListener);
        textFragment.showKeyboard();
    }

    @Override
    public void onClick(Layer layer) {
        if (editor.getSelectedLayer() != null && editor.getSelectedLayer().equals(layer)) {
            editor.clearSelectedLayer();
        } else {
            editor.setSelectedLayer(layer);
        }
    }

    /**
     * A bottom-sheet dialog names the layer by its friendly name. YES deletes it and NO only
     * closes the sheet.
     */
    public void confirmDeleteLayer(final Layer layer) {

        CFAlertDialog.Builder builderLS = new CFAlertDialog.Builder(this);
        builderLS.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        builderLS.setTitle("Delete " + layer.getFriendlyName() + "?");
        builderLS.setTextGravity(17);
        builderLS.setCornerRadius(25);
        builderLS.setMessage("Do you want to delete selected layer?");
        builderLS.setCancelable(true);

        builderLS.addButton("YES", -1, getResources().getColor(R.color.btn_apply_clr)
                , CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> deleteLayer(layer, dialog, which));
        builderLS.addButton("NO", -1, getResources().getColor(R.color.btn_cancel_clr)
                , CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> dismissDialog(dialog, which));
        builderLS.show();
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The selection is cleared before removal so the editor does not keep a removed layer
     * selected. The layer is then destroyed and the sheet dismissed.
     */
    private void deleteLayer(Layer layer, DialogInterface dialog, int id) {
        if (editor.getSelectedLayer().equals(layer)) {
            editor.clearSelectedLayer();
        }
        editor.removeLayer(layer);
        layer.destroy();
        dialog.dismiss();
    }

    /**
     * A progress dialog covers the export. On success, unless finishing, the work is marked done,
     * an editable copy is saved with errors ignored, an ad is shown and sticker creation starts.
     * On error, a toast is shown unless finishing.
     */
    private void exportToDisk(final boolean mustClearLayersAfterExport) {

        showProgressDialog("Creating Image", "Please wait...");
        ExportedImageManager.getInstance(EditorActivity.this).exportEditor(editor, new ExportedImageManager.ExportCallback() {
            @Override
            public void onSuccess(final BEExportedEditorImage exportedEditorImageElement) {
                log("onEditorInstanceExportSuccessful : " + exportedEditorImageElement);
                if (!isFinishing()) {

                    editor.setWorkInProgress(false, exportedEditorImageElement);
                    try {
                        editor.saveAsEditableExportedEditorImage(exportedEditorImageElement);
                        log("saved as editable template of my work @ " + editor.getDraftDirectory());
                    } catch (Exception e) {

                    }

                    hideProgressDialog();
                    showFullScreenAd();
                    handleExportedImage(exportedEditorImageElement);
                } else {
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(final String message) {
                EditorActivity.this.hideProgressDialog();
                if (!isFinishing()) {
                    AppUtils.showShortToast(getApplicationContext(), message);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK && intent != null) {

            Image file11 = (Image) intent.getParcelableArrayListExtra("ImagePickerImages").get(0);

            final ImageLayer layerToChange = pendingImageLayer;

            final String newImagePathSelected = file11.getPath();
            if (layerToChange == null) {
                addImageLayer(newImagePathSelected);
            } else {
                cropImageForLayer(layerToChange, newImagePathSelected);
            }

        }

    }


    /**
     * The target layer is stored before the picker opens, because the result arrives later in
     * onActivityResult.
     */
    public void showImagePicker(ImageLayer layerToUpdateImageFor) {

        pendingImageLayer = layerToUpdateImageFor;
        ImagePicker.with(this).g(true)
                .e(false).h("Album").m(false).l(10).r(false).c(true).o(100)
                .j(true).b(false).w();

    }

    /**
     * An empty path does nothing. The crop writes PNG to a temporary target, with the default
     * aspect ratio chosen from the layer's current size. The dialog's result goes to
     * CropResultListener.
     */
    private void cropImageForLayer(ImageLayer layerToUpdateImageFor, String imageFile) {

        if (!TextUtils.isEmpty(imageFile)) {

            File imageFileToWrite = ImageLayer.getTempFileTargetForCroppedImage(getApplicationContext());

            Uri fromUri = Uri.fromFile(new File(imageFile));
            Uri toUri = Uri.fromFile(imageFileToWrite);

            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setAllowedGestures(1, 0, 1);

            {
                updateForAspectRatio(options, layerToUpdateImageFor);
            }


            cropFragment = UCropFragment.newInstance(UCrop.of(fromUri, toUri).withOptions(options).getFragment().getArguments(), null, new CropResultListener(this, layerToUpdateImageFor, imageFile, imageFileToWrite));
            cropFragment.show(getSupportFragmentManager(), "fragment_u_crop");

        }

    }

    /**
     * The index selects from the list below: 0 is 1:1, 1 is 2:3, 2 is 3:4, 3 is 4:3 and 4 is 16:9.
     * For example, 600 x 400 gives 1.5, which picks 4:3. 300 x 500 gives 0.6, which picks 2:3.
     * 0.85 to 1.15 picks 1:1.
     */
    private void updateForAspectRatio(UCrop.Options options, ImageLayer layerToUpdateImageFor) {
        int defaultAspectRatioIndex = 0;
        {
            Dimensions currentSize = layerToUpdateImageFor.getSize();
            float xForX = ((float) currentSize.width) / ((float) currentSize.height);

            if (xForX >= 0.85 && xForX <= 1.15) {
                defaultAspectRatioIndex = 0;
            } else if (currentSize.width > currentSize.height) {
                if (xForX <= 1.5) {
                    defaultAspectRatioIndex = 3;
                } else {
                    defaultAspectRatioIndex = 4;
                }
            } else {
                if (xForX <= 0.66) {
                    defaultAspectRatioIndex = 1;
                } else {
                    defaultAspectRatioIndex = 2;
                }
            }

            log("defaultAspectRatioIndex : " + defaultAspectRatioIndex + " || for : " + xForX);
        }
        options.setAspectRatioOptions(defaultAspectRatioIndex, new AspectRatio("1:1", 1, 1), new AspectRatio("2:3", 2, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("4:3", 4, 3), new AspectRatio("16:9", 16, 9));
    }

    /**
     * The clip art dialog cannot be cancelled by touch and is shown full-style. A selection adds a
     * clip art layer.
     */
    public void showClipArtPicker(BEClipArtCategory categoryToSet) {

        final DialogFragment sf = SelectClipArtFragment.newInstance(this, categoryToSet, new SelectClipArtFragment.SelectionListener() {
            @Override
            public void onClipArtSelected(BEClipArtCategory category, BEClipArt clipArt) {
                addClipArtLayer(clipArt);
            }

            @Override
            public void onCancelled() {
                log("onClipArtCancelled");

            }
        });

        sf.setCancelable(false);
        sf.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_FbbApp);
        sf.show(getSupportFragmentManager(), "fragment_select_clip_art");

    }

    /**
     * Opens the character dialog with the MEME type. A selection becomes a character layer.
     */
    private void showCharacterPicker() {

        CharacterSelectDialog.newInstance(CharacterLayer.CharacterLayerType.MEME, null, new CharacterSelectDialog.OnCharacterSelectedListener() {
            @Override
            public void onCharacterSelected(CharacterLayer.CharacterLayerType characterLayerType, Character temp) {
                addCharacterLayer(characterLayerType, temp);
            }

            public void onSelectionDismissed() {

            }
        }).show(getSupportFragmentManager(), "fragment_select_character");

    }

    @Override
    public void onBackPressed() {
        if (textFragment != null && textFragment.onBackPressed()) {

        } else {
            if (editor == null || !editor.handleBackPressed()) {
                confirmExitEditorDialog();
            }
        }
    }

    /**
     * If building or showing the sheet throws, the activity finishes directly.
     */
    public void confirmExitEditorDialog() {
        try {

            CFAlertDialog.Builder builderLS = new CFAlertDialog.Builder(this);
            builderLS.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
            builderLS.setTitle(getResources().getString(R.string.alert));
            builderLS.setTextGravity(17);
            builderLS.setCornerRadius(25);
            builderLS.setMessage(getResources().getString(R.string.exit_cut_page));
            builderLS.setCancelable(true);

            builderLS.addButton("YES", -1, getResources().getColor(R.color.btn_apply_clr)
                    , CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                    (dialog, which) -> discardAndExit(dialog, which));
            builderLS.addButton("NO", -1, getResources().getColor(R.color.btn_cancel_clr)
                    , CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                    (dialog, which) -> dismissExitDialog(dialog, which));
            builderLS.show();
        } catch (Exception e) {
            finish();
        }
    }

    private static void dismissExitDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Confirmed exit marks the work not in progress with no export, shows a full-screen ad, and
     * passes null on, which cancels and finishes.
     */
    private void discardAndExit(DialogInterface dialog, int id) {
        dialog.dismiss();
        editor.setWorkInProgress(false, null);

        showFullScreenAd();
        handleExportedImage(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (editor != null) {
            editor.onSaveInstanceState(outState);
        }
    }

    /**
     * Skipped if the tutorial was already seen or one is on screen. Once hidden, it sets the seen
     * flag and chains to the editor-buttons tutorial.
     */
    private void showAddLayerTutorial() {
        if (!AppUtils.getBooleanPreference(this, addLayerTutorialShownKey, false) && addLayerShowcase == null) {
            View viewToShow = findViewById(R.id.llAddNewLayer);
            if (viewToShow != null) {
                addLayerShowcase = new ShowcaseView.Builder(this)
                        .setTarget(new ViewTarget(viewToShow))
                        .a()
                        .setContentTitle(getResources().getString(R.string.useAddLayerButtonTutorialTitle))
                        .setContentText(getResources().getString(R.string.useAddLayerButtonTutorialDescription))
                        .setStyle(R.style.CustomShowcaseTheme)
                        .setShowcaseEventListener(new OnShowcaseEventListener() {
                            @Override
                            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                log("onShowcaseViewHide");
                            }

                            @Override
                            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                AppUtils.putBooleanPreference(getApplicationContext(), addLayerTutorialShownKey, true);
                                log("onShowcaseViewDidHide");
                                addLayerShowcase = null;
                                showEditorButtonsTutorial();
                            }

                            @Override
                            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                            }

                            @Override
                            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                log("onShowcaseViewShow");
                            }
                        })
                        .build();

                // The showcase button is 120 x 40 dp, vertically centered on the right edge with
                // 20 dp margins.
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 120), AppUtils.dpToPx(this, 40));
                lps.addRule(RelativeLayout.CENTER_IN_PARENT);
                lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int margin = AppUtils.dpToPx(this, 20);
                lps.setMargins(margin, margin, margin, margin);
                addLayerShowcase.setButtonPosition(lps);
                addLayerShowcase.w(1);
            }
        }
    }

    /**
     * This showcase is not gated by a preference. It is reached only when the add-layer showcase
     * finishes hiding.
     */
    private void showEditorButtonsTutorial() {
        if (editorButtonsShowcase == null) {
            editorButtonsShowcase = new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(R.id.llExportToDisk, this))
                    .a()
                    .setContentTitle(getResources().getString(R.string.useEditorButtonsTutorialTitle))
                    .setContentText(getResources().getString(R.string.useEditorButtonsTutorialDescription))
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setShowcaseEventListener(new OnShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                            log("onShowcaseViewHide");
                        }

                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            log("onShowcaseViewDidHide");
                            editorButtonsShowcase = null;
                        }

                        @Override
                        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                        }

                        @Override
                        public void onShowcaseViewShow(ShowcaseView showcaseView) {
                            log("onShowcaseViewShow");
                        }
                    })
                    .build();

            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 120), AppUtils.dpToPx(this, 40));
            lps.addRule(RelativeLayout.CENTER_IN_PARENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int margin = AppUtils.dpToPx(this, 20);
            lps.setMargins(margin, margin, margin, margin);
            editorButtonsShowcase.setButtonPosition(lps);
            editorButtonsShowcase.w(1);
        }
    }

    /**
     * A non-null export with id above -1 is fetched again by id from ExportedImageManager and
     * converted to a sticker. An id of -1 or below leaves the activity open. Null sets
     * RESULT_CANCELED and finishes.
     */
    private void handleExportedImage(BEExportedEditorImage exportedEditorImageElement) {

        if (exportedEditorImageElement != null) {
            if (exportedEditorImageElement.getId() > -1) {
                final BEExportedEditorImage exportedEditorImageElement1 = ExportedImageManager.getInstance(getApplicationContext()).getExportedImageById(exportedEditorImageElement.getId());

                if (!convertAndCreateSticker(exportedEditorImageElement1)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            convertAndCreateSticker(exportedEditorImageElement1);
                        }
                    }, 1500);
                }
            }

            overridePendingTransition(0, 0);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    /**
     * createImageFromFile returns either a BEExportedEditorImage or another object, which is shown
     * in the failure toast. Success follows the same path as a still export.
     */
    private void handleMp4ExportDone(File mFinalMp4File, Dimensions size) {

        log("handleExportAsMp4VideoDone : " + mFinalMp4File.getAbsolutePath() + "| Size : " + size);

        hideProgressDialog();

        Object obj = ExportedImageManager.getInstance(getApplicationContext()).createImageFromFile(mFinalMp4File, null, true, size);
        if (!isFinishing()) {
            if (obj instanceof BEExportedEditorImage) {
                editor.setWorkInProgress(false, ((BEExportedEditorImage) obj));

                handleExportedImage(((BEExportedEditorImage) obj));
            } else {
                AppUtils.showShortToast(getApplicationContext(), "Failed to save mp4 file : " + obj);
            }
        }
    }

    /**
     * Works like the MP4 handler, but passes the thumbnail and false to createImageFromFile.
     */
    private void handleGifExportDone(File gifFilePath, Bitmap bitmapThumbnail, Dimensions size) {

        log("handleExportAsGifImageDone (" + bitmapThumbnail + ") : " + gifFilePath.getAbsolutePath() + "| Size : " + size);

        hideProgressDialog();

        Object obj = ExportedImageManager.getInstance(getApplicationContext()).createImageFromFile(gifFilePath, bitmapThumbnail, false, size);
        if (!isFinishing()) {
            if (obj instanceof BEExportedEditorImage) {
                editor.setWorkInProgress(false, ((BEExportedEditorImage) obj));

                handleExportedImage(((BEExportedEditorImage) obj));
            } else {
                AppUtils.showShortToast(getApplicationContext(), "Failed to save gif file : " + obj);
            }
        }
    }

    /**
     * Only hides the progress dialog and shows the failed path. The editor state is left
     * unchanged.
     */
    private void handleGifExportFailed(String gifPath) {

        log("handleExportAsGifImageFailed : " + gifPath);

        hideProgressDialog();

        AppUtils.showShortToast(getApplicationContext(), "Failed to export to gif : " + gifPath);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
