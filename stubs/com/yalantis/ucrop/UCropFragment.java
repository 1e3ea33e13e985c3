// Stand-in for the customised uCrop fragment (com.yalantis.ucrop; the served AAR pulls the support
// libraries): a dialog showing the source image under a crop frame of the chosen aspect ratio, which can be
// dragged; "Crop" writes that part of the image to the destination Uri in the chosen format and reports
// RESULT_OK (or RESULT_ERROR on failure), "Cancel" reports onCroppingCancelled().
package com.yalantis.ucrop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.OutputStream;

/**
 * A full-screen dialog in this stub, while uCrop's UCropFragment is a plain Fragment placed in the
 * caller's own layout.
 */
public class UCropFragment extends DialogFragment {
    private UCropFragmentCallback callback;

    /** newInstance(arguments, ?, callback): the second argument of the customised fork is always null here. */
    public static UCropFragment newInstance(Bundle args, Object unused, UCropFragmentCallback callback) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    /**
     * Holds only the result code in this stub; uCrop's UCropResult also carries an Intent with the
     * output Uri and crop size on success, or the error on failure.
     */
    public static class UCropResult {
        public int mResultCode;

        public UCropResult(int resultCode) {
            mResultCode = resultCode;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        final Bundle args = getArguments();
        final Uri in = args.getParcelable(UCrop.EXTRA_INPUT_URI);
        final Uri out = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Bitmap source = null;
        try {
            source = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(in));
        } catch (Exception ignored) {
        }
        final CropView crop = new CropView(context, source);
        Parcelable[] ratios = args.getParcelableArray(UCrop.Options.RATIOS);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.addView(crop, new LinearLayout.LayoutParams(-1, 0, 1f));
        if (ratios != null) {
            LinearLayout row = new LinearLayout(context);
            for (Parcelable p : ratios) {
                final AspectRatio ratio = (AspectRatio) p;
                Button b = new Button(context);
                b.setText(ratio.title);
                b.setOnClickListener(v -> crop.setRatio(ratio.x / ratio.y));
                row.addView(b, new LinearLayout.LayoutParams(0, -2, 1f));
            }
            root.addView(row);
            AspectRatio selected = (AspectRatio) ratios[Math.min(args.getInt(UCrop.Options.SELECTED), ratios.length - 1)];
            crop.setRatio(selected.x / selected.y);
        }
        LinearLayout actions = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> callback.onCroppingCancelled());
        Button ok = new Button(context);
        ok.setText("Crop");
        final Bitmap bitmap = source;
        // Cropping and writing run on the main thread here, between the two loadingProgress calls;
        // uCrop crops in a background task and reports once it is done.
        ok.setOnClickListener(v -> {
            callback.loadingProgress(true);
            int code = Activity.RESULT_OK;
            try (OutputStream os = getActivity().getContentResolver().openOutputStream(out)) {
                Rect r = crop.cropRect();
                Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height()).compress(
                        Bitmap.CompressFormat.valueOf(args.getString(UCrop.Options.FORMAT, "JPEG")), 90, os);
            } catch (Exception e) {
                code = UCrop.RESULT_ERROR;
            }
            callback.loadingProgress(false);
            callback.onCropFinish(new UCropResult(code));
        });
        actions.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1f));
        actions.addView(ok, new LinearLayout.LayoutParams(0, -2, 1f));
        root.addView(actions);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> callback.onCroppingCancelled());
        return dialog;
    }

    /** The image fitted in the view with a movable crop frame of a fixed aspect ratio. */
    private static class CropView extends View {
        private final Bitmap bitmap;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF image = new RectF(), frame = new RectF();
        private float ratio = 1f, lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
        }

        void setRatio(float ratio) {
            this.ratio = ratio;
            frame.setEmpty();
            invalidate();
        }

        private void fit() {
            if (bitmap == null || getWidth() == 0) return;
            float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
            image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            if (frame.isEmpty()) {
                float fw = Math.min(image.width(), image.height() * ratio), fh = fw / ratio;
                frame.set(image.centerX() - fw / 2, image.centerY() - fh / 2, image.centerX() + fw / 2, image.centerY() + fh / 2);
            }
        }

        /** The frame in bitmap pixels. */
        Rect cropRect() {
            fit();
            if (image.isEmpty()) return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float s = bitmap.getWidth() / image.width();
            Rect r = new Rect((int) ((frame.left - image.left) * s), (int) ((frame.top - image.top) * s),
                    (int) ((frame.right - image.left) * s), (int) ((frame.bottom - image.top) * s));
            r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return r;
        }

        /**
         * Only dragging the frame is handled in this stub; uCrop's crop view also lets the user
         * scale and rotate the image under the frame.
         */
        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, e.getX() - lastX));
                float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, e.getY() - lastY));
                frame.offset(dx, dy);
                invalidate();
            }
            lastX = e.getX();
            lastY = e.getY();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            fit();
            if (bitmap == null) return;
            canvas.drawBitmap(bitmap, null, image, paint);
            paint.setColor(0x99000000);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            canvas.drawRect(frame, paint);
        }
    }
}
