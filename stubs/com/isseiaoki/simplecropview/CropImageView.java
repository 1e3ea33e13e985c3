package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import callback.CropCallback;
import callback.LoadCallback;
import callback.SaveCallback;
import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Stand-in for SimpleCropView's CropImageView (not served on Maven Central): shows an image with a free crop frame
 * (drag inside to move it, drag a corner to size it), crops the source image to that frame and saves a bitmap to a
 * Uri, as CropFragment and the Crop/Load/Save helpers use it.
 */
public class CropImageView extends ImageView {

    private static final float HANDLE = 48f;

    private Bitmap bitmap;
    /** The crop frame in the shown bitmap's pixels. */
    private final RectF frame = new RectF();
    private float initialFrameScale = 1f;
    private int outputWidth, outputHeight, outputMaxWidth, outputMaxHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int dragCorner = -1;
    private boolean dragging;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        overlayPaint.setColor(0xAA000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (bm != null) {
            float w = bm.getWidth() * initialFrameScale, h = bm.getHeight() * initialFrameScale;
            frame.set((bm.getWidth() - w) / 2, (bm.getHeight() - h) / 2, (bm.getWidth() + w) / 2, (bm.getHeight() + h) / 2);
        }
        invalidate();
    }

    public void setInitialFrameScale(float scale) {
        initialFrameScale = scale <= 0 || scale > 1 ? 1f : scale;
    }

    public void setOutputWidth(int width) {
        outputWidth = width;
        outputHeight = 0;
    }

    public void setOutputHeight(int height) {
        outputHeight = height;
        outputWidth = 0;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    // ---- drawing and touch: the bitmap is fitted and centred in the view ----

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private RectF toView(RectF r) {
        float s = scale(), dx = (getWidth() - bitmap.getWidth() * s) / 2, dy = (getHeight() - bitmap.getHeight() * s) / 2;
        return new RectF(dx + r.left * s, dy + r.top * s, dx + r.right * s, dy + r.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) return;
        RectF image = toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        canvas.drawBitmap(bitmap, null, image, null);
        RectF f = toView(frame);
        canvas.save();
        canvas.clipOutRect(f);
        canvas.drawRect(image, overlayPaint);
        canvas.restore();
        // Only the frame outline is drawn. SimpleCropView also draws corner handles and guide
        // lines.
        canvas.drawRect(f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        float x = event.getX(), y = event.getY();
        RectF f = toView(frame);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.left, f.bottom}, {f.right, f.bottom}};
                dragCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < HANDLE && Math.abs(y - corners[i][1]) < HANDLE) dragCorner = i;
                }
                dragging = dragCorner >= 0 || f.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) break;
                float dx = (x - lastX) / scale(), dy = (y - lastY) / scale();
                float min = HANDLE / scale();
                if (dragCorner < 0) {
                    dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
                    dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
                    frame.offset(dx, dy);
                } else {
                    if (dragCorner == 0 || dragCorner == 2) frame.left = Math.max(0, Math.min(frame.right - min, frame.left + dx));
                    else frame.right = Math.min(bitmap.getWidth(), Math.max(frame.left + min, frame.right + dx));
                    if (dragCorner < 2) frame.top = Math.max(0, Math.min(frame.bottom - min, frame.top + dy));
                    else frame.bottom = Math.min(bitmap.getHeight(), Math.max(frame.top + min, frame.bottom + dy));
                }
                invalidate();
                break;
            default:
                dragging = false;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    // ---- load, crop, save ----

    private Bitmap decode(Uri uri) throws Exception {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            // The image is decoded as stored, with no EXIF rotation and no downsampling.
            // SimpleCropView turns the image upright and scales a large one down for display.
            Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) throw new IllegalArgumentException("Cannot decode " + uri);
            return decoded;
        }
    }

    private Bitmap crop(Uri sourceUri) throws Exception {
        if (bitmap == null) throw new IllegalStateException("No image loaded");
        Bitmap source = sourceUri != null ? decode(sourceUri) : bitmap;
        float sx = (float) source.getWidth() / bitmap.getWidth(), sy = (float) source.getHeight() / bitmap.getHeight();
        Rect r = new Rect(Math.round(frame.left * sx), Math.round(frame.top * sy), Math.round(frame.right * sx), Math.round(frame.bottom * sy));
        r.intersect(0, 0, source.getWidth(), source.getHeight());
        Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
        float w = cropped.getWidth(), h = cropped.getHeight(), ratio = w / h;
        if (outputWidth > 0) {
            w = outputWidth;
            h = w / ratio;
        } else if (outputHeight > 0) {
            h = outputHeight;
            w = h * ratio;
        }
        if (outputMaxWidth > 0 && w > outputMaxWidth) {
            w = outputMaxWidth;
            h = w / ratio;
        }
        if (outputMaxHeight > 0 && h > outputMaxHeight) {
            h = outputMaxHeight;
            w = h * ratio;
        }
        int iw = Math.max(1, Math.round(w)), ih = Math.max(1, Math.round(h));
        return iw == cropped.getWidth() && ih == cropped.getHeight() ? cropped : Bitmap.createScaledBitmap(cropped, iw, ih, true);
    }

    private Uri save(Bitmap image, Uri saveUri) throws Exception {
        try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
            image.compress(compressFormat, compressQuality, out);
        }
        return saveUri;
    }

    /** Runs the work off the main thread and reports on it. */
    private <T> void async(final Callable<T> work, final java.util.function.Consumer<T> success, final java.util.function.Consumer<Throwable> error) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T value = work.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            success.accept(value);
                        }
                    });
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            error.accept(e);
                        }
                    });
                }
            }
        }).start();
    }

    /** Loads the image; frameRect (in image pixels) sets the frame, else the initial frame scale does. */
    public void loadAsync(final Uri sourceUri, boolean useThumbnail, final RectF frameRect, final LoadCallback callback) {
        // useThumbnail is ignored here. SimpleCropView uses it to show a thumbnail first while the
        // full image loads.
        async(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return decode(sourceUri);
            }
        }, bm -> {
            setImageBitmap(bm);
            if (frameRect != null) frame.set(frameRect);
            if (callback != null) callback.onSuccess();
        }, e -> {
            if (callback != null) callback.onError(e);
        });
    }

    public Completable loadAsCompletable(final Uri sourceUri, boolean useThumbnail, final RectF frameRect) {
        return Completable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                final Bitmap bm = decode(sourceUri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmap(bm);
                        if (frameRect != null) frame.set(frameRect);
                    }
                });
                return bm;
            }
        });
    }

    /** Crops the frame out of the source image (decoded again from sourceUri at full size, or the shown one). */
    public void cropAsync(final Uri sourceUri, final CropCallback callback) {
        async(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return crop(sourceUri);
            }
        }, callback::onSuccess, callback::onError);
    }

    public Single<Bitmap> cropAsSingle(final Uri sourceUri) {
        return Single.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return crop(sourceUri);
            }
        });
    }

    public void saveAsync(final Uri saveUri, final Bitmap image, final SaveCallback callback) {
        async(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                return save(image, saveUri);
            }
        }, callback::onSuccess, callback::onError);
    }

    public Single<Uri> saveAsSingle(final Bitmap image, final Uri saveUri) {
        return Single.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                return save(image, saveUri);
            }
        });
    }
}
