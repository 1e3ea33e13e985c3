/*
 * A fragment screen for typing new text or editing a TextLayer's text, with a language picker,
 * optional transliteration and a font picker. onCreateView inflates the layout and runs setupViews
 * once with mode NONE; the host then calls initialize with INSERT or UPDATE, which fills the
 * header, text box and language. Every language change goes through setSelectedLanguage and
 * applyInputType, which switches input flags and starts or stops TransliterationManager. Done
 * dispatches on mode to insertText or updateText, Back and onBackPressed cancel, and each
 * completed path reports to TextEditCallbacks and returns mode to NONE, after which Done and Back
 * do nothing.
 */
package com.norrovan.image_editor.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovan.image_editor.editor.TextLayer;
import com.norrovan.image_editor.utils.CustomFont;
import com.norrovan.image_editor.utils.CustomFontLanguage;
import com.norrovan.image_editor.utils.CustomFontsManager;
import com.norrovan.image_editor.utils.TransliterationManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import base.BaseFragment;

public class AddOrEditTextFragment extends BaseFragment {
    /**
     * Static, so one font dialog is shared by every instance; null means no dialog is open, and
     * the selection listener sets it back to null on both select and cancel.
     */
    public static SelectFontFamilyDialog fontSelectionDialog;
    public EditText textInput;
    private View doneButton;
    public View transliterationOptions;
    public LinearLayout transliterationSuggestions;
    public ArrayAdapter<CustomFontLanguage> languageAdapter;
    /**
     * NONE means no edit is in progress: Done and Back ignore clicks, onBackPressed does not
     * consume the press, and applyInputType does not show the keyboard.
     */
    public Mode mode;
    public ImageView moveCursorLeftButton;
    public ImageView moveCursorRightButton;
    /**
     * Mirrored by checkImage's selected state; the toggle flips both together.
     */
    public boolean transliterationEnabled = true;
    public BECustomTextViewMainTitle transliterationTitle;
    public TextView headerTitle;
    public TextEditCallbacks editCallbacks;
    public TransliterationManager.TransliterationListener transliterationCallback;
    public CustomFontLanguage selectedLanguage;
    public Typeface typeface;
    public ImageView checkImage;
    public RelativeLayout transliterationToggle;
    public Spinner languageSpinner;
    private View backButton;
    /**
     * Font picked in the dialog, held until Done; insertText and updateText clear it afterwards,
     * so a pick never carries into the next edit.
     */
    public CustomFont selectedFont;
    private ImageView chooseFontButton;
    /**
     * Null in insert mode; updateText relies on it being set by setupUpdateMode.
     */
    private TextLayer editingLayer;

    public static AddOrEditTextFragment newInstance() {
        return new AddOrEditTextFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.be_fragment_add_or_edit_text, container, false);
    }

    @Override
    public void bindListeners() {
        backButton = rootView.findViewById(R.id.imgBackButton);
        backButton.setOnClickListener(new BackClickListener());

        doneButton = rootView.findViewById(R.id.imgDoneButton);
        doneButton.setOnClickListener(new DoneClickListener());

        chooseFontButton = rootView.findViewById(R.id.llChooseFontFamily);
        chooseFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontFamilyDialog();
            }
        });
    }

    @Override
    public void bindHeader() {
        headerTitle = (TextView) rootView.findViewById(R.id.tvHeaderDisplayName);
    }

    @Override
    public void setupViews() {
        // Set before setupLanguageSpinner, whose applyInputType call would otherwise try to show
        // the keyboard while the screen is merely being built.
        mode = Mode.NONE;
        bindHeader();
        bindListeners();
        // Must run before setupLanguageSpinner, because applyInputType uses textInput and
        // transliterationOptions.
        bindTextViews();
        setupLanguageSpinner();
    }

    private void initForMode(TextLayer layer) {
        // NONE does nothing; the layer argument is used only for UPDATE.
        switch (mode) {
            case INSERT:
                setupInsertMode();
                break;
            case UPDATE:
                setupUpdateMode(layer);
                break;
        }
    }

    public void hideKeyboard() {
        if (textInput != null) {
            // Only acts when the text box holds focus; focus is cleared before the window token is
            // used to hide the keyboard.
            if (textInput.hasFocus()) {
                textInput.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        }
    }

    public void setupLanguageSpinner() {
        languageSpinner = (Spinner) rootView.findViewById(R.id.spLanguage);

        // Adapter positions follow CustomFontLanguage.getValuesAsList(), and the indexOf calls in
        // insert and update mode rely on that same order.
        languageAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.be_item_custom_font_language,
                R.id.textView,
                CustomFontLanguage.getValuesAsList());
        languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener());
        languageSpinner.setAdapter(languageAdapter);
        // Sets selectedLanguage directly; the spinner's position is not moved here.
        selectDefaultLanguage();
    }

    private void selectDefaultLanguage() {
        setSelectedLanguage(CustomFontLanguage.getLocaleLanguage());
    }

    private void clearTextInput() {
        textInput.setText("");
    }

    private void setSelectedLanguage(CustomFontLanguage selectedLanguage) {
        log("setSelectedLanguage : " + selectedLanguage);
        this.selectedLanguage = selectedLanguage;
        applyInputType();
    }

    private void setupInsertMode() {
        // Clearing the old layer stops a later insert from touching a layer left over from a
        // previous update.
        editingLayer = null;

        headerTitle.setText("Add New Text");
        clearTextInput();

        selectDefaultLanguage();
        // Moves the spinner to the same language so picker and selectedLanguage agree; the spinner
        // listener may then set the same language again.
        languageSpinner.setSelection(CustomFontLanguage.getValuesAsList().indexOf(CustomFontLanguage.getLocaleLanguage()));
    }

    private void setupUpdateMode(TextLayer editingLayer) {
        this.editingLayer = editingLayer;

        headerTitle.setText("Update Text");
        // Shows the layer's text in its Unicode form for editing.
        textInput.setText(editingLayer.getTextContentInUnicode());

        // Language comes from the layer's current font, not from the text itself; the spinner is
        // moved first and selectedLanguage is then set explicitly.
        languageSpinner.setSelection(CustomFontLanguage.getValuesAsList().indexOf(editingLayer.getCustomFont().getLanguage()));
        setSelectedLanguage(editingLayer.getCustomFont().getLanguage());
    }

    public void showKeyboard() {
        if (textInput != null) {
            textInput.requestFocus();
            // Waits 100 ms after requesting focus, then shows the soft keyboard only if it isn't
            // already shown.
            textInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isKeyboardShown()) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(textInput, 0);
                    }
                }
            }, 100);
        }
    }

    private void showFontFamilyDialog() {
        // The guard keeps a second click from opening another dialog while one is open; the dialog
        // gets the current language and that language's sample text in display and ASCII forms.
        if (fontSelectionDialog == null) {
            fontSelectionDialog = SelectFontFamilyDialog.newInstance(
                    selectedLanguage,
                    selectedLanguage.getDefaultDisplayText(),
                    selectedLanguage.getDefaultDisplayTextInAscii(),
                    new FontFamilySelectionListener());
            fontSelectionDialog.show((getActivity().getSupportFragmentManager()), "fragment_select_font_family_direct");
        }
    }

    public void applyInputType() {
        log("setEtTextContentType : " + selectedLanguage);
        // Saved because changing the input type can move the cursor; it is restored after the
        // switch below.
        int selectionPosition = textInput.getSelectionStart();
        textInput.setHint("Type " + selectedLanguage.getPlusEnglishCallingName(getActivity()) + " Here");
        switch (selectedLanguage) {
            // English needs no transliteration, so listening stops and the options row is hidden.
            case ENGLISH:
                TransliterationManager.getInstance(getActivity()).stopListening();
                textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                transliterationOptions.setVisibility(View.GONE);
                break;
            default:
                // Other languages turn keyboard suggestions off; when enabled, transliteration
                // listens on the text box, shows suggestions in transliterationSuggestions and
                // converts text already before the cursor.
                textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                if (transliterationEnabled) {
                    TransliterationManager.getInstance(getActivity()).startListening(
                            textInput,
                            transliterationSuggestions,
                            transliterationCallback,
                            selectedLanguage);
                    TransliterationManager.getInstance(getActivity()).transliterateBeforeCursor(selectedLanguage);
                } else {
                    TransliterationManager.getInstance(getActivity()).stopListening();
                }
                transliterationOptions.setVisibility(View.VISIBLE);
                break;
        }
        // If the saved index is out of range (getSelectionStart gives -1 with no selection), the
        // exception is swallowed and the cursor stays where setInputType left it.
        try {
            textInput.setSelection(selectionPosition);
        } catch (Exception e) {
        }
        // Each language or toggle change during an edit reopens the keyboard; during setup with
        // mode NONE it stays closed.
        if (mode != Mode.NONE) showKeyboard();
    }

    /**
     * Entry point for the host; must be called after the view is created, since both mode setups
     * write to the header, text box and spinner.
     */
    public void initialize(Mode editMode, TextLayer layer, TextEditCallbacks callbacks) {
        mode = editMode;
        editCallbacks = callbacks;
        initForMode(layer);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the caller handle back normally when no edit is active.
        if (mode == Mode.NONE) return false;
        cancelEdit();
        return true;
    }

    private void cancelEdit() {
        log("doCancel");
        // Cancelling still saves TransliterationManager's cached words; callbacks fire as
        // cancelled and then finished.
        TransliterationManager.getInstance(getActivity()).saveCachedWords();
        editCallbacks.onEditCancelled();
        editCallbacks.onEditFinished();
        mode = Mode.NONE;
    }

    private void insertText() {
        String text = textInput.getText().toString();
        log("doInsert  : " + text + " , " + selectedLanguage);
        // Empty text shows a toast and returns with mode unchanged, so the user stays in the
        // editor.
        if (TextUtils.isEmpty(text)) {
            AppUtils.showShortToast(getActivity(), "Text can't be empty");
            return;
        }
        // Text is trimmed only if something remains: "  hi " becomes "hi", while "   " is kept as
        // typed because trimming would empty it.
        if (text.trim().length() != 0) {
            text = text.trim();
            log("Trimming text Content on Insert");
        }
        // Remembers the picked font as the latest English or locale font in TextLayer's static
        // fields; insertText itself receives only the text and language.
        if (selectedFont != null) {
            if (selectedFont.getLanguage() == CustomFontLanguage.ENGLISH) {
                TextLayer.LATEST_CUSTOM_FONT_ENGLISH = selectedFont;
            } else {
                TextLayer.LATEST_CUSTOM_FONT_LOCALE = selectedFont;
            }
        }
        selectedFont = null;
        TransliterationManager.getInstance(getActivity()).saveCachedWords();
        editCallbacks.insertText(text, selectedLanguage);
        editCallbacks.onEditFinished();
        mode = Mode.NONE;
    }

    private void updateText() {
        log("doUpdate");
        if (TextUtils.isEmpty(textInput.getText())) {
            AppUtils.showShortToast(getActivity(), "Text can't be empty");
            return;
        }
        String text = textInput.getText().toString();
        if (text.trim().length() != 0) {
            text = text.trim();
            log("Trimming text Content on Update");
        }
        // Both branches set the text and font the same way; only the English branch also saves the
        // transliteration cached words.
        if (selectedLanguage != CustomFontLanguage.ENGLISH) {
            // The same trimmed string is passed for both text arguments.
            editingLayer.setTextContent(text, text);

            // A picked font is used only if it matches the selected language; otherwise, if the
            // layer's font is in another language, that language's default font replaces it.
            // Example: a layer in a Hindi font switched to English with no pick gets the English
            // default font.
            if (selectedFont != null && selectedFont.getLanguage() == selectedLanguage) {
                editingLayer.setCustomFont(selectedFont);
            } else if (editingLayer.getCustomFont().getLanguage() != selectedLanguage) { // if language of font doesn't match the language of content then choose default font
                editingLayer.setCustomFont(CustomFontsManager.getInstance(getActivity(), selectedLanguage).getDefaultFont());
            }
            selectedFont = null;
            editCallbacks.onLayerUpdated(editingLayer);
            editCallbacks.onEditFinished();
            mode = Mode.NONE;
        } else {
            editingLayer.setTextContent(text, text);

            if (selectedFont != null && selectedFont.getLanguage() == selectedLanguage) {
                editingLayer.setCustomFont(selectedFont);
            } else if (editingLayer.getCustomFont().getLanguage() != selectedLanguage) {  // if language of font doesn't match the language of content then choose default font
                editingLayer.setCustomFont(CustomFontsManager.getInstance(getActivity(), selectedLanguage).getDefaultFont());
            }
            selectedFont = null;
            TransliterationManager.getInstance(getActivity()).saveCachedWords();
            editCallbacks.onLayerUpdated(editingLayer);
            editCallbacks.onEditFinished();
            mode = Mode.NONE;
        }
    }


    @Override
    public void initViews() {
        setupViews();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container);
        // Loaded before initViews because bindTextViews applies it to the text box and
        // transliteration title.
        typeface = com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.getRegularTypeface(getActivity());
        initViews();
        return rootView;
    }

    public boolean moveCursorLeft() {
        int cursorIndex = textInput.getSelectionStart();
        // At index 0 the cursor cannot move further left, so false is returned and nothing
        // changes.
        if (cursorIndex > 0) {
            textInput.setSelection(cursorIndex - 1);
            return true;
        }
        return false;
    }

    public boolean moveCursorRight() {
        int cursorIndex = textInput.getSelectionStart();
        // Stops at the end: with text "abc" and cursor at 3, nothing moves and false is returned.
        if (cursorIndex < textInput.getText().length()) {
            textInput.setSelection(cursorIndex + 1);
            return true;
        }
        return false;
    }

    public void bindTextViews() {
        textInput = (EditText) rootView.findViewById(R.id.etTextContent);
        textInput.setTypeface(typeface);
        transliterationSuggestions = (LinearLayout) rootView.findViewById(R.id.llTransliterationSuggestions);
        transliterationCallback = new TransliterationCallbackAdapter();
        transliterationOptions = rootView.findViewById(R.id.llTransliterationOptions);
        moveCursorLeftButton = rootView.findViewById(R.id.llMoveCursorToLeftButton);
        moveCursorRightButton = rootView.findViewById(R.id.llMoveCursorToRightButton);
        checkImage = rootView.findViewById(R.id.iv_check);
        transliterationTitle = rootView.findViewById(R.id.tv_check);
        transliterationToggle = rootView.findViewById(R.id.chkEnableTransliteration);
        transliterationTitle.setTypeface(typeface);
        // Starts selected, matching the initial transliterationEnabled value of true.
        checkImage.setSelected(true);
        moveCursorLeftButton.setOnClickListener(new MoveCursorLeftClickListener());
        moveCursorRightButton.setOnClickListener(new MoveCursorRightClickListener());
        transliterationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag from the checkbox state, then reapplies the input type so
                // transliteration starts or stops at once.
                transliterationEnabled = !checkImage.isSelected();
                checkImage.setSelected(transliterationEnabled);
                applyInputType();
            }
        });
    }

    public enum Mode {
        INSERT,
        UPDATE,
        NONE
    }

    /**
     * insertText receives the trimmed text and language; onEditFinished follows every completed
     * insert, update or cancel.
     */
    public interface TextEditCallbacks {
        public void insertText(String textContent, CustomFontLanguage customFontLanguage);

        public void onLayerUpdated(TextLayer textLayer);

        public void onEditFinished();

        public void onEditCancelled();

        public void onLayerChanged(TextLayer textLayer);
    }

    public class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // In NONE mode neither branch runs, so Done does nothing.
            if (mode == Mode.INSERT) insertText();
            else if (mode == Mode.UPDATE) updateText();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mode == Mode.NONE) return;
            cancelEdit();
        }
    }

    public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            setSelectedLanguage((CustomFontLanguage) languageSpinner.getAdapter().getItem(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    public class FontFamilySelectionListener implements SelectFontFamilyDialog.FontFamilyListener {

        @Override
        public void onFontFamilySelected(CustomFont customFont) {
            // Only stored here; the font is applied when Done is pressed.
            selectedFont = customFont;
            fontSelectionDialog = null;
        }

        @Override
        public void onFontFamilyCancelled() {
            fontSelectionDialog = null;
        }
    }

    public class MoveCursorLeftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            moveCursorLeft();
        }
    }

    public class MoveCursorRightClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            moveCursorRight();
        }
    }

    /**
     * Only logs transliteration progress; the shown suggestions are handled by
     * TransliterationManager.
     */
    public class TransliterationCallbackAdapter implements TransliterationManager.TransliterationListener {
        @Override
        public void onRequestStarted(String word) {
            log("onStartTransliterate : " + word);
        }

        @Override
        public void onSuggestionsReady(String inputWord, String currentText, ArrayList<String> suggestions) {
            log("onTransliterateSuccessful : " + inputWord + "," + currentText);
        }

        @Override
        public void onError(String word, String error) {
            log("onTransliterateError : " + word + " , " + error);
        }
    }
}
