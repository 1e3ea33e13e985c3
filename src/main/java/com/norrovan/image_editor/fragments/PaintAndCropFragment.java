/*
 * Lets the user paint over a bitmap to mark the part to keep, then cuts that part out and hands it
 * to the listener from newInstance. bindViews runs from onCreateView only when a listener is
 * present. It stacks an EraserView sized to the bitmap over an ImageView showing it and wires
 * every control to the single onClick dispatcher. Brush and eraser switch the EraserView mode,
 * zoom hides the tool panel, and apply masks the original with the painted layer and crops it.
 * Closing by button or back key goes through a confirmation sheet before onExit is called.
 */
package com.norrovan.image_editor.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.norrovan.background_eraser.EraserTouchListener;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import androidx.annotation.Nullable;

import base.BaseDialogFragment;

import com.norrovan.background_eraser.EraserView;

import app.settings.StickerStore;

public class PaintAndCropFragment extends BaseDialogFragment implements View.OnClickListener{

    public OnEraseListener eraseListener;

    /**
     * Set from the source bitmap in bindViews and used for the EraserView size and the apply
     * output; being static, each newly shown fragment overwrites them for all instances.
     */
    public static int canvasWidth, canvasHeight;

    public EraserView eraserView;

    public LinearLayout contentLayout, brushLayout, eraserLayout;

    public SeekBar brushSeekBar, eraserSeekBar;

    public ImageView undoButton, redoButton;

    public Bitmap originalBitmap;

    /**
     * Only read in this class, on apply, to choose the top-left corner of the cut; being static it
     * keeps its value between fragment instances.
     */
    public static RectF eraseRect = new RectF();

    public int brushSize, eraserSize;
    /**
     * Values passed to EraserView.setMode; currentMode holds whichever was chosen last and starts
     * as the brush value.
     */
    public int brushMode = 0;
    public int eraserMode = 1;

    public ImageView zoomButton, brushButton, eraserButton;

    public int currentMode = 0;

    public SeekBar.OnSeekBarChangeListener brushSeekListener = new BrushSizeListener();

    public SeekBar.OnSeekBarChangeListener eraserSeekListener = new EraserSizeListener();

    private Bitmap sourceBitmap;

    public static PaintAndCropFragment newInstance(Bitmap image, OnEraseListener eraseListener) {
        PaintAndCropFragment cropFragment = new PaintAndCropFragment();
        cropFragment.eraseListener = eraseListener;
        cropFragment.sourceBitmap = image;
        return cropFragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.be_activity_paint_and_crop, container, false);
        return rootView;
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void prepareViews() {

    }

    @SuppressLint("WrongConstant")
    private void bindViews() {
        RelativeLayout mainLayout = (RelativeLayout)rootView.findViewById(R.id.rl_main);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        // No copy is made: the fragment displays and later composites the same bitmap it was
        // given.
        originalBitmap = sourceBitmap;
        canvasWidth = originalBitmap.getWidth();
        canvasHeight = originalBitmap.getHeight();
        StickerStore.loaded = true;
        // Created at exactly the bitmap's pixel size, so its drawing cache lines up one-to-one
        // with the original when apply draws both at offset zero.
        eraserView = new EraserView(getActivity().getApplicationContext());
        eraserView.setLayoutParams(new RelativeLayout.LayoutParams(canvasWidth, canvasHeight));

        ImageView imageView = (ImageView)rootView.findViewById(R.id.imageView1);
        imageView.setImageBitmap(originalBitmap);
        // Added last to the main layout, so it draws above that layout's existing children.
        mainLayout.addView(eraserView);

        rootView.findViewById(R.id.close_btn).setOnClickListener(this);

        rootView.findViewById(R.id.apply_btn).setOnClickListener(this);

        brushLayout = rootView.findViewById(R.id.llbrush);
        eraserLayout = rootView.findViewById(R.id.lleraser);
        contentLayout = rootView.findViewById(R.id.llcontent);
        zoomButton = rootView.findViewById(R.id.iv_zoom);
        brushButton = rootView.findViewById(R.id.iv_brush);
        eraserButton = rootView.findViewById(R.id.iv_eraser);
        brushLayout.setVisibility(View.VISIBLE);
        eraserLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        selectTool(R.id.iv_brush);
        zoomButton.setOnClickListener(this);
        brushButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        brushSeekBar = (SeekBar) rootView.findViewById(R.id.brush_seekBar);
        eraserSeekBar = (SeekBar) rootView.findViewById(R.id.eraser_seekBar);

        brushSeekBar.setOnSeekBarChangeListener(brushSeekListener);
        eraserSeekBar.setOnSeekBarChangeListener(eraserSeekListener);

        // Once the listeners are attached, setting progress stores a changed value in brushSize
        // and eraserSize, but the EraserView only receives a size from onStopTrackingTouch, after
        // the user drags a bar.
        brushSeekBar.setProgress(10);
        eraserSeekBar.setProgress(10);

        undoButton = (ImageView)rootView.findViewById(R.id.undo_btn);
        redoButton = (ImageView)rootView.findViewById(R.id.redo_btn);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        mainLayout.setOnTouchListener(new EraserTouchListener());
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_btn) {
            confirmExit();
        } else if (id == R.id.apply_btn) {
            // Called first so the drawing cache read below is taken after the stroke is committed.
            eraserView.commitStroke();
            Bitmap targetBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(targetBitmap);

            // The painted layer acts as a mask: only the original pixels inside it are kept
            eraserView.setDrawingCacheEnabled(true);
            Paint paint = new Paint();
            canvas.drawBitmap(eraserView.getDrawingCache(), 0.0f, 0.0f, paint);
            // SRC_IN keeps the original's colour only where the painted layer already on the
            // canvas has alpha; pixels never painted end up fully transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(originalBitmap, 0.0f, 0.0f, paint);

            int x = (int) eraseRect.left;
            int i = (int) eraseRect.top;
            float right = eraseRect.right;
            float bottom = eraseRect.bottom;

            // Only negative corners are clamped. Example: with an 800x600 canvas and eraseRect
            // left 120, top -15, the cut starts at (120, 0) and is 680x600; a left of 800 or more
            // gives a width of zero or less, which createBitmap rejects with an exception.
            if (x <= 0)
                x = 0;
            if (i <= 0)
                i = 0;

            // The cut always runs to the right and bottom edges of the canvas; only its top-left
            // corner comes from eraseRect.
            Bitmap bitmap = Bitmap.createBitmap(targetBitmap, x, i, canvasWidth - x, canvasHeight - i);
            // The result is stored in StickerStore as well as passed to the listener, both before
            // the dialog closes.
            StickerStore.selectedIndex = 1;
            StickerStore.iconBitmap = bitmap;
            eraseListener.onImageErased(bitmap);
            dismiss();
        } else if (id == R.id.iv_brush) {
            contentLayout.setVisibility(View.VISIBLE);
            selectTool(R.id.iv_brush);
            brushLayout.setVisibility(View.VISIBLE);
            eraserLayout.setVisibility(View.GONE);

            // The mode is kept in currentMode and pushed to the EraserView; StickerStore.loaded is
            // set true here and for the eraser, false only for zoom.
            currentMode = brushMode;
            eraserView.setMode(currentMode);
            StickerStore.loaded = true;
        } else if (id == R.id.iv_eraser) {
            contentLayout.setVisibility(View.VISIBLE);
            selectTool(R.id.iv_eraser);
            eraserLayout.setVisibility(View.VISIBLE);
            brushLayout.setVisibility(View.GONE);

            currentMode = eraserMode;
            eraserView.setMode(currentMode);
            StickerStore.loaded = true;
        } else if (id == R.id.iv_zoom) {
            // INVISIBLE hides the panel but still reserves its space, unlike the GONE used for the
            // unused size panel.
            contentLayout.setVisibility(View.INVISIBLE);
            selectTool(R.id.iv_zoom);

            StickerStore.loaded = false;
        } else if (id == R.id.undo_btn) {
            eraserView.undo();
        } else if (id == R.id.redo_btn) {
            eraserView.redo();
        }
    }

    /**
     * Marks the view with the given id as selected and clears the other tool buttons; an id
     * outside the list clears all three.
     */
    public void selectTool(int selected) {
        int[] imageRes = new int[] {R.id.iv_eraser, R.id.iv_brush, R.id.iv_zoom};

        for (int index = 0; index < imageRes.length; index++) {
            int id = imageRes[index];
            if (id == selected) {
                rootView.findViewById(id).setSelected(true);
            } else {
                rootView.findViewById(id).setSelected(false);
            }
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The system back key leads to the same confirmation as the close button instead of
        // closing the dialog directly.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                confirmExit();
            }
        };
        Window window = dialog.getWindow();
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
        if (eraseListener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        createView(inflater, container);
        bindViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void confirmExit() {
        // Bottom sheet: YES reports onExit and closes both the sheet and this fragment, NO closes
        // only the sheet and leaves the painting as it was.
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity()).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle(getResources().getString(R.string.alert)).setTextGravity(Gravity.CENTER).setCornerRadius(25.0f).setMessage(getResources().getString(R.string.exit_cut_page)).setCancelable(true);
        builder.addButton("YES", -1, getResources().getColor(R.color.btn_apply_clr), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onExitConfirmed(dialog, which));
        builder.addButton("NO", -1, getResources().getColor(R.color.btn_cancel_clr), CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        eraseListener.onExit();
        // The sheet is a separate dialog, so closing this fragment does not close it; both are
        // dismissed.
        dismiss();
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Lets code outside the class start the same exit confirmation that the private confirmExit
     * provides.
     */
    public static void cancelFromBack(PaintAndCropFragment fragment){
        fragment.confirmExit();
    }

    public interface OnEraseListener {

        void onImageErased(Bitmap image);
        void onExit();
    }

    /**
     * Records every progress step but applies the size to the EraserView only when the finger is
     * lifted, so the view gets one size per drag.
     */
    public class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushSize = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            eraserView.setBrushSize(brushSize);
        }
    }

    /**
     * Same pattern as BrushSizeListener, applied to the eraser size.
     */
    public class EraserSizeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            eraserSize = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            eraserView.setEraserSize(eraserSize);
        }
    }
}
