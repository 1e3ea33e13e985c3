/*
 * Shows a background-frame picture as an image layer, built either from a frame object or from
 * JSON configuration. Both parse methods rebuild the frame from a "backgroundFrame" object, a
 * filename plus a category id resolved through BackgroundFrameManager, then set filePath and call
 * updateThumbnail. updateThumbnail loads the bitmap off the caller through FileIconLoader and
 * hands it to IconLoadCallback. The callback stores the bitmap and shows it, and schedules
 * full-width then full-height fitting while the view still has its default size. The change-image,
 * duplicate and choose-image controls are hidden after the superclass sets them up.
 */
package com.norrovan.image_editor.editor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.image_editor.controllers.BackgroundFrameManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEBackgroundFrame;

import androidx.annotation.Keep;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundFrameLayer extends ImageLayer {
    /**
     * Set by the first constructor or by either parse method when the JSON has a "backgroundFrame"
     * key; toJsonObject dereferences it, so it must be set before serializing.
     */
    public BEBackgroundFrame backgroundFrame;

    @Override
    public Dimensions getDefaultBitmapSize() {
        // Decode size handed to FileIconLoader in updateThumbnail.
        return FileIconLoader.PresetSizes.SIZE_768;
    }

    public BackgroundFrameLayer(final Editor editor,
                                final BEBackgroundFrame backgroundFrame,
                                final SimpleLayerCallbacks layerCallbacks) {
        // getFile() is called before the field is assigned, so backgroundFrame must be non-null;
        // its absolute path becomes the layer's image path.
        super(editor, backgroundFrame.getFile().getAbsolutePath(), layerCallbacks);
        this.backgroundFrame = backgroundFrame;
    }

    /**
     * Does not set backgroundFrame itself; only the parse methods below assign it from JSON.
     */
    public BackgroundFrameLayer(final Editor editor, JSONObject templateConfiguration, JSONObject layoutConfiguration, final SimpleLayerCallbacks layerCallbacks) throws JSONException {
        super(editor, templateConfiguration, layoutConfiguration, layerCallbacks);
    }

    @Override
    public void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();

        // Runs after the superclass setup so this visibility wins over whatever the superclass
        // set.
        llButtonPanelChangeImageButton.setVisibility(View.GONE);
    }

    @Override
    public void initializeCommonOptionsPopupControls_DuplicateButton() {
        super.initializeCommonOptionsPopupControls_DuplicateButton();

        // Hide this option for Background Frames
        imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.GONE);
        llDuplicateLayerButton.setVisibility(View.GONE);
    }

    @Override
    public void initializeInlineControls_ChooseImageButton() {
        super.initializeInlineControls_ChooseImageButton();

        tvInlineChooseImageButton.setVisibility(View.GONE);
    }

    @Override
    @Keep
    public boolean parseSavedInstanceStateConfiguration() throws JSONException {
        // A superclass failure returns false at once, leaving backgroundFrame and filePath
        // untouched.
        if (!super.parseSavedInstanceStateConfiguration()) return false;

        final JSONObject json = savedInstanceStateConfiguration;

        if (json.has("backgroundFrame")) {
            final JSONObject jsonBg = json.getJSONObject("backgroundFrame");

            final String filename = jsonBg.getString("filename");
            final BackgroundFrameManager backgroundFrameManager = BackgroundFrameManager.getInstance(editor.parentActivity);
            // getString and getLong throw JSONException if "filename" or
            // "backgroundFrameCategoryId" is missing, aborting the whole parse.
            final Long bgCategoryId = jsonBg.getLong("backgroundFrameCategoryId");

            backgroundFrame = new BEBackgroundFrame(filename, backgroundFrameManager.getCategoryById(bgCategoryId));

            filePath = backgroundFrame.getFile().getAbsolutePath();
            // With a base draft template, the draft's payload file replaces the frame file; if
            // that file does not exist, updateThumbnail falls back to the frame's own file.
            if (editor.hasBaseDraftTemplate()) {
                filePath = new File(editor.getDraftDirectoryFor(editor.baseDraftTemplateId), getDraftPayloadFilename()).getAbsolutePath();
            }
            updateThumbnail();
        }

        return true;
    }

    @Override
    public boolean parseTemplateConfiguration() throws JSONException {
        if (!super.parseTemplateConfiguration()) return false;

        final JSONObject json = templateConfiguration;

        // Unlike the saved-state path, template parsing never redirects to a draft payload file.
        if (json.has("backgroundFrame")) {
            final JSONObject jsonBg = json.getJSONObject("backgroundFrame");

            final String filename = jsonBg.getString("filename");
            final BackgroundFrameManager backgroundFrameManager = BackgroundFrameManager.getInstance(editor.parentActivity);
            final Long bgCategoryId = jsonBg.getLong("backgroundFrameCategoryId");

            backgroundFrame = new BEBackgroundFrame(filename, backgroundFrameManager.getCategoryById(bgCategoryId));

            filePath = backgroundFrame.getFile().getAbsolutePath();
            updateThumbnail();
        }

        return true;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = super.toJsonObject();

        // Same key the parse methods read, so saved output can be parsed back.
        json.put("backgroundFrame", backgroundFrame.toJsonObject());

        return json;
    }

    // This is to load/replace the image
    @Override
    public void updateThumbnail() {

        // Prefers the layer's own file when filePath is non-empty, else the frame's file; if both
        // are absent nothing is loaded.
        File fileToLoad = null;
        if (!TextUtils.isEmpty(filePath)) {
            fileToLoad = getFile();
        } else {
            if (backgroundFrame != null) {
                fileToLoad = backgroundFrame.getFile();
            }
        }

        log("updateThumbnail in BgFrameLayer : " + fileToLoad);

        if (fileToLoad != null) {
            // A missing chosen file (for example an absent draft payload) falls back to the
            // frame's bundled file.
            if (!fileToLoad.exists()) {
                fileToLoad = backgroundFrame.getFile();
            }

            final FileIconLoader fileIconLoader = new FileIconLoader(context,
                    fileToLoad, new IconLoadCallback(),
                    true,getDefaultBitmapSize());
            fileIconLoader.executeOnPreferredExecutor();
        }
    }

    /**
     * Receives FileIconLoader results; the nested runnables let the inherited fit methods be
     * posted with a delay.
     */
    public class IconLoadCallback implements FileIconLoader.IconLoadingCallback {

        @Override
        public void onFileIconLoadingComplete(final Bitmap bitmap) {
            // Set the right image height if no image is previously set
            if (elementView.getHeight() == DEFAULT_SIZE.height &&
                    elementView.getWidth() == DEFAULT_SIZE.getWidth()) {
                // new Handler() binds to the calling thread's Looper; the 25 ms gap makes
                // full-height run after full-width, so full-height is applied last.
                new Handler().postDelayed(new FullWidthTask(), 500);
                new Handler().postDelayed(new FullHeightTask(), 525);
            }
            // Stores the bitmap on the layer before display so the field matches what the view
            // shows.
            BackgroundFrameLayer.this.bitmap = bitmap;

            BackgroundFrameLayer.this.removeImageIconIfNoImageIsSelected();
            elementView.setImageBitmap(bitmap);
        }

        @Override
        public void onFileIconLoadingError() {
            // On failure the view is cleared rather than left with a stale bitmap.
            elementView.setImageBitmap(null);
            log("onFileIconLoadingError in BackgroundFrameLayer");
        }

        public class FullHeightTask implements Runnable {
            @Override
            public void run() {
                setPositionAndSizeToUseFullHeight();
            }
        }

        public class FullWidthTask implements Runnable {
            @Override
            public void run() {
                setPositionAndSizeToUseFullWidth();
            }
        }
    }
}
