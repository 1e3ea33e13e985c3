/*
 * Lets the user give one editor layer a clip shape in a full-screen dialog and previews each
 * change live on the layer itself. On setup it records the layer's current shape type, view and
 * configuration, then moves the layer's root view out of its parent into a centered preview
 * container. It builds a one-row grid of shape types and one option panel per shape; panel
 * controls write fields and push them straight into the layer's ShapeOfView. Picking a type hands
 * the current field values to the layer as a JSON configuration. Done puts the view back at its
 * old index and notifies the listener; back or cancel puts the view back, reinstates the recorded
 * shape, and then notifies.
 */
package com.norrovan.image_editor.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrovan.image_editor.editor.Editor;
import com.norrovan.image_editor.editor.Layer;
import com.norrovan.image_editor.widgets.colorpicker.ColorPickerDialog2;
import com.norrovan.view.SegmentedGroup;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEShapeOfLayerType;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;
import com.github.florent37.shapeofview.ShapeOfView;
import com.github.florent37.shapeofview.shapes.ArcView;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.github.florent37.shapeofview.shapes.PolygonView;
import com.github.florent37.shapeofview.shapes.StarView;

import androidx.annotation.Nullable;

import base.BaseDialogFragment;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The int fields hold the last chosen option values and are copied into every new shape
 * configuration, so switching shapes keeps earlier choices.
 */
public class ShapeOfLayerFragment extends BaseDialogFragment {

    /**
     * Position of the layer's root view in its parent, read in setupLayerContainer and used to
     * reinsert the view there; it stays -1 until then.
     */
    public int layerIndex = -1;
    public Layer layer;
    public ShapeOfLayerListener listener;
    public FrameLayout shapeViewContainer;
    /**
     * Recorded before editing starts, together with originalShapeOfView and originalConfig; all
     * three stay null when the layer had no shape, and revertSelection uses them to undo the
     * session.
     */
    public BEShapeOfLayerType originalShapeType;
    public LinearLayout shapeOptionsContainer;
    public ShapeTypeAdapter shapeAdapter;
    public LinearLayout starPointItems = null;
    public LinearLayout polygonSideItems;
    public BEShapeOfLayerType selectedShapeType;
    /**
     * Saved layout params and parent of the layer's root view, needed to put it back where it was
     * after it has been moved into the preview.
     */
    public FrameLayout.LayoutParams layerLayoutParams = null;
    public ViewGroup parentView = null;
    public ShapeOfView originalShapeOfView;
    public JSONObject originalConfig;
    public List<BEShapeOfLayerType> shapeTypes;
    public GridView shapeTypesGrid;
    public LinearLayout circleOptions;
    public LinearLayout arcOptions;
    public LinearLayout diagonalOptions;
    public LinearLayout polygonOptions;
    public LinearLayout starOptions;
    public SegmentedGroup diagonalDirectionGroup;
    public SegmentedGroup diagonalPositionGroup;
    /**
     * Arc height handed to ArcView.setArcHeight; the arc seek bar maps its progress p to a height
     * of p + 25.
     */
    public int arcHeight = 10;
    public int borderColor = Color.BLACK;
    /**
     * Passed to CircleView.setBorderWidthPx, so it is a pixel width; the circle seek bar feeds it
     * values from 0 to 100.
     */
    public int borderWidth = 1;
    public ImageView borderColorView;
    public int diagonalAngle = 10;
    /**
     * Direction and position codes come from the numeric tags of the radio buttons in the diagonal
     * segmented groups and are passed unchanged to DiagonalView.
     */
    public int diagonalDirection = 1;
    public int diagonalPosition = 1;
    /**
     * The option item whose tag equals the count as text is the one marked as chosen.
     */
    public int polygonSides = 4;
    public int starPoints = 5;
    public SeekBar arcHeightSeekBar = null;
    public SeekBar circleBorderSeekBar = null;
    public SeekBar diagonalAngleSeekBar = null;

    /**
     * Creates a new shape of layer fragment.
     *
     * @param pLayer    the layer to shape
     * @param pListener the listener
     */
    public static ShapeOfLayerFragment newInstance(Layer pLayer,
                                                   ShapeOfLayerListener pListener) {
        // Both references must be set before the dialog's view is created, since setupViews reads
        // the layer at once and the Done and back handlers call the listener.
        ShapeOfLayerFragment fragment = new ShapeOfLayerFragment();
        fragment.listener = pListener;
        fragment.layer = pLayer;
        return fragment;
    }

    /**
     * Copies the layer's current shape settings into the fields and controls. It needs the seek
     * bars, groups and option rows that setupShapeOptions builds, which is why it runs last. With
     * no shape it only clears selectedShapeType, so every panel stays hidden as setup left it.
     */
    private void loadControlsFromLayer() {
        if (layer.getSelectedShapeOfLayerType() == null) {
            selectedShapeType = null;
            return;
        }
        log("setControlsValuesFromLayer : " + originalConfig);
        selectedShapeType = layer.getSelectedShapeOfLayerType();
        // Shows the matching panel before its controls are filled in.
        updateOptionVisibility();
        switch (selectedShapeType) {
            case CIRCLE:
                // Setting progress in code fires the listener with fromUser false, which refreshes
                // the label but writes nothing back to the layer. A width of 3.5 truncates to
                // progress 3.
                circleBorderSeekBar.setProgress((int) ((CircleView) layer.getShapeOfViewInstance()).getBorderWidth());
                // Reads the value back from the seek bar, so the field holds whatever progress the
                // bar accepted.
                borderWidth = circleBorderSeekBar.getProgress();
                borderColorView.setColorFilter(((CircleView) layer.getShapeOfViewInstance()).getBorderColor(), PorterDuff.Mode.SRC);
                borderColor = (((CircleView) layer.getShapeOfViewInstance()).getBorderColor());
                return;
            case ARC:
                this.arcHeight = ((ArcView) layer.getShapeOfViewInstance()).getArcHeight();
                // Inverse of the arc bar mapping: a stored height of 65 sets progress 40, and the
                // label then shows 40 + 25 = 65.
                arcHeightSeekBar.setProgress(arcHeight - 25);
                return;
            case DIAGONAL:
                diagonalAngleSeekBar.setProgress(((DiagonalView) layer.getShapeOfViewInstance()).getDiagonalAngle());
                this.diagonalAngle = diagonalAngleSeekBar.getProgress();

                // The angle, position and direction fields are all read before any radio button is
                // checked. Checking a button calls setDiagonalDirection or setDiagonalPosition,
                // and both push every diagonal field to the view through applyDiagonal, so reading
                // later would send stale defaults.
                this.diagonalPosition = (((DiagonalView) layer.getShapeOfViewInstance()).getDiagonalPosition());
                this.diagonalDirection = (((DiagonalView) layer.getShapeOfViewInstance()).getDiagonalDirection());
                try {
                    // clearCheck reports id -1 to the change listener, which ignores it; the
                    // following setChecked reports the button's id and reapplies the value just
                    // read. Buttons are matched by the number as text, for example "1".
                    diagonalDirectionGroup.clearCheck();
                    RadioButton rb = diagonalDirectionGroup.findViewWithTag("" + diagonalDirection);
                    rb.setChecked(true);


                    diagonalPositionGroup.clearCheck();
                    rb = diagonalPositionGroup.findViewWithTag("" + diagonalPosition);
                    rb.setChecked(true);
                } catch (Exception e) {
                    // A failure here, such as no button carrying the tag, only shows a toast; the
                    // fields already hold the values read from the view.
                    AppUtils.showShortToast(getActivity(), "Exp caught : " + e.toString());

                }
                return;
            case POLYGON:
                // The side count is turned into text, and the option row tagged with it, for
                // example "6", is enlarged to 120% to mark it.
                this.polygonSides = (Integer.parseInt("" + ((PolygonView) layer.getShapeOfViewInstance()).getNoOfSides()));
                View polygonSideSelectedOption = polygonSideItems.findViewWithTag("" + polygonSides);
                polygonSideSelectedOption.setScaleX(1.2f);
                polygonSideSelectedOption.setScaleY(1.2f);
                return;
            case STAR:
                // Same marking as for polygons, matched on the star point count.
                this.starPoints = (Integer.parseInt("" + ((StarView) layer.getShapeOfViewInstance()).getNoOfPoints()));
                View starSelectedOption = starPointItems.findViewWithTag("" + starPoints);
                starSelectedOption.setScaleX(1.2f);
                starSelectedOption.setScaleY(1.2f);
                return;
            default:
                return;
        }
    }

    /**
     * Makes the given type the layer's shape. Null removes the shape and hides all panels.
     * Otherwise the config is built from the current field values, so settings loaded from the
     * layer or chosen for an earlier shape carry over. A JSON error is logged, and the partly
     * filled object is still passed on.
     */
    private void applySelectedShape(BEShapeOfLayerType pSelectedShape) {
        selectedShapeType = pSelectedShape;
        if (selectedShapeType == null) {
            updateOptionVisibility();
            layer.setSelectedShapeOfLayer(pSelectedShape);
            return;
        }
        JSONObject config = new JSONObject();
        try {
            switch (selectedShapeType) {
                case CIRCLE:
                    config.put("circleBorderWidth", borderWidth);
                    config.put("circleBorderColor", borderColor);
                    break;
                case ARC:
                    config.put("arcHeight", arcHeight);
                    break;
                case DIAGONAL:
                    config.put("diagonalAngle", diagonalAngle);
                    config.put("diagonalDirection", diagonalDirection);
                    config.put("diagonalPosition", diagonalPosition);
                    break;
                case POLYGON:
                    config.put("polygonNumberOfSides", polygonSides);
                    break;
                case STAR:
                    config.put("starNumberOfPoints", starPoints);
                    break;
            }
        } catch (Exception e) {
            log("Error creating configuration Json Object : " + e);
        }
        // Panels are refreshed after the layer holds the new shape; the controls keep showing the
        // field values, which match what was just sent.
        layer.setSelectedShapeOfLayerWithConfiguration(selectedShapeType,
                config);
        updateOptionVisibility();
    }

    /**
     * Hides every child of the options container and then shows at most one panel; a type without
     * a case here leaves all panels hidden.
     */
    private void updateOptionVisibility() {
        for (int i = 0; i < this.shapeOptionsContainer.getChildCount(); i++) {
            this.shapeOptionsContainer.getChildAt(i).setVisibility(View.GONE);
        }
        if (selectedShapeType != null) {
            LinearLayout selectedOption = null;
            switch (selectedShapeType) {
                case CIRCLE:
                    selectedOption = this.circleOptions;
                    break;
                case ARC:
                    selectedOption = this.arcOptions;
                    break;
                case DIAGONAL:
                    selectedOption = this.diagonalOptions;
                    break;
                case POLYGON:
                    selectedOption = this.polygonOptions;
                    break;
                case STAR:
                    selectedOption = this.starOptions;
                    break;
            }
            if (selectedOption == null) {
                return;
            }
            selectedOption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each apply method pushes fields into the layer's current ShapeOfView and does nothing when
     * no type is selected, no layer is set, or there is no view instance. The cast expects an
     * ArcView; the arc panel that leads here is visible only while ARC is selected.
     */
    private void applyArcHeight() {
        if (selectedShapeType == null || layer == null) {
            return;
        }
        ArcView shapeOfView = (ArcView) layer.getShapeOfViewInstance();
        if (shapeOfView != null) {
            shapeOfView.setArcHeight(arcHeight);
        }
    }

    /**
     * Color and width are set together, so changing either one reapplies both. Expects a
     * CircleView, which holds while the circle panel is the visible one.
     */
    private void applyBorder() {
        if (selectedShapeType == null || layer == null) {
            return;
        }
        CircleView shapeOfView = (CircleView) layer.getShapeOfViewInstance();
        if (shapeOfView != null) {
            shapeOfView.setBorderColor(borderColor);
            shapeOfView.setBorderWidthPx(borderWidth);
        }
    }

    /**
     * All three diagonal values are written on every call, whichever one changed.
     */
    @SuppressLint("WrongConstant")
    private void applyDiagonal() {
        if (selectedShapeType == null || layer == null) {
            return;
        }
        DiagonalView shapeOfView = (DiagonalView) layer.getShapeOfViewInstance();
        if (shapeOfView != null) {
            shapeOfView.setDiagonalAngle(diagonalAngle);
            shapeOfView.setDiagonalPosition(diagonalPosition);
            shapeOfView.setDiagonalDirection(diagonalDirection);
        }
    }

    private void applyPolygonSides() {
        if (selectedShapeType == null || layer == null) {
            return;
        }
        PolygonView shapeOfView = (PolygonView) layer.getShapeOfViewInstance();
        if (shapeOfView != null) {
            shapeOfView.setNoOfSides(polygonSides);
        }
    }

    private void applyStarPoints() {
        if (selectedShapeType == null || layer == null) {
            return;
        }
        StarView shapeOfView = (StarView) layer.getShapeOfViewInstance();
        if (shapeOfView != null) {
            shapeOfView.setNoOfPoints(starPoints);
        }
    }

    /**
     * Static entry points used by the inner listeners and the dialog; each only forwards to the
     * instance method.
     */
    public static void cancelSelection(ShapeOfLayerFragment fragment) {
        fragment.revertSelection();
    }

    public static void commitLayerView(ShapeOfLayerFragment fragment) {
        fragment.restoreLayerView();
    }

    public static void selectShapeType(ShapeOfLayerFragment fragment, BEShapeOfLayerType shapeType) {
        fragment.applySelectedShape(shapeType);
    }

    /**
     * The root view is removed from the preview container before it is added back, because a view
     * can have only one parent and addView fails otherwise. It returns at its recorded index with
     * its saved layout params, and the selection background and selectability switched off for the
     * preview are switched on again.
     */
    private void restoreLayerView() {
        shapeViewContainer.removeView(getLayerRootView());
        parentView.addView(getLayerRootView(), layerIndex);
        getLayerRootView().setLayoutParams(layerLayoutParams);
        getLayer().setRootViewBackgroundForSelection(true);
        getLayer().setIsSelectable(true);
    }

    /**
     * Undo path. Once the view is back, the layer gets its recorded type and view instance again,
     * or null when there was none. The recorded configuration is passed to f on that view only
     * when both the view and the configuration were captured.
     */
    private void revertSelection() {
        restoreLayerView();
        layer.setSelectedShapeOfLayer(originalShapeType, originalShapeOfView);
        if (originalShapeOfView != null && originalConfig != null) {
            originalShapeOfView.f(originalConfig);
        }
        // The listener is called before the dialog closes, so it sees the layer already reverted.
        listener.onShapeOfLayerCancelled();
        dismiss();
    }

    /**
     * Each public setter stores a value and pushes it to the layer at once; the option controls
     * call them only for changes the user makes.
     */
    public void setArcHeight(int pHeightPixels) {
        arcHeight = pHeightPixels;
        applyArcHeight();
    }

    public void setBorderColor(int pBorderColor) {
        borderColor = pBorderColor;
        applyBorder();
    }

    public void setBorderWidth(int pBorderWidth) {
        borderWidth = pBorderWidth;
        applyBorder();
    }

    public void setDiagonalAngle(int angleInDegrees) {
        diagonalAngle = angleInDegrees;
        applyDiagonal();
    }

    public void setDiagonalDirection(int direction) {
        diagonalDirection = direction;
        applyDiagonal();
    }

    public void setDiagonalPosition(int position) {
        diagonalPosition = position;
        applyDiagonal();
    }

    /**
     * Builds a single-row grid: one column per adapter item, each 80dp wide, with the grid made
     * exactly that wide. Five shape types give six items and a grid 480dp wide. The grid's layout
     * params are cast to LinearLayout.LayoutParams, so its parent must be a LinearLayout.
     */
    private void setupShapeTypeGrid() {
        shapeTypesGrid = (GridView) rootView.findViewById(R.id.gvShapeOfLayerTypes);
        shapeTypes = Arrays.asList(BEShapeOfLayerType.values());
        shapeAdapter = new ShapeTypeAdapter(getActivity(), shapeTypes);
        shapeTypesGrid.setNumColumns(shapeAdapter.getCount());
        shapeTypesGrid.setAdapter(shapeAdapter);
        shapeTypesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicks are ignored while no listener is set. Position 0 holds null, which
                // selectShapeType turns into removing the shape.
                if (listener != null) {
                    BEShapeOfLayerType shapeOfLayerType = (BEShapeOfLayerType) parent
                            .getItemAtPosition(position);
                    if (shapeOfLayerType == null) {
                        shapeOfLayerType = null;
                    }
                    log("shapeOfLayerType : selected : " + shapeOfLayerType);
                    selectShapeType(ShapeOfLayerFragment.this, shapeOfLayerType);
                }
            }
        });
        LinearLayout.LayoutParams bgColorLayoutParams = (LinearLayout.LayoutParams) shapeTypesGrid
                .getLayoutParams();
        bgColorLayoutParams.width = AppUtils.dpToPx(getActivity(), 80.0F) * shapeTypesGrid.getCount();
        shapeTypesGrid.setLayoutParams(bgColorLayoutParams);
        shapeTypesGrid.setColumnWidth(AppUtils.dpToPx(getActivity(), 80.0F));

    }

    /**
     * Clears the selected state of every point option. The click handler then selects the clicked
     * item, so this order leaves exactly that item selected.
     */
    public void setStarPoints(int points) {
        starPoints = points;
        log("Setting new setSelectedStarNumberOfPoints (" + starPoints + ")");
        applyStarPoints();
        for (int i = 0; i < starPointItems.getChildCount(); i++) {
            starPointItems.getChildAt(i).setSelected(false);
        }
    }

    /**
     * The dialog gets the editor's shared instance as its context and starts at the current border
     * color; the chosen color arrives in ColorPickerListener.onOk.
     */
    public void openColorPicker() {
        ColorPickerDialog2 picker = new ColorPickerDialog2(Editor.getSharedInstance(), borderColor,
                true, new ColorPickerListener());
        picker.show();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Stores the inflated layout in rootView, which every setup method searches for its views.
        return rootView = inflater.inflate(
                R.layout.be_fragment_choose_shape_of_layer, container,
                false);
    }

    @Override
    public void setupViews() {
        // The original state is captured before setupLayerContainer moves the view and before any
        // control can change the shape. loadControlsFromLayer runs last because it fills controls
        // created by the earlier steps.
        captureOriginalState();
        setupLayerContainer();
        setupButtons();
        setupShapeTypeGrid();
        setupBackgroundOptions();
        setupShapeOptions();
        loadControlsFromLayer();
    }

    @Override
    public void setupButtons() {
        rootView.findViewById(R.id.imgBackButton).setOnClickListener(new BackClickListener());
        rootView.findViewById(R.id.imgDoneButton).setOnClickListener(new DoneClickListener());
    }

    /**
     * Copies the type through its name, keeps the current view instance, and asks that view for
     * its configuration through i. A JSONException leaves originalConfig null, so a later cancel
     * reinstates the type and view without passing a configuration.
     */
    @Override
    public void captureOriginalState() {
        originalShapeType = null;
        originalShapeOfView = null;
        originalConfig = null;
        if (layer.getSelectedShapeOfLayerType() != null) {
            originalShapeType = BEShapeOfLayerType.from(layer.getSelectedShapeOfLayerType().toString());
            originalShapeOfView = layer.getShapeOfViewInstance();
            try {
                originalConfig = originalShapeOfView.i();
            } catch (JSONException e) {
            }
        }
    }

    public Layer getLayer() {
        return layer;
    }

    public FrameLayout getLayerRootView() {
        return getLayer().getRootView();
    }

    @Override
    @SuppressLint("ResourceType")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                // The system back key takes the same undo path as the back button.
                cancelSelection(ShapeOfLayerFragment.this);
            }
        };
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is built and wired here, so the layer moves into the preview as soon as
        // the view is created.
        createView(inflater, container);
        setupViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the dialog window to fill the screen on every start.
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Arc height bar: progress 0 to 100 stands for heights 25 to 125.
     */
    public void setupArcOptions() {
        arcOptions = (LinearLayout) shapeOptionsContainer.findViewById(R.id.llArcOptions);
        arcOptions.setVisibility(View.GONE);
        final TextView label = (TextView) arcOptions.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (label != null) {
            // The label's original text is kept in its tag, so each update rebuilds "text - value"
            // from that base instead of appending to the previous value.
            label.setTag(label.getText());
        }
        arcHeightSeekBar = (SeekBar) arcOptions.findViewById(R.id.sbArcHeight);
        arcHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // The seek bar range starts at an arc height of 25
                label.setText(label.getTag() + " - " + (progress + 25));
                // Only changes the user makes reach the layer; progress set in code just refreshes
                // the label.
                if (b) {
                    setArcHeight(progress + 25);
                }
            }
        });
        arcHeightSeekBar.setMax(100);
        arcHeightSeekBar.incrementProgressBy(4);

    }

    /**
     * The background color and pattern rows open choosers owned by the layer itself.
     */
    public void setupBackgroundOptions() {
        View llBackgroundOptions = rootView.findViewById(R.id.llBackgroundOptions);
        (llBackgroundOptions.findViewById(R.id.llBackgroundOptions_Color))
                .setOnClickListener(new BackgroundColorClickListener());
        (llBackgroundOptions.findViewById(R.id.llBackgroundOptions_Pattern))
                .setOnClickListener(new PatternClickListener());
    }

    /**
     * The border width bar maps progress to width directly, 0 to 100, unlike the shifted arc bar.
     * Tapping the swatch opens the color picker.
     */
    public void setupCircleOptions() {
        circleOptions = (LinearLayout) shapeOptionsContainer
                .findViewById(R.id.llCircleOptions);
        circleOptions.setVisibility(View.GONE);
        final TextView label = (TextView) circleOptions.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (label != null) {
            label.setTag(label.getText());
        }
        circleBorderSeekBar = (SeekBar) circleOptions.findViewById(R.id.sbCircleBorderWidth);
        circleBorderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                label.setText(label.getTag() + " - " + progress);
                if (b) {
                    setBorderWidth(progress);
                }
            }
        });
        circleBorderSeekBar.setMax(100);
        circleBorderSeekBar.incrementProgressBy(1);

        borderColorView = (ImageView) circleOptions.findViewById(R.id.llBorderColor);
        borderColorView.setOnClickListener(new BorderColorClickListener());
    }

    public void setupShapeOptions() {
        // Found first, because each panel setup below looks up its panel inside this container and
        // starts it hidden.
        shapeOptionsContainer = (LinearLayout) rootView.findViewById(R.id.llShapeOptionsContainer);
        setupCircleOptions();
        setupArcOptions();
        setupPolygonOptions();
        setupStarOptions();
        setupDiagonalOptions();
    }

    /**
     * The diagonal panel combines an angle bar with two segmented groups for position and
     * direction.
     */
    public void setupDiagonalOptions() {
        diagonalOptions = (LinearLayout) shapeOptionsContainer.findViewById(R.id.llDiagonalOptions);
        diagonalOptions.setVisibility(View.GONE);
        setupDiagonalAngle();
        setupDiagonalPosition();
        setupDiagonalDirection();
    }

    public void setupDiagonalAngle() {
        View llDiagonalAngle = diagonalOptions.findViewById(R.id.llDiagonalAngle);
        final TextView label = (TextView) llDiagonalAngle.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (label != null) {
            label.setTag(label.getText());
        }
        diagonalAngleSeekBar = (SeekBar) diagonalOptions.findViewById(R.id.sbDiagonalAngle);
        // Progress 0 to 100 is passed to setDiagonalAngle unchanged, and only for user changes.
        diagonalAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                label.setText(label.getTag() + " - " + progress);
                if (b) {
                    setDiagonalAngle(progress);
                }
            }
        });
        diagonalAngleSeekBar.setMax(100);
        diagonalAngleSeekBar.incrementProgressBy(4);
    }

    public void setupDiagonalDirection() {
        diagonalDirectionGroup = (SegmentedGroup) diagonalOptions.findViewById(R.id.sgDiagonalDirection);
        diagonalDirectionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup rg, int i) {
                // The checked button's tag must parse as an int, and it becomes the direction. Id
                // -1, which clearCheck reports, is skipped.
                if (i > -1) {
                    RadioButton rb = (RadioButton) rg.findViewById(i);
                    if (rb != null) {
                        setDiagonalDirection(Integer.parseInt(rb.getTag().toString()));
                    }
                }
            }
        });
    }

    public void setupDiagonalPosition() {
        diagonalPositionGroup = (SegmentedGroup) diagonalOptions.findViewById(R.id.sgDiagonalPosition);
        diagonalPositionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup rg, int i) {
                // Same handling as the direction group, feeding setDiagonalPosition.
                if (i > -1) {
                    RadioButton rb = (RadioButton) rg.findViewById(i);
                    if (rb != null) {
                        setDiagonalPosition(Integer.parseInt(rb.getTag().toString()));
                    }
                }
            }
        });
    }

    public void setupLayerContainer() {
        // Index, parent and layout params are recorded before the view is removed, since its
        // parent can no longer be read afterwards. The view is then shown centered at its natural
        // size in the preview, with its selection background and selectability off while it is
        // there.
        layerIndex = getLayer().getIndex();
        shapeViewContainer = (FrameLayout) rootView.findViewById(R.id.flShapeOfLayerViewContainer);
        parentView = (ViewGroup) getLayerRootView().getParent();
        layerLayoutParams = (FrameLayout.LayoutParams) getLayerRootView().getLayoutParams();
        parentView.removeView(getLayerRootView());
        getLayer().setRootViewBackgroundForSelection(false);
        getLayer().setIsSelectable(false);
        getLayerRootView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        shapeViewContainer.addView(getLayerRootView());
    }

    public void setupPolygonOptions() {
        polygonOptions = (LinearLayout) shapeOptionsContainer.findViewById(R.id.llPolygonOptions);
        polygonOptions.setVisibility(View.GONE);
        polygonSideItems = (LinearLayout) polygonOptions.findViewById(R.id.llPolygonNumberOfSideOptionItems);
        // Each side option's tag must parse as an int. A click stores the count through
        // setPolygonSides, which deselects every item, and then selects the clicked one.
        for (int i = 0; i < polygonSideItems.getChildCount(); i++) {
            View polygonSideOptionItem = polygonSideItems.getChildAt(i);
            polygonSideOptionItem.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    setPolygonSides(Integer.parseInt(view.getTag().toString()));
                    view.setSelected(true);
                }
            });
        }
    }

    public void setupStarOptions() {
        starOptions = (LinearLayout) shapeOptionsContainer.findViewById(R.id.llStarOptions);
        starOptions.setVisibility(View.GONE);
        starPointItems = (LinearLayout) starOptions.findViewById(R.id.llStarNumberOfPointOptionItems);
        for (int i = 0; i < starPointItems.getChildCount(); i++) {
            View starPointOptionItem = starPointItems.getChildAt(i);
            starPointOptionItem.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    setStarPoints(Integer.parseInt(view.getTag().toString()));
                    view.setSelected(true);
                }
            });
        }
    }

    /**
     * Same order as setStarPoints, applied to the polygon side row.
     */
    public void setPolygonSides(int sides) {
        polygonSides = sides;
        log("Setting new setSelectedPolygonNumberOfSides (" + polygonSides + ")");
        applyPolygonSides();
        for (int i = 0; i < polygonSideItems.getChildCount(); i++) {
            polygonSideItems.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Receives the outcome: cancelled after the original shape is back, and selected after the
     * view is returned with the chosen shape kept.
     */
    public interface ShapeOfLayerListener {

        /**
         * On shape of layer cancelled.
         */
        void onShapeOfLayerCancelled();

        /**
         * On shape of layer selected.
         */
        void onShapeOfLayerSelected();
    }

    /**
     * Grid adapter whose first item is null, standing for no shape, followed by the given types in
     * order.
     */
    public static class ShapeTypeAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;
        public ArrayList<BEShapeOfLayerType> items = new ArrayList<BEShapeOfLayerType>();
        /**
         * Views are cached by type name and returned instead of convertView, so each shape cell is
         * inflated once; the null cell is not cached and is inflated on every call.
         */
        public HashMap<String, View> viewCache = new HashMap<String, View>();

        /**
         * Instantiates a new Shape type adapter.
         *
         * @param pContext               the context
         * @param pListShapeOfLayerTypes the shape of layer types
         */
        public ShapeTypeAdapter(Context pContext,
                                List<BEShapeOfLayerType> pListShapeOfLayerTypes) {
            context = pContext;
            inflater = LayoutInflater.from(context);
            // A null entry stands for "no shape"
            items.add(null);
            items.addAll(pListShapeOfLayerTypes);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; clicks are resolved by position through getItemAtPosition
            // instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BEShapeOfLayerType shapeOfLayerType = (BEShapeOfLayerType) getItem(position);
            if (shapeOfLayerType == null) {
                shapeOfLayerType = null;
            }
            if (shapeOfLayerType != null
                    && viewCache.containsKey(shapeOfLayerType.toString())) {
                return viewCache.get(shapeOfLayerType.toString());
            }
            convertView = inflater.inflate(R.layout.be_item_shape_image_type,
                    null);
            if (shapeOfLayerType == null) {
                ((ImageView) convertView.findViewById(R.id.imageView))
                        .setImageResource(R.drawable.ic_shape_of_layer_none);
                return convertView;
            }
            ((ImageView) convertView.findViewById(R.id.imageView))
                    .setImageResource(shapeOfLayerType.getThumbnailResource());
            viewCache.put(shapeOfLayerType.toString(), convertView);
            return convertView;
        }
    }

    public class BorderColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openColorPicker();
        }
    }

    /**
     * The pattern chooser is opened through a static Layer method given the layer, while the color
     * chooser is an instance method.
     */
    public class PatternClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Layer.showBackgroundPatternChooserDialog(layer);
        }
    }

    public class BackgroundColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            layer.showBackgroundColorChooserDialog();
        }
    }

    /**
     * Keeps the shape now on the layer: returns the view to its parent first, then notifies and
     * closes.
     */
    public class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            commitLayerView(ShapeOfLayerFragment.this);
            listener.onShapeOfLayerSelected();
            dismiss();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cancelSelection(ShapeOfLayerFragment.this);
        }
    }

    /**
     * Cancel leaves the border unchanged. On OK the color goes to the layer, and the swatch is
     * tinted in SRC mode so it shows exactly the chosen color.
     */
    public class ColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
        @Override
        public void onCancel(AmbilWarnaDialog pDialog) {

        }

        @Override
        public void onOk(AmbilWarnaDialog pDialog, int pColor) {
            setBorderColor(pColor);
            borderColorView.setColorFilter(pColor, PorterDuff.Mode.SRC);
        }
    }
}
