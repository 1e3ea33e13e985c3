/*
 * Shows a clip-art picture as an image layer, built either from a clip-art object or from JSON
 * configuration. Both parse methods rebuild the clip art from a "clipArt" object, a filename plus
 * category id resolved through ClipArtManager, then set filePath and call updateThumbnail.
 * updateThumbnail loads the file through FileIconLoader and, on success, stores the bitmap and
 * shows it. It sizes the view from the bitmap only while the view is still at its default size.
 * Template export reuses full serialization, and duplicate stays visible while change-image and
 * choose-image are hidden.
 */
package com.norrovan.image_editor.editor;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.image_editor.controllers.ClipArtManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEClipArt;

import androidx.annotation.Keep;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipArtLayer extends ImageLayer {
    /**
     * Assigned by the first constructor or by a parse method finding "clipArt"; toJsonObject needs
     * it non-null.
     */
    public BEClipArt clipArt;

    @Override
    public Dimensions getDefaultBitmapSize() {
        return FileIconLoader.PresetSizes.SIZE_512_ALT;
    }

    public ClipArtLayer(final Editor editor,
                        final BEClipArt clipArt,
                        final SimpleLayerCallbacks layerCallbacks) {
        // clipArt must be non-null, since its path is read before the field is set.
        super(editor, clipArt.getFile().getAbsolutePath(), layerCallbacks);
        this.clipArt = clipArt;
    }

    public ClipArtLayer(final Editor editor, JSONObject templateConfiguration, JSONObject layoutConfiguration, final SimpleLayerCallbacks layerCallbacks) throws JSONException {
        super(editor, templateConfiguration, layoutConfiguration, layerCallbacks);
        log("New ClipArtLayer " + templateConfiguration);
    }

    @Override
    public void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();

        llButtonPanelChangeImageButton.setVisibility(View.GONE);
    }

    @Override
    public void initializeCommonOptionsPopupControls_DuplicateButton() {
        super.initializeCommonOptionsPopupControls_DuplicateButton();

        // Forced visible after superclass setup so clip art can always be duplicated.
        imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.VISIBLE);
        llDuplicateLayerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializeInlineControls_ChooseImageButton() {
        super.initializeInlineControls_ChooseImageButton();

        tvInlineChooseImageButton.setVisibility(View.GONE);
    }

    @Override
    @Keep
    public boolean parseSavedInstanceStateConfiguration () throws JSONException {
        // A superclass failure returns false without touching clipArt or filePath.
        if (!super.parseSavedInstanceStateConfiguration()) return false;

        final JSONObject json = savedInstanceStateConfiguration;

        if (json.has("clipArt")) {
            final JSONObject jsonClipArt = json.getJSONObject("clipArt");

            final String filename = jsonClipArt.getString("filename");
            final ClipArtManager clipArtManager = ClipArtManager.getInstance(editor.parentActivity);
            final Long clipArtCategoryId = jsonClipArt.getLong("clipArtCategoryId");

            clipArt = new BEClipArt(filename, clipArtManager.getCategoryById(clipArtCategoryId));

            filePath = clipArt.getFile().getAbsolutePath();
            // With a base draft template, the draft payload file is used instead; updateThumbnail
            // falls back to the clip-art file if that file does not exist.
            if (editor.hasBaseDraftTemplate()) {
                filePath = new File(editor.getDraftDirectoryFor(editor.baseDraftTemplateId), getDraftPayloadFilename()).getAbsolutePath();
            }
            log("layerConfiguration setting new clipArt file path : " + filePath);
            updateThumbnail();
        }

        return true;
    }

    @Override
    public boolean parseTemplateConfiguration () throws JSONException {
        if (!super.parseTemplateConfiguration()) return false;

        final JSONObject json = templateConfiguration;

        // Template parsing keeps the bundled clip-art path and never consults a draft directory.
        if (json.has("clipArt")) {
            final JSONObject jsonClipArt = json.getJSONObject("clipArt");

            final String filename = jsonClipArt.getString("filename");
            final ClipArtManager clipArtManager = ClipArtManager.getInstance(editor.parentActivity);
            final Long clipArtCategoryId = jsonClipArt.getLong("clipArtCategoryId");

            clipArt = new BEClipArt(filename, clipArtManager.getCategoryById(clipArtCategoryId));

            filePath = clipArt.getFile().getAbsolutePath();
            log("layerConfiguration setting new clipArt file path : " + filePath);
            updateThumbnail();
        }

        return true;
    }

    @Override
    public JSONObject toTemplateJsonObject() throws JSONException {
        // Templates carry the same "clipArt" object that parseTemplateConfiguration reads back.
        return toJsonObject();
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = super.toJsonObject();

        json.put("clipArt", clipArt.toJsonObject());

        return json;
    }

    @Override
    public void updateThumbnail() {
        // Non-empty filePath wins; otherwise the clip art's own file is used; with neither,
        // nothing loads.
        File fileToLoad = null;
        if (!TextUtils.isEmpty(filePath)) {
            fileToLoad = getFile();
        } else {
            if (clipArt != null) {
                fileToLoad = clipArt.getFile();
            }
        }
        if (fileToLoad != null) {
            // A missing chosen file falls back to the bundled clip-art file.
            if (!fileToLoad.exists()) {
                fileToLoad = clipArt.getFile();
            }

            // An effectively final copy so the anonymous callback can log which file was
            // attempted.
            final File finalFile = fileToLoad;
            final FileIconLoader fileIconLoader = new FileIconLoader(context,
                    fileToLoad, new FileIconLoader.IconLoadingCallback() {

                @Override
                public void onFileIconLoadingComplete(final Bitmap bitmap) {
                    // Set the right image height if no image is previously set
                    if (elementView.getHeight() == DEFAULT_SIZE.height &&
                            DEFAULT_SIZE.getWidth() == elementView.getWidth()) {
                        setElementViewSizeBasedOnBitmap(bitmap);
                    }
                    ClipArtLayer.this.bitmap = bitmap;

                    ClipArtLayer.this.removeImageIconIfNoImageIsSelected();
                    elementView.setImageBitmap(bitmap);
                }

                @Override
                public void onFileIconLoadingError() {
                    // Clears the view on failure so no stale image remains.
                    elementView.setImageBitmap(null);
                    log("onFileIconLoadingError in clipArt : " + filePath + "," + String.valueOf(finalFile));
                }
            }, true,getDefaultBitmapSize());
            fileIconLoader.executeOnPreferredExecutor();
        }
    }
}
