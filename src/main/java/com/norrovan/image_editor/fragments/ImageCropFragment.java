/*
 * Shows a bitmap full screen in a crop view and reports either the cropped bitmap or a
 * cancellation to the listener passed to newInstance, then closes. onCreateView closes the dialog
 * at once when no listener was set, so newInstance must be used. Otherwise it inflates the layout,
 * wires the back and OK buttons, binds the crop view and loads the image, enlarging it first if it
 * is small. The OK button, the back button and the system back key each call the listener before
 * dismissing.
 */
package com.norrovan.image_editor.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.media.FileIconLoader.PresetSizes;
import com.norrovan.boilerplate.utils.Dimensions;
import com.edmodo.cropper.CropImageViewV2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import androidx.annotation.Nullable;

import base.BaseDialogFragment;

public class ImageCropFragment extends BaseDialogFragment {

    /**
     * Replaced in setupViews by the enlarged copy when the image is small, so afterwards the crop
     * view and this field refer to the same bitmap.
     */
    public Bitmap image;
    public CropImageViewV2 cropImageView;
    public OnImageCropListener cropListener;

    public static ImageCropFragment newInstance(Bitmap image, OnImageCropListener cropListener) {
        ImageCropFragment cropFragment = new ImageCropFragment();
        cropFragment.cropListener = cropListener;
        cropFragment.image = image;
        return cropFragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.be_fragment_crop_image, container, false);
        return rootView;
    }

    @Override
    public void setupViews() {
        prepareViews();
        bindListeners();
        // bindCropView has to run before setImageBitmap below, which would otherwise find
        // cropImageView still null; the OK listener reads that field only when clicked, so binding
        // listeners first is fine.
        bindCropView();
        // Only images smaller than the preset size get scaled
        if (image.getWidth() < PresetSizes.SIZE_512_ALT.getWidth() &&
                image.getHeight() < PresetSizes.SIZE_512_ALT.getHeight()) {
            log(" scaling image" + Dimensions.fromBitmap(image));
            // Only an image under the 512 preset on both sides is enlarged to the 768 preset; one
            // that is large in either direction fails the test and keeps its size.
            image = FileIconLoader.resizeBitmap(image, PresetSizes.SIZE_768_ALT);
            log(" scaled image" + Dimensions.fromBitmap(image));
        } else {
            log("Not scaling image" + Dimensions.fromBitmap(image));
        }
        cropImageView.setImageBitmap(image);
    }

    @Override
    public void prepareViews() {

    }

    private void bindCropView(){
        cropImageView = rootView.findViewById(R.id.cropImageView);
        cropImageView.setGuidelines(1);
    }

    @Override
    public void bindListeners() {
        rootView.findViewById(R.id.imgBackButton).setOnClickListener(new BackClickListener());
        rootView.findViewById(R.id.llOkButton).setOnClickListener(new OkClickListener());
    }

    @Override
    @SuppressLint("ResourceType")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The anonymous subclass sends the system back key to cancelCropping, so the listener
        // hears about a cancel exactly as with the on-screen back button.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                cancelCropping();
            }
        };
        Window window = dialog.getWindow();
        // Android only accepts requestFeature before the window's content is set, so it is done
        // here as the dialog is created.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A dialog the system recreated has lost the image and listener that only newInstance
        // hands in, so it closes instead of building its views.
        if (cropListener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        createView(inflater, container);
        setupViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog; otherwise the started
        // dialog's window is stretched to fill the screen.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void cancelCropping() {
        cropListener.onImageCroppingCancelled();
        dismiss();
    }

    public interface OnImageCropListener {
        void onImageCropped(Bitmap image);

        void onImageCroppingCancelled();
    }

    public class OkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The listener gets the cropped bitmap before dismiss runs, so it is called while the
            // dialog is still showing.
            Bitmap bitmap = cropImageView.getCroppedImage();
            cropListener.onImageCropped(bitmap);
            dismiss();
        }
    }

    public class  BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            cancelCropping();
        }
    }
}
