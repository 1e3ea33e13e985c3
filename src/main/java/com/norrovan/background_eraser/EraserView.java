/*
 * Edits result, a mutable copy of the image, by drawing into it directly as the finger moves,
 * while original stays unchanged as the restore source. Without an image, onSizeChanged makes a
 * blank view-sized result for strokes to paint on. toolPaint decides how pixels change, stroke
 * draws brush segments, and setInsideCut and autoErase apply the lasso and auto tools. pushUndo
 * snapshots result before each change, so undo and redo swap whole bitmaps. Brush size and touch
 * offset are divided by the parent's zoom.
 */
package com.norrovan.background_eraser;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.settings.StickerStore;

/**
 * Touch eraser of the background erase screen (and, without an image, the mask painter of the paint-and-crop
 * screen). Image modes (setMODE): 0 none (zoom), 1 erase brush, 2 auto (erases the touched colour area within the
 * threshold), 3 lasso (then setInsideCut cuts inside or outside it), 4 restore brush. The brush works offset pixels
 * above the finger. Paint modes (setMode, no image): 0 brush paints, 1 eraser clears. Undo/redo keep snapshots.
 */
public class EraserView extends View {

    /**
     * onActionPerformed gets the image mode when a brush or auto touch ends, 5 when a lasso closes
     * and 3 after a lasso cut. onSeekContainerState gets 0 on touch down and 1 on up or cancel.
     */
    public interface EraserActionListener {
        void onActionPerformed(int action);

        void onSeekContainerState(int state);
    }

    /**
     * Told after every snapshot, undo and redo whether each list has entries, and how many.
     */
    public interface EraserUndoRedoListener {
        void onUndoStateChanged(boolean enabled, int count);

        void onRedoStateChanged(boolean enabled, int count);
    }

    private static final int MAX_UNDO = 10;

    public ProgressDialog progressDialog;
    /**
     * Null puts the whole view in paint mode: measuring, touch handling, brush size and tool
     * paint.
     */
    protected Bitmap original;
    protected Bitmap result;
    /** What the erase strokes put in place: null makes pixels transparent (BlurView puts its blurred copy). */
    protected Bitmap effect;
    private int mode;
    private boolean touchEnabled = true;
    /**
     * radius is the brush in image mode, while brushSize and eraserSize are used in paint mode.
     * offset is in screen pixels. threshold is the largest per-channel colour difference the auto
     * tool accepts.
     */
    private int radius = 20, offset, threshold = 30, brushSize = 10, eraserSize = 10;
    private float scale = 1f;
    private final ArrayList<Bitmap> undoList = new ArrayList<>();
    private final ArrayList<Bitmap> redoList = new ArrayList<>();
    private final Path lasso = new Path();
    private boolean lassoReady;
    private float lastX, lastY, pointerX = -1, pointerY = -1;
    /**
     * -1 means there is no auto point, so applyThreshold does nothing.
     */
    private int autoX = -1, autoY = -1;
    private EraserActionListener actionListener;
    private EraserUndoRedoListener undoRedoListener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.RED);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // The kept copy is immutable and only read, as the restore source; result must be mutable
        // for drawing.
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Snapshots of the previous image are dropped, and layout runs again because onMeasure
        // takes the new size.
        undoList.clear();
        redoList.clear();
        requestLayout();
        invalidate();
    }

    public void setMODE(int mode) {
        this.mode = mode;
        // Changing tool forgets the auto point and the lasso, so applyThreshold and setInsideCut
        // only act on input from the current mode.
        autoX = -1;
        lasso.reset();
        lassoReady = false;
    }

    public void setMode(int mode) {
        setMODE(mode);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    /** Zoom of the parent layout: the brush keeps its on-screen size. */
    public void updateScale(float scale) {
        // Zero or negative falls back to 1, so brushRadius and the touch offset never divide by
        // zero.
        this.scale = scale > 0 ? scale : 1f;
    }

    public void setActionListener(EraserActionListener listener) {
        actionListener = listener;
    }

    public void setUndoRedoListener(EraserUndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public Bitmap getFinalBitmap() {
        return result == null ? null : result.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Ends the stroke in progress; strokes are drawn into the bitmap as they go. */
    public void commitStroke() {
        pointerX = pointerY = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (original != null) {
            // One view pixel per bitmap pixel, whatever the parent offers, so touch coordinates
            // index the bitmap directly.
            setMeasuredDimension(original.getWidth(), original.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (original == null && w > 0 && h > 0) {
            // Each size change makes a new blank mask, replacing what was painted.
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // the painted mask is seen half transparent over the image under it
            setAlpha(0.5f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result != null) canvas.drawBitmap(result, 0, 0, null);
        if (mode == 3 && original != null) canvas.drawPath(lasso, linePaint);
        // In image mode the brush circle follows the touch in every mode except lasso.
        if (pointerX >= 0 && original != null && mode != 3) canvas.drawCircle(pointerX, pointerY, brushRadius(), linePaint);
    }

    private float brushRadius() {
        // Divided by zoom to keep a fixed on-screen size: radius 20 at zoom 2 is 10 bitmap pixels,
        // which shows as 20. Paint mode uses brushSize in mode 0 and eraserSize otherwise, at
        // least 1 before zoom.
        if (original == null) return Math.max(1, mode == 0 ? brushSize : eraserSize) / scale;
        return radius / scale;
    }

    private boolean painting() {
        if (result == null) return false;
        // Paint mode accepts touches only once the sticker store reports loaded.
        if (original == null) return StickerStore.loaded;
        // In image mode, zoom mode 0 or disabled touch returns false, so the touch goes on to the
        // parent.
        return touchEnabled && mode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!painting()) return false;
        float x = event.getX();
        // The tool acts above the finger: offset 100 at zoom 2 moves it 50 bitmap pixels up. Paint
        // mode ignores the offset.
        float y = event.getY() - (original == null ? 0 : offset / scale);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (actionListener != null) actionListener.onSeekContainerState(0);
                // Takes the snapshot before the change; the lasso takes its own in setInsideCut.
                // In auto mode, this snapshot is the state applyThreshold starts over from.
                if (mode != 3 || original == null) pushUndo();
                if (mode == 3 && original != null) {
                    lasso.reset();
                    lasso.moveTo(x, y);
                    lassoReady = false;
                } else if (mode != 2 || original == null) {
                    // A tap without moving still leaves a dot; auto mode waits for the finger to
                    // lift.
                    stroke(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 3 && original != null) {
                    lasso.lineTo(x, y);
                } else if (mode != 2 || original == null) {
                    stroke(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (actionListener != null) actionListener.onSeekContainerState(1);
                if (original != null) {
                    if (mode == 3) {
                        lasso.close();
                        lassoReady = true;
                        if (actionListener != null) actionListener.onActionPerformed(5);
                    } else {
                        if (mode == 2) {
                            // The auto tool fills from where the finger lifts, with the offset
                            // included.
                            autoX = (int) x;
                            autoY = (int) y;
                            autoErase();
                        }
                        if (actionListener != null) actionListener.onActionPerformed(mode);
                    }
                }
                pointerX = pointerY = -1;
                invalidate();
                return true;
        }
        lastX = x;
        lastY = y;
        pointerX = x;
        pointerY = y;
        invalidate();
        return true;
    }

    /** Paint for the current tool: erase/clear, put the effect, or bring the original back. */
    private Paint toolPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean restore = original != null && mode == 4;
        boolean paintMask = original == null && mode == 0;
        // Paint mode's brush is opaque red, because the view itself is half transparent. Restore
        // and effect paint with SRC through a bitmap shader, so each pixel, alpha included,
        // becomes the same pixel of that bitmap. Otherwise CLEAR makes pixels transparent.
        if (paintMask) {
            paint.setColor(Color.RED);
        } else if (restore || effect != null) {
            paint.setShader(new BitmapShader(restore ? original : effect, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    private void stroke(float x0, float y0, float x1, float y1) {
        Paint paint = toolPaint();
        paint.setStyle(Paint.Style.STROKE);
        // Round caps end each segment in a half circle, so consecutive segments join without
        // notches.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(brushRadius() * 2);
        Canvas canvas = new Canvas(result);
        // A zero-length segment is drawn as a filled circle of the brush radius.
        if (x0 == x1 && y0 == y1) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x1, y1, brushRadius(), paint);
        } else {
            canvas.drawLine(x0, y0, x1, y1, paint);
        }
    }

    /** Lasso: erases inside (true) or outside (false) the closed path just drawn. */
    public void setInsideCut(boolean inside) {
        // Without a closed lasso from the current mode, nothing happens and no snapshot is taken.
        if (!lassoReady || result == null) return;
        pushUndo();
        Canvas canvas = new Canvas(result);
        canvas.save();
        if (inside) {
            canvas.clipPath(lasso);
        } else {
            canvas.clipOutPath(lasso);
        }
        // The clip limits drawPaint to inside or outside the path; in lasso mode, toolPaint gives
        // CLEAR or the effect.
        canvas.drawPaint(toolPaint());
        canvas.restore();
        lasso.reset();
        lassoReady = false;
        invalidate();
        if (actionListener != null) actionListener.onActionPerformed(3);
    }

    /** Auto: redoes the last auto erase with the threshold now set. */
    public void applyThreshold() {
        if (mode != 2 || autoX < 0 || undoList.isEmpty()) return;
        // The last snapshot is the image before this auto erase, taken at touch down. The erase is
        // redone from it with the new threshold, and the history is left as it is.
        result = undoList.get(undoList.size() - 1).copy(Bitmap.Config.ARGB_8888, true);
        autoErase();
        invalidate();
    }

    /** Flood fill from the auto point over pixels whose colour is within the threshold of the touched one. */
    private void autoErase() {
        int w = result.getWidth(), h = result.getHeight();
        if (autoX < 0 || autoY < 0 || autoX >= w || autoY >= h) return;
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[autoY * w + autoX];
        if (Color.alpha(seed) == 0) return;
        int[] effectPixels = null;
        if (effect != null) {
            effectPixels = new int[w * h];
            // effect must be the result's size, since its pixels are read with the same indexes.
            effect.getPixels(effectPixels, 0, w, 0, 0, w, h);
        }
        boolean[] seen = new boolean[w * h];
        // Each pixel is marked seen when pushed, so it enters at most once and a w*h stack never
        // overflows.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = autoY * w + autoX;
        seen[autoY * w + autoX] = true;
        while (top > 0) {
            int p = stack[--top];
            pixels[p] = effectPixels == null ? Color.TRANSPARENT : effectPixels[p];
            int px = p % w, py = p / w;
            // Four neighbours; -1 marks a side past the bitmap edge.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, py > 0 ? p - w : -1, py < h - 1 ? p + w : -1};
            for (int n : next) {
                if (n < 0 || seen[n]) continue;
                int o = pixels[n];
                // Each neighbour is compared with the seed, not with its own neighbour, so the
                // fill can't drift. With seed (200,100,50) and threshold 30, (225,80,50) is taken
                // but (235,100,50) is not. Transparent pixels stop the fill.
                if (Color.alpha(o) != 0 && Math.abs(Color.red(o) - Color.red(seed)) <= threshold
                        && Math.abs(Color.green(o) - Color.green(seed)) <= threshold
                        && Math.abs(Color.blue(o) - Color.blue(seed)) <= threshold) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private void pushUndo() {
        if (result == null) return;
        // A new change discards anything that could have been redone.
        undoList.add(result.copy(Bitmap.Config.ARGB_8888, false));
        if (undoList.size() > MAX_UNDO) undoList.remove(0);
        redoList.clear();
        notifyUndoRedo();
    }

    public void undo() {
        if (undoList.isEmpty()) return;
        redoList.add(result);
        // Snapshots are immutable, so the restored one is copied before it can be drawn on; the
        // current bitmap goes to redo as it is.
        result = undoList.remove(undoList.size() - 1).copy(Bitmap.Config.ARGB_8888, true);
        notifyUndoRedo();
        invalidate();
    }

    public void redo() {
        if (redoList.isEmpty()) return;
        undoList.add(result);
        // Redo bitmaps were live results and are already mutable, so they are used without
        // copying.
        result = redoList.remove(redoList.size() - 1);
        notifyUndoRedo();
        invalidate();
    }

    private void notifyUndoRedo() {
        if (undoRedoListener == null) return;
        undoRedoListener.onUndoStateChanged(!undoList.isEmpty(), undoList.size());
        undoRedoListener.onRedoStateChanged(!redoList.isEmpty(), redoList.size());
    }
}
