/*
 * Abstract base for one editor layer. It wraps a subclass-supplied element view in a FrameLayout
 * whose margins are the layer's position, and it builds the inline handles, a bottom button panel
 * and several EasyDialog option popups for that layer. It keeps the style state (background color
 * or tiled pattern, border, opacity, rotations, shape mask), applies it to the views, and writes
 * it to or reads it from JSON. The constructors only store references, so initialize must run
 * before any view exists, and the inline handles are built on the first setSelected call. Touch
 * handlers, seek bars and JSON parsing all end in the same setters, which update a field and then
 * the view. Subclasses supply the element view, its size rules and resizing; the Editor owns layer
 * order, selection, sizes and the floating overlay panel.
 */
package com.norrovan.image_editor.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.Logger;
import com.norrovan.image_editor.fragments.PatternSelectFragment;
import com.norrovan.image_editor.fragments.ShapeOfLayerFragment;
import com.norrovan.image_editor.layer_animations.LayerAnimation;
import com.norrovan.image_editor.widgets.colorpicker.ColorPickerDialog2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEPatternItem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEShapeOfLayerType;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;
import com.github.florent37.shapeofview.ShapeOfView;
import com.github.florent37.shapeofview.shapes.ArcView;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.github.florent37.shapeofview.shapes.PolygonView;
import com.github.florent37.shapeofview.shapes.StarView;
import com.michael.easydialog.EasyDialog;

import base.BaseActivity;
import androidx.annotation.Keep;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements Logger so that log, logWarning and logError tag their messages with the simple name
 * of the concrete subclass rather than with Layer.
 */
public abstract class Layer implements Logger {
    /**
     * Starting value of selectedBackgroundColor. showBackgroundColorChooserDialog treats this
     * value as "no color picked yet" and opens the picker on a different starting color instead.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = 5838872;
    /**
     * Pixel size shared by every layer for the inline buttons and used in popup placement. Each
     * constructor recomputes it from 30 through AppUtils.dpToPx, so it stays 0 until the first
     * Layer is built.
     */
    public static int DEFAULT_SIZE_OF_INLINE_BUTTON;
    /**
     * Static, so a border color picked on one layer is written here by setSelectedBorderColor and
     * becomes the starting selectedBorderColor of layers created after that.
     */
    public static int LATEST_BORDER_COLOR = 0xff000000;
    /**
     * Each popup field is non-null only while its dialog is showing. The show method creates the
     * dialog when the field is null and ignores repeated taps otherwise, and the dismiss listener
     * sets the field back to null.
     */
    public EasyDialog backgroundOptionsPopup;
    public EasyDialog borderOptionsPopup;
    public EasyDialog commonOptionsPopup;
    /**
     * updateElementViewSize and setAsNonSelectable write width, height and margins into this
     * object and reapply it to the element view, so it must be set before either of them runs.
     */
    public FrameLayout.LayoutParams elementViewLayoutParams;
    /**
     * Compared by equals and used to build the draft payload file name. It is random after
     * construction, and the two parse methods overwrite it with the stored id.
     */
    public int id;
    public View imgButtonPanelBorderOptionsButton;
    public View imgButtonPanelCommonOptionsButton;
    public View imgButtonPanelDeleteButton;
    public View imgButtonPanelPositionOptionsButton;
    public View imgButtonPanelRotationOptionsButton;
    public View imgButtonPanelShapeOfLayerButton;
    public View imgCommonOptionsPopupControlsDeleteButton;
    public View imgCommonOptionsPopupControlsDuplicateButton;
    public ImageView imgInlineCommonOptionsButton;
    public ImageView imgInlineResizeButton;
    public ImageView imgInlineRotateButton;
    public boolean isSelected;
    public View llDuplicateLayerButton;
    public View llLayerButtonPanel;
    public LinearLayout llLayerButtonPanelControls;
    public LinearLayout llLayerCommonOptionPopupControls;
    public View llLayerCommonOptionRotationX;
    public View llLayerCommonOptionRotationY;
    public View llLayerCommonOptionUseFullWidthOrHeight;
    public Dimensions maxElementViewSizeInDp;
    public Dimensions minElementViewSizeInDp;
    /**
     * The handler and runnable drive the hold-to-move arrows of the position popup. The runnable
     * reposts itself and keeps stepping until ACTION_UP or dismissal of the popup removes it from
     * the handler.
     */
    public Handler moveLongClickHandler;
    public Runnable moveLongClickRunnable;
    public EasyDialog positionOptionsPopup;
    public FrameLayout rootView;
    /**
     * leftMargin and topMargin of these params are the layer's position inside the layer
     * container; getPosition, setPosition and the drag handler all work through them.
     */
    public FrameLayout.LayoutParams rootViewLayoutParams;
    /**
     * Created once in initializeRootView but attached to rootView only while the layer is
     * selected, so a layer that is not selected cannot be dragged.
     */
    public View.OnTouchListener rootViewOnTouchListener;
    public EasyDialog rotationOptionsPopup;
    public JSONObject selectedPreset;
    /**
     * Non-null while a shape mask is active. The element view then sits inside this view, which
     * sits at index 0 of rootView, instead of sitting in rootView directly.
     */
    public ShapeOfView shapeOfViewInstance;
    /**
     * Last size given to updateElementViewSize or setSize. Code that depends on it calls
     * updateSizeReferenceFromElementView first so that it matches the element view.
     */
    public Dimensions size;
    /**
     * When true, doMovePositionTo skips clamping to maxPosition. setPosition still raises negative
     * coordinates to zero, so the layer can pass only the right and bottom edges.
     */
    public boolean canGoOutsideEditor = false;
    public boolean isSelectable = true;
    /**
     * Largest left and top margins that keep the layer inside the editor. It stays null until
     * updateMaxPosition first runs; doMovePositionTo runs it on demand, and a drag start or the
     * position popup refreshes it.
     */
    public Point maxPosition = null;
    /**
     * Degrees of rootView rotation. The drag handle stores values from 0 to 360, and the rotation
     * seek bar writes values from -180 to 180.
     */
    public float selectedRotation = 0f;
    public String selectedBackgroundPattern = null;
    public LinearLayout llLayerCommonOptionsDialogView = null;
    public SeekBar sbOpacity = null;
    /**
     * Alpha from 0 to 1 for the element view; the opacity seek bar shows it multiplied by 100.
     */
    public float selectedOpacity = 1f;
    public SeekBar sbRotation = null;
    /**
     * Stored in degrees from -180 to 180. The X and Y seek bars hold this value plus 180, so that
     * progress 180 means no tilt.
     */
    public int selectedRotationX = 0;
    public SeekBar sbRotationX = null;
    public int selectedRotationY = 0;
    public SeekBar sbRotationY = null;
    public int selectedBackgroundColor = DEFAULT_BACKGROUND_COLOR;
    public LinearLayout llLayerBorderOptionsDialogView = null;
    public SeekBar sbBorderWidth = null;
    /**
     * Border stroke width in pixels. The seek bar allows 0 to 24, and the same value is used as
     * padding on the element view.
     */
    public int selectedBorderWidth = 0;
    public SeekBar sbBorderCornerRadius = null;
    /**
     * Corner radius of the border shape in pixels; the seek bar allows 0 to 16.
     */
    public int selectedBorderCornerRadius = 0;
    public int selectedBorderColor = Layer.LATEST_BORDER_COLOR;
    public LinearLayout llLayerBackgroundOptionsDialogView = null;
    public LinearLayout llLayerRotationOptionsDialogView = null;
    public LinearLayout llLayerPositionOptionsDialogView = null;
    /**
     * True from the press on a move arrow until ACTION_UP or popup dismissal stops the repeating
     * runnable, so the code stops the chain at most once.
     */
    public boolean isLongClickRunnableOngoing = false;
    /**
     * The active shape mask type; null means no mask. It is written to JSON only when
     * shapeOfViewInstance also exists.
     */
    public BEShapeOfLayerType selectedShapeOfLayerType = null;
    public String selectedShapeOfView = null;
    public LayerAnimation selectedAnimation = null;
    /**
     * -1 means not set; getDefaultMarginOfElementViewInPx turns it into 0 on first read. Every
     * bounds calculation in this class counts this margin twice, once per side.
     */
    public int defaultMarginOfElementViewInPx = -1;
    public Editor editor;
    public Context context;
    public LayerType layerType;
    public SimpleLayerCallbacks simpleLayerCallbacks;
    /**
     * Constructor defaults are 1000 and 0. Both values are copied to and from JSON unchanged.
     */
    public int animationIndex;
    public int animationTimingMode;
    /**
     * Sources for parseTemplateConfiguration and parseSavedInstanceStateConfiguration. When one is
     * null, the matching parse method returns false without touching the layer.
     */
    public JSONObject templateConfiguration;
    public JSONObject savedInstanceStateConfiguration;

    /**
     * Stores references and defaults only; no view exists until initialize runs. The editor has to
     * be assigned first, because generateNewId and the context lookup both read it. Every
     * construction resets the shared DEFAULT_SIZE_OF_INLINE_BUTTON.
     */
    public Layer(Editor editor, LayerType layerType, SimpleLayerCallbacks simpleLayerCallbacks) {
        this.editor = editor;
        // Runs after this.editor is set, because generateNewId asks the editor whether a layer
        // already uses the drawn id.
        generateNewId();
        this.context = editor.getContext();
        this.layerType = layerType;
        this.simpleLayerCallbacks = simpleLayerCallbacks;
        this.canGoOutsideEditor = false;
        this.animationIndex = 1000;
        this.animationTimingMode = 0;
        DEFAULT_SIZE_OF_INLINE_BUTTON = AppUtils.dpToPx(context, 30);
    }

    /**
     * The two JSON objects are only stored here. They change nothing until
     * parseTemplateConfiguration or parseSavedInstanceStateConfiguration is called.
     */
    public Layer(Editor editor, LayerType type, JSONObject templateConfiguration,
            JSONObject savedInstanceStateConfiguration, SimpleLayerCallbacks callbacks) {
        this(editor, type, callbacks);
        this.templateConfiguration = templateConfiguration;
        this.savedInstanceStateConfiguration = savedInstanceStateConfiguration;
    }

    /**
     * The layer reports these user actions outward instead of handling them. In this class, short
     * touches and rootView clicks raise onClick, and the panel and popup buttons raise the delete
     * and duplicate calls with this layer as argument.
     */
    public interface SimpleLayerCallbacks {
        void onClick(Layer layer);

        void onDoubleTap(Layer layer);

        void onDeleteButtonClicked(Layer layer);

        void onDuplicateButtonClicked(Layer layer);

        void onAnimationSettingsButtonClicked(Layer layer);
    }

    /**
     * toJsonObject and toStyleJsonObject put the layer's value of this enum under the key
     * layerType.
     */
    public enum LayerType {
        IMAGE,
        TEXT,
        SMILEY,
        MEME
    }

    public LayerType getLayerType() {
        return this.layerType;
    }

    public void setLayerType(LayerType layerType) {
        this.layerType = layerType;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelectedAnimation(LayerAnimation selectedAnimation) {
        this.selectedAnimation = selectedAnimation;
    }

    public int getAnimationIndex() {
        return this.animationIndex;
    }

    public int getAnimationTimingMode() {
        return this.animationTimingMode;
    }

    /**
     * Besides storing both values, it sets the editor's isSetAnimationIndexDoneAtLeaseOnce flag.
     * The parse methods write animationIndex and animationTimingMode directly and leave that flag
     * unchanged.
     */
    public void setAnimationIndexAndMode(int animationIndex, int animationTimingMode) {
        this.animationIndex = animationIndex;
        this.animationTimingMode = animationTimingMode;
        this.editor.isSetAnimationIndexDoneAtLeaseOnce = true;
    }

    /**
     * Builds rootView first and then the button panel and popup contents. It has to run before
     * setSelected, setPosition or any popup, which all use rootView, rootViewLayoutParams or the
     * inflated panels. It does not call initializeElementView.
     */
    @Keep
    public void initialize() {
        initializeRootView();
        initializeButtonPanelControls();
    }

    /**
     * Draws an id from AppUtils.randomInt with bounds 100 and 10000. If the editor already holds a
     * layer with that id, it draws one more time and keeps the second result without another
     * lookup.
     */
    public void generateNewId() {
        this.id = AppUtils.randomInt(100, 10000);
        if (this.editor.getLayerById(this.id) != null) {
            this.id = AppUtils.randomInt(100, 10000);
        }
    }

    /**
     * Equality compares id alone, so two Layer objects with the same id are equal whatever their
     * subclass or style.
     */
    @Override
    public boolean equals(Object o) {
        Layer other = (Layer) o;
        int otherId = other.getId();
        return this.id == otherId;
    }

    /**
     * Creates the wrap-content FrameLayout that holds the element view and the inline buttons. The
     * drag listener is only prepared here, while the click listener is attached at once, so a
     * layer that is not selected still reports taps through onClick.
     */
    @Keep
    public void initializeRootView() {
        rootView = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootViewLayoutParams = layoutParams;
        rootView.setLayoutParams(layoutParams);
        rootView.setClipChildren(true);
        rootView.setClipToPadding(true);
        // Dragging adds the raw screen offset since ACTION_DOWN to the margins saved at
        // ACTION_DOWN. Each move therefore measures from the start of the gesture, and small
        // rounding errors do not pile up across events.
        rootViewOnTouchListener = new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            public long lastTouchDown = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A layer that is not selectable still consumes the event, so views underneath do
                // not react, but it neither moves nor reports a click.
                if (!isSelectable) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = rootViewLayoutParams.leftMargin;
                        initialY = rootViewLayoutParams.topMargin;
                        // The size and maxPosition are refreshed at the start of each drag, so the
                        // clamping in doMovePositionTo uses the layer's current size.
                        updateSizeReferenceFromElementView();
                        updateMaxPosition();
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        lastTouchDown = new Date().getTime();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The time runs from ACTION_DOWN. For example, a press of 150 ms ends in
                        // onClick, while a 600 ms press counts as the end of a drag and only asks
                        // the editor to reposition its floating overlay panel.
                        long diff = new Date().getTime() - lastTouchDown;
                        // a short touch counts as a click
                        if (diff < 200) {
                            simpleLayerCallbacks.onClick(Layer.this);
                        } else {
                            editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Example: the finger went down at raw x 300 while leftMargin was 40, and
                        // moving to raw x 350 gives an offset of 50 and a target x of 90, which
                        // doMovePositionTo may still clamp.
                        int offsetX = (int) (event.getRawX() - initialTouchX);
                        int offsetY = (int) (event.getRawY() - initialTouchY);
                        doMovePositionTo(initialX + offsetX, initialY + offsetY);
                        return true;
                }
                return false;
            }
        };
        // Handles taps while the drag listener is detached. Once selected, the touch listener
        // returns true for ACTION_DOWN and ACTION_UP, so this listener no longer fires and short
        // taps are reported by the touch listener instead.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleLayerCallbacks.onClick(Layer.this);
            }
        });
    }

    /**
     * Negative coordinates are raised to 0 even when canGoOutsideEditor is true. The Point passed
     * in is changed in place, so the caller sees the clamped values.
     */
    @Keep
    public void setPosition(Point position) {
        if (position.x < 0) {
            position.x = 0;
        }
        if (position.y < 0) {
            position.y = 0;
        }
        rootViewLayoutParams.leftMargin = position.x;
        rootViewLayoutParams.topMargin = position.y;
        rootView.setLayoutParams(rootViewLayoutParams);
    }

    @Keep
    public Point getPosition() {
        return new Point(rootViewLayoutParams.leftMargin, rootViewLayoutParams.topMargin);
    }

    @Keep
    public Rect getRectPositionOnScreen() {
        Rect r = new Rect();
        getElementView().getGlobalVisibleRect(r);
        return r;
    }

    /**
     * The free space is the editor size minus the layer size, minus the container padding and the
     * element margin on both sides. Example: editor width 1080, layer width 400, padding 16 and
     * margin 0 give a max x of 1080 - 400 - 32 = 648. The result is negative when the layer is
     * larger than the free space.
     */
    public void updateMaxPosition() {
        maxPosition = new Point(
                editor.getSize().getWidth() - getSize().getWidth() - editor.getLayerContainerPaddingInPx() * 2 - getDefaultMarginOfElementViewInPx() * 2,
                editor.getSize().getHeight() - getSize().getHeight() - editor.getLayerContainerPaddingInPx() * 2 - getDefaultMarginOfElementViewInPx() * 2
        );
    }

    public FrameLayout getRootView() {
        return this.rootView;
    }

    /**
     * Inflates the hidden bottom panel and the shared row of common-option buttons before any init
     * call, because the rotation, move, duplicate and delete items are added into that row and
     * initBottomControl places the row in the common options dialog.
     */
    @Keep
    public void initializeButtonPanelControls() {
        llLayerButtonPanel = LayoutInflater.from(context).inflate(R.layout.be_ll_layer_button_panel, null);
        llLayerButtonPanel.setVisibility(View.GONE);
        llLayerButtonPanelControls = (LinearLayout) llLayerButtonPanel.findViewById(R.id.llLayerButtonPanelControls);
        llLayerCommonOptionPopupControls = (LinearLayout) this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_partial_layer_common_option_popup_controls_, null, false);
        // The order of the initBottom calls sets the order of the panel buttons: delete,
        // duplicate, control, stroke, shape. The initMore calls likewise set the row order
        // rotation, move, duplicate, delete.
        initBottomDelete();
        initBottomDuplicate();
        initBottomControl();
        initBottomStroke();
        initBottomShape();
        initItemBgOptions();
        initMoreRotation();
        initMoreMove();
        initializeCommonOptionsPopupControls_DuplicateButton();
        initMoreDelete();

        // The panel joins the editor's buttonPanel while still GONE; showButtonPanel makes it
        // visible when the layer is selected.
        this.editor.buttonPanel.addView(llLayerButtonPanel);
    }

    /**
     * Inflates the content of the background popup once and appends the options in the order
     * color, pattern, transparent.
     */
    @Keep
    public void initItemBgOptions() {
        this.llLayerBackgroundOptionsDialogView = (LinearLayout) this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_ll_layer_background_options, null);
        initBgItemColor();
        initBgItemPattern();
        initBgItemTransparent();
    }

    @Keep
    public void initBgItemColor() {
        final View llOption = LayoutInflater.from(context).inflate(R.layout.be_txt_stk_option_bg_color, null);
        this.llLayerBackgroundOptionsDialogView.addView(llOption);
        llOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackgroundColorChooserDialog();
            }
        });
    }

    @Keep
    public void initBgItemPattern() {
        final View llOption = LayoutInflater.from(context).inflate(R.layout.be_txt_stk_option_pattern, null);
        this.llLayerBackgroundOptionsDialogView.addView(llOption);
        llOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackgroundPatternChooserDialog(Layer.this);
            }
        });
    }

    /**
     * Goes through setSelectedBackgroundColor, which also clears selectedBackgroundPattern, so
     * this option removes a tiled pattern as well as the fill.
     */
    @Keep
    public void initBgItemTransparent() {
        final View llOption = LayoutInflater.from(context).inflate(R.layout.be_txt_stk_option_transparent, null);
        this.llLayerBackgroundOptionsDialogView.addView(llOption);
        llOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    /**
     * Rotate handle pinned to the top-right corner of rootView. showAllInlineButtons and
     * hideAllInlineButtons both set it to GONE.
     */
    @Keep
    public void initStkRotateBotton() {
        imgInlineRotateButton = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DEFAULT_SIZE_OF_INLINE_BUTTON, DEFAULT_SIZE_OF_INLINE_BUTTON);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        imgInlineRotateButton.setLayoutParams(layoutParams);

        imgInlineRotateButton.setBackgroundResource(R.drawable.stk_thumb_rotate);
        rootView.addView(imgInlineRotateButton);
        imgInlineRotateButton.setOnTouchListener(new View.OnTouchListener() {
            private float lastTouchX, lastTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float currentDegree = rootView.getRotation();
                        float rotateDegreeDiff = 0;
                        // rotate by 3 degrees in the direction of the dominant drag axis
                        int offSetX = (int) (event.getRawX() - lastTouchX);
                        int offSetY = (int) (event.getRawY() - lastTouchY);
                        int diff = 0;
                        if (Math.abs(offSetX) > Math.abs(offSetY)) {
                            diff = offSetX;
                        } else {
                            diff = offSetY;
                        }
                        // Offsets between -1 and 1 pixel leave the angle unchanged, which filters
                        // out jitter. Otherwise each move event turns the layer by 3 degrees,
                        // however far the finger travelled.
                        if (diff > 1) {
                            rotateDegreeDiff += 3;
                        } else if (diff < -1) {
                            rotateDegreeDiff -= 3;
                        }
                        currentDegree += rotateDegreeDiff;
                        log("ACTION_MOVE : " + currentDegree + " => " + offSetX + "," + offSetY);
                        // Reaching 360 or -360 snaps to 0, and a negative angle is then moved into
                        // 0 to 360. Example: 0 minus 3 gives -3, which becomes 357; 357 plus 3
                        // gives 360, which resets to 0.
                        if (currentDegree >= 360 || currentDegree <= -360) {
                            currentDegree = 0;
                        }
                        if (currentDegree < 0) {
                            currentDegree = 360 + currentDegree;
                        }
                        rootView.setRotation(currentDegree);
                        // Reads the angle back from rootView so that selectedRotation matches what
                        // is drawn.
                        selectedRotation = rootView.getRotation();
                        break;
                    case MotionEvent.ACTION_UP:
                        return true;
                    default:
                        return false;
                }
                // Only ACTION_MOVE reaches this point, because ACTION_DOWN and ACTION_UP return
                // earlier. The next move is measured from this event, so each step uses only the
                // movement since the last event.
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                return true;
            }
        });
    }

    /**
     * Resize handle pinned to the bottom-right corner. The layout is inflated without a parent, so
     * it gets FrameLayout.LayoutParams only from rootView.addView, which is why the cast comes
     * after the view is added.
     */
    @Keep
    public void initStkResizeBotton() {
        imgInlineResizeButton = (ImageView) this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_stk_resize_button, null, false);
        rootView.addView(imgInlineResizeButton);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgInlineResizeButton.getLayoutParams();
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.height = layoutParams.width = DEFAULT_SIZE_OF_INLINE_BUTTON;
        layoutParams.rightMargin = AppUtils.dpToPx(context, 0);
        layoutParams.bottomMargin = AppUtils.dpToPx(context, 0);
        imgInlineResizeButton.setLayoutParams(layoutParams);
        imgInlineResizeButton.setOnTouchListener(new View.OnTouchListener() {
            private float lastTouchX, lastTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // resize by the offset along the dominant drag axis
                        int offSetX = (int) (event.getRawX() - lastTouchX);
                        int offSetY = (int) (event.getRawY() - lastTouchY);
                        int diff = 0;
                        if (Math.abs(offSetX) > Math.abs(offSetY)) {
                            diff = offSetX;
                        } else {
                            diff = offSetY;
                        }
                        // The subclass receives the change since the last event along the axis
                        // that moved most; ties go to Y. Example: +12 px right and +4 px down
                        // resizes by 12, and a drag of 3 px right and 8 px up resizes by -8.
                        doResizeByDelta(diff);
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Only image layers ask the editor to move its floating overlay panel when
                        // a resize ends.
                        if (Layer.this instanceof ImageLayer) {
                            editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Top-left inline button of 30 in dpToPx units. It opens the same common options popup as the
     * control button in the bottom panel.
     */
    @Keep
    public void initStkMenuBotton() {
        imgInlineCommonOptionsButton = (ImageView) this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_stk_menu_button, null, false);
        rootView.addView(imgInlineCommonOptionsButton);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgInlineCommonOptionsButton.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.width = AppUtils.dpToPx(context, 30);
        layoutParams.height = AppUtils.dpToPx(context, 30);
        imgInlineCommonOptionsButton.setLayoutParams(layoutParams);
        imgInlineCommonOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeCommonOptionsPopup();
            }
        });
    }

    /**
     * Deletion is left to the callback; the layer does not remove itself from the editor.
     */
    @Keep
    public void initBottomDelete() {
        imgButtonPanelDeleteButton = LayoutInflater.from(context).inflate(R.layout.be_stk_bottom_delete_button, null);
        llLayerButtonPanelControls.addView(imgButtonPanelDeleteButton);
        imgButtonPanelDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleLayerCallbacks.onDeleteButtonClicked(Layer.this);
            }
        });
    }

    @Keep
    public void initBottomStroke() {
        imgButtonPanelBorderOptionsButton = LayoutInflater.from(context).inflate(R.layout.be_stk_bottom_stroke_button, null);
        llLayerButtonPanelControls.addView(imgButtonPanelBorderOptionsButton);
        imgButtonPanelBorderOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("showChangeBorderOptionsPopup : " + Layer.this);
                showChangeBorderOptionsPopup();
            }
        });
        // The stroke popup content is built right after its button, with rows for width, radius
        // and color in that order.
        initItemStroke();
    }

    @Keep
    public void initItemStroke() {
        this.llLayerBorderOptionsDialogView = (LinearLayout) this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_ll_layer_stroke_options, null);
        initItemStrokeWidth();
        initItemStrokeRadius();
        initItemStrokeColor();
    }

    @Keep
    public void initItemStrokeColor() {
        final View llOption = LayoutInflater.from(context).inflate(R.layout.be_txt_stk_option_border_color, null);
        this.llLayerBorderOptionsDialogView.addView(llOption);
        llOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBorderColorChooserDialog();
            }
        });
    }

    /**
     * Corner radius row with a seek bar from 0 to 16 pixels. The label text is saved to the tag
     * before any change, because setTvDisplayNameAndValueLabelText rebuilds the label from that
     * tag on every update.
     */
    public void initItemStrokeRadius() {
        final View llOption = this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_stk_option_border_radius, null);
        final TextView tvDisplayNameAndValueLabel = (TextView) llOption.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }
        this.sbBorderCornerRadius = (SeekBar) llOption.findViewById(R.id.sbBorderCornerRadius);
        this.sbBorderCornerRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, i);
                // Only user drags reach the layer and may show the reset tutorial. The setProgress
                // calls in onBorderOptionsPopupShown and in the buttons below refresh only the
                // label, which is why those buttons then call the setter themselves.
                if (b) {
                    setSelectedBorderCornerRadius(i);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(borderOptionsPopup, llOption);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(borderOptionsPopup, llOption);
            }
        });
        // setMax runs before the progress is touched. incrementProgressBy adds 2 to the current
        // progress; it does not set the step of the plus and minus buttons, which read
        // getKeyProgressIncrement.
        this.sbBorderCornerRadius.setMax(16);
        this.sbBorderCornerRadius.incrementProgressBy(2);
        llOption.findViewById(R.id.imgResetToDefaultValueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sbBorderCornerRadius.setProgress(0);
                setSelectedBorderCornerRadius(0);
            }
        });
        addPlusAndMinusButtonsToSeekBar(this.sbBorderCornerRadius, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons do nothing at 0 or at max. Otherwise they move by the key increment
                // and push the new value to the layer, because a programmatic setProgress does not
                // count as a user change.
                int oldProgress = sbBorderCornerRadius.getProgress();
                if (oldProgress != 0) {
                    int newProgress = oldProgress - sbBorderCornerRadius.getKeyProgressIncrement();
                    sbBorderCornerRadius.setProgress(newProgress);
                    setSelectedBorderCornerRadius(newProgress);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbBorderCornerRadius.getProgress();
                if (oldProgress != sbBorderCornerRadius.getMax()) {
                    int newProgress = oldProgress + sbBorderCornerRadius.getKeyProgressIncrement();
                    sbBorderCornerRadius.setProgress(newProgress);
                    setSelectedBorderCornerRadius(newProgress);
                }
            }
        });
        // Added to the dialog view last; addPlusAndMinusButtonsToSeekBar needed only the seek
        // bar's own parent inside llOption.
        this.llLayerBorderOptionsDialogView.addView(llOption);
    }

    /**
     * Border width row with a seek bar from 0 to 24 pixels, built the same way as the radius row.
     * Besides the stroke, updateBackgroundAndBorder uses the width as padding on the element view.
     */
    public void initItemStrokeWidth() {
        final View llOption = this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_stk_option_border_width, null);
        final TextView tvDisplayNameAndValueLabel = (TextView) llOption.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }
        this.sbBorderWidth = (SeekBar) llOption.findViewById(R.id.sbBorderWidth);
        this.sbBorderWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, i);
                if (b) {
                    setSelectedBorderWidth(i);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(borderOptionsPopup, llOption);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(borderOptionsPopup, llOption);
            }
        });
        this.sbBorderWidth.setMax(24);
        this.sbBorderWidth.incrementProgressBy(2);
        llOption.findViewById(R.id.imgResetToDefaultValueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sbBorderWidth.setProgress(0);
                setSelectedBorderWidth(0);
            }
        });
        addPlusAndMinusButtonsToSeekBar(this.sbBorderWidth, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbBorderWidth.getProgress();
                if (oldProgress != 0) {
                    int newProgress = oldProgress - sbBorderWidth.getKeyProgressIncrement();
                    sbBorderWidth.setProgress(newProgress);
                    setSelectedBorderWidth(newProgress);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbBorderWidth.getProgress();
                if (oldProgress != sbBorderWidth.getMax()) {
                    int newProgress = oldProgress + sbBorderWidth.getKeyProgressIncrement();
                    sbBorderWidth.setProgress(newProgress);
                    setSelectedBorderWidth(newProgress);
                }
            }
        });
        this.llLayerBorderOptionsDialogView.addView(llOption);
    }

    /**
     * Goes into child 1 of the common-option row, after the rotation, move and duplicate items.
     * Each item gets a zero width and a weight of 0.25, so four of them share the row equally.
     */
    @Keep
    public void initMoreDelete() {
        imgCommonOptionsPopupControlsDeleteButton = LayoutInflater.from(context).inflate(R.layout.be_txt_stk_option_delete, null);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.25);
        imgCommonOptionsPopupControlsDeleteButton.setLayoutParams(layoutParams);
        ((LinearLayout) llLayerCommonOptionPopupControls.getChildAt(1)).addView(imgCommonOptionsPopupControlsDeleteButton);
        imgCommonOptionsPopupControlsDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the popup before reporting the deletion, so the callback runs with the
                // popup already closing.
                hideChangeCommonOptionsPopupIfVisible();
                simpleLayerCallbacks.onDeleteButtonClicked(Layer.this);
            }
        });
    }

    /**
     * Row with bring-to-front and send-to-back options. Each tap moves the layer one place in the
     * editor's layer list.
     */
    public void initItemOrder() {
        final View llOption = this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_stk_option_order, null);
        llOption.findViewById(R.id.tvLayerOptionItemBringToFront).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bringToFront();
            }
        });
        llOption.findViewById(R.id.tvLayerOptionItemSendToBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToBack();
            }
        });
        this.llLayerCommonOptionsDialogView.addView(llOption);
    }

    /**
     * Row that stretches the layer to the full editor width or height. The view is kept in a
     * field, so other code can reach the row after it is built.
     */
    public void initItemWidth() {
        this.llLayerCommonOptionUseFullWidthOrHeight = this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_stk_option_width_height, null);
        this.llLayerCommonOptionUseFullWidthOrHeight.findViewById(R.id.tvLayerOptionItemUseFullWidth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPositionAndSizeToUseFullWidth();
            }
        });
        this.llLayerCommonOptionUseFullWidthOrHeight.findViewById(R.id.tvLayerOptionItemUseFullHeight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPositionAndSizeToUseFullHeight();
            }
        });
        this.llLayerCommonOptionsDialogView.addView(llLayerCommonOptionUseFullWidthOrHeight);
    }

    /**
     * Disables the button while the chooser is shown and enables it again through post, so it
     * comes back only after the events already queued on the UI thread are handled, and taps among
     * them are ignored.
     */
    @Keep
    public void initBottomShape() {
        imgButtonPanelShapeOfLayerButton = LayoutInflater.from(context).inflate(R.layout.be_stk_bottom_shape_button, null);
        llLayerButtonPanelControls.addView(imgButtonPanelShapeOfLayerButton);
        imgButtonPanelShapeOfLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgButtonPanelShapeOfLayerButton.setEnabled(false);
                showShapeOfLayerChooserDialog(Layer.this);
                imgButtonPanelShapeOfLayerButton.post(new Runnable() {
                    @Override
                    public void run() {
                        imgButtonPanelShapeOfLayerButton.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Created GONE, and nothing in this class makes it visible.
     */
    @Keep
    public void initBottomDuplicate() {
        llDuplicateLayerButton = LayoutInflater.from(context).inflate(R.layout.be_stk_bottom_duplicate_button, null);
        llDuplicateLayerButton.setVisibility(View.GONE);
        llLayerButtonPanelControls.addView(llDuplicateLayerButton);
        llDuplicateLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleLayerCallbacks.onDuplicateButtonClicked(Layer.this);
            }
        });
    }

    /**
     * Resets selectedOpacity to 1 and then builds the common options content, which includes the
     * opacity seek bar.
     */
    @Keep
    public void initBottomControl() {
        this.selectedOpacity = 1f;
        imgButtonPanelCommonOptionsButton = LayoutInflater.from(context).inflate(R.layout.be_stk_bottom_control_button, null);
        llLayerButtonPanelControls.addView(imgButtonPanelCommonOptionsButton);
        imgButtonPanelCommonOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("imgButtonPanelOpacityButtonClicked : " + Layer.this);
                showChangeCommonOptionsPopup();
            }
        });
        initializeButtonPanelControls_CommonOptionItems();
    }

    /**
     * Adds the rotation item to the common-option row and builds the rotation popup content right
     * away, so sbRotation, sbRotationX and sbRotationY exist before that popup can open.
     */
    @Keep
    public void initMoreRotation() {
        imgButtonPanelRotationOptionsButton = LayoutInflater.from(context).inflate(R.layout.be_txt_stk_option_rotation, null);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.25);
        layoutParams.rightMargin = AppUtils.dpToPx(context, 5);
        imgButtonPanelRotationOptionsButton.setLayoutParams(layoutParams);
        ((LinearLayout) llLayerCommonOptionPopupControls.getChildAt(1)).addView(imgButtonPanelRotationOptionsButton);
        imgButtonPanelRotationOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideChangeCommonOptionsPopupIfVisible();
                showChangeRotationOptionsPopup();
            }
        });
        initializeButtonPanelControls_RotationOptionItems();
    }

    /**
     * Opening the move popup first closes the common popup and hides the floating overlay panel,
     * then shows the arrow controls built by initMoveControls.
     */
    @Keep
    public void initMoreMove() {
        imgButtonPanelPositionOptionsButton = LayoutInflater.from(context).inflate(R.layout.be_txt_stk_option_move, null);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.25);
        layoutParams.rightMargin = AppUtils.dpToPx(context, 5);
        imgButtonPanelPositionOptionsButton.setLayoutParams(layoutParams);
        ((LinearLayout) llLayerCommonOptionPopupControls.getChildAt(1)).addView(imgButtonPanelPositionOptionsButton);
        imgButtonPanelPositionOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideChangeCommonOptionsPopupIfVisible();
                editor.hideFloatingOverlayLayerButtonPanel();
                showChangePositionOptionsPopup();
            }
        });
        initMoveControls();
    }

    /**
     * Moves one step toward the end of editor.layers, not straight to the end. Example: with 4
     * layers, a layer at index 1 is removed and added back at 2, while one at index 3 stays put.
     * The layer is selected again after it is moved.
     */
    public void bringToFront() {
        int oldIndex = editor.getIndexOfLayer(this);
        if (editor.layers.size() < 2) {
            return;
        }
        if (oldIndex == editor.layers.size() - 1) {
            return;
        }
        editor.removeLayer(this);
        int newIndex = oldIndex + 1;
        editor.addLayer(this, newIndex);
        editor.setSelectedLayer(this);
    }

    /**
     * Moves one step toward index 0. Unlike bringToFront it does not check the list size; at index
     * 0 it returns without changes.
     */
    public void sendToBack() {
        int oldIndex = editor.getIndexOfLayer(this);
        if (oldIndex == 0) {
            return;
        }
        editor.removeLayer(this);
        int newIndex = oldIndex - 1;
        editor.addLayer(this, newIndex);
        editor.setSelectedLayer(this);
    }

    @Keep
    public void initMoveControls() {
        // A single touch listener serves all four arrows and picks the direction from the id of
        // the touched view.
        llLayerPositionOptionsDialogView = (LinearLayout) this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_stk_options_move_controls, null);
        moveLongClickHandler = new Handler();
        // while a move button is held, the layer moves by one pixel every 10 ms
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press builds a new runnable for the pressed arrow. Each run reposts
                        // the runnable before moving, so the chain goes on until removeCallbacks
                        // drops the pending post.
                        moveLongClickRunnable = null;
                        switch (view.getId()) {
                            case R.id.imgMoveButton_Up:
                                moveLongClickRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Point newPosition = getPosition();
                                        newPosition.y = newPosition.y - 1;
                                        // Moves are routed through doMovePositionTo, so held
                                        // arrows obey the same maxPosition clamping as dragging.
                                        moveLongClickHandler.postDelayed(moveLongClickRunnable, 10);
                                        doMovePositionTo(newPosition.x, newPosition.y);
                                    }
                                };
                                break;
                            case R.id.imgMoveButton_Down:
                                moveLongClickRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Point newPosition = getPosition();
                                        newPosition.y = newPosition.y + 1;
                                        moveLongClickHandler.postDelayed(moveLongClickRunnable, 10);
                                        doMovePositionTo(newPosition.x, newPosition.y);
                                    }
                                };
                                break;
                            case R.id.imgMoveButton_Left:
                                moveLongClickRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Point newPosition = getPosition();
                                        newPosition.x = newPosition.x - 1;
                                        moveLongClickHandler.postDelayed(moveLongClickRunnable, 10);
                                        doMovePositionTo(newPosition.x, newPosition.y);
                                    }
                                };
                                break;
                            case R.id.imgMoveButton_Right:
                                moveLongClickRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Point newPosition = getPosition();
                                        newPosition.x = newPosition.x + 1;
                                        moveLongClickHandler.postDelayed(moveLongClickRunnable, 10);
                                        doMovePositionTo(newPosition.x, newPosition.y);
                                    }
                                };
                                break;
                        }
                        isLongClickRunnableOngoing = true;
                        // The first step is posted at once rather than after a delay, so a short
                        // tap moves the layer by about one pixel.
                        moveLongClickHandler.post(moveLongClickRunnable);
                        break;
                    // ACTION_UP stops the chain here, and the dismiss listener of the position
                    // popup stops it too if the popup closes while an arrow is held.
                    case MotionEvent.ACTION_UP:
                        if (isLongClickRunnableOngoing) {
                            log("isLongClickRunnableOngoing is true : removing callbacks " + moveLongClickRunnable);
                            isLongClickRunnableOngoing = false;
                            moveLongClickHandler.removeCallbacks(moveLongClickRunnable);
                            moveLongClickRunnable = null;
                        }
                        break;
                }
                // Returns true for every action, so the arrow views never receive click events of
                // their own.
                return true;
            }
        };
        llLayerPositionOptionsDialogView.findViewById(R.id.imgMoveButton_Up).setOnTouchListener(onTouchListener);
        llLayerPositionOptionsDialogView.findViewById(R.id.imgMoveButton_Down).setOnTouchListener(onTouchListener);
        llLayerPositionOptionsDialogView.findViewById(R.id.imgMoveButton_Left).setOnTouchListener(onTouchListener);
        llLayerPositionOptionsDialogView.findViewById(R.id.imgMoveButton_Right).setOnTouchListener(onTouchListener);
    }

    /**
     * Duplicate item for the common-option row. It is created GONE, and its click closes the popup
     * before reporting a duplicate.
     */
    @Keep
    public void initializeCommonOptionsPopupControls_DuplicateButton() {
        imgCommonOptionsPopupControlsDuplicateButton = LayoutInflater.from(context).inflate(R.layout.be_txt_stk_option_duplicate, null);
        imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.GONE);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.25);
        layoutParams.rightMargin = AppUtils.dpToPx(context, 5);
        imgCommonOptionsPopupControlsDuplicateButton.setLayoutParams(layoutParams);
        ((LinearLayout) llLayerCommonOptionPopupControls.getChildAt(1)).addView(imgCommonOptionsPopupControlsDuplicateButton);
        imgCommonOptionsPopupControlsDuplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideChangeCommonOptionsPopupIfVisible();
                simpleLayerCallbacks.onDuplicateButtonClicked(Layer.this);
            }
        });
    }

    /**
     * Returns whether there was a dialog to dismiss. The field is cleared later by the dismiss
     * listener, not here.
     */
    public boolean hideChangeCommonOptionsPopupIfVisible() {
        if (this.commonOptionsPopup == null) {
            return false;
        } else {
            this.commonOptionsPopup.dismiss();
            return true;
        }
    }

    /**
     * The seek bar runs from 0 to 360 and is shifted by 180, so progress 180 means 0 degrees and 0
     * means -180. Example: progress 225 is shown and applied as 45 degrees on rootView.
     */
    public void initItemRotate() {
        final View llOption = this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_stk_option_rotate, null);
        final TextView tvDisplayNameAndValueLabel = (TextView) llOption.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }
        this.sbRotation = (SeekBar) llOption.findViewById(R.id.sbRotation);
        this.sbRotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int newValue = i - 180;
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, newValue);
                if (b) {
                    setSelectedRotation(newValue);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(rotationOptionsPopup, llOption);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(rotationOptionsPopup, llOption);
            }
        });
        this.sbRotation.setMax(360);
        this.sbRotation.incrementProgressBy(2);
        llOption.findViewById(R.id.imgResetToDefaultValueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset moves the seek bar to its midpoint and applies 0 explicitly, because a
                // programmatic setProgress refreshes only the label.
                sbRotation.setProgress(180);
                setSelectedRotation(0);
            }
        });
        addPlusAndMinusButtonsToSeekBar(this.sbRotation, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbRotation.getProgress();
                if (oldProgress != 0) {
                    int newProgress = oldProgress - sbRotation.getKeyProgressIncrement();
                    sbRotation.setProgress(newProgress);
                    setSelectedRotation(newProgress - 180);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbRotation.getProgress();
                if (oldProgress != sbRotation.getMax()) {
                    int newProgress = oldProgress + sbRotation.getKeyProgressIncrement();
                    sbRotation.setProgress(newProgress);
                    setSelectedRotation(newProgress - 180);
                }
            }
        });
        this.llLayerRotationOptionsDialogView.addView(llOption);
    }

    /**
     * Same -180 to 180 mapping as the main rotation, applied to the rotationX of the element view
     * rather than to rootView. The row view is kept in a field because the seek bar listener
     * refers to it.
     */
    public void initItemRotateX() {
        this.llLayerCommonOptionRotationX = this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_stk_option_rotate_x, null);
        final TextView tvDisplayNameAndValueLabel = (TextView) this.llLayerCommonOptionRotationX.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }
        this.sbRotationX = (SeekBar) this.llLayerCommonOptionRotationX.findViewById(R.id.sbRotationX);
        this.sbRotationX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int newValue = i - 180;
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, newValue);
                if (b) {
                    setSelectedRotationX(newValue);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(rotationOptionsPopup, llLayerCommonOptionRotationX);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(rotationOptionsPopup, llLayerCommonOptionRotationX);
            }
        });
        this.sbRotationX.setMax(360);
        this.sbRotationX.incrementProgressBy(2);
        this.llLayerCommonOptionRotationX.findViewById(R.id.imgResetToDefaultValueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sbRotationX.setProgress(180);
                setSelectedRotationX(0);
            }
        });
        addPlusAndMinusButtonsToSeekBar(this.sbRotationX, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbRotationX.getProgress();
                if (oldProgress != 0) {
                    int newProgress = oldProgress - sbRotationX.getKeyProgressIncrement();
                    sbRotationX.setProgress(newProgress);
                    setSelectedRotationX(newProgress - 180);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbRotationX.getProgress();
                if (oldProgress != sbRotationX.getMax()) {
                    int newProgress = oldProgress + sbRotationX.getKeyProgressIncrement();
                    sbRotationX.setProgress(newProgress);
                    setSelectedRotationX(newProgress - 180);
                }
            }
        });
        this.llLayerRotationOptionsDialogView.addView(llLayerCommonOptionRotationX);
    }

    /**
     * Same as the X row, but for rotationY of the element view. Example: progress 90 gives -90
     * degrees.
     */
    public void initItemRotateY() {
        this.llLayerCommonOptionRotationY = this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_stk_option_rotate_y, null);
        final TextView tvDisplayNameAndValueLabel = (TextView) this.llLayerCommonOptionRotationY.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }
        this.sbRotationY = (SeekBar) this.llLayerCommonOptionRotationY.findViewById(R.id.sbRotationY);
        this.sbRotationY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int newValue = i - 180;
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, newValue);
                if (b) {
                    setSelectedRotationY(newValue);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(rotationOptionsPopup, llLayerCommonOptionRotationY);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(rotationOptionsPopup, llLayerCommonOptionRotationY);
            }
        });
        this.sbRotationY.setMax(360);
        this.sbRotationY.incrementProgressBy(2);
        this.llLayerCommonOptionRotationY.findViewById(R.id.imgResetToDefaultValueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sbRotationY.setProgress(180);
                setSelectedRotationY(0);
            }
        });
        addPlusAndMinusButtonsToSeekBar(this.sbRotationY, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbRotationY.getProgress();
                if (oldProgress != 0) {
                    int newProgress = oldProgress - sbRotationY.getKeyProgressIncrement();
                    sbRotationY.setProgress(newProgress);
                    setSelectedRotationY(newProgress - 180);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbRotationY.getProgress();
                if (oldProgress != sbRotationY.getMax()) {
                    int newProgress = oldProgress + sbRotationY.getKeyProgressIncrement();
                    sbRotationY.setProgress(newProgress);
                    setSelectedRotationY(newProgress - 180);
                }
            }
        });
        this.llLayerRotationOptionsDialogView.addView(llLayerCommonOptionRotationY);
    }

    /**
     * Shrinks the seek bar by 48 dp and places two 24 dp buttons around it in its parent. The seek
     * bar needs a fixed pixel width for this subtraction to give a usable width.
     */
    public void addPlusAndMinusButtonsToSeekBar(final SeekBar seekBar, View.OnClickListener minusClicked, View.OnClickListener plusClicked) {
        final ViewGroup seekBarParent = (ViewGroup) seekBar.getParent();
        int seekBarIndex = seekBarParent.indexOfChild(seekBar);
        ViewGroup.LayoutParams seekBarLayoutParams = seekBar.getLayoutParams();
        seekBarLayoutParams.width = seekBarLayoutParams.width - AppUtils.dpToPx(context, 48);
        seekBar.setLayoutParams(seekBarLayoutParams);
        final View llAddButton = LayoutInflater.from(context).inflate(R.layout.be_txt_option_seekbar_plus, null, false);
        llAddButton.setOnClickListener(plusClicked);
        // Plus is inserted first at seekBarIndex + 1. Minus then goes in at seekBarIndex and
        // pushes the seek bar and plus one place on, giving the order minus, seek bar, plus.
        seekBarParent.addView(llAddButton, seekBarIndex + 1);
        ViewGroup.LayoutParams buttonAddLayoutParams = llAddButton.getLayoutParams();
        buttonAddLayoutParams.width = AppUtils.dpToPx(context, 24);
        buttonAddLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        llAddButton.setLayoutParams(buttonAddLayoutParams);
        final View llMinusButton = LayoutInflater.from(context).inflate(R.layout.be_txt_option_seekbar_minus, null, false);
        llMinusButton.setOnClickListener(minusClicked);
        // Both buttons are inflated without a parent, so their layout params exist only after
        // addView. That is why the width and height are set after the views are added.
        seekBarParent.addView(llMinusButton, seekBarIndex);
        ViewGroup.LayoutParams buttonMinusLayoutParams = llMinusButton.getLayoutParams();
        buttonMinusLayoutParams.width = AppUtils.dpToPx(context, 24);
        buttonMinusLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        llMinusButton.setLayoutParams(buttonMinusLayoutParams);
    }

    @Keep
    public void initializeButtonPanelControls_RotationOptionItems() {
        this.llLayerRotationOptionsDialogView = (LinearLayout) this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_ll_layer_rotation_options, null);
        initItemRotate();
        initItemRotateX();
        initItemRotateY();
    }

    /**
     * Creates a default animation on first use. toJsonObject reads the field directly, so the
     * default is saved only after something has called this getter.
     */
    public LayerAnimation getSelectedAnimation() {
        if (selectedAnimation == null) {
            selectedAnimation = LayerAnimation.createDefault(this);
        }
        return selectedAnimation;
    }

    /**
     * While the color is still the class default, the picker opens on a fixed substitute color. An
     * OK result equal to that substitute is ignored, so it is neither applied nor added to the
     * recent colors.
     */
    public void showBackgroundColorChooserDialog() {
        int newColor = selectedBackgroundColor;
        if (newColor == DEFAULT_BACKGROUND_COLOR) {
            newColor = -13724488;
        }
        ColorPickerDialog2 dialog = new ColorPickerDialog2(editor, newColor, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                if (color != -13724488) {
                    ColorPickerDialog2.addToRecentColors(color);
                    setSelectedBackgroundColor(color);
                }
            }
        });
        dialog.show();
    }

    /**
     * Every OK result is added to the recent colors and applied. Through setSelectedBorderColor it
     * also becomes LATEST_BORDER_COLOR for later layers.
     */
    public void showBorderColorChooserDialog() {
        ColorPickerDialog2 dialog = new ColorPickerDialog2(editor, selectedBorderColor, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                ColorPickerDialog2.addToRecentColors(color);
                setSelectedBorderColor(color);
            }
        });
        dialog.show();
    }

    /**
     * Static and takes the layer as an argument. An empty or null pattern name opens the chooser
     * with nothing preselected.
     */
    public static void showBackgroundPatternChooserDialog(final Layer layer) {
        String patternFileName = (TextUtils.isEmpty(layer.selectedBackgroundPattern) ? null : layer.selectedBackgroundPattern);
        BEPatternItem pattern = null;
        if (patternFileName != null) {
            pattern = BEPatternItem.fromFileName(layer.context, patternFileName);
        }
        PatternSelectFragment.newInstance(pattern, new PatternSelectFragment.OnPatternSelectedListener() {
            @Override
            public void onPatternSelected(BEPatternItem selectedPattern) {
                // Stores only the file name, not the path; updateBackgroundAndBorder resolves that
                // name against KeyboardStorage.getPatternPath().
                layer.setSelectedBackgroundPattern(selectedPattern.getOriginalImageFile().getName());
            }

            public void onPatternCancelled() {
            }
        }).show(layer.getParentActivity().getSupportFragmentManager(), "fragment_select_pattern");
    }

    /**
     * Both listener methods only log. This method itself changes nothing on the layer; it hands
     * the layer to the fragment.
     */
    public static void showShapeOfLayerChooserDialog(final Layer layer) {
        ShapeOfLayerFragment.newInstance(layer, new ShapeOfLayerFragment.ShapeOfLayerListener() {
            @Override
            public void onShapeOfLayerCancelled() {
                AppUtils.logDebug("onShapeOfLayerCancelled : " + layer);
            }

            @Override
            public void onShapeOfLayerSelected() {
                AppUtils.logDebug("onShapeOfLayerSelected : " + layer);
            }
        }).show(layer.getParentActivity().getSupportFragmentManager(), "fragment_choose_shape_of_layer");
    }

    /**
     * The inline buttons are created on the first call, whatever the argument, because
     * updateViewSelectionControls shows or hides them. On selection the size is read from the
     * element view first, so later drags and resizes start from its real size.
     */
    @Keep
    public void setSelected(boolean selected) {
        if (selected) {
            updateSizeReferenceFromElementView();
        }
        if (imgInlineResizeButton == null) {
            initializeInlineControls();
        }
        this.isSelected = selected;
        updateViewSelectionControls();
    }

    /**
     * Attaches the drag listener only while selected. Removing it on deselect lets the plain click
     * listener of rootView handle taps again.
     */
    @Keep
    public void updateViewSelectionControls() {
        if (this.isSelected) {
            setRootViewBackgroundForSelection(true);
            this.rootView.setOnTouchListener(this.rootViewOnTouchListener);
            showAllInlineButtons();
            showButtonPanel();
        } else {
            setRootViewBackgroundForSelection(false);
            this.rootView.setOnTouchListener(null);
            hideAllInlineButtons();
            hideButtonPanel();
        }
    }

    /**
     * Adds the menu, rotate and resize buttons to rootView after the element view, so they are
     * drawn on top of it.
     */
    @Keep
    public void initializeInlineControls() {
        initStkMenuBotton();
        initStkRotateBotton();
        initStkResizeBotton();
    }

    /**
     * Progress from 0 to 100 is divided by 100 to give the alpha. Example: progress 35 sets 0.35
     * and shows it in the label.
     */
    public void initItemOpacity() {
        final View llOption = this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_stk_option_opacity, null);
        final TextView tvDisplayNameAndValueLabel = (TextView) llOption.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }
        this.sbOpacity = (SeekBar) llOption.findViewById(R.id.sbOpacity);
        this.sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, String.valueOf(i / 100f));
                if (b) {
                    setSelectedOpacity(i / 100f);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(commonOptionsPopup, llOption);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(commonOptionsPopup, llOption);
            }
        });
        this.sbOpacity.setMax(100);
        this.sbOpacity.incrementProgressBy(5);
        llOption.findViewById(R.id.imgResetToDefaultValueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset makes the layer fully opaque: progress 100 and alpha 1.
                sbOpacity.setProgress(100);
                setSelectedOpacity(1f);
            }
        });
        addPlusAndMinusButtonsToSeekBar(this.sbOpacity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbOpacity.getProgress();
                if (oldProgress != 0) {
                    int newProgress = oldProgress - sbOpacity.getKeyProgressIncrement();
                    sbOpacity.setProgress(newProgress);
                    setSelectedOpacity(newProgress / 100f);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldProgress = sbOpacity.getProgress();
                if (oldProgress != sbOpacity.getMax()) {
                    int newProgress = oldProgress + sbOpacity.getKeyProgressIncrement();
                    sbOpacity.setProgress(newProgress);
                    setSelectedOpacity(newProgress / 100f);
                }
            }
        });
        this.llLayerCommonOptionsDialogView.addView(llOption);
    }

    /**
     * The common options dialog gets its content in this order: opacity, layer order, full width
     * or height, and last the shared row of rotation, move, duplicate and delete items.
     */
    @Keep
    public void initializeButtonPanelControls_CommonOptionItems() {
        this.llLayerCommonOptionsDialogView = (LinearLayout) this.editor.parentActivity.getLayoutInflater().inflate(R.layout.be_ll_layer_common_options, null);
        initItemOpacity();
        initItemOrder();
        initItemWidth();
        this.llLayerCommonOptionsDialogView.addView(llLayerCommonOptionPopupControls);
    }

    /**
     * Public entry point that redraws background and border from the current fields.
     */
    @Keep
    public void updateElementViewUi() {
        updateBackgroundAndBorder();
    }

    private void updateBackgroundAndBorder() {
        // A non-empty pattern name takes precedence, and selectedBackgroundColor is then ignored.
        // The border is a GradientDrawable stroke with the chosen corner radius.
        if (!TextUtils.isEmpty(selectedBackgroundPattern)) {
            // tiled pattern, with the border drawn on top when a border width is set
            File rawFile = new File(KeyboardStorage.getPatternPath(), selectedBackgroundPattern);
            BitmapDrawable layer_1 = new BitmapDrawable(context.getResources(), FileIconLoader.loadFileIcon(context, rawFile, true));
            layer_1.setTileModeX(Shader.TileMode.REPEAT);
            layer_1.setTileModeY(Shader.TileMode.REPEAT);
            if (selectedBorderWidth == 0) {
                getElementView().setBackground(layer_1);
            } else {
                GradientDrawable layer_2 = new GradientDrawable();
                layer_2.setShape(GradientDrawable.RECTANGLE);
                layer_2.setStroke(selectedBorderWidth, selectedBorderColor);
                layer_2.setCornerRadius(selectedBorderCornerRadius);
                layer_2.setColor(Color.TRANSPARENT);
                Drawable[] layers = new Drawable[2];
                layers[0] = layer_1;
                layers[1] = layer_2;
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                getElementView().setBackground(layerDrawable);
            }
        } else {
            // Without a pattern, a zero width gives a plain color background. Otherwise one
            // GradientDrawable carries both the fill color and the stroke.
            if (selectedBorderWidth == 0) {
                getElementView().setBackgroundColor(selectedBackgroundColor);
            } else {
                GradientDrawable border = new GradientDrawable();
                border.setShape(GradientDrawable.RECTANGLE);
                border.setStroke(selectedBorderWidth, selectedBorderColor);
                border.setCornerRadius(selectedBorderCornerRadius);
                border.setColor(selectedBackgroundColor);
                getElementView().setBackground(border);
            }
        }
        // The padding equals the border width on every side, so content starts inside the stroke;
        // with width 6 it is inset 6 px, and with width 0 the padding is cleared.
        getElementView().setPadding(selectedBorderWidth, selectedBorderWidth, selectedBorderWidth, selectedBorderWidth);
    }

    // gravity 1 shows the dialog below the anchor, 0 above it
    public void setEasyDialogGravityAndPosition(EasyDialog easyDialog, int expectedDialogHeightInPx) {
        // Prefers placing the dialog below the layer when the space from the bottom of rootView to
        // the screen bottom exceeds the expected height, and above when the space above does.
        // Example: screen 1920, bottom 1500, expected 630: the 420 below is too little, and top
        // 900 is enough, so the dialog opens above.
        Rect elementViewRect = new Rect();
        this.rootView.getGlobalVisibleRect(elementViewRect);
        int gravityToSet = 0;
        if (MyKeyboardApplication.getDeviceScreenInfo().heightPixels - elementViewRect.bottom > expectedDialogHeightInPx) {
            gravityToSet = 1;
        } else if (elementViewRect.top > expectedDialogHeightInPx) {
            gravityToSet = 0;
        } else {
            // When neither side fits, the dialog opens downward at a fixed point instead of
            // attaching to the view. Example: left margin 100 and a 90 px button size with an
            // expected height of 630 give the point (280, 720).
            easyDialog.setGravity(1);
            int[] bottomLeft = new int[2];
            bottomLeft[0] = this.getPosition().x + DEFAULT_SIZE_OF_INLINE_BUTTON * 2;
            bottomLeft[1] = DEFAULT_SIZE_OF_INLINE_BUTTON + expectedDialogHeightInPx;
            easyDialog.setLocation(bottomLeft);
            return;
        }
        easyDialog.setGravity(gravityToSet);
        easyDialog.setLocationByAttachedView(this.getElementView());
    }

    /**
     * Splits the screen in half. A top edge in the lower half puts the dialog above, a layer
     * entirely in the upper half puts it below, and a layer across the middle opens downward from
     * a fixed point at half the screen height. Example: on a 2000 px screen, top 400 and bottom
     * 1200 give y 1000.
     */
    public void setEasyDialogGravityAndPositionUsingScreenSize(EasyDialog easyDialog) {
        Rect elementViewRect = new Rect();
        this.rootView.getGlobalVisibleRect(elementViewRect);
        int newLocation = elementViewRect.top;
        int halfDeviceScreenInfo = MyKeyboardApplication.getDeviceScreenInfo().heightPixels / 2;
        if (newLocation >= halfDeviceScreenInfo) {
            easyDialog.setGravity(0);
        } else {
            if (elementViewRect.bottom > halfDeviceScreenInfo) {
                easyDialog.setGravity(1);
                int[] bottomLeft = new int[2];
                bottomLeft[0] = this.getPosition().x + DEFAULT_SIZE_OF_INLINE_BUTTON * 2;
                bottomLeft[1] = halfDeviceScreenInfo;
                easyDialog.setLocation(bottomLeft);
                return;
            }
            easyDialog.setGravity(1);
        }
        easyDialog.setLocationByAttachedView(this.getElementView());
    }

    /**
     * The dialog is built anew for each showing around the same content view. The 0 margins and
     * the transparent outside color come from the builder chain.
     */
    public void showChangeCommonOptionsPopup() {
        if (this.commonOptionsPopup == null) {
            this.editor.hideFloatingOverlayLayerButtonPanel();
            this.commonOptionsPopup = new EasyDialog(this.editor.parentActivity).setLayout(this.llLayerCommonOptionsDialogView).setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacityDarkest)).setAnimationAlphaShow(200, 0.3f, 1.0f).setAnimationAlphaDismiss(200, 1.0f, 0.0f).setTouchOutsideDismiss(true).setMatchParent(false).setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                @Override
                public void onShow() {
                    onCommonOptionsPopupShown();
                }
            }).setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                @Override
                public void onDismissed() {
                    // The content view has to leave the old dialog's parent, because a view can
                    // have only one parent and the next dialog adds it again.
                    log("showChangeOpacityPopup : onDismissed");
                    ((ViewGroup) llLayerCommonOptionsDialogView.getParent()).removeView(llLayerCommonOptionsDialogView);
                    commonOptionsPopup = null;
                }
            }).setMarginLeftAndRight(0, 0).setMarginTopAndBottom(0, 0).setOutsideColor(context.getResources().getColor(R.color.transparent));
            // The 240 dp estimate serves only to choose above or below in
            // setEasyDialogGravityAndPosition.
            int expectedDialogHeightInPx = AppUtils.dpToPx(context, 240);
            setEasyDialogGravityAndPosition(commonOptionsPopup, expectedDialogHeightInPx);
            this.commonOptionsPopup.show();
        } else {
            log("Ignoring double click on show common options popup ");
        }
    }

    /**
     * While a seek bar is dragged, the dialog window drops to half alpha and the active row turns
     * dark, so the layer beneath stays visible. The cast requires llContent's background to be a
     * GradientDrawable or null.
     */
    public void setOptionsPopupToImmersiveMode(EasyDialog easyDialog, View viewToHandleImmersiveEffect) {
        if (easyDialog != null) {
            LinearLayout llContent = (LinearLayout) easyDialog.getDialog().getWindow().getDecorView().findViewById(R.id.llContent);
            GradientDrawable llContentBackground = ((GradientDrawable) llContent.getBackground());
            if (llContentBackground != null) {
                llContentBackground.setColor(context.getResources().getColor(R.color.blackWithOpacity));
            } else {
                llContent.setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacity));
            }
            viewToHandleImmersiveEffect.setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacityDarkest));
            easyDialog.getDialog().getWindow().getDecorView().setAlpha(0.5f);
        }
    }

    /**
     * Undoes the immersive mode: the dialog content gets its darker background again, the row
     * becomes transparent, and the window alpha returns to 1.
     */
    public void setOptionsPopupToNormalMode(EasyDialog easyDialog, View viewToHandleImmersiveEffect) {
        if (easyDialog != null) {
            LinearLayout llContent = (LinearLayout) easyDialog.getDialog().getWindow().getDecorView().findViewById(R.id.llContent);
            GradientDrawable llContentBackground = ((GradientDrawable) llContent.getBackground());
            if (llContentBackground != null) {
                llContentBackground.setColor(context.getResources().getColor(R.color.blackWithOpacityDarkest));
            } else {
                llContent.setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacityDarkest));
            }
            viewToHandleImmersiveEffect.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            easyDialog.getDialog().getWindow().getDecorView().setAlpha(1.0f);
        }
    }

    /**
     * Syncs the seek bar with the stored opacity on each show; this programmatic setProgress
     * updates only the label. Example: opacity 0.35 becomes progress 35.
     */
    @Keep
    public void onCommonOptionsPopupShown() {
        log("sbOpacity : onShow : " + ((int) (this.selectedOpacity * 100)));
        this.sbOpacity.setProgress((int) (this.selectedOpacity * 100));
    }

    /**
     * Works like the common popup, but the dialog gets 24 px side margins. Its final gravity and
     * place come from setEasyDialogGravityAndPosition with a 140 dp estimate, which runs after the
     * builder.
     */
    public void showChangeBackgroundOptionsPopup() {
        if (this.backgroundOptionsPopup == null) {
            Rect elementViewRect = getRectPositionOnScreen();
            View dialogAnchor = this.getElementView();
            int gravityToSet = 1;
            if (MyKeyboardApplication.getDeviceScreenInfo().heightPixels - elementViewRect.bottom > AppUtils.dpToPx(getParentActivity(), 150)) {
                gravityToSet = 1;
            } else if (elementViewRect.top > AppUtils.dpToPx(getParentActivity(), 150)) {
                gravityToSet = 0;
            } else {
                dialogAnchor = this.editor.floatingOverlayLayerButtonPanel.findViewById(R.id.llLayerInlineCenteredButton_showBackgroundOptions);
                gravityToSet = 1;
            }
            this.backgroundOptionsPopup = new EasyDialog(this.editor.parentActivity).setLayout(this.llLayerBackgroundOptionsDialogView).setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacityDarkest)).setLocationByAttachedView(dialogAnchor).setGravity(gravityToSet).setAnimationAlphaShow(200, 0.3f, 1.0f).setAnimationAlphaDismiss(200, 1.0f, 0.0f).setTouchOutsideDismiss(true).setMatchParent(false).setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                @Override
                public void onShow() {
                    onBackgroundOptionsPopupShown();
                }
            }).setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                @Override
                public void onDismissed() {
                    log("showChangeOpacityPopup : onDismissed");
                    ((ViewGroup) llLayerBackgroundOptionsDialogView.getParent()).removeView(llLayerBackgroundOptionsDialogView);
                    backgroundOptionsPopup = null;
                }
            }).setMarginLeftAndRight(24, 24).setOutsideColor(context.getResources().getColor(R.color.transparent));
            int expectedDialogHeightInPx = AppUtils.dpToPx(context, 140);
            setEasyDialogGravityAndPosition(this.backgroundOptionsPopup, expectedDialogHeightInPx);
            this.backgroundOptionsPopup.show();
        } else {
            log("Ignoring double click on show common options popup ");
        }
    }

    /**
     * Empty hook run when the background popup appears; subclasses may override it.
     */
    @Keep
    public void onBackgroundOptionsPopupShown() {
    }

    /**
     * Border popup built the same way as the background one. On each show,
     * onBorderOptionsPopupShown loads the stored width and radius into the seek bars.
     */
    public void showChangeBorderOptionsPopup() {
        if (this.borderOptionsPopup == null) {
            this.borderOptionsPopup = new EasyDialog(this.editor.parentActivity).setLayout(this.llLayerBorderOptionsDialogView).setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacityDarkest)).setAnimationAlphaShow(200, 0.3f, 1.0f).setAnimationAlphaDismiss(200, 1.0f, 0.0f).setTouchOutsideDismiss(true).setMatchParent(false).setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                @Override
                public void onShow() {
                    onBorderOptionsPopupShown();
                }
            }).setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                @Override
                public void onDismissed() {
                    log("showChangeOpacityPopup : onDismissed");
                    ((ViewGroup) llLayerBorderOptionsDialogView.getParent()).removeView(llLayerBorderOptionsDialogView);
                    borderOptionsPopup = null;
                }
            }).setMarginLeftAndRight(24, 24).setOutsideColor(context.getResources().getColor(R.color.transparent));
            int expectedDialogHeightInPx = AppUtils.dpToPx(context, 140);
            setEasyDialogGravityAndPosition(this.borderOptionsPopup, expectedDialogHeightInPx);
            this.borderOptionsPopup.show();
        } else {
            log("Ignoring double click on show common options popup ");
        }
    }

    /**
     * Loads the stored pixel values straight into the seek bars, since both use the same units as
     * the fields.
     */
    @Keep
    public void onBorderOptionsPopupShown() {
        log("sbOpacity : onShow : " + selectedBorderWidth);
        this.sbBorderWidth.setProgress(selectedBorderWidth);
        log("sbRotation : onShow : " + selectedBorderCornerRadius);
        this.sbBorderCornerRadius.setProgress(selectedBorderCornerRadius);
    }

    /**
     * Rotation popup with a 180 dp estimate; the dismiss listener detaches the shared content view
     * and clears the field.
     */
    public void showChangeRotationOptionsPopup() {
        if (this.rotationOptionsPopup == null) {
            this.rotationOptionsPopup = new EasyDialog(this.editor.parentActivity).setLayout(this.llLayerRotationOptionsDialogView).setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacityDarkest)).setAnimationAlphaShow(200, 0.3f, 1.0f).setAnimationAlphaDismiss(200, 1.0f, 0.0f).setTouchOutsideDismiss(true).setMatchParent(false).setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                @Override
                public void onShow() {
                    onRotationOptionsPopupShown();
                }
            }).setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                @Override
                public void onDismissed() {
                    log("showChangeOpacityPopup : onDismissed");
                    ((ViewGroup) llLayerRotationOptionsDialogView.getParent()).removeView(llLayerRotationOptionsDialogView);
                    rotationOptionsPopup = null;
                }
            }).setMarginLeftAndRight(24, 24).setOutsideColor(context.getResources().getColor(R.color.transparent));
            int expectedDialogHeightInPx = AppUtils.dpToPx(context, 180);
            setEasyDialogGravityAndPosition(this.rotationOptionsPopup, expectedDialogHeightInPx);
            this.rotationOptionsPopup.show();
        } else {
            log("Ignoring double click on show rotation options popup ");
        }
    }

    /**
     * Adds 180 to turn the stored degrees back into progress. Example: selectedRotationX of -30
     * becomes progress 150.
     */
    @Keep
    public void onRotationOptionsPopupShown() {
        this.sbRotation.setProgress((int) (selectedRotation + 180));
        this.sbRotationX.setProgress(this.selectedRotationX + 180);
        this.sbRotationY.setProgress(this.selectedRotationY + 180);
    }

    /**
     * The builder anchors the dialog above the move item; setEasyDialogGravityAndPosition then
     * places it again with a 140 dp estimate.
     */
    public void showChangePositionOptionsPopup() {
        if (this.positionOptionsPopup == null) {
            this.positionOptionsPopup = new EasyDialog(this.editor.parentActivity).setLayout(this.llLayerPositionOptionsDialogView).setBackgroundColor(context.getResources().getColor(R.color.blackWithOpacityDarkest)).setLocationByAttachedView(imgButtonPanelPositionOptionsButton).setGravity(0).setAnimationAlphaShow(200, 0.3f, 1.0f).setAnimationAlphaDismiss(200, 1.0f, 0.0f).setTouchOutsideDismiss(true).setMatchParent(false).setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                @Override
                public void onShow() {
                    onPositionOptionsPopupShown();
                }
            }).setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                @Override
                public void onDismissed() {
                    log("showChangePositionOptionsPopup (move) : onDismissed");
                    ((ViewGroup) llLayerPositionOptionsDialogView.getParent()).removeView(llLayerPositionOptionsDialogView);
                    positionOptionsPopup = null;
                    // If the popup closes while an arrow is held, ACTION_UP may never reach the
                    // arrow, so the repeating move is stopped here as well.
                    if (isLongClickRunnableOngoing) {
                        log("isLongClickRunnableOngoing is true : removing callbacks " + moveLongClickRunnable);
                        isLongClickRunnableOngoing = false;
                        moveLongClickHandler.removeCallbacks(moveLongClickRunnable);
                    }
                }
            }).setMarginLeftAndRight(24, 24).setOutsideColor(context.getResources().getColor(R.color.transparent));
            int expectedDialogHeightInPx = AppUtils.dpToPx(context, 140);
            setEasyDialogGravityAndPosition(this.positionOptionsPopup, expectedDialogHeightInPx);
            this.positionOptionsPopup.show();
        } else {
            log("Ignoring double click on show position (move) options popup ");
        }
    }

    /**
     * Refreshes maxPosition when the popup opens, so the arrows clamp against the layer's current
     * size.
     */
    @Keep
    public void onPositionOptionsPopupShown() {
        log("onPositionOptionsPopupShown (move) : onShow : ");
        updateMaxPosition();
    }

    /**
     * Tags each message with the runtime subclass name; logWarning sends its message through
     * AppUtils.logInfoWithArgs.
     */
    @Override
    public void log(String message) {
        AppUtils.logEvent(this.getClass().getSimpleName(), message);
    }

    @Override
    public void logWarning(String message) {
        AppUtils.logInfoWithArgs(this.getClass().getSimpleName(), message);
    }

    @Override
    public void logError(String message) {
        AppUtils.logErrorWithArgs(this.getClass().getSimpleName(), message);
    }

    /**
     * Subclasses create their element view here; getElementView must return that view afterwards.
     */
    public abstract void initializeElementView();

    /**
     * Fades rootView in from transparent to opaque over 500 ms.
     */
    public void showOnAddedAnimation() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeInAnimation.setDuration(500);
        rootView.startAnimation(fadeInAnimation);
    }

    /**
     * Removes only the children of rootView. rootView itself and the button panel placed in the
     * editor's buttonPanel are left where they are.
     */
    public void destroy() {
        rootView.removeAllViews();
    }

    /**
     * The first matching instanceof check decides. If one of these classes extends another, the
     * earlier check wins, and anything else is named "Layer".
     */
    public String getFriendlyName() {
        if (this instanceof ClipArtLayer) {
            return "Clip Art Layer";
        }
        if (this instanceof BackgroundFrameLayer) {
            return "Background Layer";
        }
        if (this instanceof ImageLayer) {
            return "Image Layer";
        }
        if (this instanceof CharacterLayer) {
            return "Icon Layer";
        }
        if (this instanceof TextLayer) {
            return "Text Layer";
        }
        return "Layer";
    }

    /**
     * Returns true only for the two overlay buttons it knows, so the caller can handle other ids
     * itself.
     */
    @Keep
    public boolean handleFloatingOverlayLayerButtonPanelButtonClick(View view) {
        switch (view.getId()) {
            case R.id.llLayerInlineCenteredButton_showBackgroundOptions:
                showChangeBackgroundOptionsPopup();
                break;
            case R.id.llLayerInlineCenteredButton_showCommonOptions:
                showChangeCommonOptionsPopup();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Shows the resize and menu buttons; the rotate button stays GONE in both this method and
     * hideAllInlineButtons.
     */
    @Keep
    public void showAllInlineButtons() {
        imgInlineRotateButton.setVisibility(View.GONE);
        imgInlineResizeButton.setVisibility(View.VISIBLE);
        imgInlineCommonOptionsButton.setVisibility(View.VISIBLE);
    }

    @Keep
    public void hideAllInlineButtons() {
        imgInlineRotateButton.setVisibility(View.GONE);
        imgInlineResizeButton.setVisibility(View.GONE);
        imgInlineCommonOptionsButton.setVisibility(View.GONE);
    }

    public void showButtonPanel() {
        llLayerButtonPanel.setVisibility(View.VISIBLE);
    }

    public void hideButtonPanel() {
        llLayerButtonPanel.setVisibility(View.GONE);
    }

    /**
     * Resource id 0 removes the selection frame.
     */
    public void setRootViewBackgroundForSelection(boolean isSelected) {
        if (isSelected) {
            rootView.setBackgroundResource(R.drawable.bg_selection_layer);
        } else {
            rootView.setBackgroundResource(0);
        }
    }

    /**
     * Moves the layer to x 0 and sets its width to the editor width minus the padding on both
     * sides, keeping the height. Example: editor 1080 and padding 16 give width 1048.
     */
    public void setPositionAndSizeToUseFullWidth() {
        updateSizeReferenceFromElementView();
        Point newPosition = getPosition();
        newPosition.x = 0;
        setPosition(newPosition);
        Dimensions newSize = new Dimensions(editor.getSize().getWidth() - editor.getLayerContainerPaddingInPx() * 2, getSize().getHeight());
        updateElementViewSize(newSize);
    }

    /**
     * Same for height: y becomes 0 and the height becomes the editor height minus twice the
     * padding, with the width kept.
     */
    public void setPositionAndSizeToUseFullHeight() {
        updateSizeReferenceFromElementView();
        Point newPosition = getPosition();
        newPosition.y = 0;
        setPosition(newPosition);
        Dimensions newSize = new Dimensions(getSize().getWidth(), editor.getSize().getHeight() - editor.getLayerContainerPaddingInPx() * 2);
        updateElementViewSize(newSize);
    }

    /**
     * Empty hook for subclasses.
     */
    public void showTutorialsIfNecessary() {

    }

    public boolean isSelectable() {
        return this.isSelectable;
    }

    public void setIsSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    /**
     * Deselects first, so the panel and inline buttons hide and the drag listener is removed. Then
     * it drops click handling and zeroes the element margins. It does not change isSelectable.
     */
    public void setAsNonSelectable() {
        if (isSelected) {
            setSelected(false);
        }
        this.rootView.setOnClickListener(null);
        View element = getElementView();
        elementViewLayoutParams.leftMargin = 0;
        elementViewLayoutParams.topMargin = 0;
        elementViewLayoutParams.rightMargin = 0;
        elementViewLayoutParams.bottomMargin = 0;
        element.setLayoutParams(elementViewLayoutParams);
        this.rootView.setClickable(false);
        element.setClickable(false);
    }

    /**
     * Uses strict comparisons and ignores the container padding. Example: editor width 1080 and a
     * layer 400 wide at x 680 give 1080, which is not less than 1080, so the result is false.
     */
    public boolean isCompletelyInsideEditor() {
        Dimensions editorSize = editor.getSize();
        Dimensions layerSize = getSize();
        Point layerPosition = getPosition();
        int bottom = layerSize.getHeight() + layerPosition.y + getDefaultMarginOfElementViewInPx() * 2;
        return layerSize.getWidth() + layerPosition.x + getDefaultMarginOfElementViewInPx() * 2 < editorSize.getWidth()
                && bottom < editorSize.getHeight();
    }

    /**
     * Applies only the style keys present; absent keys keep their values. Unlike
     * setSelectedBackgroundColor, a color key here does not clear an existing pattern. A key with
     * the wrong type throws JSONException and leaves the earlier keys applied.
     */
    @Keep
    public boolean setCurrentPreset(JSONObject preset) throws JSONException {
        log("setCurrentPreset : " + preset);
        if (preset == null) {
            return false;
        }
        selectedPreset = preset;
        if (preset.has("selectedBackgroundColor")) {
            this.selectedBackgroundColor = preset.getInt("selectedBackgroundColor");
        }
        if (preset.has("selectedBackgroundPattern")) {
            this.selectedBackgroundPattern = preset.getString("selectedBackgroundPattern");
        }
        if (preset.has("selectedBorderCornerRadius")) {
            this.selectedBorderCornerRadius = preset.getInt("selectedBorderCornerRadius");
        }
        if (preset.has("selectedBorderColor")) {
            this.selectedBorderColor = preset.getInt("selectedBorderColor");
        }
        if (preset.has("selectedBorderWidth")) {
            this.selectedBorderWidth = preset.getInt("selectedBorderWidth");
        }
        // Background and border fields are all set first and drawn with one call. Opacity and
        // rotations then go through their setters, which need the element view to exist.
        updateBackgroundAndBorder();
        if (preset.has("selectedOpacity")) {
            setSelectedOpacity((float) preset.getDouble("selectedOpacity"));
        }
        if (preset.has("selectedRotation")) {
            setSelectedRotation(preset.getInt("selectedRotation"));
        }
        if (preset.has("selectedRotationX")) {
            setSelectedRotationX(preset.getInt("selectedRotationX"));
        }
        if (preset.has("selectedRotationY")) {
            setSelectedRotationY(preset.getInt("selectedRotationY"));
        }
        return true;
    }

    public JSONObject getSelectedPreset() {
        return selectedPreset;
    }

    /**
     * Requires id, size and position keys; getInt and getJSONObject throw when one is missing. The
     * stored id replaces the random one without a duplicate check. Size and position are scaled
     * with the ratio helpers of Editor.DraftTemplateHelper.
     */
    @Keep
    public boolean parseSavedInstanceStateConfiguration() throws JSONException {
        log("parseSavedInstanceStateConfiguration : " + savedInstanceStateConfiguration);
        if (this.savedInstanceStateConfiguration == null) {
            return false;
        }
        this.id = this.savedInstanceStateConfiguration.getInt("id");

        if (this.savedInstanceStateConfiguration.has("selectedBackgroundColor")) {
            this.selectedBackgroundColor = this.savedInstanceStateConfiguration.getInt("selectedBackgroundColor");
        }
        if (this.savedInstanceStateConfiguration.has("selectedBackgroundPattern")) {
            this.selectedBackgroundPattern = this.savedInstanceStateConfiguration.getString("selectedBackgroundPattern");
        }
        if (this.savedInstanceStateConfiguration.has("selectedBorderCornerRadius")) {
            this.selectedBorderCornerRadius = this.savedInstanceStateConfiguration.getInt("selectedBorderCornerRadius");
        }
        if (this.savedInstanceStateConfiguration.has("selectedBorderColor")) {
            this.selectedBorderColor = this.savedInstanceStateConfiguration.getInt("selectedBorderColor");
        }
        if (this.savedInstanceStateConfiguration.has("selectedBorderWidth")) {
            this.selectedBorderWidth = this.savedInstanceStateConfiguration.getInt("selectedBorderWidth");
        }
        updateBackgroundAndBorder();

        if (this.savedInstanceStateConfiguration.has("selectedOpacity")) {
            setSelectedOpacity((float) this.savedInstanceStateConfiguration.getDouble("selectedOpacity"));
        }
        if (this.savedInstanceStateConfiguration.has("selectedRotation")) {
            setSelectedRotation(this.savedInstanceStateConfiguration.getInt("selectedRotation"));
        }
        if (this.savedInstanceStateConfiguration.has("selectedRotationX")) {
            setSelectedRotationX(this.savedInstanceStateConfiguration.getInt("selectedRotationX"));
        }
        if (this.savedInstanceStateConfiguration.has("selectedRotationY")) {
            setSelectedRotationY(this.savedInstanceStateConfiguration.getInt("selectedRotationY"));
        }
        if (this.savedInstanceStateConfiguration.has("canGoOutsideEditor")) {
            this.canGoOutsideEditor = this.savedInstanceStateConfiguration.getBoolean("canGoOutsideEditor");
        }
        if (this.savedInstanceStateConfiguration.has("animationIndex")) {
            this.animationIndex = this.savedInstanceStateConfiguration.getInt("animationIndex");
        }
        if (this.savedInstanceStateConfiguration.has("animationTimingMode")) {
            this.animationTimingMode = this.savedInstanceStateConfiguration.getInt("animationTimingMode");
        }
        if (this.savedInstanceStateConfiguration.has("selectedAnimation")) {
            this.selectedAnimation = LayerAnimation.fromJson(this, this.savedInstanceStateConfiguration.getJSONObject("selectedAnimation"));
        }

        // The size goes through updateElementViewSize, so elementViewLayoutParams must already be
        // set up.
        Dimensions newSize = Editor.DraftTemplateHelper.convertSizeUsingRatio(Dimensions.fromJson(this.savedInstanceStateConfiguration.getJSONObject("size")));
        updateElementViewSize(newSize);

        JSONObject jsonPosition = this.savedInstanceStateConfiguration.getJSONObject("position");
        Point newPosition = new Point(
                Editor.DraftTemplateHelper.convertWidthUsingRatio(jsonPosition.getInt("x")),
                Editor.DraftTemplateHelper.convertHeightUsingRatio(jsonPosition.getInt("y"))
        );
        setPosition(newPosition);
        if (this.savedInstanceStateConfiguration.has("selectedShapeOfLayerType")) {
            // The shape is applied after the delay given by
            // Editor.getCustomDelayWhenMakingShapeOfLayerFromConfiguration. A JSONException inside
            // is caught and ignored, which leaves the layer without a shape.
            this.getElementView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setSelectedShapeOfLayerWithConfiguration(
                                BEShapeOfLayerType.from(savedInstanceStateConfiguration.getString("selectedShapeOfLayerType")),
                                savedInstanceStateConfiguration.optJSONObject("selectedShapeOfLayerConfiguration")
                        );
                    } catch (JSONException ex) {

                    }
                }
            }, Editor.getCustomDelayWhenMakingShapeOfLayerFromConfiguration(getParentActivity()));
        }
        return true;
    }

    /**
     * Differs from the saved-state parser: it also returns false without an editor template,
     * scales with the template's ratio methods, and does not read selectedBackgroundPattern.
     */
    @Keep
    public boolean parseTemplateConfiguration() throws JSONException {
        if (this.templateConfiguration == null) {
            return false;
        }
        if (editor.template == null) {
            return false;
        }

        this.id = this.templateConfiguration.getInt("id");

        if (this.templateConfiguration.has("selectedBackgroundColor")) {
            this.selectedBackgroundColor = this.templateConfiguration.getInt("selectedBackgroundColor");
        }
        if (this.templateConfiguration.has("selectedBorderCornerRadius")) {
            this.selectedBorderCornerRadius = this.templateConfiguration.getInt("selectedBorderCornerRadius");
        }
        if (this.templateConfiguration.has("selectedBorderColor")) {
            this.selectedBorderColor = this.templateConfiguration.getInt("selectedBorderColor");
        }
        if (this.templateConfiguration.has("selectedBorderWidth")) {
            this.selectedBorderWidth = this.templateConfiguration.getInt("selectedBorderWidth");
        }
        updateBackgroundAndBorder();

        if (this.templateConfiguration.has("selectedOpacity")) {
            setSelectedOpacity((float) this.templateConfiguration.getDouble("selectedOpacity"));
        }
        if (this.templateConfiguration.has("selectedRotation")) {
            setSelectedRotation(this.templateConfiguration.getInt("selectedRotation"));
        }
        if (this.templateConfiguration.has("selectedRotationX")) {
            setSelectedRotationX(this.templateConfiguration.getInt("selectedRotationX"));
        }
        if (this.templateConfiguration.has("selectedRotationY")) {
            setSelectedRotationY(this.templateConfiguration.getInt("selectedRotationY"));
        }
        if (this.templateConfiguration.has("canGoOutsideEditor")) {
            this.canGoOutsideEditor = this.templateConfiguration.getBoolean("canGoOutsideEditor");
        }
        if (this.templateConfiguration.has("animationIndex")) {
            this.animationIndex = this.templateConfiguration.getInt("animationIndex");
        }
        if (this.templateConfiguration.has("animationTimingMode")) {
            this.animationTimingMode = this.templateConfiguration.getInt("animationTimingMode");
        }
        if (this.templateConfiguration.has("selectedAnimation")) {
            this.selectedAnimation = LayerAnimation.fromJson(this, this.templateConfiguration.getJSONObject("selectedAnimation"));
        }

        // Size is applied before position; both are scaled by the template's ratios. Example: if a
        // ratio halves values, a stored x of 200 becomes 100.
        Dimensions newSize = editor.template.convertSizeUsingRatio(Dimensions.fromJson(this.templateConfiguration.getJSONObject("size")));
        updateElementViewSize(newSize);

        JSONObject jsonPosition = this.templateConfiguration.getJSONObject("position");
        Point newPosition = new Point(
                editor.template.convertWidthUsingRatio(jsonPosition.getInt("x")),
                editor.template.convertHeightUsingRatio(jsonPosition.getInt("y"))
        );
        setPosition(newPosition);
        if (this.templateConfiguration.has("selectedShapeOfLayerType")) {
            this.getElementView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setSelectedShapeOfLayerWithConfiguration(
                                BEShapeOfLayerType.from(templateConfiguration.getString("selectedShapeOfLayerType")),
                                templateConfiguration.optJSONObject("selectedShapeOfLayerConfiguration")
                        );
                    } catch (JSONException ex) {

                    }
                }
            }, Editor.getCustomDelayWhenMakingShapeOfLayerFromConfiguration(getParentActivity()));
        }
        return true;
    }

    /**
     * The cache name is built from the id; for example, id 512 gives the cache name for "512.png".
     */
    public String getDraftPayloadFilename() throws JSONException {
        return FileIconLoader.getCacheFileName(id + ".png");
    }

    /**
     * Refreshes the size from the element view first, so the saved size matches what is shown.
     */
    @Keep
    public JSONObject toJsonObject() throws JSONException {
        this.updateSizeReferenceFromElementView();
        JSONObject configuration = new JSONObject();
        configuration.put("id", this.id);
        configuration.put("layerType", this.layerType);
        configuration.put("selectedBackgroundColor", this.selectedBackgroundColor);
        // JSONObject.put with a null value removes the key, so a layer without a pattern saves no
        // pattern key, and restoring it keeps whatever pattern the target has.
        configuration.put("selectedBackgroundPattern", this.selectedBackgroundPattern);
        configuration.put("selectedBorderCornerRadius", this.selectedBorderCornerRadius);
        configuration.put("selectedBorderColor", this.selectedBorderColor);
        configuration.put("selectedBorderWidth", this.selectedBorderWidth);
        configuration.put("selectedOpacity", this.selectedOpacity);
        configuration.put("selectedRotation", this.selectedRotation);
        configuration.put("selectedRotationX", this.selectedRotationX);
        configuration.put("selectedRotationY", this.selectedRotationY);
        configuration.put("size", getSize().toJson());
        configuration.put("canGoOutsideEditor", this.canGoOutsideEditor);
        configuration.put("className", this.getClass().getSimpleName());
        JSONObject position = new JSONObject();
        position.put("x", getPosition().x);
        position.put("y", getPosition().y);
        configuration.put("position", position);
        // Shape keys are written only when both the type and the shape view exist. The second
        // value is whatever i() of the shape view returns.
        if (this.selectedShapeOfLayerType != null && this.shapeOfViewInstance != null) {
            configuration.put("selectedShapeOfLayerType", this.selectedShapeOfLayerType.toString());
            configuration.put("selectedShapeOfLayerConfiguration", this.shapeOfViewInstance.i());
        }
        configuration.put("animationIndex", this.animationIndex);
        configuration.put("animationTimingMode", this.animationTimingMode);
        // Reads the field directly, so a layer whose animation was never set or read saves no
        // selectedAnimation key.
        if (this.selectedAnimation != null) {
            configuration.put("selectedAnimation", this.selectedAnimation.toJson());
        }
        return configuration;
    }

    /**
     * Style subset plus a timestamp. The key names match those that setCurrentPreset reads, so its
     * output can serve as a preset.
     */
    @Keep
    public JSONObject toStyleJsonObject() throws JSONException {
        this.updateSizeReferenceFromElementView();
        JSONObject configuration = new JSONObject();
        configuration.put("selectedBackgroundColor", this.selectedBackgroundColor);
        configuration.put("selectedBackgroundPattern", this.selectedBackgroundPattern);
        configuration.put("selectedBorderCornerRadius", this.selectedBorderCornerRadius);
        configuration.put("selectedBorderColor", this.selectedBorderColor);
        configuration.put("selectedBorderWidth", this.selectedBorderWidth);
        configuration.put("selectedOpacity", this.selectedOpacity);
        configuration.put("selectedRotation", this.selectedRotation);
        configuration.put("selectedRotationX", this.selectedRotationX);
        configuration.put("selectedRotationY", this.selectedRotationY);
        configuration.put("timestamp", new Date().getTime());
        configuration.put("layerType", this.layerType);
        return configuration;
    }

    /**
     * Both export variants delegate to toJsonObject; subclasses can override them to differ.
     */
    public JSONObject toTemplateJsonObject() throws JSONException {
        return toJsonObject();
    }

    public JSONObject toDraftJsonObject() throws JSONException {
        return toJsonObject();
    }

    @Override
    public String toString() {
        return "---" + layerType + " (" + id + ") ---" + getClass().getSimpleName();
    }

    public BaseActivity getParentActivity() {
        return editor.getParentActivity();
    }

    /**
     * Stores the size and applies it as the pixel width and height of the element view's params.
     */
    @Keep
    public void updateElementViewSize(Dimensions size) {
        this.size = size;
        elementViewLayoutParams.width = size.getWidth();
        elementViewLayoutParams.height = size.getHeight();
        getElementView().setLayoutParams(elementViewLayoutParams);
    }

    public Dimensions getSize() {
        return this.size;
    }

    /**
     * Stores the reference only; the view is not resized.
     */
    @Keep
    public void setSize(Dimensions size) {
        this.size = size;
    }

    /**
     * Renders rootView at its current size, including the selection frame and inline buttons if
     * they are visible. The view must have been laid out, because createBitmap throws for a width
     * or height of 0.
     */
    public Bitmap exportAsBitmap() {
        Bitmap finalBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        rootView.layout(0, 0, rootView.getWidth(), rootView.getHeight());
        rootView.draw(canvas);
        return finalBitmap;
    }

    /**
     * Renders only the element view into a bitmap sized from rootView and scaled. Example: 400 x
     * 300 at scale 2.5 gives 1000 x 750. Any exception, a zero size included, returns null.
     */
    public Bitmap exportAsBitmap(float scale) {
        try {
            int width = rootView.getWidth();
            int height = rootView.getHeight();
            Bitmap finalBitmap = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            getElementView().layout(0, 0, width, height);
            canvas.scale(scale, scale);
            getElementView().draw(canvas);
            return finalBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Also clears the pattern, since a non-empty pattern would otherwise hide the new color.
     */
    public void setSelectedBackgroundColor(int newColor) {
        this.selectedBackgroundColor = newColor;
        this.selectedBackgroundPattern = null;
        updateBackgroundAndBorder();
    }

    /**
     * Keeps selectedBackgroundColor, which is drawn again once the pattern is cleared.
     */
    public void setSelectedBackgroundPattern(String newPatternUrl) {
        this.selectedBackgroundPattern = newPatternUrl;
        updateBackgroundAndBorder();
    }

    /**
     * Updates the static LATEST_BORDER_COLOR too, so layers created later start with this color.
     */
    public void setSelectedBorderColor(int color) {
        this.selectedBorderColor = color;
        LATEST_BORDER_COLOR = color;
        updateBackgroundAndBorder();
    }

    /**
     * Applies the value as the corner radius in pixels and redraws.
     */
    public void setSelectedBorderCornerRadius(int newBorderWidth) {
        this.selectedBorderCornerRadius = newBorderWidth;
        log("Setting newBorderWidth (" + newBorderWidth + ") : ");
        updateBackgroundAndBorder();
    }

    public void setSelectedBorderWidth(int newBorderWidth) {
        this.selectedBorderWidth = newBorderWidth;
        log("Setting newBorderWidth (" + newBorderWidth + ") : " + newBorderWidth);
        updateBackgroundAndBorder();
    }

    /**
     * Alpha goes on the element view rather than rootView, so the selection frame and inline
     * buttons keep full opacity.
     */
    public void setSelectedOpacity(float newOpacity) {
        this.selectedOpacity = newOpacity;
        log("Setting new alpha (" + newOpacity + ") : " + this.selectedOpacity);
        getElementView().setAlpha(this.selectedOpacity);
    }

    /**
     * Rotates rootView, so the inline buttons and selection frame turn with the content.
     */
    public void setSelectedRotation(int newRotation) {
        this.selectedRotation = newRotation;
        log("Setting new rotation (" + newRotation + ") : " + newRotation);
        rootView.setRotation(this.selectedRotation);
    }

    /**
     * Tilts only the element view; rootView and its handles stay flat.
     */
    public void setSelectedRotationX(int newRotationX) {
        this.selectedRotationX = newRotationX;
        log("Setting new newRotationX (" + newRotationX + ") : " + newRotationX);
        getElementView().setRotationX(this.selectedRotationX);
    }

    public void setSelectedRotationY(int newRotationY) {
        this.selectedRotationY = newRotationY;
        log("Setting new newRotationX (" + newRotationY + ") : " + newRotationY);
        getElementView().setRotationY(this.selectedRotationY);
    }

    public BEShapeOfLayerType getSelectedShapeOfLayerType() {
        return selectedShapeOfLayerType;
    }

    public ShapeOfView getShapeOfViewInstance() {
        return shapeOfViewInstance;
    }

    public SimpleLayerCallbacks getSimpleLayerCallbacks() {
        return simpleLayerCallbacks;
    }

    public void setSimpleLayerCallbacks(SimpleLayerCallbacks simpleLayerCallbacks) {
        this.simpleLayerCallbacks = simpleLayerCallbacks;
    }

    /**
     * Moves the element view between rootView and a new shape view. Any earlier shape view is
     * first removed from its parent. A null type puts the element view back at index 0 of rootView
     * if it had been wrapped.
     */
    public void setSelectedShapeOfLayer(BEShapeOfLayerType selectedShapeOfLayerType) {
        this.selectedShapeOfLayerType = selectedShapeOfLayerType;
        if (this.shapeOfViewInstance != null) {
            ((ViewGroup) this.shapeOfViewInstance.getParent()).removeView(this.shapeOfViewInstance);
        }
        if (selectedShapeOfLayerType == null) {
            // put the element view back directly into the root view
            if (this.shapeOfViewInstance != null) {
                if (getElementView().getParent() != null) {
                    ((ViewGroup) getElementView().getParent()).removeView(getElementView());
                }
                rootView.addView(getElementView(), 0);
                this.shapeOfViewInstance = null;
            }
            this.selectedShapeOfLayerType = null;
            return;
        }
        if (getElementView().getParent() != null) {
            ((ViewGroup) getElementView().getParent()).removeView(getElementView());
        }
        // Each case sets fixed shape values: arc height 40, diagonal angle 20, four polygon sides,
        // five star points. Only the circle copies the layer's border width and color.
        switch (selectedShapeOfLayerType) {
            case CIRCLE: {
                CircleView circleView = new CircleView(context);
                this.shapeOfViewInstance = circleView;
                circleView.setBorderWidthPx(selectedBorderWidth);
                circleView.setBorderColor(selectedBorderColor);
                break;
            }
            case ARC: {
                ArcView arcView = new ArcView(context);
                this.shapeOfViewInstance = arcView;
                arcView.setArcHeight(40);
                arcView.setCropDirection(2);
                arcView.setArcPosition(1);
                break;
            }
            case DIAGONAL: {
                DiagonalView diagonalView = new DiagonalView(context);
                this.shapeOfViewInstance = diagonalView;
                diagonalView.setDiagonalAngle(20);
                diagonalView.setDiagonalDirection(1);
                diagonalView.setDiagonalPosition(1);
                break;
            }
            case POLYGON: {
                PolygonView polygonView = new PolygonView(context);
                this.shapeOfViewInstance = polygonView;
                polygonView.setNoOfSides(4);
                break;
            }
            case STAR: {
                StarView starView = new StarView(context);
                this.shapeOfViewInstance = starView;
                starView.setNoOfPoints(5);
                break;
            }
            default:
                break;
        }
        // Index 0 keeps the shape view below the inline buttons in rootView, and it gets the same
        // element margin on all four sides.
        rootView.addView(this.shapeOfViewInstance, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = getDefaultMarginOfElementViewInPx();
        params.topMargin = getDefaultMarginOfElementViewInPx();
        params.rightMargin = getDefaultMarginOfElementViewInPx();
        params.bottomMargin = getDefaultMarginOfElementViewInPx();
        this.shapeOfViewInstance.setLayoutParams(params);
        this.shapeOfViewInstance.addView(getElementView());
    }

    /**
     * Same flow as the single-argument form, but it uses the shape view built by the caller as it
     * is, without setting shape values.
     */
    public void setSelectedShapeOfLayer(BEShapeOfLayerType selectedShapeOfLayerType, ShapeOfView shapeOfViewInstance) {
        this.selectedShapeOfLayerType = selectedShapeOfLayerType;
        if (this.shapeOfViewInstance != null) {
            ((ViewGroup) this.shapeOfViewInstance.getParent()).removeView(this.shapeOfViewInstance);
        }
        if (selectedShapeOfLayerType == null) {
            if (this.shapeOfViewInstance != null) {
                if (getElementView().getParent() != null) {
                    ((ViewGroup) getElementView().getParent()).removeView(getElementView());
                }
                rootView.addView(getElementView(), 0);
                this.shapeOfViewInstance = null;
            }
            this.selectedShapeOfLayerType = null;
            return;
        }
        // The element view is taken out of its current parent before being added to the new shape
        // view, since a view can have only one parent.
        this.shapeOfViewInstance = shapeOfViewInstance;
        rootView.addView(shapeOfViewInstance, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = getDefaultMarginOfElementViewInPx();
        params.topMargin = getDefaultMarginOfElementViewInPx();
        params.rightMargin = getDefaultMarginOfElementViewInPx();
        params.bottomMargin = getDefaultMarginOfElementViewInPx();
        this.shapeOfViewInstance.setLayoutParams(params);
        if (getElementView().getParent() != null) {
            ((ViewGroup) getElementView().getParent()).removeView(getElementView());
        }
        this.shapeOfViewInstance.addView(getElementView());
    }

    /**
     * Builds the shape for the given type and then passes the stored configuration to f() of the
     * new shape view.
     */
    public void setSelectedShapeOfLayerWithConfiguration(BEShapeOfLayerType type, JSONObject configuration) {
        setSelectedShapeOfLayer(type);
        shapeOfViewInstance.f(configuration);
    }

    /**
     * Stores the name and redraws background and border.
     */
    public void setSelectedShapeOfView(String selectedShapeOfView) {
        this.selectedShapeOfView = selectedShapeOfView;
        updateBackgroundAndBorder();
    }

    /**
     * Cuts the text to four characters. Example: 0.35 stays "0.35", and 0.123 becomes "0.12".
     */
    public void setTvDisplayNameAndValueLabelText(TextView view, float value) {
        String text = String.valueOf(value);
        setTvDisplayNameAndValueLabelText(view, text.length() > 4 ? text.substring(0, 4) : text);
    }

    public void setTvDisplayNameAndValueLabelText(TextView view, int value) {
        setTvDisplayNameAndValueLabelText(view, String.valueOf(value));
    }

    // the label keeps its original text in its tag; the current value is appended in a smaller size
    public void setTvDisplayNameAndValueLabelText(TextView view, String value) {
        // Null views are ignored, and a label that was never tagged shows "null". Example: tag
        // "Width" and value 6 give "Width  (6) ", with the name sized from dpToPx(7) and the value
        // from dpToPx(6).
        if (view != null) {
            String label = "" + view.getTag();
            SpannableString labelSpan = new SpannableString(label);
            labelSpan.setSpan(new AbsoluteSizeSpan(AppUtils.dpToPx(context, 7)), 0, label.length(), 18);
            String valueText = " (" + value + ") ";
            SpannableString valueSpan = new SpannableString(valueText);
            valueSpan.setSpan(new AbsoluteSizeSpan(AppUtils.dpToPx(context, 6)), 0, valueText.length(), 18);
            view.setText(TextUtils.concat(labelSpan, " ", valueSpan));
        }
    }

    /**
     * Called by the resize handle with the signed change along the axis that moved most.
     */
    public abstract void doResizeByDelta(int delta);

    public abstract void doResizeByDelta(int deltaX, int deltaY);

    /**
     * Subtracts the element margin from both sides. Example: container 1000 x 800 with a margin of
     * 10 gives 980 x 780.
     */
    public Dimensions calculateMaxSizeForElementView(Dimensions containerSize) {
        return new Dimensions(containerSize.getWidth() - getDefaultMarginOfElementViewInPx() - getDefaultMarginOfElementViewInPx(),
                containerSize.getHeight() - getDefaultMarginOfElementViewInPx() - getDefaultMarginOfElementViewInPx());
    }

    public abstract Dimensions getMaxElementViewSizeInDp();

    public abstract Dimensions getMinElementViewSizeInDp();

    /**
     * Must return the same view on every call, because the shape wrapping, background, padding,
     * alpha and tilts are all applied to it.
     */
    public abstract View getElementView();

    /**
     * Called before size is read when a drag starts, on selection, for the full width or height
     * options and before JSON export.
     */
    public abstract void updateSizeReferenceFromElementView();

    /**
     * maxPosition is computed here if it is still null. Otherwise each axis is cut to the range 0
     * to max. Example: max (648, 900) turns a target of (700, -20) into (648, 0). A negative max,
     * from a layer larger than the space, ends as 0 through setPosition.
     */
    public void doMovePositionTo(int newX, int newY) {
        if (maxPosition == null) {
            updateMaxPosition();
        }
        Point newPosition = null;
        if (canGoOutsideEditor) {
            newPosition = new Point(newX, newY);
        } else {
            if (newX > maxPosition.x) {
                newX = maxPosition.x;
            } else if (newX < 0) {
                newX = 0;
            }
            if (newY > maxPosition.y) {
                newY = maxPosition.y;
            } else if (newY < 0) {
                newY = 0;
            }
            newPosition = new Point(newX, newY);
        }
        setPosition(newPosition);
    }

    /**
     * Moves left or up just far enough for the right or bottom edge to meet the editor edge,
     * ignoring padding, and never moves right or down. Example: editor 1080 with a 400-wide layer
     * at x 800 gives right 1200, so x becomes 680.
     */
    public void adjustPositionToFitInsideEditor() {
        Dimensions editorSize = editor.getSize();
        Dimensions layerSize = getSize();
        Point layerPosition = getPosition();

        int newRight = layerPosition.x + layerSize.getWidth() + getDefaultMarginOfElementViewInPx() * 2;
        int newBottom = layerPosition.y + layerSize.getHeight() + getDefaultMarginOfElementViewInPx() * 2;
        int newLeft = layerPosition.x;
        int newTop = layerPosition.y;
        log(" \n\n================================ ");
        log("editor size : " + editorSize + ", Layer size : " + layerSize);
        if (newRight > editorSize.getWidth()) {
            newLeft = editorSize.getWidth() - layerSize.getWidth() - getDefaultMarginOfElementViewInPx() * 2;
            if (newLeft < 0) {
                newLeft = 0;
            }
            log(" new X : " + newRight + " , " + editorSize.getWidth() + " -- " + newLeft);
        } else {
            log(" old X : " + newRight);
        }
        if (newBottom > editorSize.getHeight()) {
            newTop = editorSize.getHeight() - layerSize.getHeight() - getDefaultMarginOfElementViewInPx() * 2;
            if (newTop < 0) {
                newTop = 0;
            }
            log(" new Y : " + newBottom + " , " + editorSize.getHeight() + " -- " + newTop);
        } else {
            log(" old Y : " + newBottom);
        }
        Point newPosition = new Point(newLeft, newTop);
        setPosition(newPosition);
    }

    public int getIndex() {
        return editor.getIndexOfLayer(this);
    }

    /**
     * The -1 marker is replaced by 0 on first read and stored, so later reads return the stored
     * value directly.
     */
    public int getDefaultMarginOfElementViewInPx() {
        if (defaultMarginOfElementViewInPx == -1) {
            defaultMarginOfElementViewInPx = 0;
        }
        return defaultMarginOfElementViewInPx;
    }
}
