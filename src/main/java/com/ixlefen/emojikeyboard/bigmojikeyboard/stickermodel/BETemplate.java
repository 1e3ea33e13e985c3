/*
 * Wraps a template's JSON configuration and its category and turns them into editor sizing and
 * layers. setUpWithEditor must run before the sizing and layer methods, because it stores the
 * editor and computes one uniform scale that fits the template's "size" into the editor's maximum
 * size. getLayerAt builds a layer from the "layers" array by its "className", and in instant
 * templates it turns clip art into image layers. Thumbnails are read from a ".mtmi" file in the
 * category's working folder, either synchronously or on the thread pool.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.image_editor.controllers.ClipArtManager;
import com.norrovan.image_editor.editor.BackgroundFrameLayer;
import com.norrovan.image_editor.editor.CharacterLayer;
import com.norrovan.image_editor.editor.ClipArtLayer;
import com.norrovan.image_editor.editor.Editor;
import com.norrovan.image_editor.editor.Editor.EditorSizeType;
import com.norrovan.image_editor.editor.ImageLayer;
import com.norrovan.image_editor.editor.Layer;
import com.norrovan.image_editor.editor.TaggedImageLayer;
import com.norrovan.image_editor.editor.TextLayer;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class BETemplate {
    public String filename;
    public JSONObject configuration;

    public BETemplateCategory templateCategory;

    public Editor editor;
    /**
     * Scale from template units to editor pixels; both start at 1 and are equal after
     * initializeRatios.
     */
    public double widthRatio = 1f, heightRatio = 1f;


    public BETemplate(String filename, JSONObject configuration, BETemplateCategory templateCategory) {
        this.filename = filename;

        this.configuration = configuration;
        this.templateCategory = templateCategory;
    }

    /**
     * Call this before getEditorSize, the convert methods or any layer creation, since they read
     * editor and the ratios.
     */
    public void setUpWithEditor(Editor editor) throws JSONException {
        this.editor = editor;

        initializeRatios();
    }

    public JSONObject getConfiguration() {
        return configuration;
    }

    public BETemplateCategory getTemplateCategory() {
        return templateCategory;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject catJson = new JSONObject();

        catJson.put("filename", filename);
        catJson.put("templateCategoryId", templateCategory.getId());

        return catJson;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * For example, filename "a" gives "a.mtmi" inside the category's working folder.
     */
    public File getThumbnailFile() {
        return new File(this.templateCategory.getWorkingFolder(), this.filename + ".mtmi");
    }

    public Bitmap getThumbnailSync(Context context, Dimensions size) {
        return FileIconLoader.loadFileIconWithSize(context, getThumbnailFile(), true, size);
    }

    /**
     * A null bitmap is reported as an error, and a cancelled task calls neither callback method.
     */
    public void getThumbnailAsync(final Context context, final Dimensions size, final FileIconLoader.IconLoadingCallback listener) {
        ExecutorAsyncTask etask = new ExecutorAsyncTask<String, String, Bitmap>() {

            @Override
            public void cancelAsyncTask(boolean mayInterruptIfRunning) {
                cancel(true);
            }

            @Override
            public Bitmap doInBackground(String... params) {
                return getThumbnailSync(context, size);
            }

            @Override
            public void onPostExecute(Bitmap result) {
                if (!isCancelled()) {
                    if(result != null){
                        listener.onFileIconLoadingComplete(result);
                    }
                    else {
                        listener.onFileIconLoadingError();
                    }
                }
            }

            @Override
            public Executor getPreferredExecutor() {
                return AsyncTask.THREAD_POOL_EXECUTOR;
            }
        };
        etask.executeOnPreferredExecutor();
    }

    public void log(String stt) {
        AppUtils.logEvent(this.getClass().getSimpleName() , stt);
    }

    /**
     * Takes the smaller axis ratio so the template fits both ways, e.g. max 1080x1920 and template
     * 540x540 give 2.0 and about 3.56, so both become 2.0 and the editor is 1080x1080. A zero
     * template dimension makes that axis Infinity, leaving the other to decide.
     */
    private void initializeRatios() throws JSONException {
        Dimensions parentSize = editor.getMaxSize();

        Dimensions templateDim = Dimensions.fromJson(configuration.getJSONObject("size"));

        widthRatio = (1d * parentSize.getWidth()) / (1d * templateDim.getWidth());
        heightRatio = (1d * parentSize.getHeight()) / (1d * templateDim.getHeight());

        widthRatio = Math.min(widthRatio, heightRatio);
        heightRatio = widthRatio;
    }

    /**
     * The cast truncates toward zero, e.g. 333 at ratio 0.5 gives 166.
     */
    public int convertWidthUsingRatio(int width) {
        return (int)(width * widthRatio);
    }

    public int convertHeightUsingRatio(int height) {
        return (int)(height * heightRatio);
    }

    public Dimensions convertSizeUsingRatio(Dimensions size) {
        return new Dimensions(convertWidthUsingRatio(size.getWidth()), convertHeightUsingRatio(size.getHeight()));
    }

    public boolean hasEditorAnimationPreset() throws JSONException {
        return configuration.has("selectedEditorAnimationPreset");
    }

    public JSONObject gasEditorAnimationPreset() throws JSONException {
        return configuration.getJSONObject("selectedEditorAnimationPreset");
    }

    public boolean hasEditorBackgroundColor() throws JSONException {
        return configuration.has("backgroundColor");
    }

    public int getEditorBackgroundColor() throws JSONException {
        return configuration.getInt("backgroundColor");
    }

    public boolean hasEditorBackgroundPattern() {
        return configuration.has("backgroundPattern");
    }

    public String getEditorBackgroundPattern() throws JSONException {
        return configuration.getString("backgroundPattern");
    }

    /**
     * The template's own "size" scaled by the shared ratio, so its aspect ratio is kept.
     */
    public Dimensions getEditorSize() throws JSONException {
        return convertSizeUsingRatio(Dimensions.fromJson(configuration.getJSONObject("size")));
    }

    /**
     * Both CUSTOM and a missing or unreadable "editorSizeType" fall back to PORTRAIT.
     */
    public EditorSizeType getEditorSizeType() {
        try {
            EditorSizeType editorSizeType = EditorSizeType.from(configuration.getString("editorSizeType"));

            if (editorSizeType == EditorSizeType.CUSTOM) {
                return EditorSizeType.PORTRAIT;
            }

            return editorSizeType;
        } catch (JSONException ex) {
            return EditorSizeType.PORTRAIT;
        }
    }

    public int getNumberOfLayers() throws JSONException {
        return configuration.getJSONArray("layers").length();
    }

    /**
     * The layer JSON is rebuilt on each call; an index outside the "layers" array throws
     * JSONException.
     */
    public Layer getLayerAt(int index, Layer.SimpleLayerCallbacks simpleLayerCallback) throws JSONException {
        return initializeLayerFromConfiguration(configuration.getJSONArray("layers").getJSONObject(index), simpleLayerCallback);
    }

    /**
     * Returns null when "className" is missing or names no known layer type.
     */
    public Layer initializeLayerFromConfiguration(JSONObject layerJson, Layer.SimpleLayerCallbacks simpleLayerCallback) throws JSONException {

        if(!layerJson.has("className")){
            return null;
        }
        Layer newLayer = null;

        // This writes into the caller's JSON, which for getLayerAt is the object inside
        // configuration, so the flag stays in the template.
        layerJson.put("isFromInstantTemplate", this.getTemplateCategory().isInstantTemplate());

        switch (layerJson.getString("className")) {
            case "TextLayer":
                newLayer = new TextLayer(editor, layerJson, null, simpleLayerCallback);
                break;
            case "ImageLayer":
                newLayer = new ImageLayer(editor, layerJson, null, simpleLayerCallback);
                break;
            case "ClipArtLayer":
                if(this.getTemplateCategory().isInstantTemplate()){
                    // Instant templates show the clip art as a plain image layer pointing at its file
                    layerJson.put("className", "ImageLayer");
                    // The clip art file is found from its filename and category id through
                    // ClipArtManager; since className and filePath are rewritten in place, later
                    // calls take the ImageLayer branch directly.
                    JSONObject clipArtJsonObj = layerJson.getJSONObject("clipArt");
                    BEClipArt clipArt = new BEClipArt(clipArtJsonObj.getString("filename"),
                            ClipArtManager.getInstance(editor.getParentActivity()).getCategoryById(clipArtJsonObj.getLong("clipArtCategoryId")));

                    layerJson.put("filePath", clipArt.getFile().getAbsolutePath());
                    log("filePath of clipArt : " + clipArt.getFile().getAbsolutePath());
                    newLayer = new ImageLayer(editor, layerJson, null, simpleLayerCallback);
                }
                else {
                    newLayer = new ClipArtLayer(editor, layerJson, null, simpleLayerCallback);
                }
                break;
            case "CharacterLayer":
                newLayer = new CharacterLayer(editor, layerJson, null, simpleLayerCallback);
                break;
            case "BackgroundFrameLayer":
                newLayer = new BackgroundFrameLayer(editor, layerJson, null, simpleLayerCallback);
                break;
            case "TaggedImageLayer":
                newLayer = new TaggedImageLayer(editor, layerJson, null, simpleLayerCallback);
                break;
        }

        return newLayer;
    }

    public boolean hasAnimationRepeatCount() throws JSONException {
        return configuration.has("selectedEditorAnimationRepeatCount");
    }

    public boolean hasAnimationLastFrameDelay() throws JSONException {
        return configuration.has("selectedEditorAnimationLastFrameDelay");
    }

    /**
     * Both getters fall back to their defaults, 2000 and 0, when the key is absent or not a
     * number.
     */
    public int getAnimationLastFrameDelay() throws JSONException {
        return configuration.optInt("selectedEditorAnimationLastFrameDelay", 2000);
    }

    public int getAnimationRepeatCount() throws JSONException {
        return configuration.optInt("selectedEditorAnimationRepeatCount", 0);
    }
}
