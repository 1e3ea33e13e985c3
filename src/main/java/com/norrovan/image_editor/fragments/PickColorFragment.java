/*
 * Shows a bitmap in an AlertDialog and lets the user touch it to pick a colour, previewed at once
 * and sent to the listener when OK is pressed. onCreateDialog builds the content itself: it
 * inflates the layout without a parent, then calls setupViews to bind the preview and image view
 * and load a resized copy of the image. Touches read pixels from a snapshot of the image view
 * rather than from the bitmap, so view coordinates can be used directly.
 */
package com.norrovan.image_editor.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.media.FileIconLoader.PresetSizes;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import base.BaseDialogFragment;

public class PickColorFragment extends BaseDialogFragment {

    public Bitmap sourceBitmap;
    public Bitmap pickedBitmap;
    public OnColorPickedListener colorListener;

    public View colorPreview;
    public ImageView imageView;

    /**
     * Stays -1 until a touch picks a colour, and that is the value OK sends if the image was never
     * touched.
     */
    public int selectedColor = -1;

    public static PickColorFragment newInstance(Bitmap image, OnColorPickedListener colorListener) {
        PickColorFragment cropFragment = new PickColorFragment();
        cropFragment.colorListener = colorListener;
        cropFragment.sourceBitmap = image;
        return cropFragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.be_fragment_pick_color_from_image, container, false);
        return rootView;
    }

    @Override
    public void setupViews() {
        prepareViews();
        bindImageView();

        // When resizing returns null the original bitmap is kept instead.
        Bitmap imageBitmap =
                FileIconLoader.resizeBitmap(sourceBitmap, PresetSizes.SIZE_768);
        if (imageBitmap != null) {
            sourceBitmap = imageBitmap;
        }

        imageView.setImageBitmap(sourceBitmap);

        // Cleared so the next touch takes a fresh snapshot of what the image view now shows.
        pickedBitmap = null;

    }

    @Override
    public void prepareViews() {
        colorPreview = rootView.findViewById(R.id.tvSelectedColor);
    }

    private void bindImageView() {
        imageView = rootView.findViewById(R.id.imageView);
        imageView.setOnTouchListener(new PickColorFragment.ImageTouchListener());
    }

    public class ImageTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                // Snapshot of the displayed image, taken once on first touch
                if (pickedBitmap == null) {
                    pickedBitmap = captureImageView();
                }
                // The snapshot has the view's own size, so touch coordinates index it directly,
                // including any scaling and padding the ImageView applies. A touch dragged outside
                // the view is out of range, and getPixel throws.
                int pixel = pickedBitmap.getPixel((int) motionEvent.getX(), (int) motionEvent.getY());
                int red = Color.red(pixel);
                int blue = Color.blue(pixel);
                int green = Color.green(pixel);
                // Only red, green and blue are passed on; the pixel's alpha is dropped.
                selectedColor = AppUtils.rgbToColor(red, green, blue);
                colorPreview.setBackgroundColor(selectedColor);
                return true;
            } catch (Exception e) {
                // Any failure, such as an out-of-range point or a failed snapshot, reports the
                // event as not handled and keeps the previous colour.
                return false;
            }
        }
    }

    /**
     * Before layout the view's width or height is zero and createBitmap throws, which the touch
     * handler catches.
     */
    public Bitmap captureImageView() {
        Bitmap screenshot = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        imageView.layout(0, 0, imageView.getWidth(), imageView.getHeight());
        imageView.draw(c);
        return screenshot;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("Pick Color From Image")
                .setPositiveButton("OK", new PickColorFragment.OkButtonListener())
                .setNegativeButton("Cancel", new CancelButtonListener());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // No parent is passed because the view goes to the AlertDialog builder; setupViews must
        // follow, as it looks up views in rootView.
        createView(inflater, null);
        builder.setView(rootView);
        setupViews();

        return builder.create();
    }

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    public class OkButtonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // AlertDialog closes itself after a button click, so no dismiss is needed here.
            // The listener is not kept when the system recreates the dialog, so it may be absent.
            if (colorListener != null) {
                colorListener.onColorPicked(selectedColor);
            }
        }
    }

    public class CancelButtonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes without calling the listener, so the colour shown in the preview is
            // discarded.
            dialog.dismiss();
        }
    }
}
