/*
 * Runs a full-screen dialog in which a caller's bitmap is fitted to the screen, padded with a
 * transparent border and edited in an EraserView, then cropped back, merged with an untouched copy
 * and returned through EraseListener. Creating the view runs initScreen, which binds views and
 * reads the screen size and the tutorial flag, then importImage, which prepares the bitmaps on a
 * worker thread behind a progress dialog. Dismissing that dialog builds the eraser and clicks the
 * auto button. Mode buttons reconfigure the eraser and the panels, and eraser callbacks reach the
 * UI through Runnables posted with runOnUiThread.
 */
package com.norrovan.image_editor.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norrovan.background_eraser.EraserUtils;
import com.norrovan.background_eraser.EraserTouchListener;
import com.norrovan.background_eraser.EraserView;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import app.settings.StickerStore;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Date;

/**
 * Relies on the base dialog fragment for rootView, the setup hooks and isDismissing, and acts as
 * the single click handler for every button and container that bindViews wires up.
 */
public class BackgroundEraseFragment extends base.BaseDialogFragment implements View.OnClickListener {

    /**
     * Static, so shared by every instance; importImage sets it back to null at the start of each
     * import.
     */
    public static Uri imageUri = null;
    /**
     * Static result slot: save fills it with the cropped, rescaled and merged bitmap before
     * handing it to the listener, and onDestroy clears it.
     */
    public static Bitmap finalBitmap;

    /**
     * Filled by initScreen from the device metrics; maxHeight is the screen height less 120 dp,
     * and the pair is the bounding box for every fitBitmap call here.
     */
    private int screenWidth,maxHeight;

    /**
     * Static size of the source after its first fit but before padding, recorded by
     * ImportImageTask; save and buildPreviewBitmap use it to strip the padding back off and to
     * place the original image.
     */
    public static int imageWidth,imageHeight;
    /**
     * Only ever reset to 1 by initScreen in the code shown.
     */
    public static int displayScale = 1;

    //variable for Eraser
    private ImageView backgroundImage, previewImage;
    /**
     * seekContainer is what getAutoLayout returns, so the eraser's seek-container callbacks toggle
     * this layout.
     */
    private RelativeLayout seekContainer, mainLayout, lassoLayout;
    /**
     * undoText and redoText show the counts reported by UndoRedoListener.
     */
    private TextView headerText, headerDescription, descriptionText,
            undoText, redoText;
    /**
     * sourceBitmap starts as the caller's bitmap and is replaced first by the fitted copy and then
     * by the padded, refitted one; originalBitmap is a mutable copy taken between those steps,
     * with no padding.
     */
    private Bitmap sourceBitmap, originalBitmap;
    /**
     * Set only by newInstance; the exit path and the save path call it with no null check, so it
     * has to be non-null there.
     */
    public EraseListener listener;
    private RelativeLayout arrowUpLayout,autoLayout,colorLayout, instruction1Layout,
            instruction2Layout,outsideCutLayout,insideCutLayout,bwLayout,zoomLayout;
    /**
     * Stays null until setupEraser runs after a successful import, which is why onClick refuses
     * every button but back until then.
     */
    private EraserView eraserView;
    /**
     * The three offset bars share one listener and so all write the same eraser offset; the radius
     * and threshold bars each have their own listener.
     */
    private SeekBar offsetSeekBar,offsetSeekBar1, lassoOffsetSeekBar, radiusSeekBar, thresholdSeekBar;
    private LinearLayout offsetSeekContainer,thresholdSeekLayout,offsetSeekLayout,
            lassoCutLayout,instructionLayout;

    /**
     * Read from preferences in initScreen; it selects the eraser's action listener in setupEraser
     * and turns on the hint branches in onClick.
     */
    private boolean needTutorial;

    /**
     * Written by ImportImageTask on its worker thread and read by ImportDismissListener once the
     * progress dialog closes.
     */
    private boolean importFailed;

    // Eraser Controller
    private ImageButton undoButton, redoButton, autoButton, magicButton, lassoButton,
            eraseButton, restoreButton,zoomButton;

    private ImageButton backButton, saveButton, bgButton;
    private View autoContainer, magicContainer, eraseContainer,
            restoreContainer, lassoContainer, zoomContainer;
    /**
     * A single Animation instance that is started on whichever hint layout and button container
     * the current tutorial step highlights.
     */
    private Animation scaleAnimation;
    private RelativeLayout downButtonsLayout,downLayout,descLayout;
    /**
     * Six slots filled by bindViews; initScreen has to allocate the array before it calls
     * bindViews, or the stores there would fail on null.
     */
    private View[] modeButtons;

    /**
     * The bitmap is stored unchanged; ImportImageTask fits and pads it later, once the screen
     * bounds are known.
     */
    public static BackgroundEraseFragment newInstance(Bitmap sourceBitmap, EraseListener listener) {
        BackgroundEraseFragment fragment = new BackgroundEraseFragment();
        fragment.listener = listener;
        fragment.sourceBitmap = sourceBitmap;
        return fragment;
    }

    /**
     * Has to run after ImportImageTask, because buildPreviewBitmap draws originalBitmap using
     * imageWidth and imageHeight, and the eraser is given the padded sourceBitmap. The preview and
     * the eraser both end up as children of mainLayout.
     */
    private void setupEraser() {
        eraserView = new EraserView(getActivity());
        previewImage = new ImageView(getActivity());

        // The eraser and the shared StickerStore preview slot both start from the same padded
        // bitmap.
        eraserView.setImageBitmap(this.sourceBitmap);
        StickerStore.previewBitmap = this.sourceBitmap;
        this.previewImage.setImageBitmap(buildPreviewBitmap(StickerStore.previewBitmap));

        // Touch input stays off and the mode is 0 until a mode button, or the automatic
        // auto-button click, turns it on.
        this.eraserView.setTouchEnabled(false);
        this.eraserView.setMODE(0);
        this.eraserView.invalidate();

        // These calls reach the bar listeners when the value changes: offset 225 becomes 225 - 150
        // = 75 and radius 18 becomes 18 + 2 = 20. The threshold listener reacts only when a touch
        // is released, so 20 is not applied here.
        this.offsetSeekBar.setProgress(225);
        this.radiusSeekBar.setProgress(18);
        this.thresholdSeekBar.setProgress(20);
        // Clears any earlier children and resets the zoom scale, so a new eraser always starts
        // unzoomed.
        mainLayout.removeAllViews();
        RelativeLayout root = rootView.findViewById(R.id.main_rel_parent);
        // The parent's own layout params are assigned back to it unchanged; setLayoutParams makes
        // the parent ask for a new layout pass with the new children.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
        mainLayout.setScaleX(1.0F);
        mainLayout.setScaleY(1.0F);
        // The preview goes in first, so the eraser, added later, is drawn above it.
        mainLayout.addView(this.previewImage);
        mainLayout.addView(this.eraserView);
        root.setLayoutParams(layoutParams);

        eraserView.invalidate();
        // Hidden from the start; selectMode shows it only while restore mode is active.
        this.previewImage.setVisibility(View.GONE);

        this.eraserView.setUndoRedoListener(new UndoRedoListener());

        // In tutorial mode, eraser actions step the hints forward through ModeUiTask; otherwise
        // EraserActionListener only hides the offset panel and toggles the seek container.
        if (this.needTutorial) {
            this.eraserView.setActionListener(new ModeActionListener());
        }
        else
        {
            this.eraserView.setActionListener(new EraserActionListener());
        }
    }

    /**
     * Needs rootView already inflated and modeButtons already allocated; it wires each button, and
     * also the container two levels above it, to onClick.
     */
    private void bindViews() {
        //Variable for Eraser
        arrowUpLayout = rootView.findViewById(R.id.rel_arrow_up);
        autoLayout  = rootView.findViewById(R.id.rel_auto);
        colorLayout  = rootView.findViewById(R.id.rel_color);
        bwLayout  = rootView.findViewById(R.id.rel_bw);
        lassoLayout  = rootView.findViewById(R.id.rel_lasso);
        zoomLayout  = rootView.findViewById(R.id.rel_zoom);
        descLayout = rootView.findViewById(R.id.rel_desc);
        instructionLayout = rootView.findViewById(R.id.rel_instr);
        instruction1Layout= rootView.findViewById(R.id.rel_instr1);
        instruction2Layout= rootView.findViewById(R.id.rel_instr2);
        offsetSeekContainer = rootView.findViewById(R.id.offset_seekbar_lay);
        seekContainer = rootView.findViewById(R.id.rel_seek_container);
        autoContainer = rootView.findViewById(R.id.auto_btn_rel);
        magicContainer = rootView.findViewById(R.id.magic_btn_rel);
        eraseContainer = rootView.findViewById(R.id.erase_btn_rel);
        restoreContainer = rootView.findViewById(R.id.restore_btn_rel);
        lassoContainer = rootView.findViewById(R.id.lasso_btn_rel);
        zoomContainer = rootView.findViewById(R.id.zoom_btn_rel);
        headerText = rootView.findViewById(R.id.headertext);
        headerDescription = rootView.findViewById(R.id.headerDescription);
        descriptionText = rootView.findViewById(R.id.txt_desc);
        mainLayout = rootView.findViewById(R.id.main_rel);
        offsetSeekLayout = rootView.findViewById(R.id.lay_offset_seek);
        thresholdSeekLayout = rootView.findViewById(R.id.lay_threshold_seek);
        lassoCutLayout = rootView.findViewById(R.id.lay_lasso_cut);
        insideCutLayout= rootView.findViewById(R.id.inside_cut_lay);
        outsideCutLayout= rootView.findViewById(R.id.outside_cut_lay);
        undoButton = rootView.findViewById(R.id.btn_undo);
        redoButton = rootView.findViewById(R.id.btn_redo);
        downButtonsLayout= rootView.findViewById(R.id.rel_down_btns);
        downLayout  = rootView.findViewById(R.id.rel_down);

        autoButton = rootView.findViewById(R.id.auto_btn);
        magicButton = rootView.findViewById(R.id.magic_btn);
        eraseButton = rootView.findViewById(R.id.erase_btn);
        restoreButton = rootView.findViewById(R.id.restore_btn);
        lassoButton = rootView.findViewById(R.id.lasso_btn);
        zoomButton = rootView.findViewById(R.id.zoom_btn);

        backButton =  rootView.findViewById(R.id.btn_back);
        saveButton = rootView.findViewById(R.id.save_image_btn);
        bgButton = rootView.findViewById(R.id.btn_bg);
        backgroundImage = rootView.findViewById(R.id.tbg_img);
        undoText = rootView.findViewById(R.id.txt_undo);
        redoText = rootView.findViewById(R.id.txt_redo);

        downLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Both start disabled until UndoRedoListener reports the eraser's history state.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        saveButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);

        eraseButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        magicButton.setOnClickListener(this);
        lassoButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);

        ((View) eraseButton.getParent().getParent()).setOnClickListener(this);
        ((View) autoButton.getParent().getParent()).setOnClickListener(this);
        ((View) magicButton.getParent().getParent()).setOnClickListener(this);
        ((View) lassoButton.getParent().getParent()).setOnClickListener(this);
        ((View) restoreButton.getParent().getParent()).setOnClickListener(this);
        ((View) zoomButton.getParent().getParent()).setOnClickListener(this);

        // The inside/outside cut choices switch the lasso between its two cut sides in onClick.
        insideCutLayout.setOnClickListener(this);
        outsideCutLayout.setOnClickListener(this);

        // selectMode matches these entries by view id, so their order has no effect.
        this.modeButtons[0] = rootView.findViewById(R.id.auto_btn);
        this.modeButtons[1] = rootView.findViewById(R.id.magic_btn);
        this.modeButtons[2] = rootView.findViewById(R.id.erase_btn);
        this.modeButtons[3] = rootView.findViewById(R.id.restore_btn);
        this.modeButtons[4] = rootView.findViewById(R.id.lasso_btn);
        this.modeButtons[5] = rootView.findViewById(R.id.zoom_btn);

        offsetSeekBar = rootView.findViewById(R.id.offset_seekbar);
        offsetSeekBar1 = rootView.findViewById(R.id.offset_seekbar1);
        lassoOffsetSeekBar = rootView.findViewById(R.id.offset_seekbar2);

        // One listener instance drives all three offset bars, so whichever bar moves sets the
        // single eraser offset.
        offsetSeekListener offsetSeekListener = new offsetSeekListener();
        this.offsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        this.offsetSeekBar1.setOnSeekBarChangeListener(offsetSeekListener);
        this.lassoOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);

        radiusSeekBar = rootView.findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener());

        thresholdSeekBar = rootView.findViewById(R.id.threshold_seekbar);
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener());
    }

    /**
     * Routes each mode button, its _lay id and its _rel container to the same branch. Each mode
     * branch re-enables eraser touch, takes the pan listener off mainLayout (zoom puts one on) and
     * sets an eraser mode number. In tutorial mode it also swaps that step's hint for the
     * description banner.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // Until setupEraser has run, whether the import is still going or has failed, every button
        // except back only shows a warning toast.
        if(this.eraserView == null && v.getId() != R.id.btn_back) {
            AppUtils.showShortToast(getActivity(), getActivity().getResources().getString(R.string.import_img_warning));
            return;
        }
        switch(v.getId()) {
            case R.id.auto_btn:
            case R.id.auto_btn_lay:
            case R.id.auto_btn_rel:
                // Auto sets eraser mode 2. In tutorial mode it also hides the instruction layout;
                // ModeUiTask brings it back later when the code-5 action arrives.
                selectMode(R.id.auto_btn);
                this.eraserView.setTouchEnabled(true);
                this.mainLayout.setOnTouchListener(null);
                this.eraserView.setMODE(2);
                this.eraserView.invalidate();
                if(this.needTutorial) {
                    this.autoLayout.setVisibility(View.GONE);
                    this.autoLayout.clearAnimation();
                    this.descriptionText.setText(getResources().getString(R.string.targate_drag));
                    this.descLayout.setVisibility(View.VISIBLE);
                    this.descLayout.startAnimation(this.scaleAnimation);
                    this.instructionLayout.setVisibility(View.GONE);
                    this.autoContainer.clearAnimation();
                    return;
                }
                return;
            case R.id.btn_back:
                this.showExitDialog();
                return;
            case R.id.btn_bg:
                onBackgroundClick();
                return;
            case R.id.btn_redo:
                // Undo and redo run behind a non-cancelable spinner on a worker thread, and that
                // thread posts the actual call back to the UI thread.
                ProgressDialog progressDialog2 = ProgressDialog.show(getActivity(), "", getString(R.string.redoing) + "...", true);
                progressDialog2.setCancelable(false);
                new Thread(new RedoTask(progressDialog2)).start();
                return;
            case R.id.btn_undo:
                ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.undoing)+ "...", true);
                progressDialog.setCancelable(false);
                new Thread(new UndoTask(progressDialog)).start();
                return;
            case R.id.erase_btn:
            case R.id.erase_btn_lay:
            case R.id.erase_btn_rel:
                selectMode(R.id.erase_btn);
                this.eraserView.setTouchEnabled(true);
                this.mainLayout.setOnTouchListener(null);
                this.eraserView.setMODE(1);
                this.eraserView.invalidate();
                if(this.needTutorial) {
                    this.colorLayout.setVisibility(View.GONE);
                    this.colorLayout.clearAnimation();
                    this.descriptionText.setText(getResources().getString(R.string.drag_color));
                    this.descLayout.setVisibility(View.VISIBLE);
                    this.descLayout.startAnimation(this.scaleAnimation);
                    this.eraseContainer.clearAnimation();
                    return;
                }
                return;
            // Sets the lasso to cut inside the drawn path and shows the offset panel; the outside
            // case below is the same with false.
            case R.id.inside_cut_lay:
                this.offsetSeekContainer.setVisibility(View.VISIBLE);
                eraserView.setInsideCut(true);
                this.insideCutLayout.clearAnimation();
                this.outsideCutLayout.clearAnimation();
                return;
            case R.id.lasso_btn:
            case R.id.lasso_btn_lay:
            case R.id.lasso_btn_rel:
                // The offset panel is shown whenever lasso is picked; EraserActionListener hides
                // it again on action code 5.
                this.offsetSeekContainer.setVisibility(View.VISIBLE);
                selectMode(R.id.lasso_btn);
                this.eraserView.setTouchEnabled(true);
                this.mainLayout.setOnTouchListener(null);
                this.eraserView.setMODE(3);
                this.eraserView.invalidate();
                if(this.needTutorial) {
                    this.lassoLayout.setVisibility(View.GONE);
                    this.lassoLayout.clearAnimation();
                    this.descriptionText.setText(getResources().getString(R.string.draw_lasso));
                    this.descLayout.setVisibility(View.VISIBLE);
                    this.descLayout.startAnimation(this.scaleAnimation);
                    this.lassoContainer.clearAnimation();
                    return;
                }
                return;
            // Behaves like auto, highlighting the auto button and setting mode 2. Outside the
            // tutorial it also opens showResultDialog with the current eraser output.
            case R.id.magic_btn:
            case R.id.magic_btn_lay:
            case R.id.magic_btn_rel:
                selectMode(R.id.auto_btn);
                this.eraserView.setTouchEnabled(true);
                this.mainLayout.setOnTouchListener(null);
                this.eraserView.setMODE(2);
                this.eraserView.invalidate();
                if(this.needTutorial) {
                    this.autoLayout.setVisibility(View.GONE);
                    this.autoLayout.clearAnimation();
                    this.descriptionText.setText(getResources().getString(R.string.targate_drag));
                    this.descLayout.setVisibility(View.VISIBLE);
                    this.descLayout.startAnimation(this.scaleAnimation);
                    this.instructionLayout.setVisibility(View.GONE);
                    this.autoContainer.clearAnimation();
                    return;
                }
                showResultDialog();
                return;
            case R.id.outside_cut_lay:
                this.offsetSeekContainer.setVisibility(View.VISIBLE);
                eraserView.setInsideCut(false);
                this.insideCutLayout.clearAnimation();
                this.outsideCutLayout.clearAnimation();
                return;
            case R.id.rel_down:
                onFlagChanged(false);
                return;
            case R.id.restore_btn:
            case R.id.restore_btn_lay:
            case R.id.restore_btn_rel:
                selectMode(R.id.restore_btn);
                this.eraserView.setTouchEnabled(true);
                this.mainLayout.setOnTouchListener(null);
                // Restore sets mode 4, and selectMode makes the green preview visible behind the
                // eraser for this mode only.
                this.eraserView.setMODE(4);
                this.eraserView.invalidate();
                if(this.needTutorial) {
                    this.bwLayout.setVisibility(View.GONE);
                    this.bwLayout.clearAnimation();
                    this.descriptionText.setText(getResources().getString(R.string.drag_bw));
                    this.descLayout.setVisibility(View.VISIBLE);
                    this.descLayout.startAnimation(this.scaleAnimation);
                    this.restoreContainer.clearAnimation();
                    return;
                }
                return;
            // Trace with imageWidth 600, imageHeight 800 and 42 dp = 126 px: the eraser output is
            // fitted into 852x1052, 126 px is cut from each edge, the rest is scaled to exactly
            // 600x800 and merged with originalBitmap. A null result does nothing.
            case R.id.save_image_btn:
                finalBitmap = eraserView.getFinalBitmap();
                if (finalBitmap != null) {

                    try {

                        int i99 = EraserUtils.dpToPx(getActivity(), 42);

                        // Brings the eraser output back into the padded frame that ImportImageTask
                        // built, so a fixed inset of 42 dp removes the border.
                        finalBitmap = EraserUtils.fitBitmap(finalBitmap, imageWidth +i99 +i99,
                                imageHeight + i99 +i99);

                        finalBitmap = Bitmap.createBitmap(finalBitmap,
                                i99 ,
                                i99 ,
                                finalBitmap.getWidth()- (i99+i99),
                                finalBitmap.getHeight()-(i99+i99));

                        // Forces the exact original size even when fitBitmap has rounded a
                        // dimension, so the merge lines up pixel for pixel.
                        finalBitmap = Bitmap.createScaledBitmap(finalBitmap, imageWidth, imageHeight, true);

                        finalBitmap = EraserUtils.mergeBitmaps(originalBitmap, finalBitmap);

                        File fileBitmap = FbbFileSystem.getRootDir();
                        fileBitmap.mkdirs();
                        File fileBitmap2 = new File(fileBitmap, "test_" + new Date().getTime() + ".png");

                        // The listener gets the merged bitmap before the dialog closes. If any
                        // step throws an Exception or Error, a toast shows it and the dialog stays
                        // open.
                        listener.onImageErased(finalBitmap);
                        this.dismiss();
                    }
                    catch (Exception err){

                        AppUtils.showShortToast(getActivity(), "Exception : "+err.toString());
                    }
                    catch (Error err){

                        AppUtils.showShortToast(getActivity(), "Error : "+err.toString());
                    }

                }
                return;
            // Zoom turns eraser touch off and gives mainLayout an EraserTouchListener, so gestures
            // move the layout instead of editing. Zoom is the last tutorial step, and it
            // re-enables back and save.
            case R.id.zoom_btn:
            case R.id.zoom_btn_lay:
            case R.id.zoom_btn_rel:
                this.eraserView.setTouchEnabled(false);
                this.mainLayout.setOnTouchListener(new EraserTouchListener());
                selectMode(R.id.zoom_btn);
                this.eraserView.setMODE(0);
                this.eraserView.invalidate();
                if(this.needTutorial) {
                    this.zoomLayout.setVisibility(View.GONE);
                    this.zoomLayout.clearAnimation();
                    this.descriptionText.setText(getResources().getString(R.string.zoom_pinch));
                    this.descLayout.setVisibility(View.VISIBLE);
                    this.descLayout.startAnimation(this.scaleAnimation);
                    this.zoomContainer.clearAnimation();
                    this.backButton.setEnabled(true);
                    this.saveButton.setEnabled(true);
                    return;
                }
                return;
            default:
                return;
        }

    }

    /**
     * Drops the bitmap references, including the static finalBitmap shared by all instances.
     * Unless the base class reports that it is dismissing, it also closes any progress dialog the
     * eraser left showing. Exceptions from any of these steps are swallowed.
     */
    @Override
    public void onDestroy() {
        try {
            if (this.sourceBitmap != null) {
                this.sourceBitmap = null;
            }
            if (finalBitmap != null) {
                finalBitmap = null;
            }
            try {
                if (!isDismissing()) {
                    if (this.eraserView != null && this.eraserView.progressDialog != null && this.eraserView.progressDialog.isShowing()) {
                        this.eraserView.progressDialog.dismiss();
                    }
                    super.onDestroy();
                    return;
                }
                super.onDestroy();
            } catch (Exception e) {
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Asks before leaving: YES goes to onExitConfirmed, which cancels through the listener and
     * closes both dialogs, and NO closes only the sheet.
     */
    private void showExitDialog() {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle(getResources().getString(R.string.alert))
                .setTextGravity(17)
                .setCornerRadius(25.0f)
                .setMessage(getResources().getString(R.string.exit_cut_page))
                .setCancelable(true);
        builder.addButton("YES", -1, getResources().getColor(R.color.btn_apply_clr), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> onExitConfirmed(dialogInterface, i));
        builder.addButton("NO", -1, getResources().getColor(R.color.btn_cancel_clr), CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dismissExitDialog(dialogInterface, i));
        builder.show();
    }

    /**
     * The dialog overrides back so that a back press asks for confirmation instead of closing the
     * editor.
     */
    @SuppressLint("ResourceType")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                showExitDialog();
            }
        };

        // The no-title feature has to be requested before the dialog's content is set, which
        // happens later when the view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    /**
     * All of the setup, including starting the background import, happens while the view is
     * created.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateContent(inflater,container);
        setupView();
        return rootView;
    }

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup container) {
        return rootView = inflater.inflate(R.layout.be_fragment_erase_image, container, false);
    }

    /**
     * Each start stretches the dialog window to fill the screen in both directions.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Does nothing while StickerStore.previewBitmap is null. Otherwise it scales the eraser's
     * current output to mainLayout and hands it to PaintAndCropFragment; a returned bitmap
     * replaces the eraser image, the shared preview slot and the green preview.
     */
    public void showResultDialog() {
        if (StickerStore.previewBitmap != null) {
            StickerStore.previewBitmap = scaleToFit(this.eraserView.getFinalBitmap());
            DialogFragment eraseResultCropFragment = PaintAndCropFragment.newInstance(StickerStore.previewBitmap, new PaintAndCropFragment.OnEraseListener() {
                @Override
                public void onExit() {
                    AppUtils.logDebug("onBackgroundEraserFragmentCancelled");
                }

                @Override
                public void onImageErased(Bitmap bitmap) {
                    AppUtils.logDebug("onImageErased : " + bitmap);
                    // The eraser now holds the bitmap returned at mainLayout size, not the padded
                    // bitmap from the import.
                    BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this).setImageBitmap(bitmap);
                    StickerStore.previewBitmap = bitmap;
                    BackgroundEraseFragment.this.getPreviewImage(BackgroundEraseFragment.this).setImageBitmap(BackgroundEraseFragment.this.buildPreviewBitmap(bitmap));
                }
            });
            eraseResultCropFragment.setStyle(0, R.style.Theme_FbbApp);
            eraseResultCropFragment.show(getActivity().getSupportFragmentManager(), "fragment_erase_image");
        }
    }

    // Fits the bitmap inside the main layout while keeping its aspect ratio
    public Bitmap scaleToFit(Bitmap bitmap) {
        int width = mainLayout.getWidth();
        int height = mainLayout.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth >= bitmapHeight) {
            int scaledHeight = bitmapHeight * width / bitmapWidth;
            if (scaledHeight > height) {
                width = width * height / scaledHeight;
            } else {
                height = scaledHeight;
            }
        } else {
            int scaledWidth = bitmapWidth * height / bitmapHeight;
            if (scaledWidth > width) {
                height = height * width / scaledWidth;
            } else {
                width = scaledWidth;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // Draws the original image with a translucent green overlay, padded like the eraser bitmap
    public Bitmap buildPreviewBitmap(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(80);
        int padding = EraserUtils.dpToPx(getActivity(), 42);
        Bitmap preview = Bitmap.createBitmap(imageWidth + padding + padding, imageHeight + padding + padding, bitmap.getConfig());
        Canvas canvas = new Canvas(preview);
        canvas.drawColor(Color.TRANSPARENT);
        float offset = padding;
        canvas.drawBitmap(originalBitmap, offset, offset, null);
        canvas.drawRect(offset, offset, imageWidth + padding, imageHeight + padding, paint);
        return EraserUtils.fitBitmap(preview, screenWidth, maxHeight);
    }

    /**
     * onBackgroundEraserFragmentCancelled is called when exit is confirmed or when an import
     * fails; onImageErased receives the final merged bitmap on save.
     */
    public interface EraseListener {
        void onBackgroundEraserFragmentCancelled();

        void onImageErased(Bitmap bitmap);
    }

    /**
     * Used only in tutorial mode. Action codes go to ModeUiTask on the UI thread, and
     * seek-container states toggle seekContainer the same way EraserActionListener does.
     */
    public class ModeActionListener implements EraserView.EraserActionListener {
        @Override
        public void onActionPerformed(int i) {
            runModeUpdate(i);
        }

        @Override
        public void onSeekContainerState(int i) {
            getActivity().runOnUiThread(new AutoLayoutVisibilityTask(i));
        }

        /**
         * State 0 hides the layout returned by getAutoLayout, state 1 shows it, and any other
         * value leaves it as it is.
         */
        public class AutoLayoutVisibilityTask implements Runnable {
            public final int mode;

            public AutoLayoutVisibilityTask(int mode) {
                this.mode = mode;
            }

            @Override
            public void run() {
                int mode = this.mode;
                if (mode == 0) {
                    getAutoLayout(BackgroundEraseFragment.this).setVisibility(View.GONE);
                }
                if (mode != 1) {return;}
                getAutoLayout(BackgroundEraseFragment.this).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Used outside the tutorial: the only action code it reacts to is 5, which hides the offset
     * panel, and seek-container states toggle seekContainer.
     */
    public class EraserActionListener implements EraserView.EraserActionListener {

        public class AutoLayoutVisibilityTask implements Runnable {
            public final int mode;

            public AutoLayoutVisibilityTask(int mode) {
                this.mode = mode;
            }

            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                int mode = this.mode;
                // State 0 hides the layout, 1 shows it, and any other value is ignored.
                if (mode == 0) {
                    getAutoLayout(BackgroundEraseFragment.this).setVisibility(View.GONE);
                }
                if (mode != 1) {return;}
                getAutoLayout(BackgroundEraseFragment.this).setVisibility(View.VISIBLE);
            }
        }


        /**
         * Hides the offset panel only for action code 5; every other code does nothing.
         */
        public class LassoCutHideTask implements Runnable {
            public final int mode;

            public LassoCutHideTask(int mode) {
                this.mode = mode;
            }

            @Override
            public void run() {
                int mode = this.mode;
                if (mode == 5) {
                    getOffsetSeekContainerLayout(BackgroundEraseFragment.this).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onActionPerformed(int mode) {
            BackgroundEraseFragment.this.getActivity().runOnUiThread(new LassoCutHideTask(mode));
        }

        @Override
        public void onSeekContainerState(int mode) {
            BackgroundEraseFragment.this.getActivity().runOnUiThread(new AutoLayoutVisibilityTask(mode));
        }
    }

    /**
     * Either branch forwards the same arguments, so the enabled flag and the count reach
     * updateUndoRedo whether history exists or not.
     */
    public class UndoRedoListener implements EraserView.EraserUndoRedoListener {

        @Override
        public void onRedoStateChanged(boolean redoEnabled, int redoCount) {
            if (redoEnabled) {
                BackgroundEraseFragment fragment = BackgroundEraseFragment.this;
                fragment.updateUndoRedo(fragment.getRedoText(fragment), redoCount, fragment.getRedoButton(fragment), R.drawable.erase_redo, redoEnabled);
                return;
            }
            BackgroundEraseFragment fragment = BackgroundEraseFragment.this;
            fragment.updateUndoRedo(fragment.getRedoText(fragment), redoCount, fragment.getRedoButton(fragment), R.drawable.erase_redo,redoEnabled);
        }

        @Override
        public void onUndoStateChanged(boolean undoEnabled, int undoCount1) {
            if (undoEnabled) {
                BackgroundEraseFragment fragment = BackgroundEraseFragment.this;
                fragment.updateUndoRedo(fragment.getUndoText(fragment), undoCount1, fragment.getUndoButton(fragment), R.drawable.erase_undo, undoEnabled);
                return;
            }
            BackgroundEraseFragment fragment = BackgroundEraseFragment.this;
            fragment.updateUndoRedo(fragment.getUndoText(fragment), undoCount1, fragment.getUndoButton(fragment), R.drawable.erase_undo, undoEnabled);
        }
    }

    /**
     * Runs on a worker thread: it posts redo to the UI thread and then sleeps 500 ms, so the
     * spinner stays up at least that long. If the fragment is detached, the failure is swallowed
     * and the dialog is still dismissed.
     */
    public class RedoTask implements Runnable {
        public final ProgressDialog dialog;

        public class RedoAction implements Runnable {
            @Override
            public void run() {
                BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this).redo();
            }
        }

        public RedoTask(ProgressDialog progressDialog) {
            this.dialog = progressDialog;
        }

        @Override
        public void run() {
            try {
                BackgroundEraseFragment.this.getActivity().runOnUiThread(new RedoAction());
                Thread.sleep(500);
            } catch (Exception e) {
            }
            this.dialog.dismiss();
        }
    }

    /**
     * The undo counterpart of RedoTask, with the same 500 ms hold and the same swallowed failures.
     */
    public class UndoTask implements Runnable {
        public final ProgressDialog dialog;

        public class UndoAction implements Runnable {
            @Override
            public void run() {
                BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this).undo();
            }
        }

        public UndoTask(ProgressDialog progressDialog) {
            this.dialog = progressDialog;
        }

        @Override
        public void run() {
            try {
                BackgroundEraseFragment.this.getActivity().runOnUiThread(new UndoAction());
                Thread.sleep(500);
            } catch (Exception e) {
            }
            this.dialog.dismiss();
        }
    }

    /**
     * Called when the import spinner closes, at the end of ImportImageTask. On failure it shows a
     * toast and cancels through the listener, or closes itself when there is none. On success it
     * builds the eraser and then queues an auto-button click.
     */
    public class ImportDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (BackgroundEraseFragment.this.isImportFailed(BackgroundEraseFragment.this)) {
                AppUtils.showShortToast(BackgroundEraseFragment.this.getActivity(), BackgroundEraseFragment.this.getResources().getString(R.string.import_error));
                if (BackgroundEraseFragment.this.listener != null) {
                    BackgroundEraseFragment.this.listener.onBackgroundEraserFragmentCancelled();
                } else {
                    BackgroundEraseFragment.this.dismissAllowingStateLoss();
                }
                return;
            }
            BackgroundEraseFragment.this.initEraser(BackgroundEraseFragment.this);
            // onClick is called directly rather than through performClick, so it still runs in
            // tutorial mode, where the auto button has been disabled.
            BackgroundEraseFragment.this.getActivity().runOnUiThread(new AutoButtonClickTask());
        }

        public class AutoButtonClickTask implements Runnable {
            @Override
            public void run() {
                BackgroundEraseFragment fragment = BackgroundEraseFragment.this;
                fragment.onClick(getAutoButton(fragment));
            }
        }
    }

    /**
     * Prepares the bitmaps on a worker thread: first fit (skipped in tutorial mode), mutable copy
     * into originalBitmap, size recorded, 42 dp transparent padding added on every side, then a
     * second fit. Any Throwable, including a null source outside the tutorial, marks the import
     * failed.
     */
    public class ImportImageTask implements Runnable {
        public final ProgressDialog dialog;

        public ImportImageTask(ProgressDialog progressDialog) {
            this.dialog = progressDialog;
        }

        @Override
        public void run() {
            try {
                if(!isNeedTutorial(BackgroundEraseFragment.this)) {
                    Log.i("texting", getSourceBitmap(BackgroundEraseFragment.this).getWidth() +" "+getScreenWidth(BackgroundEraseFragment.this)
                            +" Resizing Image "+
                            (getSourceBitmap(BackgroundEraseFragment.this).getWidth()>getScreenWidth(BackgroundEraseFragment.this)
                                    || getSourceBitmap(BackgroundEraseFragment.this).getHeight() > getMaxHeight(BackgroundEraseFragment.this))
                            + " " + getSourceBitmap(BackgroundEraseFragment.this).getHeight() +" " +getMaxHeight(BackgroundEraseFragment.this));
                    // Fits when either side is over its bound, or when both are strictly under.
                    // With bounds 1080x1980, 540x800 is fitted, 1200x800 is fitted, and 1080x900
                    // is left alone because its width already matches.
                    if (getSourceBitmap(BackgroundEraseFragment.this).getWidth() > getScreenWidth(BackgroundEraseFragment.this)
                            || getSourceBitmap(BackgroundEraseFragment.this).getHeight() > getMaxHeight(BackgroundEraseFragment.this)
                            || (getSourceBitmap(BackgroundEraseFragment.this).getWidth() < getScreenWidth(BackgroundEraseFragment.this)
                            && getSourceBitmap(BackgroundEraseFragment.this).getHeight() < getMaxHeight(BackgroundEraseFragment.this))) {
                        setSourceBitmap(BackgroundEraseFragment.this,
                                EraserUtils.fitBitmap(getSourceBitmap(BackgroundEraseFragment.this)
                                , getScreenWidth(BackgroundEraseFragment.this)
                                , getMaxHeight(BackgroundEraseFragment.this)));
                    }
                }
                // Only reachable with a null source in tutorial mode, because outside it the
                // getWidth call above would already have thrown.
                if (BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this) == null) {
                    BackgroundEraseFragment.this.setImportFailed(BackgroundEraseFragment.this, true);
                } else {
                    BackgroundEraseFragment.this.setOriginalBitmap(BackgroundEraseFragment.this, BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).copy(BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).getConfig(), true));

                    int iPadding = EraserUtils.dpToPx(BackgroundEraseFragment.this.getActivity(), 42);

                    // The unpadded size is recorded here; save crops back to it and the preview
                    // uses it.
                    imageWidth = BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).getWidth();
                    imageHeight = BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).getHeight();

                    // Trace: a 1080x1440 source with padding 126 gives a 1332x1692 canvas, with
                    // the image drawn at (126,126) and the border left transparent.
                    Bitmap bb = Bitmap.createBitmap(
                            BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).getWidth() + (iPadding + iPadding) ,
                            BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).getHeight() +
                                    (iPadding + iPadding), BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).getConfig());

                    Canvas canvas = new Canvas(bb);
                    canvas.drawColor(Color.TRANSPARENT);
                    canvas.drawBitmap(BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this),
                            iPadding, iPadding, null);

                    BackgroundEraseFragment.this.setSourceBitmap(BackgroundEraseFragment.this, bb);

                    // The same fit test applied to the padded bitmap; 1332 is wider than 1080, so
                    // the padded frame is shrunk back onto the screen.
                    if (BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).getWidth() > BackgroundEraseFragment.this.getScreenWidth(BackgroundEraseFragment.this) || BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).getHeight() > BackgroundEraseFragment.this.getMaxHeight(BackgroundEraseFragment.this) || (BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).getWidth() < BackgroundEraseFragment.this.getScreenWidth(BackgroundEraseFragment.this) && BackgroundEraseFragment.this.getSourceBitmap(BackgroundEraseFragment.this).getHeight() < BackgroundEraseFragment.this.getMaxHeight(BackgroundEraseFragment.this))) {
                        BackgroundEraseFragment eraseFragment = BackgroundEraseFragment.this;
                        eraseFragment.setSourceBitmap(BackgroundEraseFragment.this, EraserUtils.fitBitmap(eraseFragment.getSourceBitmap(BackgroundEraseFragment.this), BackgroundEraseFragment.this.getScreenWidth(BackgroundEraseFragment.this), BackgroundEraseFragment.this.getMaxHeight(BackgroundEraseFragment.this)));
                    }
                }
                // Keeps the spinner up for a second after the work is done, before the dismiss
                // that sets off ImportDismissListener.
                Thread.sleep(1000);
            } catch (Throwable th) {
                BackgroundEraseFragment.this.setImportFailed(BackgroundEraseFragment.this, true);
                this.dialog.dismiss();
            }
            this.dialog.dismiss();
        }
    }

    /**
     * Clears the failure flag before starting, so a failure from an earlier import is not reported
     * again. The dismiss listener is attached right after the thread starts and runs when the task
     * closes the spinner.
     */
    private void importImage() {

        imageUri = null;
        this.importFailed = false;

        ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
                getResources().getString(R.string.importing_image), true);
        dialog.setCancelable(false);
        new Thread(new ImportImageTask(dialog)).start();
        dialog.setOnDismissListener(new ImportDismissListener());
    }

    /**
     * Applies only when a touch is released: threshold = progress + 10, so progress 20 gives 30,
     * and applyThreshold then recomputes the result. Setting the progress from code never reaches
     * the eraser.
     */
    public class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this) != null) {
                BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this).setThreshold(seekBar.getProgress() + 10);
                BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this).applyThreshold();
            }
        }
    }

    /**
     * Applied live while dragging: radius = progress + 2, so 18 gives 20. Calls made before the
     * eraser exists are ignored.
     */
    public class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this) != null) {
                BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this).setRadius(progress + 2);
                BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this).invalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Maps the bar onto a signed offset: progress - 150, so 225 gives 75 and 0 gives -150.
     * selectMode writes offset + 150 back so that each bar shows the current value.
     */
    public class offsetSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this) != null) {
                BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this).setOffset(progress - 150);
                BackgroundEraseFragment.this.getEraserView(BackgroundEraseFragment.this).invalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    //region ------Getters and Setters------

    public static boolean isNeedTutorial(BackgroundEraseFragment backgroundEraseFragment) {
        // These static accessors give the inner Runnables and listeners access to the private
        // fields of the instance passed in.
        return backgroundEraseFragment.needTutorial;
    }

    public static RelativeLayout getColorLayout(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.colorLayout;
    }

    public static ImageView getBackgroundImage(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.backgroundImage;
    }

    public static int getMaxHeight(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.maxHeight;
    }

    public static int getScreenWidth(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.screenWidth;
    }

    public static EraserView getEraserView(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.eraserView;
    }

    public static ImageButton getRestoreButton(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.restoreButton;
    }

    public static RelativeLayout getBwLayout(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.bwLayout;
    }

    public static Bitmap getSourceBitmap(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.sourceBitmap;
    }

    public static Bitmap setSourceBitmap(BackgroundEraseFragment backgroundEraseFragment, Bitmap bitmap) {
        backgroundEraseFragment.sourceBitmap = bitmap;
        return bitmap;
    }

    public static Bitmap setOriginalBitmap(BackgroundEraseFragment backgroundEraseFragment, Bitmap bitmap) {
        backgroundEraseFragment.originalBitmap = bitmap;
        return bitmap;
    }

    public static boolean setImportFailed(BackgroundEraseFragment backgroundEraseFragment, boolean z) {
        backgroundEraseFragment.importFailed = z;
        return z;
    }

    public static boolean isImportFailed(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.importFailed;
    }

    public static ImageButton getAutoButton(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.autoButton;
    }

    public static ImageButton getEraseButton(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.eraseButton;
    }

    public static ImageButton getLassoButton(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.lassoButton;
    }

    public static ImageButton getZoomButton(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.zoomButton;
    }

    public static ImageButton getUndoButton(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.undoButton;
    }

    public static ImageButton getRedoButton(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.redoButton;
    }

    public static TextView getUndoText(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.undoText;
    }

    public static TextView getRedoText(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.redoText;
    }

    public static LinearLayout getOffsetSeekContainerLayout(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.offsetSeekContainer;
    }

    public static RelativeLayout getOutsideCutLayout(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.outsideCutLayout;
    }

    public static RelativeLayout getInsideCutLayout(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.insideCutLayout;
    }

    public static RelativeLayout getInstruction1Layout(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.instruction1Layout;
    }

    public static RelativeLayout getInstruction2Layout(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.instruction2Layout;
    }

    public static LinearLayout getInstructionLayout(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.instructionLayout;
    }

    public static RelativeLayout getZoomLayout(BackgroundEraseFragment eraserFragment2) {
        return eraserFragment2.zoomLayout;
    }

    public static View getZoomContainer(BackgroundEraseFragment eraserFragment2) {
        return eraserFragment2.zoomContainer;
    }

    public static View getRestoreContainer(BackgroundEraseFragment eraserFragment2) {
        return eraserFragment2.restoreContainer;
    }

    public static View getEraseContainer(BackgroundEraseFragment eraserFragment2) {
        return eraserFragment2.eraseContainer;
    }

    public static View getLassoContainer(BackgroundEraseFragment eraserFragment2) {
        return eraserFragment2.lassoContainer;
    }

    public static Animation getScaleAnimation(BackgroundEraseFragment eraserFragment2) {
        return eraserFragment2.scaleAnimation;
    }

    /**
     * Returns lassoLayout, which ModeUiTask shows for action code 2.
     */
    public static RelativeLayout getDownLayout(BackgroundEraseFragment eraserFragment2) {
        return eraserFragment2.lassoLayout;
    }

    /**
     * Returns seekContainer, the layout that the eraser's seek-container states show or hide.
     */
    public static RelativeLayout getAutoLayout(BackgroundEraseFragment eraserFragment2) {
        return eraserFragment2.seekContainer;
    }

    public static ImageView getPreviewImage(BackgroundEraseFragment eraserFragment2) {
        return eraserFragment2.previewImage;
    }

    public static RelativeLayout getDescLayoutOf(BackgroundEraseFragment backgroundEraseFragment) {
        return backgroundEraseFragment.descLayout;
    }

    public static void requestModeUpdate(BackgroundEraseFragment backgroundEraseFragment, int i) {
        backgroundEraseFragment.runModeUpdate(i);
    }

    public static void showExitDialogOf(BackgroundEraseFragment backgroundEraseFragment) {
        backgroundEraseFragment.showExitDialog();
    }

    public static void initEraser(BackgroundEraseFragment backgroundEraseFragment) {
        backgroundEraseFragment.setupEraser();
    }
    //endregion

    private static final String PREFS_NAME = "MyPrefs";

    /**
     * Opened in initScreen; only the needForTut flag is read from it.
     */
    public SharedPreferences prefs;


    /**
     * Posts to the UI thread so the eraser's action callbacks can call it from any thread.
     */
    private void runModeUpdate(int i) {
        getActivity().runOnUiThread(new ModeUiTask(i));
    }

    /**
     * Posts the change so that callers off the UI thread can use it safely with views.
     */
    public void updateUndoRedo(TextView textView, int count, ImageView imageView, int resourceId, boolean enabled) {
        getActivity().runOnUiThread(new UpdateUndoRedoTask(imageView, resourceId, enabled, textView, count));
    }

    /**
     * Moves the tutorial on for each action code. The buttons it enables form a chain across codes
     * 2, 3, 1 and 4: auto to lasso, lasso to erase, erase to restore, restore to zoom. Code 5
     * shows the inside/outside cut instructions and hides the offset panel.
     */
    public class ModeUiTask implements Runnable {
        public final int mode;

        public ModeUiTask(int mode) {
            this.mode = mode;
        }

        @SuppressLint({"WrongConstant"})
        @Override
        public void run() {
            int mode = this.mode;
            // Code 2 swaps the description banner for the lasso hint and passes the enabled state
            // from auto to lasso.
            if (mode == 2) {
                getDescLayoutOf((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.GONE);
                getDescLayoutOf((BackgroundEraseFragment) BackgroundEraseFragment.this).clearAnimation();
                getDownLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.VISIBLE);
                getDownLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getLassoContainer((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getLassoButton((BackgroundEraseFragment) BackgroundEraseFragment.this).setEnabled(true);
                getAutoButton((BackgroundEraseFragment) BackgroundEraseFragment.this).setEnabled(false);
            }
            if (mode == 1) {
                getDescLayoutOf((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.GONE);
                getDescLayoutOf((BackgroundEraseFragment) BackgroundEraseFragment.this).clearAnimation();
                getBwLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.VISIBLE);
                getBwLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getRestoreContainer((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getRestoreButton((BackgroundEraseFragment) BackgroundEraseFragment.this).setEnabled(true);
                getEraseButton((BackgroundEraseFragment) BackgroundEraseFragment.this).setEnabled(false);
            }
            if (mode == 4) {
                getDescLayoutOf((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.GONE);
                getDescLayoutOf((BackgroundEraseFragment) BackgroundEraseFragment.this).clearAnimation();
                getZoomLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.VISIBLE);
                getZoomLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getZoomContainer((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getZoomButton((BackgroundEraseFragment) BackgroundEraseFragment.this).setEnabled(true);
                getRestoreButton((BackgroundEraseFragment) BackgroundEraseFragment.this).setEnabled(false);
            }
            // Code 3 clears the cut instructions, shows the color hint and passes the enabled
            // state from lasso to erase.
            if (mode == 3) {
                getInstructionLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.GONE);
                getInstruction1Layout((BackgroundEraseFragment) BackgroundEraseFragment.this).clearAnimation();
                getInstruction2Layout((BackgroundEraseFragment) BackgroundEraseFragment.this).clearAnimation();
                getOutsideCutLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).clearAnimation();
                getInsideCutLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).clearAnimation();
                getColorLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.VISIBLE);
                getColorLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getEraseContainer((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getEraseButton((BackgroundEraseFragment) BackgroundEraseFragment.this).setEnabled(true);
                getLassoButton((BackgroundEraseFragment) BackgroundEraseFragment.this).setEnabled(false);
            }
            // Code 5 leaves every button's enabled state as it is, and only changes hints and
            // panels.
            if (mode == 5) {
                getDescLayoutOf((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.GONE);
                getDescLayoutOf((BackgroundEraseFragment) BackgroundEraseFragment.this).clearAnimation();
                getInstructionLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.VISIBLE);
                getInstruction1Layout((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getInstruction2Layout((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getOutsideCutLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getInsideCutLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).startAnimation(getScaleAnimation((BackgroundEraseFragment) BackgroundEraseFragment.this));
                getOffsetSeekContainerLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.GONE);
                getZoomLayout((BackgroundEraseFragment) BackgroundEraseFragment.this).setVisibility(View.GONE);
                getZoomButton((BackgroundEraseFragment) BackgroundEraseFragment.this).clearAnimation();
            }
        }
    }

    /**
     * Runs on the UI thread, resetting the button's background drawable and enabled state and
     * writing the count as text.
     */
    public class UpdateUndoRedoTask implements Runnable {
        public final ImageView imageView;
        public final int resourceId;
        public final boolean enabled;
        public final TextView textView;
        public final int count;

        public UpdateUndoRedoTask(ImageView imageView, int resourceId, boolean enabled, TextView textView, int count) {
            this.imageView = imageView;
            this.resourceId = resourceId;
            this.enabled = enabled;
            this.textView = textView;
            this.count = count;
        }

        @Override
        public void run() {
            this.imageView.setBackgroundResource(this.resourceId);
            this.imageView.setEnabled(this.enabled);
            this.textView.setText(String.valueOf(this.count));
        }
    }

    /**
     * Posted one second after initScreen; it tiles the tbg drawable to screenWidth by maxHeight
     * behind the editing area.
     */
    public class BackgroundImageTask implements Runnable {

        @Override
        public void run() {
            BackgroundEraseFragment.isNeedTutorial((BackgroundEraseFragment) BackgroundEraseFragment.this);
            BackgroundEraseFragment.getBackgroundImage((BackgroundEraseFragment) BackgroundEraseFragment.this).setImageBitmap(EraserUtils.createTiledBitmap(BackgroundEraseFragment.this.getActivity(), R.drawable.tbg, BackgroundEraseFragment.getScreenWidth((BackgroundEraseFragment) BackgroundEraseFragment.this), BackgroundEraseFragment.getMaxHeight((BackgroundEraseFragment) BackgroundEraseFragment.this)));
        }
    }

    /**
     * The listener is notified before the fragment and the confirmation sheet are closed.
     */
    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        this.listener.onBackgroundEraserFragmentCancelled();
        dismiss();
        dialogInterface.dismiss();
    }

    private static void dismissExitDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * The order matters: initScreen allocates modeButtons and binds views before importImage,
     * whose dismiss listener calls setupEraser and onClick, which both use those views.
     */
    @Override
    public void setupView(){
        onPreSetupHook();
        onSetupHook();
        initScreen();
        importImage();
    }

    @Override
    public void onPreSetupHook() {
    }

    @Override
    public void onSetupHook() {
    }

    /**
     * Example: a height of 2340 px at density 3 gives maxHeight = 2340 - 360 = 1980. In tutorial
     * mode every mode button, back and save start disabled; ModeUiTask enables them one at a time,
     * and zoom re-enables back and save.
     */
    public void initScreen() {
        this.modeButtons = new View[6];
        this.importFailed = false;
        this.needTutorial = false;
        this.scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_anim);
        this.bindViews();
        // The tutorial flag is read only after bindViews, so the false default set above is in
        // effect while views are bound.
        this.prefs = getActivity().getSharedPreferences(PREFS_NAME, 0);
        this.needTutorial = this.prefs.getBoolean("needForTut", false);
        DisplayMetrics deviceScreenInfo = MyKeyboardApplication.getDeviceScreenInfo();
        int heightPixels = deviceScreenInfo.heightPixels;
        this.screenWidth = deviceScreenInfo.widthPixels;
        this.maxHeight = heightPixels - EraserUtils.dpToPx(getActivity(), 120);
        displayScale = 1;
        this.mainLayout.postDelayed(new BackgroundImageTask(), 1000L);
        if (this.needTutorial) {
            this.downButtonsLayout.setVisibility(View.VISIBLE);
            this.arrowUpLayout.setVisibility(View.VISIBLE);
            this.arrowUpLayout.startAnimation(this.scaleAnimation);
            this.autoButton.setEnabled(false);
            this.magicButton.setEnabled(false);
            this.eraseButton.setEnabled(false);
            this.restoreButton.setEnabled(false);
            this.lassoButton.setEnabled(false);
            this.zoomButton.setEnabled(false);
            this.backButton.setEnabled(false);
            this.saveButton.setEnabled(false);
        }
    }

    private void onBackgroundClick() {
    }

    private void onFlagChanged(boolean flag) {
    }

    /**
     * Needs a non-null eraserView, because it reads getOffset; onClick's guard ensures that. It
     * highlights the button with the matching id, shows the one settings panel that belongs to the
     * mode and sets the header text.
     */
    @SuppressLint("WrongConstant")
    public void selectMode(int btnID) {
        for (View v : modeButtons) {
            if (v.getId() == btnID) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
        if (btnID == R.id.erase_btn) {
            // Sets the bar for this mode from the current offset, e.g. offset 75 becomes progress
            // 225. Through the shared listener this writes the same offset back.
            this.offsetSeekBar.setProgress(this.eraserView.getOffset() + 150);
            this.offsetSeekLayout.setVisibility(View.VISIBLE);
            this.thresholdSeekLayout.setVisibility(View.GONE);
            this.lassoCutLayout.setVisibility(View.GONE);
            this.headerText.setText(getResources().getString(R.string.erase));
            this.headerDescription.setText(getResources().getString(R.string.eraseDescription));
        }
        if (btnID == R.id.auto_btn) {
            this.offsetSeekBar1.setProgress(this.eraserView.getOffset() + 150);
            this.offsetSeekLayout.setVisibility(View.GONE);
            this.thresholdSeekLayout.setVisibility(View.VISIBLE);
            this.lassoCutLayout.setVisibility(View.GONE);
            this.headerText.setText(getResources().getString(R.string.auto));
            this.headerDescription.setText(getResources().getString(R.string.autoDescription));
        }
        if (btnID == R.id.lasso_btn) {
            this.lassoOffsetSeekBar.setProgress(this.eraserView.getOffset() + 150);
            this.offsetSeekLayout.setVisibility(View.GONE);
            this.thresholdSeekLayout.setVisibility(View.GONE);
            this.lassoCutLayout.setVisibility(View.VISIBLE);
            this.headerText.setText(getResources().getString(R.string.lasso));
            this.headerDescription.setText(getResources().getString(R.string.lassoDescription));
        }
        if (btnID == R.id.restore_btn) {
            this.offsetSeekBar.setProgress(this.eraserView.getOffset() + 150);
            this.offsetSeekLayout.setVisibility(View.VISIBLE);
            this.thresholdSeekLayout.setVisibility(View.GONE);
            this.lassoCutLayout.setVisibility(View.GONE);
            this.headerText.setText(getResources().getString(R.string.restore));
            this.headerDescription.setText(getResources().getString(R.string.restoreDescription));
        }
        if (btnID == R.id.zoom_btn) {
            this.offsetSeekLayout.setVisibility(View.GONE);
            this.thresholdSeekLayout.setVisibility(View.GONE);
            this.lassoCutLayout.setVisibility(View.GONE);
            this.headerText.setText(getResources().getString(R.string.zoom));
            this.headerDescription.setText(getResources().getString(R.string.zoomDescription));
        }
        // The green preview shows only in restore mode and is hidden for every other mode.
        if (btnID == R.id.restore_btn) {
            this.previewImage.setVisibility(View.VISIBLE);
        } else {
            this.previewImage.setVisibility(View.GONE);
        }
        // Every mode except zoom passes mainLayout's current scale to the eraser.
        if (btnID != R.id.zoom_btn) {
            this.eraserView.updateScale(this.mainLayout.getScaleX());
        }
    }


}
