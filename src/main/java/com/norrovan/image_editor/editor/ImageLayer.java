/*
 * Implements an editor layer that shows one bitmap in an ImageView inside the layer's root view,
 * and lets the user resize, recolour, crop, blur, erase and apply effects to it. The image is
 * either a bitmap passed to a constructor or loaded in the background from filePath through
 * FileIconLoader. Saved-instance or template JSON supplies the path, the four colour filter values
 * and the original size, and toJsonObject writes the same keys back. Each editing dialog returns a
 * new bitmap through a callback that replaces both the bitmap field and the view's image. Popup
 * content views are built once in initializeButtonPanelControls and reused by new EasyDialogs, and
 * initialize must create the element view before parsing, because parsing writes the colour filter
 * to that view.
 */
package com.norrovan.image_editor.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.image_editor.controllers.ExportedImageManager;
import com.norrovan.image_editor.fragments.BackgroundEraseFragment;
import com.norrovan.image_editor.fragments.BlurImageFragment;
import com.norrovan.image_editor.fragments.BlurImageFragment2;
import com.norrovan.image_editor.fragments.EffectOfImageDialog;
import com.norrovan.image_editor.fragments.ImageCropFragment;
import com.norrovan.image_editor.utils.ColorFilterUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEEffectOfImageType;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEExportedEditorImage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;
import com.michael.easydialog.EasyDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.model.AspectRatio;

import androidx.annotation.Keep;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Layer; context, editor, rootView, size, elementViewLayoutParams, the two JSON
 * configurations and the simpleLayerCallbacks used throughout are inherited from it.
 */
public class ImageLayer extends Layer {

    /**
     * A 150 x 150 dp square converted to pixels with the current context. initializeElementView
     * creates every view at this size. While a view still measures exactly this, updateThumbnail
     * lets the loaded bitmap set the size and asks for EXIF rotation.
     */
    public static Dimensions DEFAULT_SIZE;

    /**
     * The image currently shown in elementView, replaced by every editing callback. While it is
     * null when initialize runs, the placeholder icon is added and the file load starts.
     */
    public Bitmap bitmap;
    /**
     * Created from filePath on the first getFile call and then cached. setFilePath refreshes it,
     * but direct writes to filePath, as in the parse methods, leave an already created File
     * pointing at the old path.
     */
    public File file;
    public String filePath;
    public ImageView elementView;
    /**
     * In this class it is only restored from JSON, set through the setter, returned and written
     * back; no code here derives it from a bitmap.
     */
    public Dimensions imageOriginalSize;
    public EasyDialog blurOptionsPopup;
    public EasyDialog cropOptionsPopup;
    public View imgButtonPanelCropOptionsButton;
    public View llButtonPanelChangeImageButton;
    /**
     * Gates the refit that follows a simple crop or a reload of the cropped file. Both parse
     * methods clear it when the configuration has isFromInstantTemplate true, so those layers keep
     * their configured size after cropping.
     */
    public boolean shallAutoResizeOnCropAndUpdateThumbnail = true;

    public ImageView imgInlineResizeHeightButton;
    public ImageView imgInlineResizeWidthButton;
    public LinearLayout llLayerImageOptionsDialogView = null;
    public EasyDialog imageOptionsPopup;
    public SeekBar sbColorFilterHue;
    public SeekBar sbColorFilterContrast;
    public SeekBar sbColorFilterSaturation;

    public TextView tvInlineChooseImageButton;
    public SeekBar sbColorFilterBrightness = null;
    /**
     * The four colour filter values use seek bar progress minus 50, so values set from the bars
     * range from -50 to 50, and 0 matches the bar midpoint. Within this class they are written
     * only by setSelectedColorFilter, together with the view's ColorFilter.
     */
    public int selectedColorFilterHue = 0;
    public int selectedColorFilterBrightness = 0;
    public int selectedColorFilterContrast = 0;
    public int selectedColorFilterSaturation = 0;
    /**
     * Set when the user picks an effect. It is reapplied after an advanced crop and saved under
     * effectOfImageType, but the parse methods here never read it back.
     */
    public BEEffectOfImageType selectedEffectOfImageType;
    public LinearLayout llLayerBlurOptionsDialogView = null;
    public LinearLayout llLayerCropOptionsDialogView = null;
    /**
     * Placeholder shown while the layer has neither a bitmap nor a path. It is non-null exactly
     * while it is attached to rootView, which keeps add and remove from stacking or
     * double-removing icons.
     */
    public ImageView imgIconWhenNoItemSelected = null;
    /**
     * Held in a field because the crop callbacks are created before this fragment exists, and they
     * need it in order to dismiss it.
     */
    public UCropFragment uCropFragmentV2;

    /**
     * Starts from a bitmap that is already decoded. Because bitmap is non-null,
     * initializeElementView shows it at once and initialize skips the file load. filePath is still
     * stored for saving and for advanced cropping.
     */
    public ImageLayer(Editor editor, String filePath, Bitmap bitmap, SimpleLayerCallbacks simpleLayerCallbacks) {
        super(editor, LayerType.TEXT, simpleLayerCallbacks);
        DEFAULT_SIZE = new Dimensions(AppUtils.dpToPx(context, 150.0f), AppUtils.dpToPx(context, 150.0f));
        this.shallAutoResizeOnCropAndUpdateThumbnail = true;
        this.filePath = filePath;
        this.bitmap = bitmap;
        initialize();
    }

    /**
     * Loads the image from filePath. With bitmap null, initialize calls updateElementViewUi, which
     * starts the background load through updateThumbnail.
     */
    public ImageLayer(Editor editor, String filePath, SimpleLayerCallbacks simpleLayerCallbacks) {
        super(editor, LayerType.TEXT, simpleLayerCallbacks);
        DEFAULT_SIZE = new Dimensions(AppUtils.dpToPx(context, 150.0f), AppUtils.dpToPx(context, 150.0f));
        this.shallAutoResizeOnCropAndUpdateThumbnail = true;
        this.filePath = filePath;
        this.bitmap = null;
        initialize();
    }

    /**
     * Restores from JSON with a preloaded bitmap. Path, colour filter and original size come from
     * the saved state when there is one, otherwise from the template.
     */
    public ImageLayer(Editor editor, JSONObject savedInstanceStateConfiguration, JSONObject templateConfiguration, Bitmap bitmap, SimpleLayerCallbacks simpleLayerCallbacks) throws JSONException {
        super(editor, LayerType.IMAGE, savedInstanceStateConfiguration, templateConfiguration, simpleLayerCallbacks);
        DEFAULT_SIZE = new Dimensions(AppUtils.dpToPx(context, 150.0f), AppUtils.dpToPx(context, 150.0f));
        this.shallAutoResizeOnCropAndUpdateThumbnail = true;
        this.bitmap = bitmap;
        initialize();
    }

    /**
     * Restores from JSON alone. The image is loaded from whatever filePath the parsing leaves;
     * with no path, the placeholder icon stays.
     */
    public ImageLayer(Editor editor, JSONObject savedInstanceStateConfiguration, JSONObject templateConfiguration, SimpleLayerCallbacks simpleLayerCallbacks) throws JSONException {
        super(editor, LayerType.IMAGE, savedInstanceStateConfiguration, templateConfiguration, simpleLayerCallbacks);
        DEFAULT_SIZE = new Dimensions(AppUtils.dpToPx(context, 150.0f), AppUtils.dpToPx(context, 150.0f));
        this.shallAutoResizeOnCropAndUpdateThumbnail = true;
        initialize();
    }

    /**
     * Grows or shrinks by a fixed step, not by the magnitude of size: only its sign matters. The
     * step is 1% of the current width and height, multiplied by the smallest integer that makes
     * both at least one pixel, then rounded up. Example: at 80 x 60 px, 1% is 0.8 and 0.6, the
     * multiplier becomes 2, and each step adds ceil(1.6)=2 px to the width and ceil(1.2)=2 px to
     * the height. At 300 x 200 the steps are 3 and 2 px.
     */
    @Override
    public void doResizeByDelta(int size) {
        int newElementViewWidth = elementView.getWidth();
        int newElementViewHeight = elementView.getHeight();
        int newSize = newElementViewWidth;

        // dh and newSize keep the height and width from before the step, so the minimum checks
        // below can tell a shrink from a grow.
        int dh = (int) (newElementViewHeight * 1.0);

        int currentWidth = elementView.getWidth();
        int currentHeight = elementView.getHeight();

        // One percent of the current height in pixels; the multiplication by 1 leaves the value
        // unchanged.
        float thumbnailHeightPercentagePerPixel = (float) currentHeight / 100;
        float sizeInPixelForHeight = thumbnailHeightPercentagePerPixel * 1;

        float thumbnailWidthPercentagePerPixel = (float) currentWidth / 100;
        float sizeInPixelForWidth = thumbnailWidthPercentagePerPixel * 1;

        // Smallest multiplier that makes one step at least one pixel in both directions
        int magnifier = 1;
        if (sizeInPixelForHeight < 1.0f) {
            for (magnifier = 1; sizeInPixelForHeight * magnifier < 1.0f; magnifier++) {
            }
        }
        // Continues from the multiplier found for the height, so one multiplier serves both axes.
        // It is raised further only if the width step is still under one pixel.
        if (sizeInPixelForWidth * magnifier < 1.0f) {
            for (; sizeInPixelForWidth * magnifier < 1.0f; magnifier++) {
            }
        }

        // Values of size from -1 to 1 match neither branch, so the dimensions stay the same and
        // still go to updateElementViewSize.
        if (size > 1) {
            newElementViewHeight += Math.ceil(sizeInPixelForHeight * magnifier);
            newElementViewWidth += Math.ceil(sizeInPixelForWidth * magnifier);
        } else if (size < -1) {
            newElementViewHeight -= Math.ceil(sizeInPixelForHeight * magnifier);
            newElementViewWidth -= Math.ceil(sizeInPixelForWidth * magnifier);
        }
        // A step that ends below the minimum is refused only when it shrinks, so a layer already
        // under the minimum can still grow. Example: with a 52 px minimum, a width of 50 growing
        // to 52 passes because newSize, 50, is not greater than 52.
        if (newElementViewWidth < AppUtils.dpToPx(context, getMinElementViewSizeInDp().getWidth())) {
            if (newSize > newElementViewWidth) {
                return;
            }
        }
        if (newElementViewHeight < AppUtils.dpToPx(context, getMinElementViewSizeInDp().getHeight())) {
            if (dh > newElementViewHeight) {
                return;
            }
        }
        Dimensions newElementViewDimensions;
        if (canGoOutsideEditor) {
            newElementViewDimensions = new Dimensions(
                    newElementViewWidth,
                    newElementViewHeight
            );
        } else {
            // Keep the layer within the editor bounds
            Dimensions maxSize = new Dimensions(
                    editor.getSize().getWidth() - (editor.getLayerContainerPaddingInPx() * 2) - getPosition().x,
                    editor.getSize().getHeight() - (editor.getLayerContainerPaddingInPx() * 2) - getPosition().y
            );
            // Unlike the two-argument overload, which clamps each axis, an oversized step is
            // dropped whole, so width and height keep moving together. maxSize is the editor area,
            // less padding on both sides, that lies to the right of and below the layer's
            // position.
            if (newElementViewWidth > maxSize.getWidth() || newElementViewHeight > maxSize.getHeight()) {
                return;
            }

            newElementViewDimensions = new Dimensions(
                    newElementViewWidth,
                    newElementViewHeight
            );
        }
        updateElementViewSize(newElementViewDimensions);
    }

    /**
     * Drag handles call this with a pixel delta on one axis. The result is raised to the minimum
     * and, when the layer must stay inside the editor, lowered to the space left after its
     * position, one axis at a time, so the aspect ratio can change. Example: a 200 x 150 layer
     * with 220 px free to its right and a width delta of +40 becomes 220 x 150.
     */
    @Override
    public void doResizeByDelta(int widthDelta, int heightDelta) {
        int effectiveWidth = getSize().getWidth() + widthDelta;
        int effectiveHeight = getSize().getHeight() + heightDelta;
        // The minimum is whatever getMinElementViewSizeInDp returns (26 x 26 dp in this class),
        // converted to pixels on each check.
        if (effectiveWidth < AppUtils.dpToPx(context, getMinElementViewSizeInDp().getWidth())) {
            effectiveWidth = AppUtils.dpToPx(context, getMinElementViewSizeInDp().getWidth());
        }
        if (effectiveHeight < AppUtils.dpToPx(context, getMinElementViewSizeInDp().getHeight())) {
            effectiveHeight = AppUtils.dpToPx(context, getMinElementViewSizeInDp().getHeight());
        }

        Dimensions newElementViewDimensions;
        if (canGoOutsideEditor) {
            newElementViewDimensions = new Dimensions(effectiveWidth, effectiveHeight);
        } else {
            // Keep the layer within the editor bounds
            Dimensions maxSize = new Dimensions(
                    editor.getSize().getWidth() - (editor.getLayerContainerPaddingInPx() * 2) - getPosition().x,
                    editor.getSize().getHeight() - (editor.getLayerContainerPaddingInPx() * 2) - getPosition().y
            );

            // maxSize can be smaller than the minimum when the layer sits near the far edge. This
            // clamp runs after the minimum check, so in that case it wins.
            if (effectiveWidth > maxSize.getWidth()) {
                effectiveWidth = maxSize.getWidth();
            }

            if (effectiveHeight > maxSize.getHeight()) {
                effectiveHeight = maxSize.getHeight();
            }

            newElementViewDimensions = new Dimensions(effectiveWidth, effectiveHeight);
        }
        updateElementViewSize(newElementViewDimensions);
    }

    /**
     * Adds a centred placeholder icon when the layer has neither a bitmap nor a path. A template
     * with a different className returns early, so only plain ImageLayer templates, or layers
     * without a template, get the icon. A template with no className also gets it, because the
     * JSONException is ignored. The null check stops repeat calls from stacking icons.
     */
    public void addImageIconIfNoImageIsSelected() {
        if ((bitmap == null) && TextUtils.isEmpty(filePath)) {
            if (templateConfiguration != null) {
                try {
                    String aClass = templateConfiguration.getString("className");
                    if (!aClass.equals("ImageLayer")) {
                        return;
                    }
                } catch (JSONException e) {
                }
            }

            if (imgIconWhenNoItemSelected == null) {
                log("addImageIconIfNoImageIsSelected");
                imgIconWhenNoItemSelected = new ImageView(context);
                imgIconWhenNoItemSelected.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imgIconWhenNoItemSelected.setImageResource(R.drawable.stk_edit_image_xml);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                imgIconWhenNoItemSelected.setLayoutParams(layoutParams);
                rootView.addView(imgIconWhenNoItemSelected);
            }
        }
    }

    /**
     * Runs the selected effect on a mutable ARGB_8888 copy and then recycles the bitmap passed in,
     * so a caller must not use that bitmap afterwards. It does nothing without an effect, without
     * a bitmap, or when the native library fails to load. The processed copy becomes both the
     * bitmap field and the displayed image.
     */
    public void applyEffectOfImageToBitmap(Bitmap selectedBitmap) {
        if (selectedEffectOfImageType != null && selectedBitmap != null && EffectOfImageDialog.loadNativeLibrary()) {
            this.bitmap = selectedEffectOfImageType.processFilter(getParentActivity(), selectedBitmap.copy(Bitmap.Config.ARGB_8888, true));
            elementView.setImageBitmap(bitmap);
            try {
                selectedBitmap.recycle();
            } catch (Exception e) {
            }
        }
    }

    /**
     * One fixed file in the cache directory, shared by every layer. Each advanced crop overwrites
     * it, and updateThumbnailBasedOnCroppedImageFile reads it back.
     */
    public static File getTempFileTargetForCroppedImage(Context context) {
        return new File(FbbFileSystem.getFileCacheDir(context), "_cropped.png");
    }

    /**
     * Size bound passed to FileIconLoader for every load in this class. Because the method is
     * public and not final, a subclass can change it.
     */
    public Dimensions getDefaultBitmapSize() {
        return FileIconLoader.PresetSizes.SIZE_896;
    }

    @Override
    public ImageView getElementView() {
        return elementView;
    }

    /**
     * new File(null) throws NullPointerException, so the callers here check filePath for emptiness
     * before calling this.
     */
    public File getFile() {
        if (file == null) {
            file = new File(filePath);
            return file;
        } else {
            return file;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public Dimensions getImageOriginalSize() {
        return imageOriginalSize;
    }

    /**
     * Recomputed on every call from the editor's current size less the container padding on both
     * sides, so it follows editor resizes. Its units are those of editor.getSize().
     */
    @Override
    public Dimensions getMaxElementViewSizeInDp() {
        maxElementViewSizeInDp = new Dimensions(
                editor.getSize().getWidth() - (editor.getLayerContainerPaddingInPx() * 2),
                editor.getSize().getHeight() - (editor.getLayerContainerPaddingInPx() * 2)
        );
        return maxElementViewSizeInDp;
    }

    /**
     * Created on first use and cached in the inherited field. The resize methods convert it from
     * dp to px each time they use it.
     */
    @Override
    public Dimensions getMinElementViewSizeInDp() {
        if (minElementViewSizeInDp == null) {
            minElementViewSizeInDp = new Dimensions(26, 26);
        }
        return minElementViewSizeInDp;
    }

    /**
     * The base class gets the first chance at shared buttons. The remaining ids open this layer's
     * popups or dialogs, and false for an unknown id lets the caller fall back. The change-image
     * id goes through onDoubleTap, the same callback the inline choose button and the bottom
     * change button use.
     */
    @Override
    public boolean handleFloatingOverlayLayerButtonPanelButtonClick(View view) {
        if (super.handleFloatingOverlayLayerButtonPanelButtonClick(view)) {
            return true;
        } else {
            switch (view.getId()) {
                case R.id.llLayerInlineCenteredButton_showImageManualOptions:
                    showChangeImageOptionsPopup();
                    return true;
                case R.id.llLayerInlineCenteredButton_eraseBackground:
                    showEraseImageBackgroundDialog();
                    return true;
                case R.id.llLayerInlineCenteredButton_blurImage:
                    showChangeBlurOptionsPopup();
                    return true;
                case R.id.llLayerInlineCenteredButton_cropImage:
                    showChangeCropOptionsPopup();
                    return true;
                case R.id.llLayerInlineCenteredButton_showImageFilters:
                    showEffectOfImageChooserDialog();
                    return true;
                case R.id.llLayerInlineCenteredButton_changeImage:
                    simpleLayerCallbacks.onDoubleTap(ImageLayer.this);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Extends the base hide to the two resize handles. Those handles are created in
     * initializeInlineControls_ResizeWidthAndHeightButtons and must exist before this runs.
     */
    @Override
    @Keep
    public void hideAllInlineButtons() {
        super.hideAllInlineButtons();
        imgInlineResizeHeightButton.setVisibility(View.GONE);
        imgInlineResizeWidthButton.setVisibility(View.GONE);
    }

    /**
     * Order matters. The element view must exist before the configuration is parsed, because
     * parsing calls setSelectedColorFilter, which writes to that view. The file load runs last, so
     * it sees the filePath that parsing chose.
     */
    @Override
    public void initialize() {
        super.initialize();
        initializeElementView();

        // Saved state wins over the template. A JSONException stops parsing partway and is
        // ignored, so the fields keep whatever had been read before it.
        try {
            if (savedInstanceStateConfiguration != null) {
                parseSavedInstanceStateConfiguration();
            } else {
                parseTemplateConfiguration();
            }
        } catch (JSONException e) {
        }

        // Only a layer without a supplied bitmap loads from filePath.
        if (bitmap == null) {
            updateElementViewUi();
        }
    }

    /**
     * Builds the three popup content views and the change-image button once. The show methods
     * later hand these same views to each new EasyDialog.
     */
    @Override
    public void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();

        initOptionsMenu();
        initOptionsCrop();
        initOptionsBlur();
        initBottomChangeImage();
    }

    /**
     * Makes the inherited duplicate controls visible for image layers.
     */
    @Override
    public void initializeCommonOptionsPopupControls_DuplicateButton() {
        super.initializeCommonOptionsPopupControls_DuplicateButton();
        imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.VISIBLE);
        llDuplicateLayerButton.setVisibility(View.VISIBLE);
    }

    /**
     * FIT_XY stretches the bitmap to fill the view, so the view's width and height alone set the
     * drawn aspect ratio. The placeholder icon is added to rootView before the element view, so it
     * comes earlier in the default drawing order and the element view draws over it.
     */
    @Override
    public void initializeElementView() {
        elementView = new ImageView(context);
        elementView.setScaleType(ImageView.ScaleType.FIT_XY);
        elementView.setAdjustViewBounds(false);
        addImageIconIfNoImageIsSelected();
        // DEFAULT_SIZE is static and is reset by every constructor. updateThumbnail
        // compares the view against it to tell whether the layer still has its first size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DEFAULT_SIZE.width, DEFAULT_SIZE.height);
        // Equal default margins on all sides. TOP|LEFT anchors the view, so growing it moves the
        // right and bottom edges, which is where the resize handles sit.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = getDefaultMarginOfElementViewInPx();
        lp.topMargin = getDefaultMarginOfElementViewInPx();
        lp.rightMargin = getDefaultMarginOfElementViewInPx();
        lp.bottomMargin = getDefaultMarginOfElementViewInPx();
        elementViewLayoutParams = lp;
        elementView.setLayoutParams(lp);
        // A preloaded bitmap is shown at once. Otherwise the view stays empty until
        // updateThumbnail delivers an image.
        if (bitmap != null) {
            elementView.setImageBitmap(bitmap);
        }
        rootView.addView(elementView);
    }

    /**
     * Adds this class's handles and choose button after the base inline controls.
     */
    @Override
    @Keep
    public void initializeInlineControls() {
        super.initializeInlineControls();
        initializeInlineControls_ResizeWidthAndHeightButtons();
        initializeInlineControls_ChooseImageButton();
    }

    /**
     * The choose button is created hidden. A tap asks the callbacks to replace the image, the same
     * way a double tap does.
     */
    @Keep
    public void initializeInlineControls_ChooseImageButton() {
        tvInlineChooseImageButton = (TextView) editor.parentActivity.getLayoutInflater().inflate(R.layout.be_partial_layer_inline_choose_image_button, null, false);
        tvInlineChooseImageButton.setVisibility(View.GONE);
        rootView.addView(tvInlineChooseImageButton);
        tvInlineChooseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleLayerCallbacks.onDoubleTap(ImageLayer.this);
            }
        });
    }

    /**
     * Two handles: one centred on the right edge for width, one centred on the bottom edge for
     * height. Each handle's touch listener turns finger movement into doResizeByDelta calls on its
     * own axis only.
     */
    @Keep
    public void initializeInlineControls_ResizeWidthAndHeightButtons() {
        imgInlineResizeWidthButton = (ImageView) editor.parentActivity.getLayoutInflater().inflate(R.layout.be_partial_layer_inline_resize_width_button, null, false);
        rootView.addView(imgInlineResizeWidthButton);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgInlineResizeWidthButton.getLayoutParams();
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lp.width = lp.height = DEFAULT_SIZE_OF_INLINE_BUTTON;
        lp.rightMargin = AppUtils.dpToPx(context, 0.0f);
        imgInlineResizeWidthButton.setLayoutParams(lp);
        imgInlineResizeWidthButton.setOnTouchListener(new View.OnTouchListener() {

            private float lastTouchX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Raw screen coordinates stay stable while the handle moves with the edge
                        // it resizes. Coordinates relative to the handle would shift under the
                        // finger.
                        lastTouchX = event.getRawX();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Each move resizes by the distance since the previous event and then
                        // resets the reference, so resizing is incremental. Example: a move from
                        // x=500 to x=512 widens the layer by 12 px.
                        float dxPx = event.getRawX() - lastTouchX;
                        doResizeByDelta((int) dxPx, 0);
                        lastTouchX = event.getRawX();
                        return true;
                    }
                    // Once the drag ends, the floating button panel is repositioned to fit the new
                    // layer bounds.
                    case MotionEvent.ACTION_UP: {
                        editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        return true;
                    }
                }
                return false;
            }
        });

        imgInlineResizeHeightButton = (ImageView) editor.parentActivity.getLayoutInflater().inflate(R.layout.be_partial_layer_inline_resize_height_button, null, false);
        rootView.addView(imgInlineResizeHeightButton);
        lp = (FrameLayout.LayoutParams) imgInlineResizeHeightButton.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.width = lp.height = DEFAULT_SIZE_OF_INLINE_BUTTON;
        lp.bottomMargin = AppUtils.dpToPx(context, 0.0f);
        imgInlineResizeHeightButton.setLayoutParams(lp);
        imgInlineResizeHeightButton.setOnTouchListener(new View.OnTouchListener() {

            private float lastTouchY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchY = event.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float dyPx = event.getRawY() - lastTouchY;
                        doResizeByDelta(0, (int) dyPx);
                        lastTouchY = event.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Called from the blur popup's show listener; nothing needs refreshing for that popup.
     */
    @Keep
    public void onBlurOptionsPopupShown() {

    }

    /**
     * Called from the crop popup's show listener; nothing needs refreshing for that popup.
     */
    @Keep
    public void onCropOptionsPopupShown() {

    }

    /**
     * Syncs the seek bars with the stored values, which JSON parsing or a reset can change while
     * the popup is closed. A value v maps to progress v + 50, so brightness -10 shows at 40. A
     * setProgress call from code reports fromUser false, so the listeners only update the labels.
     */
    @Keep
    public void onImageOptionsPopupShown() {
        sbColorFilterBrightness.setProgress(selectedColorFilterBrightness + 50);
        sbColorFilterContrast.setProgress(selectedColorFilterContrast + 50);
        sbColorFilterSaturation.setProgress(selectedColorFilterSaturation + 50);
        sbColorFilterHue.setProgress(selectedColorFilterHue + 50);
    }

    /**
     * Runs only when the base parse succeeds. filePath is read from JSON first and can then be
     * replaced by a file belonging to the editor's base draft template, chosen by one of the two
     * branches below.
     */
    @Override
    @Keep
    public boolean parseSavedInstanceStateConfiguration() throws JSONException {
        if (super.parseSavedInstanceStateConfiguration()) {
            JSONObject jsonObject = savedInstanceStateConfiguration;
            if (jsonObject.has("filePath")) {
                filePath = jsonObject.getString("filePath");
            }

            // Prefer the image file saved in the draft directory
            if (MyKeyboardApplication.isGlobalVersion()) {
                // This branch uses the draft payload path without checking whether the file
                // exists.
                if (editor.hasBaseDraftTemplate()) {
                    filePath = new File(editor.getDraftDirectoryFor(editor.baseDraftTemplateId), getDraftPayloadFilename()).getAbsolutePath();
                }
            } else {
                // This branch uses the draft payload only if it exists. Otherwise a non-zero
                // sticker item id selects that exported image's original file. When neither
                // applies, the path from JSON stays.
                if (editor.hasBaseDraftTemplate()) {
                    File file = new File(editor.getDraftDirectoryFor(editor.baseDraftTemplateId), getDraftPayloadFilename());
                    if (file.exists()) {
                        filePath = file.getAbsolutePath();
                    } else if (editor.getStickerItemIdToEdit() != 0) {
                        BEExportedEditorImage beExportedStickerImage = ExportedImageManager.getInstance(getParentActivity()).getExportedImageById(editor.getStickerItemIdToEdit());
                        if (beExportedStickerImage != null) {
                            file = beExportedStickerImage.getOriginalImageFile();
                            filePath = file.getAbsolutePath();
                        }
                    }
                }
            }

            // Instant-template layers keep their configured size after crops.
            boolean isFromInstantTemplate = jsonObject.optBoolean("isFromInstantTemplate", false);
            if (isFromInstantTemplate) {
                shallAutoResizeOnCropAndUpdateThumbnail = false;
            }
            // Values that fail to parse stay 0
            int colorFilterBrightness = 0;
            int colorFilterContrast = 0;
            int colorFilterSaturation = 0;
            int colorFilterHue = 0;
            // The four reads share one try block, so one bad value also leaves every later key at
            // 0. Example: an unreadable contrast keeps the brightness just read but sets
            // saturation and hue to 0 as well.
            try {
                colorFilterBrightness = jsonObject.has("colorFilterBrightness") ? jsonObject.getInt("colorFilterBrightness") : 0;
                colorFilterContrast = jsonObject.has("colorFilterContrast") ? jsonObject.getInt("colorFilterContrast") : 0;
                colorFilterSaturation = jsonObject.has("colorFilterSaturation") ? jsonObject.getInt("colorFilterSaturation") : 0;
                if (jsonObject.has("colorFilterHue")) {
                    colorFilterHue = jsonObject.getInt("colorFilterHue");
                }
            } catch (Exception e) {
            }
            // Called on every successful parse, so the view gets a filter built from the four
            // values even when none of the keys are present.
            setSelectedColorFilter(colorFilterBrightness, colorFilterContrast, colorFilterSaturation, colorFilterHue);
            // Dimensions.fromJson expects a nested object. getJSONObject throws JSONException for
            // any other value, and initialize ignores that exception.
            if (jsonObject.has("imageOriginalSize")) {
                imageOriginalSize = Dimensions.fromJson(jsonObject.getJSONObject("imageOriginalSize"));
            }

            return true;
        }
        return false;
    }

    /**
     * For a template whose className is ImageLayer, the template's filePath is used only when
     * isFromInstantTemplate is true, so a plain image template starts empty, with the placeholder
     * icon. Templates of other classes take filePath whenever it is present. A missing className
     * throws JSONException here, which initialize ignores.
     */
    @Override
    public boolean parseTemplateConfiguration() throws JSONException {
        if (super.parseTemplateConfiguration()) {
            JSONObject jsonObject = templateConfiguration;
            String className = jsonObject.getString("className");
            if (!className.equals("ImageLayer")) {
                if (jsonObject.has("filePath")) {
                    filePath = jsonObject.getString("filePath");
                }
            }

            boolean isFromInstantTemplate = jsonObject.optBoolean("isFromInstantTemplate", false);
            if (isFromInstantTemplate) {
                shallAutoResizeOnCropAndUpdateThumbnail = false;
                if (jsonObject.has("filePath")) {
                    filePath = jsonObject.getString("filePath");
                }
            }
            // Values that fail to parse stay 0
            int colorFilterBrightness = 0;
            int colorFilterContrast = 0;
            int colorFilterSaturation = 0;
            int colorFilterHue = 0;
            try {
                colorFilterBrightness = jsonObject.has("colorFilterBrightness") ? jsonObject.getInt("colorFilterBrightness") : 0;
                colorFilterContrast = jsonObject.has("colorFilterContrast") ? jsonObject.getInt("colorFilterContrast") : 0;
                colorFilterSaturation = jsonObject.has("colorFilterSaturation") ? jsonObject.getInt("colorFilterSaturation") : 0;
                if (jsonObject.has("colorFilterHue")) {
                    colorFilterHue = jsonObject.getInt("colorFilterHue");
                }
            } catch (Exception e) {
            }
            setSelectedColorFilter(colorFilterBrightness, colorFilterContrast, colorFilterSaturation, colorFilterHue);

            if (jsonObject.has("imageOriginalSize")) {
                imageOriginalSize = Dimensions.fromJson(jsonObject.getJSONObject("imageOriginalSize"));
            }

            return true;
        }
        return false;
    }

    /**
     * Called once a bitmap has loaded. Clearing the field lets addImageIconIfNoImageIsSelected add
     * a fresh icon later.
     */
    public void removeImageIconIfNoImageIsSelected() {
        if (imgIconWhenNoItemSelected != null) {
            rootView.removeView(imgIconWhenNoItemSelected);
            imgIconWhenNoItemSelected = null;
        }
    }

    /**
     * Sizes the view to the bitmap within the bound from getMaxElementViewSizeInDp, or within half
     * of that bound for ClipArtLayer, so clip art starts smaller.
     * FileIconLoader.getScaledSizeForBitmap computes the size. Only the layout params change; the
     * size field is not updated here.
     */
    public void setElementViewSizeBasedOnBitmap(Bitmap bitmap) {
        elementView.getWidth();
        elementView.getHeight();
        Dimensions size1;
        if (this instanceof ClipArtLayer) {
            size1 = Dimensions.half(getMaxElementViewSizeInDp());
        } else {
            size1 = getMaxElementViewSizeInDp();
        }
        Dimensions sizeInDp = FileIconLoader.getScaledSizeForBitmap(bitmap, size1);
        int newWidth = sizeInDp.getWidth();
        int newHeight = sizeInDp.getHeight();
        log("editor size : " + editor.getSize());
        log("getMaxElementViewSizeInDp: " + getMaxElementViewSizeInDp());
        log("setElementViewSizeBasedOnBitmap: " + newWidth + ", " + newHeight);
        elementViewLayoutParams.width = newWidth;
        elementViewLayoutParams.height = newHeight;
        elementView.setLayoutParams(elementViewLayoutParams);
    }

    /**
     * Updates the cached File together with the path, unlike direct writes to filePath. A null
     * path makes new File throw NullPointerException.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        this.file = new File(filePath);
    }

    public void setImageOriginalSize(Dimensions imageOriginalSize) {
        this.imageOriginalSize = imageOriginalSize;
    }

    /**
     * Stores all four values and builds one ColorFilter from them, so changing one value means
     * passing the other three back in. Every seek bar handler does this using the current fields.
     * elementView must already exist when this is called.
     */
    public void setSelectedColorFilter(int selectedColorFilterBrightness, int selectedColorFilterContrast, int selectedColorFilterSaturation, int selectedColorFilterHue) {
        this.selectedColorFilterBrightness = selectedColorFilterBrightness;
        this.selectedColorFilterContrast = selectedColorFilterContrast;
        this.selectedColorFilterSaturation = selectedColorFilterSaturation;
        this.selectedColorFilterHue = selectedColorFilterHue;
        ColorFilter colorFilter = ColorFilterUtils.createColorFilter(selectedColorFilterBrightness, selectedColorFilterContrast, selectedColorFilterSaturation, selectedColorFilterHue);
        getElementView().setColorFilter(colorFilter);
    }

    /**
     * Opens only when a bitmap is loaded. The blurred result replaces the bitmap and the view's
     * image without resizing the layer; cancelling leaves both as they were.
     */
    public void showAdvancedBlurImageBackgroundDialog() {
        if (bitmap != null) {
            DialogFragment advancedBlurFragment = BlurImageFragment.newInstance(bitmap, new BlurImageFragment.BlurResultListener() {
                @Override
                public void onBackgroundBlurFragmentCancelled() {
                    AppUtils.logDebug("onBackgroundBlurrFragmentCancelled");
                }

                @Override
                public void onImageBlurred(Bitmap bitmap) {
                    AppUtils.logDebug("onImageBlurred : " + bitmap);
                    ImageLayer.this.bitmap = bitmap;
                    ImageLayer.this.elementView.setImageBitmap(bitmap);
                }
            });
            advancedBlurFragment.setStyle(0, R.style.Theme_FbbApp);
            advancedBlurFragment.show(editor.parentActivity.getSupportFragmentManager(), "fragment_blur_image");
        }
    }

    /**
     * Extends the base show to the two resize handles, which must already exist.
     */
    @Override
    @Keep
    public void showAllInlineButtons() {
        super.showAllInlineButtons();
        imgInlineResizeHeightButton.setVisibility(View.VISIBLE);
        imgInlineResizeWidthButton.setVisibility(View.VISIBLE);
    }

    /**
     * Always anchored to the blur button in the floating panel. A non-null field means a popup is
     * open, so a second tap is ignored.
     */
    public void showChangeBlurOptionsPopup() {
        if (blurOptionsPopup == null) {
            blurOptionsPopup = new EasyDialog(editor.parentActivity)
                    .setLayout(llLayerBlurOptionsDialogView)
                    .setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacityDarkest))
                    .setLocationByAttachedView(editor.floatingOverlayLayerButtonPanel.findViewById(R.id.llLayerInlineCenteredButton_blurImage))
                    .setGravity(1)
                    .setAnimationAlphaShow(200, 0.3f, 1.0f)
                    .setAnimationAlphaDismiss(200, 1.0f, 0f)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                        @Override
                        public void onShow() {
                            onBlurOptionsPopupShown();
                        }
                    })
                    .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {

                        @Override
                        public void onDismissed() {
                            // The shared content view must be detached first: Android throws
                            // IllegalStateException when a view that still has a parent is added
                            // again, which would happen when the next popup adopts
                            // llLayerBlurOptionsDialogView.
                            log("showChangeBlurOptionsPopup : onDismissed");
                            ((ViewGroup) llLayerBlurOptionsDialogView.getParent()).removeView(llLayerBlurOptionsDialogView);
                            // Clearing the field lets the next tap open a new popup.
                            blurOptionsPopup = null;
                        }
                    })
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(context.getResources().getColor(R.color.transparent));

            blurOptionsPopup.show();
        } else {
            log("Ignoring double click on show blurOptionsPopup popup ");
        }
    }

    /**
     * Placement depends on free screen space around the layer. The popup is anchored to the layer
     * with position 1 when more than 150 dp is free below it; otherwise with position 0 when more
     * than 150 dp is free above it; otherwise it is anchored to the crop button in the floating
     * panel with position 1. Example: on a 2000 px screen at density 2, 150 dp is 300 px, so a
     * layer whose bottom is at 1600 has 400 px free and takes the first case.
     */
    public void showChangeCropOptionsPopup() {
        if (cropOptionsPopup == null) {

            int bottomPadding = AppUtils.dpToPx(context, 140.0f);
            int minRequiredPusPopupHeight = AppUtils.dpToPx(getParentActivity(), 150.0f);
            View anchorView;
            int position;
            Rect positionOnScreen = getRectPositionOnScreen();
            if (MyKeyboardApplication.getDeviceScreenInfo().heightPixels - (positionOnScreen.bottom) > minRequiredPusPopupHeight) {
                anchorView = getElementView();
                position = 1;
            } else if (positionOnScreen.top > minRequiredPusPopupHeight) {
                anchorView = getElementView();
                position = 0;
            } else {
                anchorView = editor.floatingOverlayLayerButtonPanel.findViewById(R.id.llLayerInlineCenteredButton_cropImage);
                position = 1;
            }

            cropOptionsPopup = new EasyDialog(editor.parentActivity)
                    .setLayout(llLayerCropOptionsDialogView)
                    .setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacityDarkest))
                    .setLocationByAttachedView(anchorView)
                    .setGravity(position)
                    .setAnimationAlphaShow(200, 0.3f, 1.0f)
                    .setAnimationAlphaDismiss(200, 1.0f, 0f)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {

                        @Override
                        public void onDismissed() {
                            log("showChangeOpacityPopup : onDismissed");
                            ((ViewGroup) llLayerCropOptionsDialogView.getParent()).removeView(llLayerCropOptionsDialogView);
                            cropOptionsPopup = null;
                        }
                    })
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(context.getResources().getColor(R.color.transparent))
                    .setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                        @Override
                        public void onShow() {
                            onCropOptionsPopupShown();
                        }
                    });

            // Applies the base class's placement with a 140 dp bottom padding. Only the crop popup
            // goes through this step before showing.
            setEasyDialogGravityAndPosition(cropOptionsPopup, bottomPadding);

            cropOptionsPopup.show();
        } else {
            log("Ignoring double click on show common options popup ");
        }
    }

    /**
     * Same placement rule as the crop popup, but with a 180 dp threshold, and with the
     * manual-options button as the fallback anchor. Its show listener syncs the seek bars with the
     * stored values.
     */
    public void showChangeImageOptionsPopup() {
        if (imageOptionsPopup == null) {

            int minRequiredPusPopupHeight = AppUtils.dpToPx(getParentActivity(), 180.0f);
            View anchorView;
            int position;
            Rect positionOnScreen = getRectPositionOnScreen();
            if (MyKeyboardApplication.getDeviceScreenInfo().heightPixels - (positionOnScreen.bottom) > minRequiredPusPopupHeight) {
                anchorView = getElementView();
                position = 1;
            } else if (positionOnScreen.top > minRequiredPusPopupHeight) {
                anchorView = getElementView();
                position = 0;
            } else {
                anchorView = editor.floatingOverlayLayerButtonPanel.findViewById(R.id.llLayerInlineCenteredButton_showImageManualOptions);
                position = 1;
            }

            imageOptionsPopup = new EasyDialog(editor.parentActivity)
                    .setLayout(llLayerImageOptionsDialogView)
                    .setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacityDarkest))
                    .setLocationByAttachedView(anchorView)
                    .setGravity(position)
                    .setAnimationAlphaShow(200, 0.3f, 1.0f)
                    .setAnimationAlphaDismiss(200, 1.0f, 0f)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                        @Override
                        public void onShow() {
                            onImageOptionsPopupShown();
                        }
                    })
                    .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {

                        @Override
                        public void onDismissed() {
                            // Detaches the reused colour options content so the next popup can add
                            // it again, then clears the field to allow reopening.
                            log("showChangeImageOptionsPopup : onDismissed");
                            ((ViewGroup) llLayerImageOptionsDialogView.getParent()).removeView(llLayerImageOptionsDialogView);
                            imageOptionsPopup = null;
                        }
                    })
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(context.getResources().getColor(R.color.transparent));

            imageOptionsPopup.show();
        } else {
            log("Ignoring double click on show imageOptionsPopup popup ");
        }
    }

    /**
     * Needs both a bitmap and a path. It crops the file at filePath, not the in-memory bitmap. The
     * output goes to the shared temp PNG, and on success the layer reloads from that file with the
     * chosen effect reapplied.
     */
    public void showCropImageDialog_Advanced() {
        if (bitmap != null && !TextUtils.isEmpty(filePath)) {
            final File tempFileTarget = getTempFileTargetForCroppedImage(getParentActivity());
            Uri sourceUri = Uri.fromFile(getFile());
            Uri destUri = Uri.fromFile(tempFileTarget);

            UCrop.Options options = new UCrop.Options();

            // PNG output is lossless and keeps the alpha channel.
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setAllowedGestures(1, 0, 1);

            Dimensions size = getSize();
            // The index picks one of the five AspectRatio entries below, in the order they are
            // listed, to match the layer's current shape. Ratios from 0.85 to 1.15 count as
            // square. Example: 1920 x 1080 gives 1.78 and index 4 (16:9); 800 x 600 gives 1.33 and
            // index 3; 600 x 1000 gives 0.6 and index 1; 900 x 1000 gives 0.9 and index 0.
            int defaultAspectRatioIndex = 0;
            int w = size.width;
            int h = size.height;
            // Float division. A zero height with a positive width gives Infinity and index 4. A 0
            // x 0 size gives NaN, which fails every comparison and ends at index 2.
            float aspectRatio = (float) w / h;
            if (aspectRatio >= 0.85d && aspectRatio <= 1.15d) {
                defaultAspectRatioIndex = 0;
            } else {
                if (w > h) { // landscape mode
                    if (aspectRatio <= 1.5d) { // 4:3
                        defaultAspectRatioIndex = 3;
                    } else {// 16:9
                        defaultAspectRatioIndex = 4;
                    }
                } else {
                    if (aspectRatio <= 0.66d) { // 2:3
                        defaultAspectRatioIndex = 1;
                    } else { // 3:4
                        defaultAspectRatioIndex = 2;
                    }
                }
            }

            log("defaultAspectRatioIndex : " + defaultAspectRatioIndex + " || for : " + aspectRatio);
            options.setAspectRatioOptions(
                    defaultAspectRatioIndex,
                    new AspectRatio("1:1", 1, 1),
                    new AspectRatio("2:3", 2, 3),
                    new AspectRatio("3:4", 3, 4),
                    new AspectRatio("4:3", 4, 3),
                    new AspectRatio("16:9", 16, 9));

            UCrop uCrop = UCrop.of(sourceUri, destUri)
                    .withOptions(options);
            // The callback reads uCropFragmentV2 only when it runs. The field is assigned below
            // before the fragment is shown, so it is set by the time any callback fires.
            final com.yalantis.ucrop.UCropFragmentCallback uCropCallback = new com.yalantis.ucrop.UCropFragmentCallback() {
                @Override
                public void loadingProgress(boolean showLoader) {
                    log("onCropFinish loadingProgress : " + showLoader);
                }

                @Override
                public void onCropFinish(UCropFragment.UCropResult result) {
                    // A result code of 96 only dismisses the fragment. Any other code also reloads
                    // the layer from the temp file with applyEffectOfImage true.
                    if (result.mResultCode == 96) {
                        log("onCropFinish Error : " + result);
                        uCropFragmentV2.dismiss();
                    } else {
                        log("onCropFinish Success : " + result);
                        uCropFragmentV2.dismiss();
                        updateThumbnailBasedOnCroppedImageFile(true);
                    }
                }

                @Override
                public void onCroppingCancelled() {
                    log("onCroppingCancelled : ");
                    uCropFragmentV2.dismiss();
                }
            };
            // The builder's own fragment is created only to read its arguments bundle, which
            // carries the source, destination and options into a new fragment wired to this
            // callback.
            Bundle initData = uCrop.getFragment().getArguments();
            uCropFragmentV2 = UCropFragment.newInstance(initData, null, uCropCallback);
            uCropFragmentV2.show(getParentActivity().getSupportFragmentManager(), "fragment_u_crop");
        }
    }

    /**
     * Crops the in-memory bitmap, so earlier blur, erase or effect results are kept. After a crop
     * the view shows the new bitmap and, unless auto-resize was cleared for an instant template,
     * the layer is refit to the new proportions within its current size.
     */
    public void showCropImageDialog_Simple() {
        if (bitmap != null) {
            DialogFragment dialogFragment = ImageCropFragment.newInstance(bitmap, new ImageCropFragment.OnImageCropListener() {
                @Override
                public void onImageCropped(Bitmap bitmap) {
                    ImageLayer.this.bitmap = bitmap;
                    elementView.setImageBitmap(bitmap);
                    if (shallAutoResizeOnCropAndUpdateThumbnail) {
                        updateElementViewSizeInAccordanceWithNewBitmap();
                    }
                }

                @Override
                public void onImageCroppingCancelled() {
                    log("onImageCroppingCancelled");
                }
            });
            dialogFragment.setStyle(0, R.style.Theme_FbbApp);
            dialogFragment.show(editor.parentActivity.getSupportFragmentManager(), "fragment_crop_image");
        }
    }

    /**
     * The native library must load first; if it fails, only a toast is shown. A picked effect is
     * stored and applied at once to the current bitmap, which applyEffectOfImageToBitmap recycles
     * after copying it.
     */
    public void showEffectOfImageChooserDialog() {
        boolean nativeLibrary = EffectOfImageDialog.loadNativeLibrary();
        if (nativeLibrary) {
            DialogFragment effectOfImageDialog = EffectOfImageDialog.newInstance(bitmap, new EffectOfImageDialog.EffectOfImageListener() {
                @Override
                public void onEffectOfImageCancelled() {
                    AppUtils.logDebug("onEffectOfImageCancelled : ");
                }

                @Override
                public void onEffectOfImageSelected(BEEffectOfImageType selectedEffectOfImageType) {
                    AppUtils.logDebug("onEffectOfImageSelected : " + selectedEffectOfImageType);
                    ImageLayer.this.selectedEffectOfImageType = selectedEffectOfImageType;
                    applyEffectOfImageToBitmap(ImageLayer.this.bitmap);

                }
            });
            effectOfImageDialog.show(getParentActivity().getSupportFragmentManager(), "fragment_choose_effect_of_image");
        } else {
            AppUtils.showShortToast(getParentActivity(), "Failed to load Image Filters");
        }
    }

    /**
     * Opens only when a bitmap is loaded. The erased result replaces the bitmap and the view's
     * image, and the layer size stays the same.
     */
    public void showEraseImageBackgroundDialog() {
        if (bitmap != null) {
            DialogFragment advancedBlurFragment = BackgroundEraseFragment.newInstance(bitmap, new BackgroundEraseFragment.EraseListener() {
                @Override
                public void onBackgroundEraserFragmentCancelled() {
                    AppUtils.logDebug("onBackgroundEraserFragmentCancelled");
                }

                @Override
                public void onImageErased(Bitmap bitmap) {
                    AppUtils.logDebug("onImageErased : " + bitmap);
                    ImageLayer.this.bitmap = bitmap;
                    elementView.setImageBitmap(bitmap);
                }
            });
            advancedBlurFragment.setStyle(0, R.style.Theme_FbbApp);
            advancedBlurFragment.show(editor.parentActivity.getSupportFragmentManager(), "fragment_erase_image");
        }
    }

    /**
     * The blurred result replaces both the bitmap field and the displayed image; the layer size is
     * left as it is.
     */
    public void showSimpleBackgroundBlurDialog() {
        DialogFragment dialogFragment = BlurImageFragment2.newInstance(bitmap, new BlurImageFragment2.BlurResultListener() {
            @Override
            public void onImageBlurred(Bitmap bitmap) {
                AppUtils.logDebug("onImageBlurred Simple : " + bitmap);
                ImageLayer.this.bitmap = bitmap;
                elementView.setImageBitmap(bitmap);
            }

            @Override
            public void onImageBlurringCancelled() {
                log("onImageBlurringCancelled Simple");
            }
        });
        dialogFragment.setStyle(0, R.style.Theme_FbbApp);
        dialogFragment.show(editor.parentActivity.getSupportFragmentManager(), "fragment_simple_image_blur");
    }

    /**
     * Image layers show no tutorials, so this override does nothing.
     */
    @Override
    public void showTutorialsIfNecessary() {
    }

    /**
     * Writes the current bitmap as a quality-100 PNG into the editor's draft directory, using the
     * file name from getDraftPayloadFilename, which is the name
     * parseSavedInstanceStateConfiguration resolves when restoring from a draft. A missing or
     * recycled bitmap skips the write but still returns JSON. Any exception returns null.
     */
    @Override
    public JSONObject toDraftJsonObject() {
        try {
            File file = new File(editor.getDraftDirectory(), getDraftPayloadFilename());
            if (bitmap != null && !bitmap.isRecycled()) {
                AppUtils.saveBitmapToFile(file, bitmap, Bitmap.CompressFormat.PNG, 100);
            }
            return toJsonObject();
        } catch (Exception e) {
            log("Failed to toDraftJsonObject : " + e);
        }
        return null;
    }

    /**
     * Adds this layer's keys to the base JSON under the same names the parse methods read.
     * effectOfImageType is written only after an effect has been chosen.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("filePath", filePath);
        jsonObject.put("imageOriginalSize", imageOriginalSize);
        jsonObject.put("colorFilterBrightness", selectedColorFilterBrightness);
        jsonObject.put("colorFilterContrast", selectedColorFilterContrast);
        jsonObject.put("colorFilterHue", selectedColorFilterHue);
        jsonObject.put("colorFilterSaturation", selectedColorFilterSaturation);
        if (selectedEffectOfImageType != null) {
            jsonObject.put("effectOfImageType", selectedEffectOfImageType);
        }
        return jsonObject;
    }

    /**
     * Templates reuse the full layer JSON, so a template carries filePath and the colour filter
     * values.
     */
    @Override
    public JSONObject toTemplateJsonObject() throws JSONException {
        return toJsonObject();
    }

    /**
     * The bitmap's own pixel size is only logged. FileIconLoader.getScaledSizeForBitmap computes
     * the new view size from the bitmap and the old layer size, so a crop can change the shape
     * within the old bounds. Afterwards size is refreshed from the view.
     */
    public void updateElementViewSizeInAccordanceWithNewBitmap() {
        // Fit the new bitmap into the current layer size
        Dimensions oldLayerSize = getSize();

        Dimensions newBitmapSize = Dimensions.fromBitmap(bitmap);
        int newWidth = newBitmapSize.getWidth();
        int newHeight = newBitmapSize.getHeight();
        log("oldLayerSize : " + oldLayerSize);
        log("New : " + newWidth + ", " + newHeight);

        Dimensions scaledSize = FileIconLoader.getScaledSizeForBitmap(bitmap, oldLayerSize);
        newWidth = scaledSize.getWidth();
        newHeight = scaledSize.getHeight();

        log("Bigger than current view : " + newWidth + ", " + newHeight);
        log("scaledSize (" + scaledSize + ") oldLayerSize : " + oldLayerSize + ", newBitmapSize : " + newBitmapSize);
        elementViewLayoutParams.width = newWidth;
        elementViewLayoutParams.height = newHeight;
        elementView.setLayoutParams(elementViewLayoutParams);
        updateSizeReferenceFromElementView();
    }

    /**
     * Base update, then the background file load, then size from the view's current dimensions.
     * That size is read before any resize the load makes.
     */
    @Override
    public void updateElementViewUi() {
        super.updateElementViewUi();
        updateThumbnail();
        updateSizeReferenceFromElementView();
    }

    /**
     * getWidth and getHeight report the last layout pass: they are 0 before the first layout, and
     * new layout params show up only after the view lays out again.
     */
    @Override
    @Keep
    public void updateSizeReferenceFromElementView() {
        size = new Dimensions(elementView.getWidth(), elementView.getHeight());
    }

    /**
     * Loads filePath in the background through FileIconLoader and does nothing for an empty path.
     * On success the bitmap replaces the placeholder icon and becomes the shown image. A load
     * error clears the image but leaves the bitmap field and the placeholder unchanged.
     */
    public void updateThumbnail() {
        if (!TextUtils.isEmpty(filePath)) {
            log("updateThumbnail in ImageLayer : " + filePath);
            FileIconLoader iconLoader = new FileIconLoader(context, getFile(), new FileIconLoader.ExifRotationCallback() {
                @Override
                public void onFileIconLoadingComplete(Bitmap bitmap) {
                    // The view is resized to the bitmap only while it still measures exactly
                    // DEFAULT_SIZE, so a layer sized by the user keeps its size. A restored layer
                    // that happens to be exactly 150 dp square is treated as new.
                    if (elementView.getHeight() == DEFAULT_SIZE.height && DEFAULT_SIZE.getWidth() == elementView.getWidth()) {
                        setElementViewSizeBasedOnBitmap(bitmap);
                    }
                    ImageLayer.this.bitmap = bitmap;
                    removeImageIconIfNoImageIsSelected();
                    elementView.setImageBitmap(bitmap);
                }

                @Override
                public void onFileIconLoadingError() {
                    ImageLayer.this.elementView.setImageBitmap(null);
                    log("onFileIconLoadingError in ImageLayer : " + filePath);
                }

                @Override
                public boolean shallDoExifRotate() {
                    // EXIF rotation is requested under the same default-size test as the resize.
                    if (elementView.getHeight() == DEFAULT_SIZE.height && DEFAULT_SIZE.getWidth() == elementView.getWidth()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }, true, getDefaultBitmapSize());
            iconLoader.executeOnPreferredExecutor();
        }
    }

    /**
     * Reloads from the shared temp crop file. The decoded bitmap becomes the field first. With an
     * effect chosen and applyEffectOfImage true, that bitmap is then replaced by the processed
     * copy and recycled; otherwise it is shown directly. The refit follows the auto-resize flag
     * and uses the bitmap field as it stands after any effect.
     */
    public void updateThumbnailBasedOnCroppedImageFile(boolean applyEffectOfImage) {
        final File tempFileTarget = getTempFileTargetForCroppedImage(getParentActivity());
        FileIconLoader iconLoader = new FileIconLoader(context, tempFileTarget, new FileIconLoader.IconLoadingCallback() {
            @Override
            public void onFileIconLoadingComplete(Bitmap bitmap) {
                log("updateThumbnailBasedOnCroppedImageFile : new bitmap : " + Dimensions.fromBitmap(bitmap));
                ImageLayer.this.bitmap = bitmap;
                if (ImageLayer.this.selectedEffectOfImageType != null && applyEffectOfImage) {
                    applyEffectOfImageToBitmap(bitmap);
                } else {
                    elementView.setImageBitmap(bitmap);
                }
                if (shallAutoResizeOnCropAndUpdateThumbnail) {
                    updateElementViewSizeInAccordanceWithNewBitmap();
                }
            }

            @Override
            public void onFileIconLoadingError() {
                log("onFileIconLoadingError in updateThumbnailBasedOnCroppedImageFile : " + filePath);
            }
        }, true, getDefaultBitmapSize());
        iconLoader.executeOnPreferredExecutor();
    }

    /**
     * Builds the colour options content with four rows, in order brightness, contrast, saturation,
     * hue. The container must be inflated before the rows are added to it.
     */
    @Keep
    public void initOptionsMenu() {
        llLayerImageOptionsDialogView = (LinearLayout) editor.parentActivity.getLayoutInflater().inflate(R.layout.be_ll_layer_image_options, null);
        initStkBrightness();
        initStkContrast();
        initStkSaturation();
        initStkHue();
    }

    /**
     * Crop popup content: the simple crop row first, then the advanced row.
     */
    @Keep
    public void initOptionsCrop() {
        llLayerCropOptionsDialogView = (LinearLayout) editor.parentActivity.getLayoutInflater().inflate(R.layout.be_ll_layer_crop_options, null);
        initStkSimpleCrop();
        initStkAdvancedCrop();
    }

    /**
     * Blur popup content: the simple blur row first, then the advanced row.
     */
    @Keep
    public void initOptionsBlur() {
        llLayerBlurOptionsDialogView = (LinearLayout) editor.parentActivity.getLayoutInflater().inflate(R.layout.be_ll_layer_image_options, null);
        initStkSimpleBlur();
        initStkAdvancedBlur();
    }

    @Keep
    public void initBottomChangeImage() {
        llButtonPanelChangeImageButton = LayoutInflater.from(context).inflate(R.layout.be_stk_bottom_change_image_button, null);
        // Inserted at index 1 in the inherited panel controls, right after the first existing
        // control.
        llLayerButtonPanelControls.addView(llButtonPanelChangeImageButton, 1);
        llButtonPanelChangeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleLayerCallbacks.onDoubleTap(ImageLayer.this);
            }
        });
    }

    /**
     * Advanced blur row; a tap opens the full blur fragment on the current bitmap.
     */
    public void initStkAdvancedBlur() {
        View commonOptionsView = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_stk_option_advanced_blur, null);
        commonOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdvancedBlurImageBackgroundDialog();
            }
        });
        llLayerBlurOptionsDialogView.addView(commonOptionsView);
    }

    /**
     * Advanced crop row; a tap starts the file-based crop through UCropFragment.
     */
    @Keep
    public void initStkAdvancedCrop() {
        View commonOptionsView = LayoutInflater.from(context).inflate(R.layout.be_stk_option_advanced_crop, null);
        llLayerCropOptionsDialogView.addView(commonOptionsView);
        commonOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCropImageDialog_Advanced();
            }
        });
    }

    /**
     * The bar runs from 0 to 100 with 50 as zero, so progress p means value p - 50. Only user
     * drags change the filter. Programmatic setProgress calls only relabel, which is why the reset
     * and plus/minus handlers call setSelectedColorFilter themselves. Contrast, saturation and hue
     * repeat this scheme, each changing only its own argument.
     */
    public void initStkBrightness() {
        final View llColorFilter = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_stk_option_brightness, null);
        final TextView tvDisplayNameAndValueLabel = (TextView) llColorFilter.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            // Stores the label's inflated text in its tag before any value text is written into
            // the label.
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbColorFilterBrightness = (SeekBar) llColorFilter.findViewById(R.id.sbColorFilter);
        sbColorFilterBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar sb, int number, boolean fromUser) {
                // The label shows the signed value; for example, progress 62 is shown as 12.
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, String.valueOf(number - 50));
                if (fromUser) {
                    setSelectedColorFilter(number - 50, selectedColorFilterContrast, selectedColorFilterSaturation, selectedColorFilterHue);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the user drags, the popup switches to immersive mode around this row, and
                // back to normal on release.
                setOptionsPopupToImmersiveMode(imageOptionsPopup, llColorFilter);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(imageOptionsPopup, llColorFilter);
            }
        });
        sbColorFilterBrightness.setMax(100);
        sbColorFilterBrightness.incrementProgressBy(2);

        // Resets the filter first, then moves the bar to 50. That setProgress is not from the
        // user, so it only updates the label.
        llColorFilter.findViewById(R.id.imgResetToDefaultValueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedColorFilter(0, selectedColorFilterContrast, selectedColorFilterSaturation, selectedColorFilterHue);
                sbColorFilterBrightness.setProgress(50);
            }
        });

        // The minus listener comes first, then the plus listener. Each steps by the bar's key
        // progress increment, does nothing when the bar is already at its end, and sets the filter
        // from the computed progress, because setProgress from code does not reach the filter.
        addPlusAndMinusButtonsToSeekBar(sbColorFilterBrightness, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentProgress = sbColorFilterBrightness.getProgress();
                if (currentProgress != 0) {
                    int newProgress = currentProgress - sbColorFilterBrightness.getKeyProgressIncrement();
                    sbColorFilterBrightness.setProgress(newProgress);
                    setSelectedColorFilter(newProgress - 50, selectedColorFilterContrast, selectedColorFilterSaturation, selectedColorFilterHue);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int currentProgress = sbColorFilterBrightness.getProgress();
                if (currentProgress != sbColorFilterBrightness.getMax()) {
                    int newProgress = currentProgress + sbColorFilterBrightness.getKeyProgressIncrement();
                    sbColorFilterBrightness.setProgress(newProgress);
                    setSelectedColorFilter(newProgress - 50, selectedColorFilterContrast, selectedColorFilterSaturation, selectedColorFilterHue);
                }
            }
        });

        // Rows appear in the popup in the order the init methods run.
        llLayerImageOptionsDialogView.addView(llColorFilter);
    }

    /**
     * Contrast row, following the brightness scheme; only the contrast argument changes.
     */
    public void initStkContrast() {
        final View llColorFilter = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_stk_option_contrast, null);
        final TextView tvDisplayNameAndValueLabel = (TextView) llColorFilter.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbColorFilterContrast = (SeekBar) llColorFilter.findViewById(R.id.sbColorFilter);
        sbColorFilterContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar sb, int number, boolean fromUser) {
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, String.valueOf(number - 50));
                if (fromUser) {
                    setSelectedColorFilter(selectedColorFilterBrightness, number - 50, selectedColorFilterSaturation, selectedColorFilterHue);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(imageOptionsPopup, llColorFilter);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(imageOptionsPopup, llColorFilter);
            }
        });
        sbColorFilterContrast.setMax(100);
        sbColorFilterContrast.incrementProgressBy(2);

        llColorFilter.findViewById(R.id.imgResetToDefaultValueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedColorFilter(selectedColorFilterBrightness, 0, selectedColorFilterSaturation, selectedColorFilterHue);
                sbColorFilterContrast.setProgress(50);
            }
        });

        addPlusAndMinusButtonsToSeekBar(sbColorFilterContrast, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentProgress = sbColorFilterContrast.getProgress();
                if (currentProgress != 0) {
                    int newProgress = currentProgress - sbColorFilterContrast.getKeyProgressIncrement();
                    sbColorFilterContrast.setProgress(newProgress);
                    setSelectedColorFilter(selectedColorFilterBrightness, newProgress - 50, selectedColorFilterSaturation, selectedColorFilterHue);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int currentProgress = sbColorFilterContrast.getProgress();
                if (currentProgress != sbColorFilterContrast.getMax()) {
                    int newProgress = currentProgress + sbColorFilterContrast.getKeyProgressIncrement();
                    sbColorFilterContrast.setProgress(newProgress);
                    setSelectedColorFilter(selectedColorFilterBrightness, newProgress - 50, selectedColorFilterSaturation, selectedColorFilterHue);
                }
            }
        });

        llLayerImageOptionsDialogView.addView(llColorFilter);
    }

    /**
     * Hue row, following the brightness scheme; only the hue argument changes.
     */
    public void initStkHue() {
        final View llColorFilter = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_stk_option_hue, null);
        final TextView tvDisplayNameAndValueLabel = (TextView) llColorFilter.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbColorFilterHue = (SeekBar) llColorFilter.findViewById(R.id.sbColorFilter);
        sbColorFilterHue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar sb, int number, boolean fromUser) {
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, String.valueOf(number - 50));
                if (fromUser) {
                    setSelectedColorFilter(selectedColorFilterBrightness, selectedColorFilterContrast, selectedColorFilterSaturation, number - 50);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(imageOptionsPopup, llColorFilter);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(imageOptionsPopup, llColorFilter);
            }
        });
        sbColorFilterHue.setMax(100);
        sbColorFilterHue.incrementProgressBy(2);

        llColorFilter.findViewById(R.id.imgResetToDefaultValueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedColorFilter(selectedColorFilterBrightness, selectedColorFilterContrast, selectedColorFilterSaturation, 0);
                sbColorFilterHue.setProgress(50);
            }
        });

        addPlusAndMinusButtonsToSeekBar(sbColorFilterHue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentProgress = sbColorFilterHue.getProgress();
                if (currentProgress != 0) {
                    int newProgress = currentProgress - sbColorFilterHue.getKeyProgressIncrement();
                    sbColorFilterHue.setProgress(newProgress);
                    setSelectedColorFilter(selectedColorFilterBrightness, selectedColorFilterContrast, selectedColorFilterSaturation, newProgress - 50);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int currentProgress = sbColorFilterHue.getProgress();
                if (currentProgress != sbColorFilterHue.getMax()) {
                    int newProgress = currentProgress + sbColorFilterHue.getKeyProgressIncrement();
                    sbColorFilterHue.setProgress(newProgress);
                    setSelectedColorFilter(selectedColorFilterBrightness, selectedColorFilterContrast, selectedColorFilterSaturation, newProgress - 50);
                }
            }
        });

        llLayerImageOptionsDialogView.addView(llColorFilter);
    }

    /**
     * Saturation row, following the brightness scheme; only the saturation argument changes.
     */
    public void initStkSaturation() {
        final View llColorFilter = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_stk_option_saturation, null);
        final TextView tvDisplayNameAndValueLabel = (TextView) llColorFilter.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbColorFilterSaturation = (SeekBar) llColorFilter.findViewById(R.id.sbColorFilter);
        sbColorFilterSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar sb, int number, boolean fromUser) {
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, String.valueOf(number - 50));
                if (fromUser) {
                    setSelectedColorFilter(selectedColorFilterBrightness, selectedColorFilterContrast, number - 50, selectedColorFilterHue);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(imageOptionsPopup, llColorFilter);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(imageOptionsPopup, llColorFilter);
            }
        });
        sbColorFilterSaturation.setMax(100);
        sbColorFilterSaturation.incrementProgressBy(2);

        llColorFilter.findViewById(R.id.imgResetToDefaultValueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedColorFilter(selectedColorFilterBrightness, selectedColorFilterContrast, 0, selectedColorFilterHue);
                sbColorFilterSaturation.setProgress(50);
            }
        });

        addPlusAndMinusButtonsToSeekBar(sbColorFilterSaturation, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentProgress = sbColorFilterSaturation.getProgress();
                if (currentProgress != 0) {
                    int newProgress = currentProgress - sbColorFilterSaturation.getKeyProgressIncrement();
                    sbColorFilterSaturation.setProgress(newProgress);
                    setSelectedColorFilter(selectedColorFilterBrightness, selectedColorFilterContrast, newProgress - 50, selectedColorFilterHue);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int currentProgress = sbColorFilterSaturation.getProgress();
                if (currentProgress != sbColorFilterSaturation.getMax()) {
                    int newProgress = currentProgress + sbColorFilterSaturation.getKeyProgressIncrement();
                    sbColorFilterSaturation.setProgress(newProgress);
                    setSelectedColorFilter(selectedColorFilterBrightness, selectedColorFilterContrast, newProgress - 50, selectedColorFilterHue);
                }
            }
        });

        llLayerImageOptionsDialogView.addView(llColorFilter);
    }

    /**
     * Simple blur row; a tap opens the simple blur fragment on the current bitmap.
     */
    public void initStkSimpleBlur() {
        View commonOptionsView = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_stk_option_simple_blur, null);
        commonOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSimpleBackgroundBlurDialog();
            }
        });
        llLayerBlurOptionsDialogView.addView(commonOptionsView);
    }

    /**
     * Simple crop row; a tap crops the in-memory bitmap.
     */
    @Keep
    public void initStkSimpleCrop() {
        View commonOptionsView = LayoutInflater.from(context).inflate(R.layout.be_stk_option_simple_crop, null);
        llLayerCropOptionsDialogView.addView(commonOptionsView);
        commonOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCropImageDialog_Simple();
            }
        });
    }
}
