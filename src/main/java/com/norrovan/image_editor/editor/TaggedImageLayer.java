/*
 * An image layer whose picture comes from a BETaggedImage: its file path is derived from that
 * tagged image, and the tagged image is written into and read back from the layer's JSON under
 * "taggedImage". When restoring saved state, the path points at the tagged image's original file,
 * or, if the editor has a base draft template, at this layer's payload file inside that draft's
 * directory. When restoring from a template, the available full-size file is used instead. The
 * control overrides hide the change-image buttons and force the duplicate buttons visible, so a
 * tagged image can be duplicated but not swapped.
 */
package com.norrovan.image_editor.editor;

import android.graphics.Bitmap;
import android.view.View;

import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BETaggedImage;

import androidx.annotation.Keep;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TaggedImageLayer extends ImageLayer {
    /**
     * The first constructor sets this directly; the JSON constructors only get a value through the
     * parse methods below when their configuration has a "taggedImage" entry.
     */
    public BETaggedImage taggedImage;
    public TaggedImageLayer(Editor editor, BETaggedImage taggedImage, SimpleLayerCallbacks simpleLayerCallbacks){
        // The path is taken from the tagged image before the field is assigned, because the super
        // call must come first.
        super(editor, taggedImage.getAvailableFullSizeImageFile().getAbsolutePath(), simpleLayerCallbacks);
        this.taggedImage = taggedImage;
    }

    public TaggedImageLayer(Editor editor, JSONObject savedInstanceStateConfiguration, JSONObject templateConfiguration, SimpleLayerCallbacks simpleLayerCallbacks) throws JSONException {
        super(editor, savedInstanceStateConfiguration, templateConfiguration, simpleLayerCallbacks);
    }

    public TaggedImageLayer(Editor editor, JSONObject savedInstanceStateConfiguration, JSONObject templateConfiguration, Bitmap baseDraftThumbnail, SimpleLayerCallbacks simpleLayerCallbacks) throws JSONException {
        super(editor, savedInstanceStateConfiguration, templateConfiguration, baseDraftThumbnail, simpleLayerCallbacks);
    }

    @Override
    @Keep
    public void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();
        llButtonPanelChangeImageButton.setVisibility(View.GONE);
    }

    @Override
    public void initializeCommonOptionsPopupControls_DuplicateButton() {
        super.initializeCommonOptionsPopupControls_DuplicateButton();
        imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.VISIBLE);
        llDuplicateLayerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializeInlineControls_ChooseImageButton() {
        super.initializeInlineControls_ChooseImageButton();
        tvInlineChooseImageButton.setVisibility(View.GONE);
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        // Stored under the same key both parse methods look for, so a saved layer can rebuild its
        // tagged image.
        jsonObject.put("taggedImage",taggedImage.toJsonObject());
        return jsonObject;
    }

    @Override
    public boolean parseSavedInstanceStateConfiguration() throws JSONException {
        // If the base class rejects the configuration, the tagged image and path are left
        // untouched.
        if (!super.parseSavedInstanceStateConfiguration()) return false;
        JSONObject layerConfiguration = savedInstanceStateConfiguration;
        if (layerConfiguration.has("taggedImage")) {
            taggedImage = BETaggedImage.from(layerConfiguration.getJSONObject("taggedImage"));
            filePath = taggedImage.getOriginalImageFile().getAbsolutePath();
            // A base draft template takes precedence: the original-file path set just above is
            // replaced by the draft's payload file.
            if (editor.hasBaseDraftTemplate()) {
                filePath = new File(
                        editor.getDraftDirectoryFor(editor.baseDraftTemplateId),
                        getDraftPayloadFilename())
                        .getAbsolutePath();
            }
            log("layerConfiguration setting new taggedImage file path : " + filePath);
        }
        return true;
    }

    @Override
    public boolean parseTemplateConfiguration() throws JSONException {
        if (!super.parseTemplateConfiguration()) return false;
        JSONObject layerConfiguration = templateConfiguration;
        if (layerConfiguration.has("taggedImage")) {
            taggedImage = BETaggedImage.from(layerConfiguration.getJSONObject("taggedImage"));
            // Template restores use the full-size file and never apply the draft-directory
            // override used for saved state.
            filePath = taggedImage.getAvailableFullSizeImageFile().getAbsolutePath();
            log("layerConfiguration setting new taggedImage file path : " + filePath);
        }
        return true;
    }
}
