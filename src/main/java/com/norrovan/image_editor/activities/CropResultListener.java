/*
 * Handles the result of a uCrop crop dialog opened to replace the image of an existing layer.
 * Every outcome closes the activity's cropFragment. On success, the cropped output in tempFile is
 * loaded as a bitmap at the 896 preset size through executeOnPreferredExecutor. The inner callback
 * then points the layer at imagePath and has it rebuild its thumbnail from the cropped file.
 */
package com.norrovan.image_editor.activities;

import android.graphics.Bitmap;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.image_editor.editor.ImageLayer;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.io.File;

class CropResultListener implements UCropFragmentCallback {
    /**
     * Owner of cropFragment and the log sink. Every callback below dismisses its crop dialog.
     */
    public final EditorActivity editorActivity;
    public final ImageLayer layer;
    public final String imagePath;
    /**
     * Destination file the crop writes to. It is also the file the thumbnail loader reads back.
     */
    public final File tempFile;

    public CropResultListener(EditorActivity activity, ImageLayer layer, String imagePath, File tempFile) {
        this.editorActivity = activity;
        this.layer = layer;
        this.imagePath = imagePath;
        this.tempFile = tempFile;
    }

    public class ThumbnailLoadCallback
            implements FileIconLoader.IconLoadingCallback {

        @Override
        public void onFileIconLoadingComplete(Bitmap thumbnail) {
            CropResultListener.this.editorActivity.log("updateThumbnailBasedOnCroppedImageFile for update mode : new bitmap : " + Dimensions.fromBitmap(thumbnail));
            CropResultListener.this.layer.setFilePath(CropResultListener.this.imagePath);
            CropResultListener.this.layer.updateThumbnailBasedOnCroppedImageFile(false);
        }

        @Override
        public void onFileIconLoadingError() {
            CropResultListener.this.editorActivity.log("onFileIconLoadingError in updateThumbnailBasedOnCroppedImageFile : " + CropResultListener.this.tempFile);
        }
    }

    @Override
    public void loadingProgress(boolean showLoader) {
        editorActivity.log("onCropFinish loadingProgress : " + showLoader);
    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        // Result code 96 takes the error path, so the dialog closes and the layer keeps its old
        // image and path.
        if (result.mResultCode == 96) {
            editorActivity.log("onCropFinish Error : " + result);
            this.editorActivity.cropFragment.dismiss();
            return;
        }
        this.editorActivity.log("onCropFinish Success : " + result);
        this.editorActivity.cropFragment.dismiss();
        this.editorActivity.log("updateImageLayer with bitmap : " + this.imagePath);
        // The loader reads tempFile, the crop output, rather than the picked source at imagePath.
        FileIconLoader fileIconLoader = new FileIconLoader(editorActivity.getApplicationContext(), this.tempFile, new ThumbnailLoadCallback(), true, FileIconLoader.PresetSizes.SIZE_896);
        fileIconLoader.executeOnPreferredExecutor(new String[0]);
    }

    @Override
    public void onCroppingCancelled() {
        this.editorActivity.log("onCroppingCancelled : ");
        this.editorActivity.cropFragment.dismiss();
    }

}
