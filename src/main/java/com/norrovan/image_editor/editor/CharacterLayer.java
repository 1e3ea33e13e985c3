/*
 * Shows a single character as a text layer whose font comes from its character category. The
 * category picks the default font of its CustomFontLanguage from DownloadedFontsManager at
 * construction, during template parsing and when the user picks a character in
 * CharacterSelectDialog. Resizing goes through doResizeByDelta in fixed steps clamped to the min
 * and max constants, and the view stays wrap-content so it hugs the glyph. The width and height
 * resize buttons, change-text and full-width/height options are hidden, while duplicate is shown.
 * The category is saved under "characterLayerType" and read back with CharacterLayerType.from.
 */
package com.norrovan.image_editor.editor;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.image_editor.fragments.CharacterSelectDialog;
import com.norrovan.image_editor.utils.CustomFontLanguage;
import com.norrovan.image_editor.utils.DownloadedFontsManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

public class CharacterLayer extends TextLayer {
    public static final int DEFAULT_CHARACTER_TEXT_SIZE_IN_DP = 120;
    /**
     * Bounds returned by getMinTextSizeInDp and getMaxTextSizeInDp and used to clamp
     * doResizeByDelta.
     */
    public static final int MIN_CHARACTER_TEXT_SIZE_IN_DP = 40;
    public static final int MAX_CHARACTER_TEXT_SIZE_IN_DP = 280;

    /**
     * Set by the first constructor, by parseTemplateConfiguration when the key is present, and by
     * CharacterSelectionHandler; from() yields null for unknown names.
     */
    public CharacterLayerType characterLayerType;

    public CharacterLayer(final Editor editor,
                          final String text,
                          final int topMarginInDp,
                          final int leftMarginInDp,
                          final CharacterLayerType characterLayerType,
                          SimpleLayerCallbacks layerCallbacks) {
        // The same string is passed for both text arguments; the font is the default downloaded
        // font for the type's font language.
        super(editor, text, text, topMarginInDp, leftMarginInDp,
                DownloadedFontsManager.getInstance(editor.context, characterLayerType.getCustomFontLanguage()).getDefaultFont(),
                layerCallbacks);

        this.characterLayerType = characterLayerType;
    }

    public CharacterLayer(final Editor editor,
                          final JSONObject templateConfiguration,
                          final JSONObject layoutConfiguration,
                          final SimpleLayerCallbacks layerCallbacks) throws JSONException {
        super(editor, templateConfiguration, layoutConfiguration, layerCallbacks);
    }

    @Override
    public boolean parseTemplateConfiguration() throws JSONException {
        if (!super.parseTemplateConfiguration()) return false;

        // A stored category replaces the font chosen by the superclass parse with that category's
        // default font.
        if (templateConfiguration.has("characterLayerType")) {
            characterLayerType = CharacterLayerType.from(templateConfiguration.getString("characterLayerType"));
            customFont = DownloadedFontsManager.getInstance(context, characterLayerType.getCustomFontLanguage()).getDefaultFont();
        }

        // Applied after the superclass parse so any width or height it set is overridden by
        // wrap-content.
        elementViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        elementViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getElementView().setLayoutParams(elementViewLayoutParams);

        return true;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = super.toJsonObject();
        // Android's JSONObject writes a non-JSON value through toString(), here the upper-case
        // name, which from() reads back.
        json.put("characterLayerType", characterLayerType);
        return json;
    }

    @Override
    public int getMaxTextSizeInDp() {
        return MAX_CHARACTER_TEXT_SIZE_IN_DP;
    }

    @Override
    public int getMinTextSizeInDp() {
        return MIN_CHARACTER_TEXT_SIZE_IN_DP;
    }

    @Override
    @Keep
    public void initializeInlineControls() {
        super.initializeInlineControls();

        // Re-applies wrap-content after the superclass inline setup so the view keeps sizing to
        // the character.
        elementViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        elementViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getElementView().setLayoutParams(elementViewLayoutParams);
    }

    @Override
    public void initTextFlow() {
        super.initTextFlow();
    }

    @Override
    public void initTextStyle() {
        super.initTextStyle();
    }

    @Override
    public void doResizeByDelta(int deltaX, int deltaY) {
        // Only the direction of the dominant axis matters, not its size: deltaX=10, deltaY=4 adds
        // 3; deltaX=1, deltaY=0 changes nothing because a step needs a delta beyond ±1; equal
        // magnitudes use the Y branch.
        float newTextSize = textSize;
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            if (deltaX > 1) {
                newTextSize += 3;
            }
            else if (deltaX < -1) {
                newTextSize -= 3;
            }
        } else {
            if (deltaY > 1) {
                newTextSize += 3;
            }
            else if (deltaY < -1) {
                newTextSize -= 3;
            }
        }
        // Clamped to 40..280, so 279 plus 3 gives 282, which becomes 280.
        if (newTextSize < getMinTextSizeInDp()) {
            newTextSize = getMinTextSizeInDp();
        }
        else if (newTextSize > getMaxTextSizeInDp()) {
            newTextSize = getMaxTextSizeInDp();
        }

        // The field is truncated to int while the view gets the float; the size reference is
        // refreshed afterwards so it matches the new text size.
        this.textSize = (int) newTextSize;
        elementView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newTextSize);
        updateSizeReferenceFromElementView();
    }

    @Override
    public void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();

        llButtonPanelChangeTextButton.setVisibility(View.GONE);
    }

    @Override
    public void initializeButtonPanelControls_CommonOptionItems() {
        super.initializeButtonPanelControls_CommonOptionItems();

        llLayerCommonOptionUseFullWidthOrHeight.setVisibility(View.GONE);
        llLayerCommonOptionUseFullWidthOrHeight.setVisibility(View.GONE);
    }

    @Override
    @Keep
    public void showAllInlineButtons() {
        super.showAllInlineButtons();

        // The resize buttons are hidden on both show and hide, so they stay hidden whatever the
        // superclass does.
        imgInlineResizeHeightButton.setVisibility(View.GONE);
        imgInlineResizeWidthButton.setVisibility(View.GONE);
    }

    @Override
    @Keep
    public void hideAllInlineButtons() {
        super.hideAllInlineButtons();

        imgInlineResizeHeightButton.setVisibility(View.GONE);
        imgInlineResizeWidthButton.setVisibility(View.GONE);
    }

    @Override
    public void initializeCommonOptionsPopupControls_DuplicateButton() {
        super.initializeCommonOptionsPopupControls_DuplicateButton();

        // Duplicate is forced visible here, unlike background-frame layers.
        imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.VISIBLE);
        llDuplicateLayerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializeElementView() {
        super.initializeElementView();
    }

    @Override
    public boolean handleFloatingOverlayLayerButtonPanelButtonClick(final View view) {
        // The superclass gets first chance; only clicks it leaves unhandled reach the
        // change-character case, and false tells the caller nothing handled it.
        if (super.handleFloatingOverlayLayerButtonPanelButtonClick(view)) return true;

        switch (view.getId()) {
            case R.id.llLayerInlineCenteredButton_changeCharacter:
                showCharacterChooserDialog();
                return true;
            default:
                return false;
        }
    }

    private void showCharacterChooserDialog() {
        // Passes the current category and the first character of the text; charAt(0) throws on
        // empty text, so the layer must hold at least one character.
        CharacterSelectDialog characterSelectDialog = CharacterSelectDialog.newInstance(characterLayerType, textContentInUnicode.charAt(0), new CharacterSelectionHandler());
        characterSelectDialog.show(editor.parentActivity.getSupportFragmentManager(), "fragment_select_character");
    }

    public class CharacterSelectionHandler implements CharacterSelectDialog.OnCharacterSelectedListener {

        @Override
        public void onCharacterSelected(CharacterLayerType characterLayerType, Character chosenCharacter) {
            // The font is replaced before the text so the typeface loaded below matches the new
            // category.
            CharacterLayer.this.characterLayerType = characterLayerType;
            customFont = DownloadedFontsManager.getInstance(context, characterLayerType.getCustomFontLanguage()).getDefaultFont();

            setTextContent(chosenCharacter + "", chosenCharacter + "");

            elementView.setText(chosenCharacter + "");
            elementView.setTypeface(customFont.loadTypeface(context));
        }

        /**
         * Cancelling leaves the layer unchanged.
         */
        public void onCharacterCancelled() {

        }
    }

    public enum CharacterLayerType {
        EMOTICON,
        MEME,
        VALENTINE,
        ANIMAL,
        ARROW,
        BUBBLE,
        GENERAL,
        HUMAN,
        SIGN;

        /**
         * Matching is case-insensitive ("animal" gives ANIMAL); unknown names give null, and a
         * null argument throws NullPointerException.
         */
        public static CharacterLayerType from(final String type) {
            switch (type.toUpperCase()) {
                case "EMOTICON":
                    return EMOTICON;
                case "MEME":
                    return MEME;
                case "VALENTINE":
                    return VALENTINE;
                case "ANIMAL":
                    return ANIMAL;
                case "ARROW":
                    return ARROW;
                case "BUBBLE":
                    return BUBBLE;
                case "GENERAL":
                    return GENERAL;
                case "HUMAN":
                    return HUMAN;
                case "SIGN":
                    return SIGN;
                default:
                    return null;
            }
        }

        @Override
        public String toString() {
            // Same as name() for these all-capital constants; this is the form written to JSON.
            return this.name().toUpperCase();
        }

        public String getLangName() {
            // Lower-case name, for example "valentine".
            return name().toLowerCase();
        }

        /**
         * Each constant maps to the CustomFontLanguage of the same name; the null default is
         * reached by no current constant.
         */
        public CustomFontLanguage getCustomFontLanguage() {
            switch (this) {
                case EMOTICON:
                    return CustomFontLanguage.EMOTICON;
                case MEME:
                    return CustomFontLanguage.MEME;
                case VALENTINE:
                    return CustomFontLanguage.VALENTINE;
                case ANIMAL:
                    return CustomFontLanguage.ANIMAL;
                case ARROW:
                    return CustomFontLanguage.ARROW;
                case BUBBLE:
                    return CustomFontLanguage.BUBBLE;
                case GENERAL:
                    return CustomFontLanguage.GENERAL;
                case HUMAN:
                    return CustomFontLanguage.HUMAN;
                case SIGN:
                    return CustomFontLanguage.SIGN;
                default:
                    return null;
            }
        }
    }
}
