/*
 * Puts styled text on the image editor's canvas as one movable layer and lets the user change its
 * font, colors, outline, outer shadow, spacing, alignment, curving and tiled fill pattern. A layer
 * is built either from text content, seeded with the last used outline and shadow values, or from
 * JSON configuration, where saved state wins over the template. Each path then ends in
 * updateElementViewUi, which pushes every style field onto the MagicTextView. Buttons on the
 * floating panel open one of three EasyDialog popups whose content views are built once by
 * initShadowOption, initTextFlow and initTextStyle. Each popup's show callback copies the fields
 * into its seek bars, and the bars write back through setters that refresh the view. The static
 * LATEST_* fields are shared by all instances, and text presets are kept as one JSON array string
 * in preferences, seeded from a bundled asset.
 */
package com.norrovan.image_editor.editor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.widgets.textview.MagicTextView;
import com.norrovan.image_editor.fragments.PatternSelectFragment;
import com.norrovan.image_editor.fragments.SelectFontFamilyDialog;
import com.norrovan.image_editor.utils.CustomFont;
import com.norrovan.image_editor.utils.CustomFontLanguage;
import com.norrovan.image_editor.utils.CustomFontsManager;
import com.norrovan.image_editor.widgets.colorpicker.ColorPickerDialog2;
import com.norrovan.view.SegmentedGroup;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEPatternItem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;
import com.michael.easydialog.EasyDialog;

import androidx.annotation.Keep;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * A TEXT layer whose element view is a MagicTextView. Most style fields are public and are read
 * directly by the popup controls and the JSON writers. After changing a field through a setter
 * that only stores it (font, color, size), updateElementViewUi must be called to make the change
 * visible.
 */
public class TextLayer extends Layer {

    /**
     * Preference key under which the whole preset list is stored as one JSON array string;
     * getListOfPresets reads it and saveListOfPresetsToDisk overwrites it.
     */
    public static final String LIST_OF_TEXTVIEW_PRESETS = "LIST_OF_TEXTVIEW_PRESETS_V1";
    /**
     * Overwritten by setTextColor on every text color change, so it holds the most recent color
     * across all text layers; it also seeds the outlineColor field initializer.
     */
    public static int LATEST_TEXT_COLOR = -3667189;
    /**
     * Written by setSelectedOutlineColor and copied into outlineColor by the content constructor,
     * so a new layer starts with the outline color last picked on any layer.
     */
    public static int LATEST_OUTLINE_COLOR = Color.WHITE;
    /**
     * Written by setSelectedOutlineWidth; the outline-width bar spans 0 to 30, and a width of 0
     * makes updateElementViewUi draw a 0.1 stroke in the text color instead of a visible outline.
     */
    public static int LATEST_STROKE_WIDTH = 20;//Max 30 ,,, 0 will render stroke disabled
    /**
     * Shared shadow defaults copied into each layer built from content; a radius of 0 makes
     * updateShadowOfElement add no shadow at all, whatever the color and offsets hold.
     */
    public static int LATEST_OUTER_SHADOW_RADIUS = 0;
    public static int LATEST_OUTER_SHADOW_COLOR = Color.BLACK;
    /**
     * Shadow offsets as shown to the user, -20 to 20; the X and Y bars store them shifted by +20
     * because seek bars cannot go below 0.
     */
    public static int LATEST_OUTER_SHADOW_X = 0;
    public static int LATEST_OUTER_SHADOW_Y = 0;
    /**
     * Last font picked in the font chooser, kept per language group: a HINDI font goes to
     * LATEST_CUSTOM_FONT_LOCALE, any other language to LATEST_CUSTOM_FONT_ENGLISH.
     */
    public static CustomFont LATEST_CUSTOM_FONT_ENGLISH = null;
    public static CustomFont LATEST_CUSTOM_FONT_LOCALE = null;
    /**
     * Static, so one dialog reference is shared by all layers; the cancel callback clears it,
     * while a selection leaves it set.
     */
    public static SelectFontFamilyDialog selectFontFamilyFragment;
    /**
     * Text size bounds in dp: doResizeByDelta clamps to both, the text-size bar uses 160 as its
     * max, and its listener pushes values below 14 back up to 14.
     */
    public static final int MIN_TEXT_SIZE_IN_DP = 14;
    public static final int MAX_TEXT_SIZE_IN_DP = 160;
    /**
     * Option rows inflated by the init* methods, kept as fields so drag callbacks can hand the row
     * to the immersive-mode helpers and initTextFlow can hide the letter-spacing row.
     */
    public View llLayerTextOption_OutlineWidth = null;
    public View llLayerTextOption_SetTextAlignmentHorizontal = null;
    public View llLayerTextOption_SetTextAlignmentVertical = null;
    public View llLayerTextOption_LetterSpacing = null;
    public View llLayerTextOption_CurvingAngle = null;
    public View llLayerTextOption_LineSpacing = null;
    public View llLayerTextOption_SetUnderline = null;
    public View llLayerTextOption_SetStrikeThrough = null;
    public View llButtonPanelChangeTextButton = null;//<!-- Button ( Change Text)

    /**
     * Checkboxes kept in step with isUnderline and isStrikeThrough by the two setters and by
     * onAdvancedTextOptionsPopupShown.
     */
    public CheckBox cbSetStrikeThrough = null;
    public CheckBox cbSetUnderline = null;
    public boolean isStrikeThrough = false;
    public boolean isUnderline = false;
    /**
     * Content views of the three popups; each one is built once and reused, and the dismiss
     * callbacks detach it from the closed dialog so the next dialog can take it.
     */
    public LinearLayout llLayerAdvancedTextOptionsDialogView = null;
    public LinearLayout llLayerOuterShadowOptionsDialogView = null;
    public LinearLayout llLayerTextOptionsDialogView = null;
    /**
     * Drag handles added by initializeInlineControls_ResizeWidthAndHeightButtons;
     * hideAllInlineButtons and showAllInlineButtons expect both to exist.
     */
    public ImageView imgInlineResizeWidthButton;
    public ImageView imgInlineResizeHeightButton;
    /**
     * Tiled drawable built by updateTextPattern from the pattern image; set together with
     * textPattern and cleared with it.
     */
    public BitmapDrawable textPatternDrawable;
    /**
     * Each popup field is non-null only while its dialog is open; the show methods check it to
     * ignore repeated taps, and the dismiss callbacks reset it.
     */
    public EasyDialog advancedTextOptionsPopup;
    public EasyDialog textOptionsPopup;
    public EasyDialog outerShadowOptionsPopup;
    /**
     * Unicode text is shown when the font supports Unicode; otherwise the ASCII text is shown, and
     * setTextContent trims the ASCII text.
     */
    public String textContentInUnicode;
    public String textContentInAscii;
    public CustomFont customFont;
    public MagicTextView elementView;
    public int outerShadowColor = Color.BLACK;
    public int outerShadowRadius = 0;
    public int outerShadowX = 0;
    public int outerShadowY = 0;
    /**
     * Starts as the last text color, but the content constructor replaces it with
     * LATEST_OUTLINE_COLOR; on the JSON path it changes only when the configuration has an
     * outlineColor key.
     */
    public int outlineColor = LATEST_TEXT_COLOR;
    public SegmentedGroup sgTextAlignmentHorizontal;
    public SegmentedGroup sgTextAlignmentVertical;
    public SeekBar sbCurvingAngle = null;
    public SeekBar sbLetterSpacing = null;
    public SeekBar sbLineSpacing = null;
    public SeekBar sbOuterShadowRadius = null;
    public SeekBar sbOuterShadowX = null;
    public SeekBar sbOuterShadowY = null;
    public SeekBar sbOutlineWidth = null;
    public SeekBar sbTextSize = null;
    /**
     * Stored angle runs from -360 to 360; the curving bar runs from 0 to 720 and holds angle +
     * 360, so progress 450 means an angle of 90.
     */
    public int selectedCurvingAngle = 0;//Will be transformed using minus 360 , Because seekbars do not allow negative values
    /**
     * Letter spacing as passed to TextView.setLetterSpacing; the bar maps progress p to (p - 10) /
     * 100, so p = 15 gives 0.05 and the usable range is -0.09 to 0.10.
     */
    public float selectedLetterSpacing = 0;
    /**
     * Line spacing multiplier passed to setLineSpacing with 0 extra; the bar maps p to 1 + (p -
     * 10) / 10, so p = 10 gives 1.0 and p = 20 gives 2.0.
     */
    public float selectedLineSpacing = 1;
    public int selectedOutlineWidth = 0;
    /**
     * Values must match the radio button tags and the cases in updateElementViewUi; any other
     * string leaves the view's gravity as it was.
     */
    public String selectedTextAlignmentHorizontal = "center";//center, left, right
    public String selectedTextAlignmentVertical = "center";//center, top, bottom
    /**
     * Kept in dp: updateElementViewUi applies it with COMPLEX_UNIT_DIP, and the text-size bar uses
     * it directly as progress.
     */
    public int textSize;
    /**
     * File name of the chosen pattern image, or null when none; BEPatternItem.fromFileName turns
     * it back into an item.
     */
    public String textPattern = null;
    public boolean isTextPatternAnimationEnabled;
    /**
     * Rotation values for pattern animation, created lazily as 0, 90, 180, 270 and padded to at
     * least four entries by the setters.
     */
    public ArrayList<Integer> textPatternAnimationSettings;

    public int textColor;

    /**
     * Builds a layer from content: it stores the given text, color, size and font, then takes
     * outline and shadow settings from the shared LATEST_* fields before initialize builds the
     * view.
     */
    public TextLayer(Editor editor, String textContentInUnicode, String textContentInAscii, int textColor, int textSize, CustomFont customFont, SimpleLayerCallbacks simpleLayerCallbacks) {
        super(editor, LayerType.TEXT, simpleLayerCallbacks);

        this.textColor = textColor;
        this.textSize = textSize;
        this.textContentInUnicode = textContentInUnicode;
        this.textContentInAscii = textContentInAscii;
        this.customFont = customFont;
        log("TextLayer textSize : " + textSize + " ,, " + textContentInAscii + " ,, " + textContentInUnicode);
        outlineColor = LATEST_OUTLINE_COLOR;
        selectedOutlineWidth = LATEST_STROKE_WIDTH;
        outerShadowRadius = LATEST_OUTER_SHADOW_RADIUS;
        outerShadowColor = LATEST_OUTER_SHADOW_COLOR;
        outerShadowX = LATEST_OUTER_SHADOW_X;
        outerShadowY = LATEST_OUTER_SHADOW_Y;

        // Must run after every assignment above, because updateElementViewUi inside initialize
        // reads customFont, both text strings and the style fields.
        initialize();
    }

    /**
     * Builds a layer from JSON: Layer keeps both objects, and initialize prefers the saved-state
     * configuration over the template one.
     */
    public TextLayer(Editor editor, JSONObject commonStyleOptions, JSONObject templateSpecificOptions, SimpleLayerCallbacks simpleLayerCallbacks) throws JSONException {
        super(editor, LayerType.TEXT, commonStyleOptions, templateSpecificOptions, simpleLayerCallbacks);
        initialize();
    }

    /**
     * Returns the stored presets, or an empty list when anything fails, because every exception is
     * caught and dropped (unreadable asset, malformed JSON).
     */
    public static ArrayList<JSONObject> getListOfPresets(Context context) {
        ArrayList<JSONObject> list = new ArrayList<>();
        try {
            String presetsJson = AppUtils.getStringPreference(context, LIST_OF_TEXTVIEW_PRESETS, null);

            // On first use, or after the preference was emptied, the bundled configuration.json is
            // copied into preferences, so later edits go to the preference copy and not the asset.
            if (TextUtils.isEmpty(presetsJson)) {
                presetsJson = AppUtils.readAssetAsString(context, "custom_sticker/editor" + File.separator + "textPresets" + File.separator + "configuration.json");
                AppUtils.putStringPreference(context, LIST_OF_TEXTVIEW_PRESETS, presetsJson);
            }

            JSONArray jsonArray = new JSONArray(presetsJson);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Entries without a timestamp get a random one from AppUtils.randomInt(100,
                // 100000); this only changes the returned objects, and the preference keeps the
                // old text until saveListOfPresetsToDisk runs.
                if(!obj.has("timestamp")) {
                    obj.put("timestamp", AppUtils.randomInt(100, 100000));
                }
                list.add(obj);
            }

        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Replaces the stored preset list with the given list in its order; an empty list stores "[]",
     * which getListOfPresets parses to no entries instead of reseeding from the asset.
     */
    public static void saveListOfPresetsToDisk(Context context, ArrayList<JSONObject> list) {
        JSONArray jsonArray = new JSONArray();
        for(JSONObject obj : list) {
            jsonArray.put(obj);
        }
        AppUtils.putStringPreference(context, LIST_OF_TEXTVIEW_PRESETS, jsonArray.toString());
    }

    /**
     * Opens the font picker with previews of both text forms cut to 40 characters plus "..": a
     * 50-character text shows its first 40 characters and then "..". A selection sets the font on
     * the layer, records it as the latest font for its language group and redraws.
     */
    public static void showFontFamilyChooserDialog(final TextLayer textLayer) {
        CustomFontLanguage currentLanguage = textLayer.customFont.getLanguage();
        String initialString = textLayer.textContentInUnicode;
        String englishString = textLayer.textContentInAscii;

        initialString = initialString.toString();
        if (initialString.length() > 40) {
            initialString = initialString.substring(0, 40) + "..";
        }

        englishString = englishString.toString();
        if (englishString.length() > 40) {
            englishString = englishString.substring(0, 40) + "..";
        }

        // Kept in the static field so the cancel callback can drop the reference.
        selectFontFamilyFragment = SelectFontFamilyDialog.newInstance(
                currentLanguage, initialString, englishString,
                new SelectFontFamilyDialog.FontFamilyListener() {
                    @Override
                    public void onFontFamilyCancelled() {
                        selectFontFamilyFragment = null;
                    }

                    @Override
                    public void onFontFamilySelected(final CustomFont newCustomFont) {
                        textLayer.setCustomFont(newCustomFont);
                        if (newCustomFont.getLanguage() == CustomFontLanguage.HINDI) {
                            LATEST_CUSTOM_FONT_LOCALE = newCustomFont;
                        } else {
                            LATEST_CUSTOM_FONT_ENGLISH = newCustomFont;
                        }
                        // Needed because setCustomFont only stores the font; this call reloads the
                        // typeface and reapplies all styling.
                        textLayer.updateElementViewUi();
                    }
                }
        );
        selectFontFamilyFragment.show(textLayer.getParentActivity().getSupportFragmentManager(), "fragment_select_font_family");
    }

    /**
     * Opens the pattern picker with the current pattern preselected when there is one; choosing an
     * item replaces the fill through updateTextPattern.
     */
    public static void showTextPatternChooserDialog(final TextLayer textLayer) {

        BEPatternItem selectedItem = null;
        if (!TextUtils.isEmpty(textLayer.textPattern)) {
            selectedItem = BEPatternItem.fromFileName(textLayer.getParentActivity(), textLayer.textPattern);
        }

        PatternSelectFragment.newInstance(
                selectedItem,
                new PatternSelectFragment.OnPatternSelectedListener() {
                    public void onPatternCancelled() {
                    }

                    @Override
                    public void onPatternSelected(BEPatternItem selectedItem) {
                        textLayer.updateTextPattern(selectedItem);
                    }
                }
        ).show(textLayer.getParentActivity().getSupportFragmentManager(), "fragment_select_pattern");
    }

    /**
     * Changes the font size, not the box: any delta above 1 adds 2 dp and any delta below -1
     * removes 2 dp, however large it is. For example textSize 159 with delta 5 becomes 161 and is
     * clamped to 160, while a delta of -1, 0 or 1 leaves the size unchanged apart from clamping.
     */
    @Override
    public void doResizeByDelta(int deltaValue) {
        int newTextSize_InDp = textSize;
        if (deltaValue > 1) {
            newTextSize_InDp += 2;
        }
        else if (deltaValue < -1) {
            newTextSize_InDp -= 2;
        }

        //  Clamp the new text size to the minimum / maximum text size
        if (newTextSize_InDp < getMinTextSizeInDp()) {
            newTextSize_InDp = getMinTextSizeInDp();
        }
        else if (newTextSize_InDp > getMaxTextSizeInDp()) {
            newTextSize_InDp = getMaxTextSizeInDp();
        }

        textSize = newTextSize_InDp;
        elementView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Resizes the text box in pixels by the drag deltas. Width and height are first raised to the
     * 40 dp minimum. When the layer may not leave the editor, they are also capped by the room
     * left to the right and below the layer's position.
     */
    @Override
    public void doResizeByDelta(int deltaX, int deltaY) {
        int newWidth = getSize().getWidth() + deltaX;
        int newHeight = getSize().getHeight() + deltaY;

        //  Check if(potentially) new width or height is lower than minimum
        //  OR greater than maximum, Set to minimum / maximum
        if (newWidth < AppUtils.dpToPx(context, getMinElementViewSizeInDp().getWidth())) {
            newWidth = AppUtils.dpToPx(context, getMinElementViewSizeInDp().getWidth());
        }
        if (newHeight < AppUtils.dpToPx(context, getMinElementViewSizeInDp().getHeight())) {
            newHeight = AppUtils.dpToPx(context, getMinElementViewSizeInDp().getHeight());
        }

        Dimensions newSize;
        // A layer allowed outside the editor only gets the minimum clamp, with no upper bound.
        if (canGoOutsideEditor) {
            newSize = new Dimensions(newWidth, newHeight);
        }
        else {
            // Room left is the editor size minus padding on both sides minus the layer position:
            // width 1000, padding 20 and x 300 leave 660, so a requested width of 700 becomes 660.
            Dimensions layerAvailableDimensions = new Dimensions(
                    editor.getSize().getWidth() - (editor.getLayerContainerPaddingInPx() * 2) -
                            getPosition().x, //  minus x-coordinate
                    editor.getSize().getHeight() - (editor.getLayerContainerPaddingInPx() * 2) -
                            getPosition().y //  minus y-coordinate
            );
            if (newWidth > layerAvailableDimensions.getWidth()) {
                newWidth = layerAvailableDimensions.getWidth();
            }
            if (newHeight > layerAvailableDimensions.getHeight()) {
                newHeight = layerAvailableDimensions.getHeight();
            }
            newSize = new Dimensions(newWidth, newHeight);
        }
        updateElementViewSize(newSize);
    }

    public CustomFont getCustomFont() {
        return customFont;
    }

    /**
     * -1 marks the margin as not yet computed; text layers settle it at 0 on first call, so the
     * element view gets no margins.
     */
    @Override
    public int getDefaultMarginOfElementViewInPx() {
        if (defaultMarginOfElementViewInPx == -1) {
            defaultMarginOfElementViewInPx = 0;
        }
        return defaultMarginOfElementViewInPx;
    }

    @Override
    public TextView getElementView() {
        return elementView;
    }

    /**
     * Computed on first call from the editor's maximum size minus the container padding on both
     * sides, then cached, so later editor size changes do not alter it.
     */
    @Override
    public Dimensions getMaxElementViewSizeInDp() {
        if (maxElementViewSizeInDp == null) {
            maxElementViewSizeInDp = new Dimensions(
                    editor.getMaxSize().getWidth() - (editor.getLayerContainerPaddingInPx() * 2),
                    editor.getMaxSize().getHeight() - (editor.getLayerContainerPaddingInPx() * 2)
            );
        }
        return maxElementViewSizeInDp;
    }

    public int getMaxTextSizeInDp() {
        return MAX_TEXT_SIZE_IN_DP;
    }

    /**
     * Lazily fixed at 40 by 40; doResizeByDelta converts it to pixels before comparing.
     */
    @Override
    public Dimensions getMinElementViewSizeInDp() {
        if (minElementViewSizeInDp == null) {
            minElementViewSizeInDp = new Dimensions(40, 40);
        }
        return minElementViewSizeInDp;
    }

    public int getMinTextSizeInDp() {
        return MIN_TEXT_SIZE_IN_DP;
    }

    public String getSelectedTextPattern() {
        return textPattern;
    }

    /**
     * Returns the bitmap of the cached tiled drawable when there is one; otherwise it resolves
     * textPattern by file name and loads the original image synchronously on the calling thread.
     */
    public Bitmap getSelectedTextPatternBitmap() {
        if (textPatternDrawable != null) {
            return textPatternDrawable.getBitmap();
        } else {
            return BEPatternItem.fromFileName(getParentActivity(), getSelectedTextPattern()).
                getOriginalImageSync(getParentActivity()
                );
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTextContentInUnicode() {
        return textContentInUnicode;
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the layer's settings;
     * the defaults are created on first access.
     */
    public ArrayList<Integer> getTextPatternAnimationSettings() {
        if (textPatternAnimationSettings == null) {
            textPatternAnimationSettings = new ArrayList<>();
            {
                textPatternAnimationSettings.add(0);
                textPatternAnimationSettings.add(90);
                textPatternAnimationSettings.add(180);
                textPatternAnimationSettings.add(270);
            }
        }
        return textPatternAnimationSettings;
    }

    public BitmapDrawable getTextPatternDrawable() {
        return textPatternDrawable;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * The base Layer gets the click first; only when it declines are the text-specific panel
     * buttons checked, and false tells the caller the view was not handled here.
     */
    @Override
    public boolean handleFloatingOverlayLayerButtonPanelButtonClick(View view) {

        if (super.handleFloatingOverlayLayerButtonPanelButtonClick(view)) {
            return true;
        }

        switch (view.getId()) {
            //  <!-- Floating Overlay Layer ButtonPanel :: Button ( Change Text)
            case R.id.llLayerInlineCenteredButton_changeText:
                // Change Text is routed through the onDoubleTap callback, the same path the
                // panel's change-text button uses.
                simpleLayerCallbacks.onDoubleTap(this);
                return true;
            //  <!-- Floating Overlay Layer ButtonPanel :: Button ( Text Options)
            case R.id.llLayerInlineCenteredButton_showChangeTextOptions:
                showChangeTextOptionsPopup();
                return true;
            //  <!-- Floating Overlay Layer ButtonPanel :: Button ( Outer Shadow - Options)
            case R.id.llLayerInlineCenteredButton_showTextOuterShadowOptions:
                showChangeOuterShadowOptionsPopup();
                return true;
            //  <!-- Floating Overlay Layer ButtonPanel :: Button ( Change Text - Font Color)
            case R.id.llLayerInlineCenteredButton_changeFontColor:
                showTextColorChooserDialog();
                return true;
            //  <!-- Floating Overlay Layer ButtonPanel :: Button ( Change Text - Font Family)
            case R.id.llLayerInlineCenteredButton_changeFontFamily:
                showFontFamilyChooserDialog(this);
                return true;
            //  <!-- Floating Overlay Layer ButtonPanel :: Button ( Advanced Text - Options)
            case R.id.llLayerInlineCenteredButton_showAdvancedTextOptions:
                showChangeAdvancedTextOptionsPopup();
                return true;

            default:
                return false;
        }
    }

    /**
     * Hides the two resize handles next to the base class's inline buttons; both handles must
     * already have been created.
     */
    @Override
    @Keep
    public void hideAllInlineButtons() {
        super.hideAllInlineButtons();

        imgInlineResizeHeightButton.setVisibility(View.GONE);

        imgInlineResizeWidthButton.setVisibility(View.GONE);
    }

    /**
     * Adds the horizontal alignment row to the advanced options container, so initTextFlow must
     * inflate that container first. Each radio button's tag carries the alignment string that is
     * stored on selection.
     */
    public void initAlignmentHorizontal() {
        llLayerTextOption_SetTextAlignmentHorizontal = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_alignment_horizontal, null);

        sgTextAlignmentHorizontal = llLayerTextOption_SetTextAlignmentHorizontal.findViewById(R.id.sgTextAlignment);

        sgTextAlignmentHorizontal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup radioGroup, int buttonId) {
                // RadioGroup reports -1 after clearCheck, which onAdvancedTextOptionsPopupShown
                // calls before checking the right button; those reports are skipped here.
                if (buttonId > -1) {
                    RadioButton radioButton = radioGroup.findViewById(buttonId);
                    if (radioButton != null) {
                        setSelectedTextAlignmentHorizontal(radioButton.getTag().toString());
                    }

                }
            }
        });

        llLayerAdvancedTextOptionsDialogView.addView(llLayerTextOption_SetTextAlignmentHorizontal);
    }

    /**
     * Same wiring as the horizontal row, for the top, center and bottom tags; it is added to the
     * same advanced options container.
     */
    public void initAlignmentVertical() {
        llLayerTextOption_SetTextAlignmentVertical = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_alignment_vertical, null);

        sgTextAlignmentVertical = llLayerTextOption_SetTextAlignmentVertical.findViewById(R.id.sgTextAlignment);

        sgTextAlignmentVertical.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup radioGroup, int buttonId) {
                if (buttonId > -1) {
                    RadioButton radioButton = radioGroup.findViewById(buttonId);
                    if (radioButton != null) {
                        setSelectedTextAlignmentVertical(radioButton.getTag().toString());
                    }

                }
            }
        });

        llLayerAdvancedTextOptionsDialogView.addView(llLayerTextOption_SetTextAlignmentVertical);
    }

    /**
     * Builds the curving-angle row: the bar runs from 0 to 720 and angle = progress - 360. The
     * reset, plus and minus controls keep the bar and selectedCurvingAngle in step.
     */
    public void initCurvingAngle() {
        llLayerTextOption_CurvingAngle = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_curving_angle, null);

        final TextView tvDisplayNameAndValueLabel = llLayerTextOption_CurvingAngle.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbCurvingAngle = llLayerTextOption_CurvingAngle.findViewById(R.id.sbCurvingAngle);

        sbCurvingAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Convert to the signed angle before both the label and the stored value use it.
                progressValue = progressValue - 360;
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, progressValue);
                // Programmatic setProgress calls report fromUser as false, so they refresh only
                // the label and never store an angle or trigger the tutorial.
                if (fromUser) {
                    setSelectedCurvingAngle(progressValue);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The row being dragged is passed so the popup can switch to immersive mode around
                // it while the finger is down, and switch back on release.
                setOptionsPopupToImmersiveMode(advancedTextOptionsPopup, llLayerTextOption_CurvingAngle);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(advancedTextOptionsPopup, llLayerTextOption_CurvingAngle);
            }
        });
        // Max must be set before setProgress(360): a seek bar starts with a max of 100, and an
        // earlier 360 would be clamped to 100.
        sbCurvingAngle.setMax(720);
        sbCurvingAngle.incrementProgressBy(10);
        sbCurvingAngle.setProgress(360);

        llLayerTextOption_CurvingAngle.findViewById(R.id.imgResetToDefaultValueButton)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  Reset curving-angle to default = 360 ( will be transformed using minus 360 = 0)
                    sbCurvingAngle.setProgress(360);
                    setSelectedCurvingAngle(0);
                }
            });

        // Plus and minus step by the bar's key increment and then read the progress back, because
        // the seek bar clamps setProgress to 0..720; the stored angle therefore matches what the
        // bar shows.
        addPlusAndMinusButtonsToSeekBar(
            sbCurvingAngle,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbCurvingAngle.getProgress();
                    if (currentProgress >= 0) {
                        sbCurvingAngle.setProgress(currentProgress - sbCurvingAngle.getKeyProgressIncrement());
                        setSelectedCurvingAngle(sbCurvingAngle.getProgress() - 360);
                    }
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbCurvingAngle.getProgress();
                    if (currentProgress <= sbCurvingAngle.getMax()) {
                        sbCurvingAngle.setProgress(currentProgress + sbCurvingAngle.getKeyProgressIncrement());
                        setSelectedCurvingAngle(sbCurvingAngle.getProgress() - 360);
                    }
                }
            }
        );

        llLayerAdvancedTextOptionsDialogView.addView(llLayerTextOption_CurvingAngle);
    }

    /**
     * Builds the letter-spacing row, where progress p from 0 to 20 maps to (p - 10) / 100. A user
     * drag to 0 is not accepted and the bar is pushed to 1, so the lowest value stored from this
     * row is -0.09.
     */
    public void initLetterSpacing() {
        llLayerTextOption_LetterSpacing = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_letter_spacing, null);

        final TextView tvDisplayNameAndValueLabel = llLayerTextOption_LetterSpacing.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbLetterSpacing = llLayerTextOption_LetterSpacing.findViewById(R.id.sbLetterSpacing);

        sbLetterSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                float progressValueLetterSpacing = (progressValue - 10) / 100f;
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, progressValueLetterSpacing);
                if (fromUser) {
                    // The forced setProgress(1) comes back through this listener with fromUser
                    // false, so that call only updates the label.
                    if (progressValue < 1) {
                        sbLetterSpacing.setProgress(1);
                    }
                    else {
                        setSelectedLetterSpacing(progressValueLetterSpacing);
                    }
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(advancedTextOptionsPopup, llLayerTextOption_LetterSpacing);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(advancedTextOptionsPopup, llLayerTextOption_LetterSpacing);
            }
        });
        // Max before the initial progress, for the same clamping reason as the curving bar;
        // progress 10 maps to a spacing of 0.
        sbLetterSpacing.setMax(20);
        sbLetterSpacing.incrementProgressBy(1);
        sbLetterSpacing.setProgress(10);

        llLayerTextOption_LetterSpacing.findViewById(R.id.imgResetToDefaultValueButton)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  Reset letter-spacing to default = 0
                    sbLetterSpacing.setProgress(10);
                    setSelectedLetterSpacing(0f);
                }
            });

        addPlusAndMinusButtonsToSeekBar(
            sbLetterSpacing,
            new View.OnClickListener() {
                // Minus stops at progress 1, which matches the floor set by the drag listener.
                @Override
                public void onClick(View v) {
                    int currentProgress = sbLetterSpacing.getProgress();
                    if (currentProgress != 1) {
                        sbLetterSpacing.setProgress(currentProgress - sbLetterSpacing.getKeyProgressIncrement());
                        setSelectedLetterSpacing((sbLetterSpacing.getProgress() - 10) / 100f);
                    }
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbLetterSpacing.getProgress();
                    if (currentProgress != sbLetterSpacing.getMax()) {
                        sbLetterSpacing.setProgress(currentProgress + sbLetterSpacing.getKeyProgressIncrement());
                        setSelectedLetterSpacing((sbLetterSpacing.getProgress() - 10) / 100f);
                    }
                }
            }
        );

        llLayerAdvancedTextOptionsDialogView.addView(llLayerTextOption_LetterSpacing);
    }

    /**
     * Builds the line-spacing row: progress p maps to 1 + (p - 10) / 10, so p = 1 gives 0.1, p =
     * 10 gives 1.0 and p = 20 gives 2.0, and a drag to 0 is pushed back to 1.
     */
    public void initLineSpacing() {
        llLayerTextOption_LineSpacing = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_line_spacing, null);

        final TextView tvDisplayNameAndValueLabel = llLayerTextOption_LineSpacing.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbLineSpacing = llLayerTextOption_LineSpacing.findViewById(R.id.sbLineSpacing);

        sbLineSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // The label is skipped at progress 0, so the 0.0 multiplier that progress 0 would
                // mean is never displayed.
                if (progressValue >= 1) {
                    setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, 1 + ((progressValue - 10) / 10f));
                }
                if (fromUser) {
                    if (progressValue < 1) {
                        sbLineSpacing.setProgress(1);
                    }
                    else {
                        setSelectedLineSpacing(1 + ((progressValue - 10) / 10f));
                    }
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(advancedTextOptionsPopup, llLayerTextOption_LineSpacing);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(advancedTextOptionsPopup, llLayerTextOption_LineSpacing);
            }
        });
        sbLineSpacing.setMax(20);
        sbLineSpacing.incrementProgressBy(1);
        sbLineSpacing.setProgress(10);

        llLayerTextOption_LineSpacing.findViewById(R.id.imgResetToDefaultValueButton)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  Reset line-spacing to default = 1.0
                    sbLineSpacing.setProgress(10);
                    setSelectedLineSpacing(1.0f);
                }
            });

        addPlusAndMinusButtonsToSeekBar(
            sbLineSpacing,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbLineSpacing.getProgress();
                    if (currentProgress != 1) {
                        sbLineSpacing.setProgress(currentProgress - sbLineSpacing.getKeyProgressIncrement());
                        setSelectedLineSpacing(1 + ((sbLineSpacing.getProgress() - 10) / 10f));
                    }
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbLineSpacing.getProgress();
                    if (currentProgress != sbLineSpacing.getMax()) {
                        sbLineSpacing.setProgress(currentProgress + sbLineSpacing.getKeyProgressIncrement());
                        setSelectedLineSpacing(1 + ((sbLineSpacing.getProgress() - 10) / 10f));
                    }
                }
            }
        );

        llLayerAdvancedTextOptionsDialogView.addView(llLayerTextOption_LineSpacing);
    }

    /**
     * The whole outline-color row is clickable and opens the color picker preset with the current
     * outline color; the row goes into the text options container built by initTextStyle.
     */
    public void initOutlineColor() {
        View llLayerTextOption_SetOutlineColor = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_outline_color, null);

        llLayerTextOption_SetOutlineColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOutlineColorChooserDialog();
            }
        });
        llLayerTextOptionsDialogView.addView(llLayerTextOption_SetOutlineColor);
    }

    /**
     * Builds the outline-width row: progress from 0 to 30 is the width as it is, and each change
     * goes through setSelectedOutlineWidth, which also updates the shared LATEST_STROKE_WIDTH.
     */
    public void initOutlineWidth() {

        llLayerTextOption_OutlineWidth = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_outline_width, null);

        final TextView tvDisplayNameAndValueLabel = llLayerTextOption_OutlineWidth.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbOutlineWidth = llLayerTextOption_OutlineWidth.findViewById(R.id.sbOutlineWidth);

        sbOutlineWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                if (progressValue >= 0) {
                    setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, progressValue);
                }
                if (fromUser) {
                    if (progressValue < 0) {
                        sbOutlineWidth.setProgress(0);
                    }
                    else {
                        setSelectedOutlineWidth(progressValue);
                    }
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(textOptionsPopup, llLayerTextOption_OutlineWidth);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(textOptionsPopup, llLayerTextOption_OutlineWidth);
            }
        });
        // The initial 0 is only a start position; onTextOptionsPopupShown moves the bar to
        // selectedOutlineWidth each time the popup opens.
        sbOutlineWidth.setMax(30);
        sbOutlineWidth.incrementProgressBy(1);
        sbOutlineWidth.setProgress(0);

        llLayerTextOption_OutlineWidth.findViewById(R.id.imgResetToDefaultValueButton)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  Reset outline-width to default = 0
                    sbOutlineWidth.setProgress(0);
                    setSelectedOutlineWidth(0);
                }
            });

        addPlusAndMinusButtonsToSeekBar(
            sbOutlineWidth,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new value is computed first and then passed both to the bar and to the
                    // layer, so they match unless a custom increment would step past 0 or 30.
                    int currentProgress = sbOutlineWidth.getProgress();
                    if (currentProgress != 0) {
                        currentProgress -= sbOutlineWidth.getKeyProgressIncrement();
                        sbOutlineWidth.setProgress(currentProgress);
                        setSelectedOutlineWidth(currentProgress);
                    }
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbOutlineWidth.getProgress();
                    if (currentProgress != sbOutlineWidth.getMax()) {
                        currentProgress += sbOutlineWidth.getKeyProgressIncrement();
                        sbOutlineWidth.setProgress(currentProgress);
                        setSelectedOutlineWidth(currentProgress);
                    }
                }
            }
        );

        llLayerTextOptionsDialogView.addView(llLayerTextOption_OutlineWidth);
    }

    /**
     * Adds a clickable row to the shadow container that opens the shadow color picker; it is added
     * first, so it appears at the top of that popup.
     */
    public void initShadowColor() {
        View llLayerTextOption_SetShadowColor = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_shadow_color, null);

        llLayerTextOption_SetShadowColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOuterShadowColorChooserDialog();
            }
        });
        llLayerOuterShadowOptionsDialogView.addView(llLayerTextOption_SetShadowColor);
    }

    /**
     * Inflates the shadow popup's container and then fills it in the order color, radius, X, Y;
     * the container must exist before the init calls because each of them adds its row to it.
     */
    @Keep
    public void initShadowOption() {
        LayoutInflater layoutInflater = editor.parentActivity.getLayoutInflater();

        llLayerOuterShadowOptionsDialogView = (LinearLayout) layoutInflater.inflate(R.layout.be_ll_layer_outer_storke_options, null);

        initShadowColor();
        initShadowRadius();
        initShadowX();
        initShadowY();
    }

    /**
     * Builds the shadow-radius row with progress 0 to 20 used as the radius directly; no start
     * position is set here, because the popup's show callback sets the bar from outerShadowRadius.
     */
    public void initShadowRadius() {
        View llLayerTextOption_ShadowRadius = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_shadow_radius, null);

        final TextView tvDisplayNameAndValueLabel = llLayerTextOption_ShadowRadius.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbOuterShadowRadius = llLayerTextOption_ShadowRadius.findViewById(R.id.sbRadius);
        sbOuterShadowRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, progressValue);
                if (fromUser) {
                    // The radius setter refreshes the whole view through updateElementViewUi,
                    // which reapplies the shadow among everything else.
                    setSelectedOuterShadowRadius(progressValue);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(outerShadowOptionsPopup, llLayerTextOption_ShadowRadius);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(outerShadowOptionsPopup, llLayerTextOption_ShadowRadius);
            }
        });
        sbOuterShadowRadius.setMax(20);
        sbOuterShadowRadius.incrementProgressBy(1);

        // The field is reset first and the bar is then set from it; that setProgress comes back
        // with fromUser false and only updates the label.
        llLayerTextOption_ShadowRadius.findViewById(R.id.imgResetToDefaultValueButton)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  Reset shadow-radius to default = 0
                    setSelectedOuterShadowRadius(0);
                    sbOuterShadowRadius.setProgress(outerShadowRadius);
                }
            });

        addPlusAndMinusButtonsToSeekBar(
            sbOuterShadowRadius,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbOuterShadowRadius.getProgress();
                    if (currentProgress != 0) {
                        currentProgress -= sbOuterShadowRadius.getKeyProgressIncrement();
                        sbOuterShadowRadius.setProgress(currentProgress);
                        setSelectedOuterShadowRadius(currentProgress);
                    }
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbOuterShadowRadius.getProgress();
                    if (currentProgress != sbOuterShadowRadius.getMax()) {
                        currentProgress += sbOuterShadowRadius.getKeyProgressIncrement();
                        sbOuterShadowRadius.setProgress(currentProgress);
                        setSelectedOuterShadowRadius(currentProgress);
                    }
                }
            }
        );

        llLayerOuterShadowOptionsDialogView.addView(llLayerTextOption_ShadowRadius);
    }

    /**
     * Builds the shadow X row: progress 0 to 40 maps to offsets -20 to 20 by subtracting 20, so
     * progress 25 stores an offset of 5 and progress 20 stores 0.
     */
    public void initShadowX() {
        View llLayerTextOption_ShadowX = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_shadow_x, null);

        final TextView tvDisplayNameAndValueLabel = llLayerTextOption_ShadowX.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        // The X and Y layouts both use the id sbValue, and each lookup is scoped to its own
        // inflated row, so the two bars stay separate.
        sbOuterShadowX = llLayerTextOption_ShadowX.findViewById(R.id.sbValue);
        sbOuterShadowX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, progressValue - 20);
                log("sbOuterShadowX onProgressChanged : " + progressValue + " , " + fromUser);
                if (fromUser) {
                    setSelectedOuterShadowX(progressValue - 20);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(outerShadowOptionsPopup, llLayerTextOption_ShadowX);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(outerShadowOptionsPopup, llLayerTextOption_ShadowX);
            }
        });
        sbOuterShadowX.setMax(40);
        sbOuterShadowX.incrementProgressBy(1);

        llLayerTextOption_ShadowX.findViewById(R.id.imgResetToDefaultValueButton)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  Reset shadow-x to default = 0
                    setSelectedOuterShadowX(0);
                    sbOuterShadowX.setProgress(20);
                }
            });

        addPlusAndMinusButtonsToSeekBar(
            sbOuterShadowX,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus stops at progress 0, which is an offset of -20; the stored offset is
                    // derived from the same new progress given to the bar.
                    int currentProgress = sbOuterShadowX.getProgress();
                    if (currentProgress != 0) {
                        currentProgress -= sbOuterShadowX.getKeyProgressIncrement();
                        sbOuterShadowX.setProgress(currentProgress);
                        setSelectedOuterShadowX(currentProgress - 20);
                    }
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbOuterShadowX.getProgress();
                    if (currentProgress != sbOuterShadowX.getMax()) {
                        currentProgress += sbOuterShadowX.getKeyProgressIncrement();
                        sbOuterShadowX.setProgress(currentProgress);
                        setSelectedOuterShadowX(currentProgress - 20);
                    }
                }
            }
        );

        llLayerOuterShadowOptionsDialogView.addView(llLayerTextOption_ShadowX);
    }

    /**
     * Same mapping as the X row for the vertical offset: stored offset = progress - 20, and the
     * reset puts the bar back at 20.
     */
    public void initShadowY() {
        View llLayerTextOption_ShadowY = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_shadow_y, null);

        final TextView tvDisplayNameAndValueLabel = llLayerTextOption_ShadowY.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbOuterShadowY = llLayerTextOption_ShadowY.findViewById(R.id.sbValue);
        sbOuterShadowY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, progressValue - 20);
                log("sbOuterShadowY onProgressChanged : " + progressValue + " , " + fromUser);
                if (fromUser) {
                    setSelectedOuterShadowY(progressValue - 20);
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(outerShadowOptionsPopup, llLayerTextOption_ShadowY);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(outerShadowOptionsPopup, llLayerTextOption_ShadowY);
            }
        });
        sbOuterShadowY.setMax(40);
        sbOuterShadowY.incrementProgressBy(1);

        llLayerTextOption_ShadowY.findViewById(R.id.imgResetToDefaultValueButton)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  Reset shadow-y to default = 0
                    setSelectedOuterShadowY(0);
                    sbOuterShadowY.setProgress(20);
                }
            });

        addPlusAndMinusButtonsToSeekBar(
            sbOuterShadowY,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbOuterShadowY.getProgress();
                    if (currentProgress != 0) {
                        currentProgress -= sbOuterShadowY.getKeyProgressIncrement();
                        sbOuterShadowY.setProgress(currentProgress);
                        setSelectedOuterShadowY(currentProgress - 20);
                    }
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbOuterShadowY.getProgress();
                    if (currentProgress != sbOuterShadowY.getMax()) {
                        currentProgress += sbOuterShadowY.getKeyProgressIncrement();
                        sbOuterShadowY.setProgress(currentProgress);
                        setSelectedOuterShadowY(currentProgress - 20);
                    }
                }
            }
        );

        llLayerOuterShadowOptionsDialogView.addView(llLayerTextOption_ShadowY);
    }

    /**
     * Inflates the advanced options container and adds its rows in display order: underline and
     * strike-through, horizontal and vertical alignment, line spacing, letter spacing, curving.
     */
    @Keep
    public void initTextFlow() {
        LayoutInflater layoutInflater = editor.parentActivity.getLayoutInflater();

        llLayerAdvancedTextOptionsDialogView = (LinearLayout) layoutInflater.inflate(R.layout.be_ll_layer_advanced_text_options, null);

        initUnderlineStrike();
        initAlignmentHorizontal();
        initAlignmentVertical();
        initLineSpacing();
        initLetterSpacing();
        initCurvingAngle();

        // TextView letter spacing exists only from API 21, so on older systems the row is hidden;
        // its value is still stored and saved.
        if (!MyKeyboardApplication.isAndroidLollipop5_0OrGreater) {
            llLayerTextOption_LetterSpacing.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the pattern row to the text options container: tapping the row opens the pattern
     * picker, and its remove button clears the current pattern.
     */
    public void initTextPattern() {
        View llLayerTextOption_SetTextPattern = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_text_pattern, null);

        llLayerTextOption_SetTextPattern.findViewById(R.id.tvRemoveSelectedTextPatternButton).setOnClickListener(new RemoveTextPatternClickListener());
        llLayerTextOption_SetTextPattern.setOnClickListener(new TextPatternButtonClickListener());

        llLayerTextOptionsDialogView.addView(llLayerTextOption_SetTextPattern);
    }

    /**
     * Builds the text-size row where progress equals the size in dp. Each change stores the dp
     * value in textSize but sets the view in pixels converted with AppUtils.dpToPx. A user drag
     * below 14 is pushed back to 14.
     */
    public void initTextSize() {
        View llLayerTextOption_TextSize = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_text_size, null);

        final TextView tvDisplayNameAndValueLabel = llLayerTextOption_TextSize.findViewById(R.id.tvDisplayNameAndValueLabel);
        if (tvDisplayNameAndValueLabel != null) {
            tvDisplayNameAndValueLabel.setTag(tvDisplayNameAndValueLabel.getText());
        }

        sbTextSize = llLayerTextOption_TextSize.findViewById(R.id.sbTextSize);

        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                setTvDisplayNameAndValueLabelText(tvDisplayNameAndValueLabel, progressValue);
                if (fromUser) {
                    if (progressValue < getMinTextSizeInDp()) {
                        sbTextSize.setProgress(getMinTextSizeInDp());
                    }
                    else {
                        int newTextSize = AppUtils.dpToPx(context, progressValue);
                        textSize = progressValue;
                        elementView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
                    }
                    editor.showResetDefaultValueOfLayerOptionTutorialIfRequired();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToImmersiveMode(textOptionsPopup, llLayerTextOption_TextSize);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setOptionsPopupToNormalMode(textOptionsPopup, llLayerTextOption_TextSize);
            }
        });
        // Max comes from getMaxTextSizeInDp, so the bar's top and the resize clamp share one bound
        // of 160.
        sbTextSize.setMax(getMaxTextSizeInDp());
        sbTextSize.incrementProgressBy(2);

        //  Reset text-size to default
        llLayerTextOption_TextSize.findViewById(R.id.imgResetToDefaultValueButton)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  Reset text-size to default
                    int newTextSize = AppUtils.dpToPx(context, getCustomFont().getDefaultFontSize());
                    // The font's default size is stored as dp and applied in pixels; the bar is
                    // moved last, so its listener, with fromUser false, only refreshes the label.
                    textSize = getCustomFont().getDefaultFontSize();
                    elementView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
                    sbTextSize.setProgress(textSize);
                }
            });

        addPlusAndMinusButtonsToSeekBar(
            sbTextSize,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbTextSize.getProgress();
                    // Minus works only while above the 14 dp minimum; plus works until the bar's
                    // max, and each press stores and applies the new size the same way as a drag.
                    if (currentProgress > getMinTextSizeInDp()) {
                        currentProgress -= sbTextSize.getKeyProgressIncrement();
                        sbTextSize.setProgress(currentProgress);
                        int newTextSize = AppUtils.dpToPx(context, currentProgress);
                        textSize = currentProgress;
                        elementView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
                    }
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentProgress = sbTextSize.getProgress();
                    if (currentProgress != sbTextSize.getMax()) {
                        currentProgress += sbTextSize.getKeyProgressIncrement();
                        sbTextSize.setProgress(currentProgress);
                        int newTextSize = AppUtils.dpToPx(context, currentProgress);
                        textSize = currentProgress;
                        elementView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
                    }
                }
            }
        );
        llLayerTextOptionsDialogView.addView(llLayerTextOption_TextSize);
    }

    /**
     * Inflates the text options container and adds its rows in display order: pattern, outline
     * color, outline width, text size.
     */
    @Keep
    public void initTextStyle() {
        LayoutInflater layoutInflater = editor.parentActivity.getLayoutInflater();
        llLayerTextOptionsDialogView = (LinearLayout) layoutInflater.inflate(R.layout.be_ll_layer_text_options, null);

        initTextPattern();
        initOutlineColor();
        initOutlineWidth();
        initTextSize();
    }

    /**
     * Builds the underline and strike-through toggles. Tapping a row inverts the current flag
     * through its setter, and the sample texts get the matching paint flag so each row shows its
     * effect.
     */
    public void initUnderlineStrike() {
        View llLayerTextOptions_UnderlineStrike = editor.parentActivity.getLayoutInflater().inflate(R.layout.be_txt_option_underline_strike, null);

        llLayerTextOption_SetUnderline = llLayerTextOptions_UnderlineStrike.findViewById(R.id.llLayerTextOption_SetUnderline);
        cbSetUnderline = llLayerTextOption_SetUnderline.findViewById(R.id.cbSetUnderline);
        llLayerTextOption_SetUnderline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsUnderline(!isUnderline);
            }
        });
        TextView tvSampleUnderlined = llLayerTextOption_SetUnderline.findViewById(R.id.tvSampleUnderlined);
        tvSampleUnderlined.setPaintFlags(tvSampleUnderlined.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        llLayerTextOption_SetStrikeThrough = llLayerTextOptions_UnderlineStrike.findViewById(R.id.llLayerTextOption_SetStrikeThrough);
        cbSetStrikeThrough = llLayerTextOption_SetStrikeThrough.findViewById(R.id.cbSetStrikeThrough);
        llLayerTextOption_SetStrikeThrough.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsStrikeThrough(!isStrikeThrough);
            }
        });
        TextView tvSampleStrikeThrough = llLayerTextOption_SetStrikeThrough.findViewById(R.id.tvSampleStrikeThrough);
        tvSampleStrikeThrough.setPaintFlags(tvSampleStrikeThrough.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        llLayerAdvancedTextOptionsDialogView.addView(llLayerTextOptions_UnderlineStrike);
    }

    /**
     * Creates the element view before the configuration is parsed, because the parse setters write
     * to elementView. A JSONException stops parsing at the failing key, and the values applied
     * before it stay in place. updateElementViewUi then applies the resulting fields either way.
     */
    @Override
    public void initialize() {
        super.initialize();

        initializeElementView();

        /**
         * Create / Load and apply configuration
         */
        try {
            // Saved state from an earlier session takes priority; the template is used only when
            // there is none.
            if (savedInstanceStateConfiguration != null) {
                parseSavedInstanceStateConfiguration();
            }
            else {
                parseTemplateConfiguration();
            }
        } catch (JSONException e) {
        }

        updateElementViewUi();
    }

    /**
     * Each popup builder creates the container that its row builders add to, so these calls must
     * stay before any popup is shown; the change-text button is added last, at position 1 of the
     * panel.
     */
    @Override
    public void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();

        //  Initialize outer-shadow button panel popup controls
        initShadowOption();

        //  Initialize advanced text options button panel popup controls
        initTextFlow();

        //  Initialize text options button panel popup controls
        initTextStyle();

        //  Initialize button panel :: Presets Button - Control
        initializeButtonPanelControls_TextPresetsButton();

        //  Initialize button panel :: Change Text Button - Control
        initializeButtonPanelControls_ChangeTextButton();
    }

    @Keep
    public void initializeButtonPanelControls_ChangeTextButton() {
        llButtonPanelChangeTextButton = LayoutInflater.from(context).inflate(R.layout.be_stk_bottom_edit_text_button, null);
        // Index 1 places the button after the first existing control of the button panel instead
        // of at the end.
        llLayerButtonPanelControls.addView(llButtonPanelChangeTextButton, 1);

        llButtonPanelChangeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleLayerCallbacks.onDoubleTap(TextLayer.this);
            }
        });
    }

    /**
     * Copies the shadow fields into the bars when the shadow popup opens, shifting the offsets by
     * +20: outerShadowX -5 becomes progress 15.
     */
    @Keep
    public void initializeButtonPanelControls_OuterShadowOptionsPopupShown() {
        log("outerShadowOptionsPopup textSize : " + outerShadowRadius);
        sbOuterShadowRadius.setProgress(outerShadowRadius);
        sbOuterShadowX.setProgress(outerShadowX + 20);
        sbOuterShadowY.setProgress(outerShadowY + 20);
    }

    @Keep
    public void initializeButtonPanelControls_TextPresetsButton() {
    }

    /**
     * Text layers turn on both duplicate controls after the base setup.
     */
    @Override
    public void initializeCommonOptionsPopupControls_DuplicateButton() {
        super.initializeCommonOptionsPopupControls_DuplicateButton();

        imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.VISIBLE);
        llDuplicateLayerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the MagicTextView with this layer as its owner. It is sized to wrap its content and
     * pinned top-left with the margins from getDefaultMarginOfElementViewInPx, which are 0 for
     * text. The layout params are also kept in elementViewLayoutParams for the base class.
     */
    @Override
    public void initializeElementView() {
        elementView = new MagicTextView(
            context,
            this
        );

        FrameLayout.LayoutParams elementViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        elementViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        elementViewLayoutParams.leftMargin = getDefaultMarginOfElementViewInPx();
        elementViewLayoutParams.topMargin = getDefaultMarginOfElementViewInPx();
        elementViewLayoutParams.rightMargin = getDefaultMarginOfElementViewInPx();
        elementViewLayoutParams.bottomMargin = getDefaultMarginOfElementViewInPx();
        this.elementViewLayoutParams = elementViewLayoutParams;
        elementView.setLayoutParams(elementViewLayoutParams);

        rootView.addView(elementView);
    }

    /**
     * The base class builds its inline buttons first; then the size is reapplied so the minimum
     * and maximum references fit the element view just created, and the two resize handles are
     * added.
     */
    @Override
    @Keep
    public void initializeInlineControls() {
        super.initializeInlineControls();

        //  Re-update layer-size to re-update minimum and maximum size reference for element-view as `initializeElementView` has just been called
        updateElementViewSize(getSize());

        //  Initialize resize height and width inline controls
        initializeInlineControls_ResizeWidthAndHeightButtons();
    }

    /**
     * Adds two drag handles to the layer's root view: a width handle centered on the right edge
     * and a height handle centered on the bottom edge, both DEFAULT_SIZE_OF_INLINE_BUTTON square.
     */
    @Keep
    public void initializeInlineControls_ResizeWidthAndHeightButtons() {
        //  Initialize :: Resize-Width Buttons Control
        {
            imgInlineResizeWidthButton = (ImageView)editor.parentActivity.getLayoutInflater()
                .inflate(R.layout.be_partial_layer_inline_resize_width_button, null, false);
            // Added before its layout params are read, so the view holds params generated by
            // rootView that can be cast to FrameLayout.LayoutParams and edited.
            rootView.addView(imgInlineResizeWidthButton);

            FrameLayout.LayoutParams imgResizeHeightButtonLayoutParams = (FrameLayout.LayoutParams)
                imgInlineResizeWidthButton.getLayoutParams();
            imgResizeHeightButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            imgResizeHeightButtonLayoutParams.height = DEFAULT_SIZE_OF_INLINE_BUTTON;
            imgResizeHeightButtonLayoutParams.width = DEFAULT_SIZE_OF_INLINE_BUTTON;
            imgResizeHeightButtonLayoutParams.rightMargin = AppUtils.dpToPx(context, 0f);
            imgInlineResizeWidthButton.setLayoutParams(imgResizeHeightButtonLayoutParams);

            //  on-touch listener
            imgInlineResizeWidthButton.setOnTouchListener(new WidthResizeTouchListener());
        }

        //  Initialize :: Resize-Height Buttons Control
        {
            imgInlineResizeHeightButton = (ImageView)editor.parentActivity.getLayoutInflater()
                .inflate(R.layout.be_partial_layer_inline_resize_height_button, null, false);
            rootView.addView(imgInlineResizeHeightButton);

            FrameLayout.LayoutParams imgRotateButtonLayoutParams = (FrameLayout.LayoutParams)
                imgInlineResizeHeightButton.getLayoutParams();
            imgRotateButtonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            imgRotateButtonLayoutParams.height = DEFAULT_SIZE_OF_INLINE_BUTTON;
            imgRotateButtonLayoutParams.width = DEFAULT_SIZE_OF_INLINE_BUTTON;
            imgRotateButtonLayoutParams.bottomMargin = AppUtils.dpToPx(context, 0f);
            imgInlineResizeHeightButton.setLayoutParams(imgRotateButtonLayoutParams);

            //  on-touch listener
            imgInlineResizeHeightButton.setOnTouchListener(new HeightResizeTouchListener());
        }
    }

    public boolean isTextPatternAnimationEnabled() {
        return isTextPatternAnimationEnabled;
    }

    /**
     * Copies the fields into the advanced controls when the popup opens. Each radio group is
     * cleared and then the button tagged with the stored alignment is checked; that check fires
     * the listener, which stores the same value again. Spacing is turned back into progress with
     * the inverse mappings, so line spacing 1.5 becomes progress 15.
     */
    @Keep
    public void onAdvancedTextOptionsPopupShown() {
        log("onAdvancedTextOptionsPopupShown textSize : " + textSize);
        sgTextAlignmentHorizontal.clearCheck();
        ((RadioButton)sgTextAlignmentHorizontal.findViewWithTag(selectedTextAlignmentHorizontal)).setChecked(true);
        sgTextAlignmentVertical.clearCheck();
        ((RadioButton)sgTextAlignmentVertical.findViewWithTag(selectedTextAlignmentVertical)).setChecked(true);

        cbSetStrikeThrough.setChecked(isStrikeThrough);
        cbSetUnderline.setChecked(isUnderline);

        int lineSpacingProgress = (int)(((selectedLineSpacing - 1f) * 10f) + 10);
        sbLineSpacing.setProgress(lineSpacingProgress);

        int letterSpacingProgress = (int)((selectedLetterSpacing * 100f) + 10);
        sbLetterSpacing.setProgress(letterSpacingProgress);
    }

    /**
     * Copies outline width and text size into their bars, and shows the remove-pattern button only
     * while a pattern is set.
     */
    @Keep
    public void onTextOptionsPopupShown() {
        log("onTextOptionsPopupShown textSize : " + textSize);

        sbOutlineWidth.setProgress(selectedOutlineWidth);
        sbTextSize.setProgress(textSize);
        if (textPattern == null) {
            llLayerTextOptionsDialogView.findViewById(R.id.tvRemoveSelectedTextPatternButton).setVisibility(View.GONE);
        }
        else {
            llLayerTextOptionsDialogView.findViewById(R.id.tvRemoveSelectedTextPatternButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies a saved layer after the base class accepts it. Text content and the customFont
     * language and id are required; a missing one throws and ends parsing. Every other style key
     * is optional, and an unknown font id falls back to the default font of that language.
     */
    @Override
    @Keep
    public boolean parseSavedInstanceStateConfiguration() throws JSONException {
        if (!super.parseSavedInstanceStateConfiguration()) {
            return false;
        }

        JSONObject savedState = savedInstanceStateConfiguration;

        String newTextContentInUnicode = savedState.getString("textContentInUnicode");
        String newTextContentInAscii = savedState.getString("textContentInAscii");

        setTextContent(newTextContentInUnicode, newTextContentInAscii);

        String newCustomFontLanguage = savedState.getJSONObject("customFont").getString("language");
        CustomFontLanguage language = CustomFontLanguage.from(newCustomFontLanguage);

        String newCustomFontWithId = savedState.getJSONObject("customFont").getString("id");
        CustomFontsManager customFontsManager = CustomFontsManager.getInstance(editor.parentActivity, language);
        CustomFont customFont = customFontsManager.getFontById(newCustomFontWithId);
        if (customFont == null) {
            customFont = CustomFontsManager.getInstance(editor.parentActivity, language).getDefaultFont();
        }
        setCustomFont(customFont);

        // setTextSize only stores the value; the view gets it when initialize calls
        // updateElementViewUi after parsing.
        if (savedState.has("textSize")) {
            setTextSize(savedState.getInt("textSize"));
        }

        if (savedState.has("selectedLineSpacing")) {
            setSelectedLineSpacing((float)savedState.getDouble("selectedLineSpacing"));
        }

        if (savedState.has("selectedLetterSpacing")) {
            setSelectedLetterSpacing((float)savedState.getDouble("selectedLetterSpacing"));
        }

        if (savedState.has("textColor")) {
            setTextColor(savedState.getInt("textColor"));
        }

        // When outerShadowRadius is present, all four shadow keys must be present, since the other
        // three are read with throwing getters.
        if (savedState.has("outerShadowRadius")) {
            outerShadowRadius = savedState.getInt("outerShadowRadius");
            outerShadowY = savedState.getInt("outerShadowY");
            outerShadowX = savedState.getInt("outerShadowX");
            outerShadowColor = savedState.getInt("outerShadowColor");

            updateShadowOfElement();
        }

        if (savedState.has("outlineColor")) {
            setSelectedOutlineColor(savedState.getInt("outlineColor"));
        }

        if (savedState.has("isUnderline")) {
            setIsUnderline(savedState.getBoolean("isUnderline"));
        }

        if (savedState.has("isStrikeThrough")) {
            setIsStrikeThrough(savedState.getBoolean("isStrikeThrough"));
        }

        // The width is read as a string, so both forms are accepted: none, thin and thick map to
        // 0, 3 and 6, an int written by toJsonObject comes back as its digits (12 becomes "12"
        // becomes 12), and any other text becomes 0.
        if (savedState.has("selectedOutlineWidth")) {
            String newOutlineWidth = savedState.getString("selectedOutlineWidth");

            int newOutlineWidthParsed;
            switch (newOutlineWidth) {
                case "none":
                    newOutlineWidthParsed = 0;
                    break;
                case "thin":
                    newOutlineWidthParsed = 3;
                    break;
                case "thick":
                    newOutlineWidthParsed = 6;
                    break;
                default:
                    try {
                        newOutlineWidthParsed = Integer.parseInt(newOutlineWidth);
                    } catch (Exception e) {
                        log("Error parsing newOutlineWidthParsed " + newOutlineWidth);
                        newOutlineWidthParsed = 0;
                    }
                    break;
            }
            setSelectedOutlineWidth(newOutlineWidthParsed);
        }

        if (savedState.has("selectedTextAlignmentHorizontal")) {
            setSelectedTextAlignmentHorizontal(savedState.getString("selectedTextAlignmentHorizontal"));
        }

        if (savedState.has("selectedTextAlignmentVertical")) {
            setSelectedTextAlignmentVertical(savedState.getString("selectedTextAlignmentVertical"));
        }

        // Applied even when the key is missing, with 0 as the fallback, so a loaded layer never
        // keeps a previous curving angle.
        setSelectedCurvingAngle(savedState.optInt("selectedCurvingAngle", 0));

        if (savedState.has("textPattern")) {
            String newTextPatternFile = savedState.getString("textPattern");
            updateTextPattern(
                BEPatternItem.fromFileName(context, newTextPatternFile)
            );
        }

        if(savedState.has("isTextPatternAnimationEnabled")) {
            isTextPatternAnimationEnabled = savedState.getBoolean("isTextPatternAnimationEnabled");
        }

        // The enabled flag is read before the rotations, because the rotations are pushed to the
        // base class's selectedAnimation only when animation is enabled and an animation exists.
        if(savedState.has("textPatternAnimationSettings")) {
            setTextPatternAnimationSettings(savedState.getJSONArray("textPatternAnimationSettings"));

            if(isTextPatternAnimationEnabled && selectedAnimation != null) {
                selectedAnimation.setTextPatternRotations(getTextPatternAnimationSettings());
            }
        }
        return true;
    }

    /**
     * Applies the template configuration with the same keys, requirements and fallbacks as the
     * saved-state parser, reading from templateConfiguration instead.
     */
    @Override
    @Keep
    public boolean parseTemplateConfiguration() throws JSONException {
        if(!super.parseTemplateConfiguration()) {
            return false;
        }
        JSONObject commonSettings = templateConfiguration;

        String newTextContentInUnicode = commonSettings.getString("textContentInUnicode");
        String newTextContentInAscii = commonSettings.getString("textContentInAscii");

        setTextContent(newTextContentInUnicode, newTextContentInAscii);

        String newCustomFontLanguage = commonSettings.getJSONObject("customFont").getString("language");
        CustomFontLanguage language = CustomFontLanguage.from(newCustomFontLanguage);

        String newCustomFontWithId = commonSettings.getJSONObject("customFont").getString("id");
        CustomFontsManager customFontsManager = CustomFontsManager.getInstance(editor.parentActivity, language);
        CustomFont customFont = customFontsManager.getFontById(newCustomFontWithId);
        if (customFont == null) {
            customFont = CustomFontsManager.getInstance(editor.parentActivity, language).getDefaultFont();
        }
        setCustomFont(customFont);

        if (commonSettings.has("textSize")) {
            setTextSize(commonSettings.getInt("textSize"));
        }

        if (commonSettings.has("selectedLineSpacing")) {
            setSelectedLineSpacing((float)commonSettings.getDouble("selectedLineSpacing"));
        }

        if (commonSettings.has("selectedLetterSpacing")) {
            setSelectedLetterSpacing((float)commonSettings.getDouble("selectedLetterSpacing"));
        }

        if (commonSettings.has("textColor")) {
            setTextColor(commonSettings.getInt("textColor"));
        }

        if (commonSettings.has("outerShadowRadius")) {
            outerShadowRadius = commonSettings.getInt("outerShadowRadius");
            outerShadowY = commonSettings.getInt("outerShadowY");
            outerShadowX = commonSettings.getInt("outerShadowX");
            outerShadowColor = commonSettings.getInt("outerShadowColor");

            updateShadowOfElement();
        }

        if (commonSettings.has("outlineColor")) {
            setSelectedOutlineColor(commonSettings.getInt("outlineColor"));
        }

        if (commonSettings.has("isUnderline")) {
            setIsUnderline(commonSettings.getBoolean("isUnderline"));
        }

        if (commonSettings.has("isStrikeThrough")) {
            setIsStrikeThrough(commonSettings.getBoolean("isStrikeThrough"));
        }

        if (commonSettings.has("selectedOutlineWidth")) {
            String newOutlineWidth = commonSettings.getString("selectedOutlineWidth");

            int newOutlineWidthParsed;
            switch (newOutlineWidth) {
                case "none":
                    newOutlineWidthParsed = 0;
                    break;
                case "thin":
                    newOutlineWidthParsed = 3;
                    break;
                case "thick":
                    newOutlineWidthParsed = 6;
                    break;
                default:
                    try {
                        newOutlineWidthParsed = Integer.parseInt(newOutlineWidth);
                    } catch (Exception e) {
                        log("Error parsing newOutlineWidthParsed " + newOutlineWidth);
                        newOutlineWidthParsed = 0;
                    }
                    break;
            }
            setSelectedOutlineWidth(newOutlineWidthParsed);
        }

        if (commonSettings.has("selectedTextAlignmentHorizontal")) {
            setSelectedTextAlignmentHorizontal(commonSettings.getString("selectedTextAlignmentHorizontal"));
        }

        if (commonSettings.has("selectedTextAlignmentVertical")) {
            setSelectedTextAlignmentVertical(commonSettings.getString("selectedTextAlignmentVertical"));
        }

        setSelectedCurvingAngle(commonSettings.optInt("selectedCurvingAngle", 0));

        if (commonSettings.has("textPattern")) {
            String newTextPatternFile = commonSettings.getString("textPattern");
            updateTextPattern(
                BEPatternItem.fromFileName(context, newTextPatternFile)
            );
        }

        if(commonSettings.has("isTextPatternAnimationEnabled")) {
            isTextPatternAnimationEnabled = commonSettings.getBoolean("isTextPatternAnimationEnabled");
        }

        if(commonSettings.has("textPatternAnimationSettings")) {
            setTextPatternAnimationSettings(commonSettings.getJSONArray("textPatternAnimationSettings"));

            if(isTextPatternAnimationEnabled && selectedAnimation != null) {
                selectedAnimation.setTextPatternRotations(getTextPatternAnimationSettings());
            }
        }

        return true;
    }
    
    /**
     * Applies a style preset on top of the current layer: font, size, spacing, colors, shadow,
     * outline, decoration, alignment, curving and pattern. The text content and the pattern
     * animation keys are not read, so the user's text stays.
     */
    @Override
    @Keep
    public boolean setCurrentPreset(JSONObject commonSettings) throws JSONException {
        if(!super.setCurrentPreset(commonSettings)) {
            return false;
        }

        String newCustomFontLanguage = commonSettings.getJSONObject("customFont").getString("language");
        CustomFontLanguage language = CustomFontLanguage.from(newCustomFontLanguage);

        String newCustomFontWithId = commonSettings.getJSONObject("customFont").getString("id");
        CustomFontsManager customFontsManager = CustomFontsManager.getInstance(editor.parentActivity, language);
        CustomFont customFont = customFontsManager.getFontById(newCustomFontWithId);
        if (customFont == null) {
            customFont = CustomFontsManager.getInstance(editor.parentActivity, language).getDefaultFont();
        }
        setCustomFont(customFont);

        if (commonSettings.has("textSize")) {
            setTextSize(commonSettings.getInt("textSize"));
        }

        if (commonSettings.has("selectedLineSpacing")) {
            setSelectedLineSpacing((float)commonSettings.getDouble("selectedLineSpacing"));
        }

        if (commonSettings.has("selectedLetterSpacing")) {
            setSelectedLetterSpacing((float)commonSettings.getDouble("selectedLetterSpacing"));
        }

        if (commonSettings.has("textColor")) {
            setTextColor(commonSettings.getInt("textColor"));
        }

        if (commonSettings.has("outerShadowRadius")) {
            outerShadowRadius = commonSettings.getInt("outerShadowRadius");
            outerShadowY = commonSettings.getInt("outerShadowY");
            outerShadowX = commonSettings.getInt("outerShadowX");
            outerShadowColor = commonSettings.getInt("outerShadowColor");

            updateShadowOfElement();
        }

        if (commonSettings.has("outlineColor")) {
            setSelectedOutlineColor(commonSettings.getInt("outlineColor"));
        }

        if (commonSettings.has("isUnderline")) {
            setIsUnderline(commonSettings.getBoolean("isUnderline"));
        }

        if (commonSettings.has("isStrikeThrough")) {
            setIsStrikeThrough(commonSettings.getBoolean("isStrikeThrough"));
        }

        if (commonSettings.has("selectedOutlineWidth")) {
            String newOutlineWidth = commonSettings.getString("selectedOutlineWidth");

            int newOutlineWidthParsed;
            switch (newOutlineWidth) {
                case "none":
                    newOutlineWidthParsed = 0;
                    break;
                case "thin":
                    newOutlineWidthParsed = 3;
                    break;
                case "thick":
                    newOutlineWidthParsed = 6;
                    break;
                default:
                    try {
                        newOutlineWidthParsed = Integer.parseInt(newOutlineWidth);
                    } catch (Exception e) {
                        log("Error parsing newOutlineWidthParsed " + newOutlineWidth);
                        newOutlineWidthParsed = 0;
                    }
                    break;
            }
            setSelectedOutlineWidth(newOutlineWidthParsed);
        }

        if (commonSettings.has("selectedTextAlignmentHorizontal")) {
            setSelectedTextAlignmentHorizontal(commonSettings.getString("selectedTextAlignmentHorizontal"));
        }

        if (commonSettings.has("selectedTextAlignmentVertical")) {
            setSelectedTextAlignmentVertical(commonSettings.getString("selectedTextAlignmentVertical"));
        }

        setSelectedCurvingAngle(commonSettings.optInt("selectedCurvingAngle", 0));

        if (commonSettings.has("textPattern")) {
            String newTextPatternFile = commonSettings.getString("textPattern");
            updateTextPattern(
                BEPatternItem.fromFileName(context, newTextPatternFile)
            );
        }
        return true;
    }

    /**
     * Only stores the font; updateElementViewUi must run afterwards to load its typeface and
     * choose between the Unicode and ASCII text.
     */
    public void setCustomFont(CustomFont customFont) {
        this.customFont = customFont;
    }

    /**
     * Applies the flag to the element view at once and mirrors it into the checkbox, so
     * cbSetStrikeThrough must already have been created by initUnderlineStrike.
     */
    public void setIsStrikeThrough(boolean isStrikeThrough) {
        this.isStrikeThrough = isStrikeThrough;
        if (this.isStrikeThrough) {
            elementView.setPaintFlags(elementView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            elementView.setPaintFlags(elementView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        cbSetStrikeThrough.setChecked(this.isStrikeThrough);
    }

    /**
     * Same pattern as setIsStrikeThrough for the underline flag and cbSetUnderline.
     */
    public void setIsUnderline(boolean isUnderline) {
        this.isUnderline = isUnderline;
        if (this.isUnderline) {
            elementView.setPaintFlags(elementView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        else {
            elementView.setPaintFlags(elementView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        cbSetUnderline.setChecked(this.isUnderline);
    }

    /**
     * The angle is set on the view and then the whole UI is refreshed, which sets the same angle
     * once more at its end.
     */
    public void setSelectedCurvingAngle(int selectedCurvingAngle) {
        this.selectedCurvingAngle = selectedCurvingAngle;
        elementView.setCurvingAngle(selectedCurvingAngle);
        updateElementViewUi();
    }

    /**
     * The value is stored on every API level so it is saved; it reaches the view only from
     * Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setSelectedLetterSpacing(float selectedLetterSpacing) {
        this.selectedLetterSpacing = selectedLetterSpacing;
        if (MyKeyboardApplication.isAndroidLollipop5_0OrGreater) {
            elementView.setLetterSpacing(selectedLetterSpacing);
        }
    }

    public void setSelectedLineSpacing(float selectedLineSpacing) {
        this.selectedLineSpacing = selectedLineSpacing;
        elementView.setLineSpacing(0, selectedLineSpacing);
    }

    /**
     * The shadow setters also update the shared LATEST_* values so the next new layer starts with
     * them; color and offsets refresh only the shadow.
     */
    public void setSelectedOuterShadowColor(int newColor) {
        this.outerShadowColor = newColor;
        LATEST_OUTER_SHADOW_COLOR = newColor;

        updateShadowOfElement();
    }

    /**
     * Unlike color and offsets, a radius change refreshes the whole element view.
     */
    public void setSelectedOuterShadowRadius(int newRadius) {
        this.outerShadowRadius = newRadius;
        LATEST_OUTER_SHADOW_RADIUS = newRadius;

        updateElementViewUi();
    }

    public void setSelectedOuterShadowX(int outerShadowX) {
        this.outerShadowX = outerShadowX;
        LATEST_OUTER_SHADOW_X = outerShadowX;

        updateShadowOfElement();
    }

    public void setSelectedOuterShadowY(int outerShadowY) {
        this.outerShadowY = outerShadowY;
        LATEST_OUTER_SHADOW_Y = outerShadowY;

        updateShadowOfElement();
    }

    /**
     * Records the color as the shared default for new layers and then refreshes the whole view,
     * since the outline is drawn as the stroke.
     */
    public void setSelectedOutlineColor(int color) {
        LATEST_OUTLINE_COLOR = color;
        this.outlineColor = color;

        updateElementViewUi();
    }

    /**
     * Records the width as LATEST_STROKE_WIDTH and redraws; 0 switches to the thin stroke in text
     * color.
     */
    public void setSelectedOutlineWidth(int width) {
        LATEST_STROKE_WIDTH = width;
        selectedOutlineWidth = width;
        updateElementViewUi();
    }

    /**
     * The value must be one of the strings handled in updateElementViewUi; the vertical setter
     * follows the same rule.
     */
    public void setSelectedTextAlignmentHorizontal(String selectedTextAlignmentHorizontal) {
        this.selectedTextAlignmentHorizontal = selectedTextAlignmentHorizontal;
        updateElementViewUi();
    }

    public void setSelectedTextAlignmentVertical(String selectedTextAlignmentVertical) {
        this.selectedTextAlignmentVertical = selectedTextAlignmentVertical;
        updateElementViewUi();
    }

    /**
     * Only stores the color and records it as LATEST_TEXT_COLOR; updateElementViewUi must run for
     * the view to show it.
     */
    public void setTextColor(int textColor) {
        LATEST_TEXT_COLOR = textColor;
        this.textColor = textColor;
    }

    /**
     * The ASCII text is trimmed and the Unicode text is stored as given; neither reaches the view
     * until updateElementViewUi.
     */
    public void setTextContent(String textContentInUnicode, String textContentInAscii) {

        this.textContentInUnicode = textContentInUnicode;
        this.textContentInAscii = textContentInAscii.trim();

        log("setTextContent : " + textContentInUnicode + ", -- ; (" + textContentInAscii + ") ");

    }

    public void setTextPatternAnimationEnabled(boolean textPatternAnimationEnabled) {
        isTextPatternAnimationEnabled = textPatternAnimationEnabled;
    }

    /**
     * Copies the values into the layer's own list and pads with zeros to four entries, so [90]
     * becomes [90, 0, 0, 0]; a longer list is kept whole.
     */
    public void setTextPatternAnimationSettings(ArrayList<Integer> textPatternAnimationSettings) {
        if (this.textPatternAnimationSettings == null) {
            this.textPatternAnimationSettings = new ArrayList<>();
        }
        this.textPatternAnimationSettings.clear();
        this.textPatternAnimationSettings.addAll(textPatternAnimationSettings);
        while (this.textPatternAnimationSettings.size() < 4) {
            // Pad to four entries
            this.textPatternAnimationSettings.add(0);
        }
    }

    /**
     * A null array gives four zeros after padding, and entries that are not ints become 0.
     */
    public void setTextPatternAnimationSettings(JSONArray jsonArray) {
        ArrayList<Integer> items = new ArrayList<>();
        if(jsonArray != null) {
            for(int i=0;i<jsonArray.length();i++) {
                items.add(jsonArray.optInt(i, 0));
            }
        }
        setTextPatternAnimationSettings(items);
    }

    /**
     * Only stores the dp value; the view picks it up in updateElementViewUi.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Shows the two resize handles next to the base class's inline buttons; both must already
     * exist.
     */
    @Override
    @Keep
    public void showAllInlineButtons() {
        super.showAllInlineButtons();

        imgInlineResizeHeightButton.setVisibility(View.VISIBLE);

        imgInlineResizeWidthButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the advanced options popup unless it is already open. The anchor depends on free
     * screen space: with more than 260 dp below the layer, the popup hangs under the text; with
     * more than 260 dp above, it sits over the text. With neither, it is anchored under the panel
     * button. For example, if 260 dp converts to 780 px on a 2000 px screen and the layer spans
     * 900 to 1500, only 500 px is free below, so it opens above.
     */
    public void showChangeAdvancedTextOptionsPopup() {
        if (advancedTextOptionsPopup == null) {
            Rect layerPositionOnScreen = getRectPositionOnScreen();
            View anchorView;
            boolean isArrowOnTopOfAnchorView;
            if (MyKeyboardApplication.getDeviceScreenInfo().heightPixels - layerPositionOnScreen.bottom > AppUtils.dpToPx(getParentActivity(), 260f)) {
                anchorView = getElementView();
                isArrowOnTopOfAnchorView = true;
            }
            else if (layerPositionOnScreen.top > AppUtils.dpToPx(getParentActivity(), 260f)) {
                anchorView = getElementView();
                isArrowOnTopOfAnchorView = false;
            }
            else {
                anchorView = editor.floatingOverlayLayerButtonPanel.findViewById(R.id.llLayerInlineCenteredButton_showAdvancedTextOptions);
                isArrowOnTopOfAnchorView = true;
            }

            // Gravity 1 is passed when the arrow should sit on top of the anchor and 0 otherwise;
            // showing the dialog runs onAdvancedTextOptionsPopupShown to sync the controls.
            advancedTextOptionsPopup = new EasyDialog(editor.parentActivity)
                .setLayout(llLayerAdvancedTextOptionsDialogView)
                .setBackgroundColor(context.getResources().getColor(
                    R.color.blackWithOpacityDarkest
                ))
                .setLocationByAttachedView(anchorView)
                .setGravity(isArrowOnTopOfAnchorView ? 1 : 0)
                .setAnimationAlphaShow(200, 0.3f, 1f)
                .setAnimationAlphaDismiss(200, 1f, 0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                    @Override
                    public void onShow() {
                        onAdvancedTextOptionsPopupShown();
                    }
                })
                .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        log("showChangeAdvancedTextOptionsPopup : onDismissed");
                        ((ViewGroup)llLayerAdvancedTextOptionsDialogView.getParent()).removeView(llLayerAdvancedTextOptionsDialogView);
                        // The container was detached from the dialog's parent just above, because
                        // an Android view can have only one parent and the same container is
                        // handed to the next dialog; clearing the field allows the popup to open
                        // again.
                        advancedTextOptionsPopup = null;
                    }
                })
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(context.getResources().getColor(
                    R.color.transparent
                ))
                .show();
        }
        else {
            log("Ignoring double click on show advancedTextOptionsPopup  popup ");
        }
    }

    /**
     * Same placement rule as the advanced popup with a 180 dp threshold, for the shadow options;
     * on show the bars are synced from the shadow fields.
     */
    public void showChangeOuterShadowOptionsPopup() {
        if (outerShadowOptionsPopup == null) {
            Rect layerPositionOnScreen = getRectPositionOnScreen();
            View anchorView;
            boolean isArrowOnTopOfAnchorView;
            if (MyKeyboardApplication.getDeviceScreenInfo().heightPixels - layerPositionOnScreen.bottom > AppUtils.dpToPx(getParentActivity(), 180f)) {
                anchorView = getElementView();
                isArrowOnTopOfAnchorView = true;
            }
            else if (layerPositionOnScreen.top > AppUtils.dpToPx(getParentActivity(), 180f)) {
                anchorView = getElementView();
                isArrowOnTopOfAnchorView = false;
            }
            else {
                anchorView = editor.floatingOverlayLayerButtonPanel.findViewById(R.id.llLayerInlineCenteredButton_showTextOuterShadowOptions);
                isArrowOnTopOfAnchorView = true;
            }
            outerShadowOptionsPopup = new EasyDialog(editor.parentActivity)
                .setLayout(llLayerOuterShadowOptionsDialogView)
                .setBackgroundColor(context.getResources().getColor(
                    R.color.blackWithOpacityDarkest
                ))
                .setLocationByAttachedView(anchorView)
                .setGravity(isArrowOnTopOfAnchorView ? 1 : 0)
                .setAnimationAlphaShow(200, 0.3f, 1f)
                .setAnimationAlphaDismiss(200, 1f, 0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                    @Override
                    public void onShow() {
                        initializeButtonPanelControls_OuterShadowOptionsPopupShown();
                    }
                })
                .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        log("outerShadowOptionsPopup : onDismissed");
                        ((ViewGroup)llLayerOuterShadowOptionsDialogView.getParent()).removeView(llLayerOuterShadowOptionsDialogView);
                        outerShadowOptionsPopup = null;
                    }
                })
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(context.getResources().getColor(
                    R.color.transparent
                ))
                .show();
        }
        else {
            log("Ignoring double click on show outerShadowOptionsPopup  popup ");
        }
    }

    /**
     * Same placement rule with a 180 dp threshold, for the text options; show and dismiss go
     * through TextOptionsShowListener and TextOptionsDismissListener.
     */
    public void showChangeTextOptionsPopup() {
        if (textOptionsPopup == null) {
            Rect layerPositionOnScreen = getRectPositionOnScreen();
            View anchorView;
            boolean isArrowOnTopOfAnchorView;
            if (MyKeyboardApplication.getDeviceScreenInfo().heightPixels - layerPositionOnScreen.bottom > AppUtils.dpToPx(getParentActivity(), 180f)) {
                anchorView = getElementView();
                isArrowOnTopOfAnchorView = true;
            }
            else if (layerPositionOnScreen.top > AppUtils.dpToPx(getParentActivity(), 180f)) {
                anchorView = getElementView();
                isArrowOnTopOfAnchorView = false;
            }
            else {
                anchorView = editor.floatingOverlayLayerButtonPanel.findViewById(R.id.llLayerInlineCenteredButton_showChangeTextOptions);
                isArrowOnTopOfAnchorView = true;
            }
            textOptionsPopup = new EasyDialog(editor.parentActivity)
                .setLayout(llLayerTextOptionsDialogView)
                .setBackgroundColor(context.getResources().getColor(
                    R.color.blackWithOpacityDarkest
                ))
                .setLocationByAttachedView(anchorView)
                .setGravity(isArrowOnTopOfAnchorView ? 1 : 0)
                .setAnimationAlphaShow(200, 0.3f, 1f)
                .setAnimationAlphaDismiss(200, 1f, 0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOnEasyDialogShow(new TextOptionsShowListener())
                .setOnEasyDialogDismissed(new TextOptionsDismissListener())
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(context.getResources().getColor(
                    R.color.transparent
                ))
                .show();
        }
        else {
            log("Ignoring double click on show textOptionsPopup  popup ");
        }
    }

    /**
     * Opens the picker at the current shadow color; OK passes the color to
     * ColorPickerDialog2.saveSelectedColor and applies it through setSelectedOuterShadowColor, and
     * cancel changes nothing.
     */
    public void showOuterShadowColorChooserDialog() {

        new ColorPickerDialog2(
            editor,
            outerShadowColor,
            true,
            new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    ColorPickerDialog2.saveSelectedColor(color);
                    setSelectedOuterShadowColor(color);
                }
            }).show();
    }

    /**
     * Opens the picker at the current outline color; OK saves the choice with ColorPickerDialog2
     * and applies it through setSelectedOutlineColor.
     */
    public void showOutlineColorChooserDialog() {

        new ColorPickerDialog2(
            editor,
            outlineColor,
            true,
            new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    ColorPickerDialog2.saveSelectedColor(color);
                    setSelectedOutlineColor(color);
                }
            }).show();
    }

    /**
     * Opens the picker at the current text color; ColorPickerListener stores the result and
     * redraws.
     */
    public void showTextColorChooserDialog() {

        new ColorPickerDialog2(
            editor,
            textColor,
            true,
            new ColorPickerListener()).show();
    }

    @Override
    public void showTutorialsIfNecessary() {
    }

    /**
     * Adds every text style and content field to the base Layer JSON; this is the format both
     * parsers read. textPattern is written only when set, rotations only once their list exists,
     * and the outline width goes in as an int.
     */
    @Override
    @Keep
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();

        jsonObject.put("textSize", textSize);
        jsonObject.put("textColor", textColor);
        jsonObject.put("outlineColor", outlineColor);
        jsonObject.put("isUnderline", isUnderline);
        jsonObject.put("isStrikeThrough", isStrikeThrough);
        jsonObject.put("selectedOutlineWidth", selectedOutlineWidth);
        jsonObject.put("selectedLineSpacing", selectedLineSpacing);
        jsonObject.put("selectedLetterSpacing", selectedLetterSpacing);
        jsonObject.put("outerShadowX", outerShadowX);
        jsonObject.put("outerShadowY", outerShadowY);
        jsonObject.put("outerShadowColor", outerShadowColor);
        jsonObject.put("outerShadowRadius", outerShadowRadius);
        jsonObject.put("selectedTextAlignmentHorizontal", selectedTextAlignmentHorizontal);
        jsonObject.put("selectedTextAlignmentVertical", selectedTextAlignmentVertical);
        jsonObject.put("textContentInUnicode", textContentInUnicode);
        jsonObject.put("textContentInAscii", textContentInAscii);
        // customFont must be set here, since its JSON form provides the language and id that the
        // parsers require.
        jsonObject.put("customFont", customFont.toJson());
        jsonObject.put("selectedCurvingAngle", selectedCurvingAngle);

        if (textPattern != null) {
            jsonObject.put("textPattern", textPattern);
        }
        if(textPatternAnimationSettings != null) {
            JSONArray jsonArray = new JSONArray();
            for(Integer value : textPatternAnimationSettings) {
                jsonArray.put(value);
            }
            jsonObject.put("textPatternAnimationSettings", jsonArray);
        }
        jsonObject.put("isTextPatternAnimationEnabled", isTextPatternAnimationEnabled);
        return jsonObject;
    }

    /**
     * Writes the same style and content keys as toJsonObject except the pattern animation keys.
     */
    @Override
    @Keep
    public JSONObject toStyleJsonObject() throws JSONException {
        JSONObject jsonObject = super.toStyleJsonObject();

        jsonObject.put("textSize", textSize);
        jsonObject.put("textColor", textColor);
        jsonObject.put("outlineColor", outlineColor);
        jsonObject.put("isUnderline", isUnderline);
        jsonObject.put("isStrikeThrough", isStrikeThrough);
        jsonObject.put("selectedOutlineWidth", selectedOutlineWidth);
        jsonObject.put("selectedLineSpacing", selectedLineSpacing);
        jsonObject.put("selectedLetterSpacing", selectedLetterSpacing);
        jsonObject.put("outerShadowX", outerShadowX);
        jsonObject.put("outerShadowY", outerShadowY);
        jsonObject.put("outerShadowColor", outerShadowColor);
        jsonObject.put("outerShadowRadius", outerShadowRadius);
        jsonObject.put("selectedTextAlignmentHorizontal", selectedTextAlignmentHorizontal);
        jsonObject.put("selectedTextAlignmentVertical", selectedTextAlignmentVertical);
        jsonObject.put("textContentInUnicode", textContentInUnicode);
        jsonObject.put("textContentInAscii", textContentInAscii);
        jsonObject.put("customFont", customFont.toJson());
        jsonObject.put("selectedCurvingAngle", selectedCurvingAngle);

        if (textPattern != null) {
            jsonObject.put("textPattern", textPattern);
        }

        return jsonObject;
    }

    /**
     * Templates use the full serialized form, including pattern animation settings.
     */
    @Override
    public JSONObject toTemplateJsonObject() throws JSONException {
        return toJsonObject();
    }

    /**
     * Reapplies every style field to the element view after the base refresh: text and typeface,
     * size, spacing, shadow, stroke, color, decoration flags, gravity and curving angle. The text
     * source depends on the font: Unicode text for fonts that support it, otherwise the ASCII
     * text.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void updateElementViewUi() {
        super.updateElementViewUi();

        String customFontContent;
        if (customFont.isUnicodeSupported()) {
            if (customFont.getLanguage() == CustomFontLanguage.HINDI) {
                // For HINDI fonts the Unicode text goes through three chained replacements of
                // fixed code point sequences before display; the stored textContentInUnicode
                // itself is left unchanged.
                customFontContent = textContentInUnicode.replace("\u0d7b\u0d31\u0d46", "\u0d28\u0d4d\u200d\u0d31\u0d46")
                    .replace("\u0d28\u0d4d\u0d31\u0d46", "\u0d28\u0d4d\u200d\u0d31\u0d46").replace("\u0d28\u0d4d\u200d\u0d31\u0d46", "\u0d28\u0d4d\u0d31\u0d46");
            }
            else if (customFont.isUpperCaseOnly()) {
                // Upper-casing uses the locale from AppUtils.getEnglishLocale instead of the
                // device locale, so locale-specific case rules of the device do not change the
                // letters.
                customFontContent = textContentInUnicode.toUpperCase(AppUtils.getEnglishLocale());
            }
            else {
                customFontContent = textContentInUnicode;
            }
        }
        else {
            customFontContent = textContentInAscii;
        }
        elementView.setText(customFontContent);

        // The typeface is loaded from the font on each refresh, so a font set with setCustomFont
        // takes effect here.
        elementView.setTypeface(customFont.loadTypeface(context));

        // textSize is held in dp, so it is applied with the DIP unit here, while the text-size bar
        // applies the same value after converting it to pixels.
        elementView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        elementView.setLineSpacing(0, selectedLineSpacing);
        if (MyKeyboardApplication.isAndroidLollipop5_0OrGreater) {
            elementView.setLetterSpacing(selectedLetterSpacing);
        }

        updateShadowOfElement();

        int outlineWidth = selectedOutlineWidth;
        // A width of 0 still sets a stroke, 0.1 wide and in the text color, so no outline of
        // another color shows around the glyphs.
        if (outlineWidth == 0) {
            elementView.setStroke(0.1f, textColor);
        }
        else {
            elementView.setStroke(outlineWidth, outlineColor);
        }
        elementView.setTextColor(textColor);

        // Each flag is set or cleared from its field, so the view matches the fields whatever
        // flags it held before.
        if (isUnderline) {
            elementView.setPaintFlags(elementView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        else {
            elementView.setPaintFlags(elementView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }

        if (isStrikeThrough) {
            elementView.setPaintFlags(elementView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            elementView.setPaintFlags(elementView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Maps the two alignment strings onto one gravity value; for example left with bottom
        // gives LEFT | BOTTOM, center with center gives CENTER. Unknown strings match no case and
        // leave the gravity as it was.
        switch (selectedTextAlignmentHorizontal) {
            case "left":
                switch (selectedTextAlignmentVertical) {
                    case "top":
                        elementView.setGravity(Gravity.LEFT | Gravity.TOP);
                        break;
                    case "center":
                        elementView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        break;
                    case "bottom":
                        elementView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                        break;
                }
                break;
            case "center":
                switch (selectedTextAlignmentVertical) {
                    case "top":
                        elementView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        break;
                    case "center":
                        elementView.setGravity(Gravity.CENTER);
                        break;
                    case "bottom":
                        elementView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                        break;
                }
                break;
            case "right":
                switch (selectedTextAlignmentVertical) {
                    case "top":
                        elementView.setGravity(Gravity.RIGHT | Gravity.TOP);
                        break;
                    case "center":
                        elementView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        break;
                    case "bottom":
                        elementView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                        break;
                }
                break;
        }

        elementView.setCurvingAngle(selectedCurvingAngle);
    }

    /**
     * Clears all outer shadows and adds back at most one; with a radius of 0 nothing is added, so
     * color and offsets are kept but not drawn until the radius rises.
     */
    public void updateShadowOfElement() {
        elementView.clearOuterShadows();
        if (outerShadowRadius > 0) {
            elementView.addOuterShadow(outerShadowRadius, outerShadowX, outerShadowY, outerShadowColor);
            elementView.invalidate();
        }
    }

    /**
     * Takes the size from the element view's current width and height, which are 0 until the view
     * has been laid out.
     */
    @Override
    @Keep
    public void updateSizeReferenceFromElementView() {
        size = new Dimensions(elementView.getWidth(), elementView.getHeight());
    }

    /**
     * A null item removes the pattern and clears the foreground drawable. Otherwise it stores the
     * image's file name and loads the image synchronously. The image becomes a drawable that
     * repeats on both axes, set as the element view's foreground drawable.
     */
    public void updateTextPattern(BEPatternItem selectedItem) {
        BitmapDrawable textPatternDrawable = null;
        if (selectedItem == null) {
            textPattern = null;
            this.textPatternDrawable = null;
            log("removed textPattern : " + selectedItem);
        }
        else {
            textPattern = selectedItem.getOriginalImageFile().getName();
            textPatternDrawable = new BitmapDrawable(
                getParentActivity().getResources(),
                selectedItem.getOriginalImageSync(getParentActivity())
            );
            textPatternDrawable.setTileModeX(Shader.TileMode.REPEAT);
            textPatternDrawable.setTileModeY(Shader.TileMode.REPEAT);
            this.textPatternDrawable = textPatternDrawable;
            log("updateTextPattern textPattern : " + selectedItem);
        }

        this.elementView.setForegroundDrawable(textPatternDrawable);
    }

    /**
     * A null or empty file name removes the pattern; any other name is resolved through
     * BEPatternItem.fromFileName.
     */
    public void updateTextPatternUsingFilename(String filename) {
        updateTextPattern(
            TextUtils.isEmpty(filename) ? null :
                BEPatternItem.fromFileName(context, filename)
        );
    }

    /**
     * Text color picker callback: OK passes the color to ColorPickerDialog2.saveSelectedColor,
     * stores it and redraws, since setTextColor alone does not touch the view; cancel does
     * nothing.
     */
    public class ColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            ColorPickerDialog2.saveSelectedColor(color);

            setTextColor(color);
            updateElementViewUi();
        }
    }

    /**
     * Removes the pattern and hides the tapped remove button; onTextOptionsPopupShown shows it
     * again once a pattern exists.
     */
    public class RemoveTextPatternClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Writes the current text color back through the setter, which records it again as
            // LATEST_TEXT_COLOR.
            setTextColor(getTextColor());
            updateTextPattern(null);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the shared text options container from the closed dialog's parent so the next popup
     * can take it, then clears the field so the popup can open again.
     */
    public class TextOptionsDismissListener implements EasyDialog.OnEasyDialogDismissed {
        @Override
        public void onDismissed() {
            log("showChangeTextOptionsPopup : onDismissed");
            ((ViewGroup)llLayerTextOptionsDialogView.getParent()).removeView(llLayerTextOptionsDialogView);
            textOptionsPopup = null;
        }
    }

    /**
     * Runs onTextOptionsPopupShown each time the text options dialog appears, so the bars reflect
     * the current fields.
     */
    public class TextOptionsShowListener implements EasyDialog.OnEasyDialogShow {
        @Override
        public void onShow() {
            onTextOptionsPopupShown();
        }
    }

    /**
     * Opens the pattern chooser for the enclosing layer.
     */
    public class TextPatternButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showTextPatternChooserDialog(TextLayer.this);
        }
    }

    /**
     * Drag handler for the bottom handle. Each move resizes the height by the raw vertical
     * distance since the previous event and then makes the current position the new reference. For
     * example, lastTouchY 500 and a move to 512 grow the height by 12 px.
     */
    public class HeightResizeTouchListener implements View.OnTouchListener {
        private float lastTouchY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on ACTION_DOWN is what makes Android deliver the following
                    // MOVE and UP events to this listener.
                    lastTouchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int deltaY = (int)(event.getRawY() - lastTouchY);
                    doResizeByDelta(0, deltaY);

                    lastTouchY = event.getRawY();
                    return true;
                // Once the finger lifts, the editor repositions the floating button panel for the
                // new layer size; any other action returns false.
                case MotionEvent.ACTION_UP:
                    editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                    return true;
            }
            return false;
        }
    }

    /**
     * Drag handler for the right handle, the horizontal counterpart of HeightResizeTouchListener:
     * each move changes only the width, by the raw X distance since the previous event.
     */
    public class WidthResizeTouchListener implements View.OnTouchListener {
        private float lastTouchX;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = (int)(event.getRawX() - lastTouchX);
                    doResizeByDelta(deltaX, 0);

                    lastTouchX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_UP:
                    editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                    return true;
            }
            return false;
        }
    }
}
