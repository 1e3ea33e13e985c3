/*
 * Hosts a full-screen dialog in which a caller-supplied bitmap is loaded, padded and fitted to the
 * screen, then edited in a BlurView with auto, erase, restore, lasso and zoom tools. When saved,
 * the result is cropped back to the image's own size and handed to a BlurResultListener. Setup
 * runs in a fixed order. Views are bound and screen bounds measured, then a background thread
 * prepares the bitmap behind a progress dialog, and that dialog's dismissal either reports failure
 * or builds the BlurView and selects the erase tool. Tool buttons switch the BlurView's mode and
 * the visible seek bars, and seek bars feed offset, radius and blur values into the view. BlurView
 * callbacks update the undo and redo buttons and, in tutorial mode, step the user through the
 * tools.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.norrovan.background_blur.BlurView;
import com.norrovan.background_eraser.EraserTouchListener;
import com.norrovan.background_eraser.EraserUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import androidx.annotation.Nullable;
import base.BaseDialogFragment;

/**
 * Acts as its own click listener: every button and container registered in bindViews is routed to
 * onClick.
 */
public class BlurImageFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Name of the preferences file read in initUi, where only the needForTut flag is looked up.
     */
    private static final String PREFS_NAME = "MyPrefs";
    /**
     * Static, so it is shared by every instance and outlives one editing session. The save path
     * stores the final cropped bitmap here before passing it to the listener, and onDestroy clears
     * it.
     */
    public static Bitmap              resultBitmap = null;
    public static int                 zoomScale    = 1;
    /**
     * imageHeight and imageWidth hold the image size after its first fit and before padding, as
     * set by ImageLoadTask. createBorderedBitmap and the save path rebuild the padded and unpadded
     * sizes from them.
     */
    public static int                 imageHeight;
    public static int                 imageWidth;
    public static Uri                 imageUri     = null;
    private LinearLayout              offsetSeekLayout;
    private LinearLayout              thresholdSeekLayout;
    private RelativeLayout            mainLayout;
    private SeekBar                   eraseSeekBar;
    private SeekBar                   autoSeekBar;
    private SeekBar                   lassoSeekBar;
    /**
     * Made visible when the lasso tool is picked, and hidden again when BlurView reports state 5,
     * through HideSeekRunnable or ModeUiRunnable.
     */
    private LinearLayout              offsetSeekbarLayout;
    /**
     * Mutable copy of the image after its first fit, without padding. createBorderedBitmap draws
     * the restore overlay from it.
     */
    private Bitmap                    baseBitmap;
    private RelativeLayout            outsideCutLayout;
    public BlurResultListener            resultListener;
    private SeekBar                   radiusSeekBar;
    private ImageButton               redoButton;
    private RelativeLayout            arrowUpLayout;
    private RelativeLayout            autoLayout;
    private RelativeLayout            bwLayout;
    private RelativeLayout            colorLayout;
    private RelativeLayout            descLayout;
    private RelativeLayout            downLayout;
    private RelativeLayout            downButtonsLayout;
    private LinearLayout              instrLayout;
    private RelativeLayout            instr1Layout;
    private RelativeLayout            instr2Layout;
    private RelativeLayout            lassoLayout;
    /**
     * The five tool buttons, in the order auto, erase, restore, lasso, zoom. selectTool walks all
     * five, so every slot must be filled by bindViews before any tool is picked.
     */
    private View[]                    toolViews;
    private RelativeLayout            seekContainerLayout;
    private ImageButton               backgroundButton;
    /**
     * Green-tinted copy of the padded image, placed under blurView in mainLayout and shown only
     * while the restore tool is selected.
     */
    private ImageView                 overlayImage;
    private View                      restoreRelView;
    private ImageButton               saveButton;
    private Animation                 scaleAnim;
    public SharedPreferences       prefs;
    /**
     * Written by ImageLoadTask on its background thread and read by ImportDismissListener after
     * the progress dialog closes.
     */
    private boolean                   importFailed;
    private ImageView                 tbgImage;
    private ImageButton               autoButton;
    private SeekBar                   thresholdSeekBar;
    private TextView                  descText;
    private TextView                  redoText;
    private TextView                  undoText;
    private ImageButton               eraseButton;
    private ImageButton               undoButton;
    private int                       screenWidth;
    private ImageButton               zoomButton;
    private View                      zoomRelView;
    private View                      autoRelView;
    private View                      eraseRelView;
    private TextView                  headerText;
    private TextView                  headerDescText;
    private ImageButton               backButton;
    /**
     * Screen height less 120 dp: the tallest the image may be fitted to. Together with screenWidth
     * it bounds every fitBitmap call in this class except the one on save.
     */
    private int                       maxHeight;
    private RelativeLayout            insideCutLayout;
    /**
     * Read from the needForTut preference. When true, tool buttons start disabled, the first fit
     * of the source is skipped, and BlurView state changes drive the step-by-step hints.
     */
    private boolean                   tutorialMode;
    /**
     * Set by newInstance. During import it is replaced by the padded, fitted bitmap that blurView
     * edits, and it is null again after onDestroy.
     */
    private Bitmap                    sourceBitmap;
    private ImageButton               lassoButton;
    private View                      lassoRelView;
    private LinearLayout              lassoCutLayout;
    public SeekBar blurRadiusSeekBar;
    private RelativeLayout            zoomLayout;
    private ImageButton               restoreButton;
    /**
     * Null until the import dialog closes successfully. While it is null, onClick refuses every
     * action but back.
     */
    private BlurView                  blurView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Keeps the inflated layout in rootView, which bindViews and setupBlurView search for
        // every widget.
        return (this.rootView = inflater.inflate(R.layout.be_fragment_blur_image, container, false));
    }

    @Override
    public void setupViews() {
        // The order matters. initUi creates toolViews, binds the widgets and measures screenWidth
        // and maxHeight, and both the import thread and setupBlurView read these, so importImage
        // must run last.
        prepareViews();
        bindListeners();
        initUi();
        importImage();
    }

    /**
     * Builds the restore-mode overlay. The pixels come from baseBitmap; the argument only supplies
     * the Bitmap.Config. The canvas is the unpadded size plus padding on every side, the image is
     * drawn at (padding, padding), and a green rectangle at alpha 80 of 255 covers exactly the
     * image area, leaving the margin clear. For a 600x800 image and 84 px padding the canvas is
     * 768x968, matching the padded sourceBitmap before both are fitted to screenWidth by
     * maxHeight.
     */
    public Bitmap createBorderedBitmap(Bitmap baseBitmapOriginal) {
        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.GREEN);
        borderPaint.setAlpha(80);
        // The same 42 dp margin value is used by ImageLoadTask and the save path. All three must
        // agree, or the crop on save would not line up with the drawn image.
        int padding = EraserUtils.dpToPx(getActivity(), 42);
        Bitmap borderedBitmap = Bitmap.createBitmap(imageWidth + padding + padding, imageHeight + padding + padding, baseBitmapOriginal.getConfig());
        Canvas canvas = new Canvas(borderedBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(baseBitmap, (float) padding, (float) padding, null);
        canvas.drawRect(padding, padding, imageWidth + padding, imageHeight + padding, borderPaint);
        return EraserUtils.fitBitmap(borderedBitmap, screenWidth, maxHeight);
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void prepareViews() {
    }

    /**
     * Prepares state before the import. It clears the flags, loads the pulse animation used for
     * tutorial hints, binds the views, reads the tutorial flag and measures the screen.
     */
    public void initUi() {
        // Allocated before bindViews, which fills all five slots; selectTool would fail on a
        // missing array.
        toolViews = new View[5];
        importFailed = false;
        tutorialMode = false;
        scaleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_anim);
        bindViews();
        prefs = getActivity().getSharedPreferences(PREFS_NAME, 0);
        // A missing preference counts as not being in tutorial mode.
        tutorialMode = prefs.getBoolean("needForTut", false);
        DisplayMetrics displayMetrics = MyKeyboardApplication.getDeviceScreenInfo();
        int screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Reserves 120 dp of the screen height for the toolbars. For example, if 120 dp comes to
        // 360 px, a 1920 px tall screen leaves 1560 px for the image.
        maxHeight = screenHeight - EraserUtils.dpToPx(getActivity(), 120);
        zoomScale = 1;
        // Posted after screenWidth and maxHeight are set, so the delayed runnable sees the
        // measured bounds.
        mainLayout.postDelayed(new ImageResetRunnable(), 1000);
        // Tutorial mode disables every tool plus back and save and shows the up-arrow hint.
        // ModeUiRunnable later enables the tools one at a time.
        if (tutorialMode) {
            downButtonsLayout.setVisibility(View.VISIBLE);
            arrowUpLayout.setVisibility(View.VISIBLE);
            arrowUpLayout.startAnimation(scaleAnim);
            autoButton.setEnabled(false);
            eraseButton.setEnabled(false);
            restoreButton.setEnabled(false);
            lassoButton.setEnabled(false);
            zoomButton.setEnabled(false);
            backButton.setEnabled(false);
            saveButton.setEnabled(false);
        }
    }

    /**
     * Looks up every widget in rootView. It registers this fragment as click listener for the tool
     * buttons, two tool containers, undo, redo, back, save, background and the two lasso cut
     * layouts, and attaches the seek bar listeners.
     */
    private void bindViews() {
        arrowUpLayout = (RelativeLayout) rootView.findViewById(R.id.rel_arrow_up);
        autoLayout = (RelativeLayout) rootView.findViewById(R.id.rel_auto);
        colorLayout = (RelativeLayout) rootView.findViewById(R.id.rel_color);
        bwLayout = (RelativeLayout) rootView.findViewById(R.id.rel_bw);
        lassoLayout = (RelativeLayout) rootView.findViewById(R.id.rel_lasso);
        zoomLayout = (RelativeLayout) rootView.findViewById(R.id.rel_zoom);
        descLayout = (RelativeLayout) rootView.findViewById(R.id.rel_desc);
        instrLayout = (LinearLayout) rootView.findViewById(R.id.rel_instr);
        instr1Layout = (RelativeLayout) rootView.findViewById(R.id.rel_instr1);
        instr2Layout = (RelativeLayout) rootView.findViewById(R.id.rel_instr2);
        offsetSeekbarLayout = (LinearLayout) rootView.findViewById(R.id.offset_seekbar_lay);
        seekContainerLayout = (RelativeLayout) rootView.findViewById(R.id.rel_seek_container);
        autoRelView = rootView.findViewById(R.id.auto_btn_rel);
        eraseRelView = rootView.findViewById(R.id.erase_btn_rel);
        restoreRelView = rootView.findViewById(R.id.restore_btn_rel);
        lassoRelView = rootView.findViewById(R.id.lasso_btn_rel);
        zoomRelView = rootView.findViewById(R.id.zoom_btn_rel);
        headerText = (TextView) rootView.findViewById(R.id.headertext);
        headerDescText = (TextView) rootView.findViewById(R.id.headerDescription);
        descText = (TextView) rootView.findViewById(R.id.txt_desc);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_rel);
        thresholdSeekLayout = (LinearLayout) rootView.findViewById(R.id.lay_threshold_seek);
        offsetSeekLayout = (LinearLayout) rootView.findViewById(R.id.lay_offset_seek);
        lassoCutLayout = (LinearLayout) rootView.findViewById(R.id.lay_lasso_cut);
        insideCutLayout = (RelativeLayout) rootView.findViewById(R.id.inside_cut_lay);
        outsideCutLayout = (RelativeLayout) rootView.findViewById(R.id.outside_cut_lay);
        undoButton = (ImageButton) rootView.findViewById(R.id.btn_undo);
        redoButton = (ImageButton) rootView.findViewById(R.id.btn_redo);
        downButtonsLayout = (RelativeLayout) rootView.findViewById(R.id.rel_down_btns);
        downLayout = (RelativeLayout) rootView.findViewById(R.id.rel_down);
        autoButton = (ImageButton) rootView.findViewById(R.id.auto_btn);
        eraseButton = (ImageButton) rootView.findViewById(R.id.erase_btn);
        restoreButton = (ImageButton) rootView.findViewById(R.id.restore_btn);
        lassoButton = (ImageButton) rootView.findViewById(R.id.lasso_btn);
        zoomButton = (ImageButton) rootView.findViewById(R.id.zoom_btn);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        saveButton = (ImageButton) rootView.findViewById(R.id.save_image_btn);
        backgroundButton = (ImageButton) rootView.findViewById(R.id.btn_bg);
        tbgImage = (ImageView) rootView.findViewById(R.id.tbg_img);
        undoText = (TextView) rootView.findViewById(R.id.txt_undo);
        redoText = (TextView) rootView.findViewById(R.id.txt_redo);
        downLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Undo and redo start disabled. UndoRedoListener turns them on through setButtonStateAsync
        // once BlurView reports history.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        saveButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        lassoButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        ((View) eraseButton.getParent().getParent()).setOnClickListener(this);
        ((View) zoomButton.getParent().getParent()).setOnClickListener(this);
        insideCutLayout.setOnClickListener(this);
        outsideCutLayout.setOnClickListener(this);
        // selectTool matches these entries by view id, so only the ids need to be right; the slot
        // order itself is not relied on.
        toolViews[0] = rootView.findViewById(R.id.auto_btn);
        toolViews[1] = rootView.findViewById(R.id.erase_btn);
        toolViews[2] = rootView.findViewById(R.id.restore_btn);
        toolViews[3] = rootView.findViewById(R.id.lasso_btn);
        toolViews[4] = rootView.findViewById(R.id.zoom_btn);
        eraseSeekBar = (SeekBar) rootView.findViewById(R.id.offset_seekbar);
        autoSeekBar = (SeekBar) rootView.findViewById(R.id.offset_seekbar1);
        lassoSeekBar = (SeekBar) rootView.findViewById(R.id.offset_seekbar2);
        // One listener instance serves all three offset bars, since each maps its progress to the
        // same BlurView offset.
        OffsetSeekListener offsetSeekListener = new OffsetSeekListener();
        eraseSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        autoSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        lassoSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        radiusSeekBar = (SeekBar) rootView.findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener());
        blurRadiusSeekBar = (SeekBar) rootView.findViewById(R.id.blur_radius_seekbar);
        blurRadiusSeekBar.setOnSeekBarChangeListener(new BlurSeekListener());
        thresholdSeekBar = (SeekBar) rootView.findViewById(R.id.threshold_seekbar);
    }

    /**
     * Bottom-sheet confirmation used by the back button and by the system back key in
     * onCreateDialog. YES releases the editor and reports cancellation. NO only closes the sheet
     * and leaves editing as it was.
     */
    private void showExitDialog() {
        new CFAlertDialog.Builder(getActivity()).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle(getResources().getString(R.string.alert)).setTextGravity(Gravity.CENTER).setCornerRadius(25.0f).setMessage(getResources().getString(R.string.exit_cut_page)).setCancelable(true).addButton("YES", -1, getResources().getColor(R.color.btn_apply_clr), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            BlurImageFragment.this.onExitConfirmed(dialog, which);
        }).addButton("NO", -1, getResources().getColor(R.color.btn_cancel_clr), CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> BlurImageFragment.onExitCancelled(dialog, which)).show();
    }

    /**
     * Starts the load in the background behind a modal progress dialog. The dialog is not
     * cancelable, so the user cannot close it early. Its dismissal by ImageLoadTask is what
     * triggers ImportDismissListener.
     */
    private void importImage() {
        imageUri = null;
        // Reset so that a failure from an earlier import does not carry into this one.
        importFailed = false;
        ProgressDialog instance = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.importing_image), true);
        instance.setCancelable(false);
        new Thread(new ImageLoadTask(instance)).start();
        instance.setOnDismissListener(new ImportDismissListener());
    }

    /**
     * Releases the BlurView when one exists and reports cancellation to resultListener, which must
     * have been set by newInstance. It then closes both this fragment and the alert.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        if (blurView != null) blurView.release();
        resultListener.onBackgroundBlurFragmentCancelled();
        dismiss();
        dialog.dismiss();
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Stores the listener and bitmap directly in fields rather than in arguments, so a fragment
     * recreated by the system starts with both null. The import then marks itself failed, and
     * ImportDismissListener dismisses the fragment.
     */
    public static BlurImageFragment newInstance(Bitmap bitmap, BlurResultListener blurResultListener) {
        BlurImageFragment blurImageFragment = new BlurImageFragment();
        blurImageFragment.resultListener = blurResultListener;
        blurImageFragment.sourceBitmap = bitmap;
        return blurImageFragment;
    }

    /**
     * Builds the editor once the import succeeds. blurView gets the padded source and overlayImage
     * the green-tinted copy. Both are added to mainLayout with overlayImage first, so it sits
     * below blurView. The view starts in mode 0 with touch off until a tool is picked.
     */
    private void setupBlurView() {
        blurView = new  BlurView(getActivity());
        overlayImage = new ImageView(getActivity());
        blurView.setImageBitmap(sourceBitmap);
        overlayImage.setImageBitmap(createBorderedBitmap(sourceBitmap));
        blurView.setTouchEnabled(false);
        blurView.setMODE(0);
        blurView.invalidate();
        // Changing progress fires the seek listeners, which now see a non-null blurView. 225 gives
        // an offset of 75, and 18 gives a radius of 20.
        eraseSeekBar.setProgress(225);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout zoomParent = (RelativeLayout) rootView.findViewById(R.id.main_rel_parent);
        // The parent's layout params are read here and set back unchanged below. This requests a
        // new layout of that parent after mainLayout's children and scale are reset.
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) zoomParent.getLayoutParams();
        mainLayout.removeAllViews();
        // Clears any zoom left on mainLayout, so the new image starts at scale 1.
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        mainLayout.addView(overlayImage);
        mainLayout.addView(blurView);
        zoomParent.setLayoutParams(marginLayoutParams);
        blurView.invalidate();
        overlayImage.setVisibility(View.GONE);
        // The listener choice follows tutorialMode. EraseActionListener drives the tutorial steps,
        // while ActionVisibilityListener only toggles seek bars.
        blurView.setUndoRedoListener(new UndoRedoListener());
        if (tutorialMode) {
            blurView.setActionListener(new EraseActionListener());
        } else {
            blurView.setActionListener(new ActionVisibilityListener());
        }
    }

    private void setBusy(boolean isBusy) {
    }

    /**
     * Runs ModeUiRunnable on the UI thread. runOnUiThread runs it at once when already on that
     * thread and posts it otherwise, so BlurView callbacks on any thread can call this.
     */
    private void updateUiState(int i) {
        getActivity().runOnUiThread(new ModeUiRunnable(i));
    }

    private void onBackgroundClick() {
    }

    /**
     * Hands the update to ButtonUpdateRunnable on the UI thread, the same way updateUiState does,
     * so undo and redo callbacks may arrive from any thread.
     */
    public void setButtonStateAsync(TextView textView, int count, ImageView imageView, int backgroundRes, boolean enabled) {
        getActivity().runOnUiThread(new ButtonUpdateRunnable(imageView, backgroundRes, enabled, textView, count));
    }

    /**
     * Marks the matching tool button as selected and clears the others, then shows the seek bar
     * group, header and description for that tool. Offset bars are set to the current offset plus
     * 150, so their thumb matches the value OffsetSeekListener would produce; an offset of 75 puts
     * a bar at 225. An id matching no tool deselects all five and changes only the overlay and
     * scale.
     */
    public void selectTool(int oldId) {
        for (int i = 0; i < toolViews.length; i++) {
            if (toolViews[i].getId() == oldId) {
                toolViews[i].setSelected(true);
            } else {
                toolViews[i].setSelected(false);
            }
        }
        if (oldId == R.id.erase_btn) {
            eraseSeekBar.setProgress(blurView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.VISIBLE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.erase));
            headerDescText.setText(getResources().getString(R.string.blurDescription));
        }
        if (oldId == R.id.auto_btn) {
            autoSeekBar.setProgress(blurView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.GONE);
            thresholdSeekLayout.setVisibility(View.VISIBLE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.auto));
            headerDescText.setText(getResources().getString(R.string.autoDescription));
        }
        if (oldId == R.id.lasso_btn) {
            lassoSeekBar.setProgress(blurView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.GONE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.VISIBLE);
            headerText.setText(getResources().getString(R.string.lasso));
            headerDescText.setText(getResources().getString(R.string.lassoDescription));
        }
        // Restore shares the erase offset bar and layout; only the header text differs.
        if (oldId == R.id.restore_btn) {
            eraseSeekBar.setProgress(blurView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.VISIBLE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.restore));
            headerDescText.setText(getResources().getString(R.string.restoreDescription));
        }
        if (oldId == R.id.zoom_btn) {
            offsetSeekLayout.setVisibility(View.GONE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.zoom));
            headerDescText.setText(getResources().getString(R.string.zoomDescription));
        }
        // Only restore shows the green overlay under blurView; every other id hides it.
        if (oldId == R.id.restore_btn) {
            overlayImage.setVisibility(View.VISIBLE);
        } else {
            overlayImage.setVisibility(View.GONE);
        }
        // Every tool except zoom passes blurView the current scale X of mainLayout, which is the
        // view that zoom mode attaches EraserTouchListener to.
        if (oldId != R.id.zoom_btn) blurView.setScale(mainLayout.getScaleX());
    }

    @Override
    public void onClick(View view) {
        // Until blurView exists, only the back button works; any other click shows a warning
        // toast.
        if (blurView == null && view.getId() != R.id.btn_back) {
            AppUtils.showShortToast(getActivity(), getActivity().getResources().getString(R.string.import_img_warning));
        } else {
            // Each drawing tool follows the same pattern. It is selected, BlurView touch is turned
            // on, mainLayout's touch listener is removed, and the mode is set before a redraw.
            // Modes used here: 2 auto, 1 erase, 3 lasso, 4 restore and 0 zoom.
            switch (view.getId()) {
                case R.id.auto_btn:
                case R.id.auto_btn_rel:
                    selectTool(R.id.auto_btn);
                    blurView.setTouchEnabled(true);
                    mainLayout.setOnTouchListener(null);
                    blurView.setMODE(2);
                    blurView.invalidate();
                    // In tutorial mode, picking a tool hides its hint, shows the next instruction
                    // text with the pulse animation and stops the button's pulse.
                    if (tutorialMode) {
                        autoLayout.setVisibility(View.GONE);
                        autoLayout.clearAnimation();
                        descText.setText(getResources().getString(R.string.targate_drag));
                        descLayout.setVisibility(View.VISIBLE);
                        descLayout.startAnimation(scaleAnim);
                        instrLayout.setVisibility(View.GONE);
                        autoRelView.clearAnimation();
                        return;
                    }
                    return;
                case R.id.btn_back:
                    showExitDialog();
                    return;
                case R.id.btn_bg:
                    onBackgroundClick();
                    return;
                case R.id.btn_redo:
                    // The progress dialog is not cancelable. RedoTask closes it once the redo has
                    // been posted and half a second has passed.
                    final ProgressDialog redoDialog = ProgressDialog.show(getActivity(), "", getString(R.string.redoing) + "...", true);
                    redoDialog.setCancelable(false);
                    new Thread(new RedoTask(redoDialog)).start();
                    return;
                case R.id.btn_undo:
                    // Same pattern as redo, with UndoTask posting blurView.undo.
                    final ProgressDialog undoDialog = ProgressDialog.show(getActivity(), "", getString(R.string.undoing) + "...", true);
                    undoDialog.setCancelable(false);
                    new Thread(new UndoTask(undoDialog)).start();
                    return;
                case R.id.erase_btn:
                case R.id.erase_btn_lay:
                case R.id.erase_btn_rel:
                    selectTool(R.id.erase_btn);
                    blurView.setTouchEnabled(true);
                    mainLayout.setOnTouchListener(null);
                    blurView.setMODE(1);
                    blurView.invalidate();
                    if (tutorialMode) {
                        colorLayout.setVisibility(View.GONE);
                        colorLayout.clearAnimation();
                        descText.setText(getResources().getString(R.string.drag_color));
                        descLayout.setVisibility(View.VISIBLE);
                        descLayout.startAnimation(scaleAnim);
                        eraseRelView.clearAnimation();
                        return;
                    }
                    return;
                case R.id.lasso_btn:
                case R.id.lasso_btn_rel:
                    // The lasso tool also reveals this bar group, which stays visible until
                    // BlurView reports state 5.
                    offsetSeekbarLayout.setVisibility(View.VISIBLE);
                    selectTool(R.id.lasso_btn);
                    blurView.setTouchEnabled(true);
                    mainLayout.setOnTouchListener(null);
                    blurView.setMODE(3);
                    blurView.invalidate();
                    if (tutorialMode) {
                        lassoLayout.setVisibility(View.GONE);
                        lassoLayout.clearAnimation();
                        descText.setText(getResources().getString(R.string.draw_lasso));
                        descLayout.setVisibility(View.VISIBLE);
                        descLayout.startAnimation(scaleAnim);
                        lassoRelView.clearAnimation();
                        return;
                    }
                    return;
                case R.id.rel_down:
                    setBusy(false);
                    return;
                case R.id.restore_btn:
                case R.id.restore_btn_rel:
                    selectTool(R.id.restore_btn);
                    blurView.setTouchEnabled(true);
                    mainLayout.setOnTouchListener(null);
                    blurView.setMODE(4);
                    blurView.invalidate();
                    if (tutorialMode) {
                        bwLayout.setVisibility(View.GONE);
                        bwLayout.clearAnimation();
                        descText.setText(getResources().getString(R.string.drag_bw));
                        descLayout.setVisibility(View.VISIBLE);
                        descLayout.startAnimation(scaleAnim);
                        restoreRelView.clearAnimation();
                        return;
                    }
                    return;
                case R.id.save_image_btn:
                    // The final bitmap is still padded and fitted to the screen. It is fitted back
                    // to the padded size, the margin is cropped off each edge, and the rest is
                    // scaled to exactly imageWidth by imageHeight. For example, with a 600x800
                    // image and 84 px padding, it is fitted to 768x968, a 600x800 region is
                    // cropped from (84, 84), and that region is scaled to 600x800, which also
                    // absorbs rounding from the fit.
                    resultBitmap = blurView.getFinalBitmap();
                    // A null final bitmap leaves the editor open and does nothing.
                    if (resultBitmap != null) {
                        try {
                            int padding = EraserUtils.dpToPx(getActivity(), 42);
                            resultBitmap = EraserUtils.fitBitmap(resultBitmap, (imageWidth + padding) + padding, (imageHeight + padding) + padding);
                            resultBitmap = Bitmap.createBitmap(resultBitmap, padding, padding, resultBitmap.getWidth() - (padding + padding), resultBitmap.getHeight() - (padding + padding));
                            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, imageWidth, imageHeight, true);
                            if (blurView != null) blurView.release();
                            resultListener.onImageBlurred(resultBitmap);
                            dismiss();
                            return;
                        } catch (Exception e) {
                            AppUtils.showShortToast(getActivity(), "Exception : " + e.toString());
                            return;
                        } catch (Error e) {
                            AppUtils.showShortToast(getActivity(), "Error : " + e.toString());
                            return;
                        }
                    }
                    return;
                case R.id.zoom_btn:
                case R.id.zoom_btn_lay:
                case R.id.zoom_btn_rel:
                    // Zoom reverses the tool pattern: BlurView stops taking touches, and
                    // mainLayout gets EraserTouchListener instead.
                    blurView.setTouchEnabled(false);
                    mainLayout.setOnTouchListener(new EraserTouchListener());
                    selectTool(R.id.zoom_btn);
                    blurView.setMODE(0);
                    blurView.invalidate();
                    if (tutorialMode) {
                        zoomLayout.setVisibility(View.GONE);
                        zoomLayout.clearAnimation();
                        descText.setText(getResources().getString(R.string.zoom_pinch));
                        descLayout.setVisibility(View.VISIBLE);
                        descLayout.startAnimation(scaleAnim);
                        zoomRelView.clearAnimation();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public Dialog onCreateDialog(Bundle bundle) {
        // System back goes through the same confirmation as the back button instead of closing the
        // dialog directly.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                showExitDialog();
            }
        };
        // 1 is Window.FEATURE_NO_TITLE. Window features must be requested before content is set,
        // which is why it is done here as the dialog is created.
        dialog.getWindow().requestFeature(1);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds and wires the whole UI, including starting the import, each time a view is
        // created.
        createView(inflater, container);
        setupViews();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // Clears both references, including the static result. A caller must therefore take
            // the bitmap in onImageBlurred rather than read resultBitmap later.
            if (sourceBitmap != null) sourceBitmap = null;
            if (resultBitmap != null) resultBitmap = null;
            // BlurView's own progress dialog is closed only while the activity is not finishing.
            // The surrounding catch swallows any exception here, including one from
            // super.onDestroy.
            if (!isActivityFinishing() && blurView != null && blurView.progressDialog != null && blurView.progressDialog.isShowing())
                blurView.progressDialog.dismiss();
            super.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Set in onStart because the window exists by then.
        if (dialog != null) dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Used outside tutorial mode. It only shows or hides seek bars in response to BlurView
     * callbacks, always applying the change on the UI thread.
     */
    public class ActionVisibilityListener implements BlurView.ActionListener {
        @Override
        public void onStateChanged(int i) {
            getActivity().runOnUiThread(new HideSeekRunnable(i));
        }

        @Override
        public void onVisibilityChanged(int i) {
            getActivity().runOnUiThread(new SeekContainerVisibilityRunnable(i));
        }

        public class SeekContainerVisibilityRunnable implements Runnable {
            public final int action;

            public SeekContainerVisibilityRunnable(int i) {
                action = i;
            }

            @Override
            public void run() {
                // Only 0 and 1 are acted on; any other value leaves the container as it is.
                if (action == 0) {
                    seekContainerLayout.setVisibility(View.GONE);
                }
                if (action == 1) {
                    seekContainerLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        public class HideSeekRunnable implements Runnable {
            public final int action;

            public HideSeekRunnable(int i) {
                action = i;
            }

            @Override
            public void run() {
                // Only state 5 is handled: it hides the bar group that the lasso tool showed.
                if (action == 5) {
                    offsetSeekbarLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Used in tutorial mode. State changes advance the hints through ModeUiRunnable, and
     * visibility changes toggle the seek container just as ActionVisibilityListener does.
     */
    public class EraseActionListener implements BlurView.ActionListener {
        @Override
        public void onStateChanged(int i) {
            updateUiState(i);
        }

        @Override
        public void onVisibilityChanged(int i) {
            getActivity().runOnUiThread(new SeekContainerToggleRunnable(i));
        }

        public class SeekContainerToggleRunnable implements Runnable {
            public final int action;

            public SeekContainerToggleRunnable(int i) {
                action = i;
            }

            @Override
            public void run() {
                if (action == 0) {
                    seekContainerLayout.setVisibility(View.GONE);
                }
                if (action == 1) {
                    seekContainerLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * BlurView reports whether undo or redo is available, together with a count. Both outcomes
     * pass the flag and count to setButtonStateAsync with the same icon, so the button's enabled
     * state and its label follow BlurView.
     */
    public class UndoRedoListener implements BlurView.UndoRedoCallback {
        @Override
        public void onRedoChanged(boolean isEnabled, int i) {
            if (isEnabled) {
                setButtonStateAsync(redoText, i, redoButton, R.drawable.erase_redo, isEnabled);
                return;
            } else {
                setButtonStateAsync(redoText, i, redoButton, R.drawable.erase_redo, isEnabled);
                return;
            }
        }

        @Override
        public void onUndoChanged(boolean isEnabled, int i) {
            if (isEnabled) {
                setButtonStateAsync(undoText, i, undoButton, R.drawable.erase_undo, isEnabled);
                return;
            } else {
                setButtonStateAsync(undoText, i, undoButton, R.drawable.erase_undo, isEnabled);
                return;
            }
        }
    }

    /**
     * Runs on a worker thread. It posts the undo to the UI thread, waits 500 ms so the dialog
     * stays visible, then closes the dialog. The sleep does not wait for the undo itself, and an
     * interrupt skips the rest of the wait but still closes the dialog.
     */
    public class UndoTask implements Runnable {
        private final ProgressDialog progressDialog;

        public UndoTask(ProgressDialog dialog) {
            progressDialog = dialog;
        }

        @Override
        public void run() {
            try {
                getActivity().runOnUiThread(new UndoApplyRunnable());
                Thread.sleep(500);
            } catch (Exception ignored) {
            }
            progressDialog.dismiss();
        }

        public class UndoApplyRunnable implements Runnable {
            @Override
            public void run() {
                blurView.undo();
            }
        }
    }

    /**
     * Same sequence as UndoTask, calling redo instead of undo.
     */
    public class RedoTask implements Runnable {
        private final ProgressDialog progressDialog;

        public RedoTask(ProgressDialog dialog) {
            progressDialog = dialog;
        }

        @Override
        public void run() {
            try {
                getActivity().runOnUiThread(new RedoApplyRunnable());
                Thread.sleep(500);
            } catch (Exception ignored) {
            }
            progressDialog.dismiss();
        }

        public class RedoApplyRunnable implements Runnable {
            @Override
            public void run() {
                blurView.redo();
            }
        }
    }

    /**
     * Advances the tutorial according to the state BlurView reports. Each handled state hides the
     * current instruction, pulses the hint and button of the next tool, enables that tool and
     * disables the one just used. State 2 leads from auto to lasso, 3 from lasso to erase, 1 from
     * erase to restore, and 4 from restore to zoom. State 5 instead shows the inside and outside
     * cut instructions and hides the offset bar and zoom hint. Other values change nothing.
     */
    public class ModeUiRunnable implements Runnable {
        private final int mode;

        public ModeUiRunnable(int i) {
            this.mode = i;
        }

        @Override
        public void run() {
            if (mode == 2) {
                descLayout.setVisibility(View.GONE);
                descLayout.clearAnimation();
                lassoLayout.setVisibility(View.VISIBLE);
                lassoLayout.startAnimation(scaleAnim);
                lassoRelView.startAnimation(scaleAnim);
                lassoButton.setEnabled(true);
                autoButton.setEnabled(false);
            }
            if (mode == 1) {
                descLayout.setVisibility(View.GONE);
                descLayout.clearAnimation();
                bwLayout.setVisibility(View.VISIBLE);
                bwLayout.startAnimation(scaleAnim);
                restoreRelView.startAnimation(scaleAnim);
                restoreButton.setEnabled(true);
                eraseButton.setEnabled(false);
            }
            if (mode == 4) {
                descLayout.setVisibility(View.GONE);
                descLayout.clearAnimation();
                zoomLayout.setVisibility(View.VISIBLE);
                zoomLayout.startAnimation(scaleAnim);
                zoomRelView.startAnimation(scaleAnim);
                zoomButton.setEnabled(true);
                restoreButton.setEnabled(false);
            }
            if (mode == 3) {
                instrLayout.setVisibility(View.GONE);
                instr1Layout.clearAnimation();
                instr2Layout.clearAnimation();
                outsideCutLayout.clearAnimation();
                insideCutLayout.clearAnimation();
                colorLayout.setVisibility(View.VISIBLE);
                colorLayout.startAnimation(scaleAnim);
                eraseRelView.startAnimation(scaleAnim);
                eraseButton.setEnabled(true);
                lassoButton.setEnabled(false);
            }
            if (mode == 5) {
                descLayout.setVisibility(View.GONE);
                descLayout.clearAnimation();
                instrLayout.setVisibility(View.VISIBLE);
                instr1Layout.startAnimation(scaleAnim);
                instr2Layout.startAnimation(scaleAnim);
                outsideCutLayout.startAnimation(scaleAnim);
                insideCutLayout.startAnimation(scaleAnim);
                offsetSeekbarLayout.setVisibility(View.GONE);
                zoomLayout.setVisibility(View.GONE);
                zoomButton.clearAnimation();
            }
        }
    }

    /**
     * Fills tbgImage with the tbg drawable tiled to screenWidth by maxHeight, the same area the
     * image is fitted into.
     */
    public class ImageResetRunnable implements Runnable {
        @Override
        public void run() {
            tbgImage.setImageBitmap(EraserUtils.createTiledBitmap(getActivity(), R.drawable.tbg, screenWidth, maxHeight));
        }
    }

    /**
     * Applies one undo or redo button update on the UI thread: the background resource, the
     * enabled flag and the count as label text, so a count of 3 shows "3".
     */
    public class ButtonUpdateRunnable implements Runnable {
        private final ImageView imageView;
        private final int backgroundRes;
        private final boolean enabled;
        private final TextView textView;
        private final int textValue;

        public ButtonUpdateRunnable(ImageView imageView, int backgroundRes, boolean enabled, TextView textView, int textValue) {
            this.imageView = imageView;
            this.backgroundRes = backgroundRes;
            this.enabled = enabled;
            this.textView = textView;
            this.textValue = textValue;
        }

        @Override
        public void run() {
            imageView.setBackgroundResource(backgroundRes);
            imageView.setEnabled(enabled);
            textView.setText(String.valueOf(textValue));
        }
    }

    /**
     * Maps progress to a BlurView radius two higher, so progress 0 still gives 2 and the 36 set
     * after import gives 38; the view is redrawn at once. Ignored until blurView exists.
     */
    public class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            if (blurView != null) {
                blurView.setRadius(i + 2);
                blurView.invalidate();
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
     * Centres the offset range on 150: progress 150 gives 0, 225 gives 75 and 0 gives -150.
     * selectTool adds 150 back when showing a tool, so the bar and the offset stay in step.
     */
    public class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            if (blurView != null) {
                blurView.setOffset(i - 150);
                blurView.invalidate();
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
     * Passes progress plus one, so the blur radius never drops below 1. Unlike the other two
     * listeners, it does not call invalidate.
     */
    public class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            if (blurView != null) {
                blurView.setBlurRadius(i + 1);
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
     * Prepares the bitmap off the UI thread, then closes the progress dialog in every outcome,
     * which triggers ImportDismissListener to finish setup or report failure.
     */
    public class ImageLoadTask implements Runnable {
        private final ProgressDialog progressDialog;

        public ImageLoadTask(ProgressDialog dialog) {
            progressDialog = dialog;
        }

        @Override
        public void run() {
            try {
                // In tutorial mode the first fit is skipped. Otherwise a bitmap is fitted when it
                // exceeds either bound or is smaller in both, and left alone when it reaches one
                // bound without exceeding the other. With screenWidth 1080 and maxHeight 1560, a
                // 1080x900 image is kept, while 500x700 and 1200x900 are fitted.
                if (!tutorialMode) {
                    Log.i("texting", sourceBitmap.getWidth() + " " + screenWidth + " Resizing Image " + (sourceBitmap.getWidth() > screenWidth || sourceBitmap.getHeight() > maxHeight) + " " + sourceBitmap.getHeight() + " " + maxHeight);
                    if (sourceBitmap.getWidth() > screenWidth || sourceBitmap.getHeight() > maxHeight || (sourceBitmap.getWidth() < screenWidth && sourceBitmap.getHeight() < maxHeight)) {
                        sourceBitmap = EraserUtils.fitBitmap(sourceBitmap, screenWidth, maxHeight);
                    }
                }
                // A null bitmap marks the import as failed instead of throwing.
                if (sourceBitmap == null) {
                    importFailed = true;
                } else {
                    // A mutable copy taken before padding, so createBorderedBitmap later works
                    // from the unpadded image.
                    baseBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    int padding = EraserUtils.dpToPx(getActivity(), 42);
                    // The unpadded size is recorded before padding, so the save path can crop back
                    // to it.
                    imageWidth = sourceBitmap.getWidth();
                    imageHeight = sourceBitmap.getHeight();
                    // Surround the image with a transparent margin before fitting it to the screen
                    Bitmap borderedBitmap = Bitmap.createBitmap((sourceBitmap.getWidth() + padding) + padding, (sourceBitmap.getHeight() + padding) + padding, sourceBitmap.getConfig());
                    Canvas canvas = new Canvas(borderedBitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    canvas.drawBitmap(sourceBitmap, (float) padding, (float) padding, null);
                    sourceBitmap = borderedBitmap;
                    // The padded bitmap goes through the same fit rule, so the margin is scaled
                    // together with the image.
                    if (sourceBitmap.getWidth() > screenWidth || sourceBitmap.getHeight() > maxHeight || (sourceBitmap.getWidth() < screenWidth && sourceBitmap.getHeight() < maxHeight)) {
                        sourceBitmap = EraserUtils.fitBitmap(sourceBitmap, screenWidth, maxHeight);
                    }
                }
                // Keeps the progress dialog up for a further second before it is closed.
                Thread.sleep(1000);
            } catch (Throwable throwable) {
                // Any Throwable fails the import, including a null source reaching getWidth or
                // running out of memory. The dialog is closed either way.
                importFailed = true;
                progressDialog.dismiss();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * The caller's contract. onImageBlurred gets the edited bitmap at the unpadded imageWidth by
     * imageHeight size. onBackgroundBlurFragmentCancelled is called after the user confirms
     * leaving, or when the import fails and a listener is set.
     */
    public interface BlurResultListener {
        void onBackgroundBlurFragmentCancelled();

        void onImageBlurred(Bitmap bitmap);
    }

    /**
     * Runs when the import dialog closes and chooses between failure handling and building the
     * editor.
     */
    public class ImportDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // On failure the caller is told the blur was cancelled. This fragment is dismissed here
            // only when it was recreated without a caller to tell.
            if (importFailed) {
                AppUtils.showShortToast(getActivity(), getResources().getString(R.string.import_error));
                if (blurView != null) blurView.release();
                if (resultListener != null) {
                    resultListener.onBackgroundBlurFragmentCancelled();
                } else {
                    BlurImageFragment.this.dismissAllowingStateLoss();
                }
                return;
            }
            // On success the editor is built first, then ResetProgressRunnable is queued, so the
            // radius change and tool click find blurView in place.
            BlurImageFragment.this.setupBlurView();
            BlurImageFragment.this.getActivity().runOnUiThread(new ResetProgressRunnable());
        }

        public class ResetProgressRunnable implements Runnable {
            @Override
            public void run() {
                // Progress 36 becomes radius 38 through RadiusSeekListener. The simulated erase
                // click then puts BlurView in mode 1 as the starting tool.
                radiusSeekBar.setProgress(36);
                BlurImageFragment.this.onClick(eraseButton);
            }
        }
    }
}
