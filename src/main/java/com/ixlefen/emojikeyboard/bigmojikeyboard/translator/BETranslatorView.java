/*
 * A keyboard panel that lets the user type a phrase into its own text field, pick source and
 * target languages, and send the phrase to a web translation endpoint, committing the result into
 * the host editor through LatinIME. The constructor resolves palette colours through applyTheme,
 * inflates the layout, restores the language labels from the transInLang and transOutLang
 * preferences, and wires listeners; the swap button and both picker listeners write those same
 * preferences. Keyboard input reaches the field through inputChar and deleteText, which edit its
 * Editable at the current selection. Sending calls translate, which builds a URL and starts
 * TranslateTask; its background step runs downloadContent, and onPostExecute parses the JSON,
 * commits the text and restores the send button. setInputService and setEditorInfo must be called
 * before the back button or mask is tapped, because those handlers use both fields.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.translator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;

import com.android.inputmethod.keyboard.ThemeFiles;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.AddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AttrsHolder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.TypedArrayUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class BETranslatorView extends LinearLayout {
    public Context context;
    private EditText searchInput;
    private View searchBody;
    public AppCompatImageView clearButton;
    private RelativeLayout searchContainer;
    /**
     * Colours set by applyTheme and read later in the constructor; hintColor is also used for the
     * disabled state of the search icons.
     */
    public int backgroundColor;
    public int contentColor;
    public int hintColor;

    private BESettingPalettesViewParam paletteParams;
    public SharedPreferences prefs;
    private LatinIME inputService;
    private EditorInfo editorInfo;

    public ImageView swapButton;
    public TextView inputLangView;
    public TextView outputLangView;
    public ProgressBar sendProgress;
    public ImageView sendButton;
    private String[] languageNames;
    /**
     * One popup shared by both language labels; the tag passed to showFor ("in" or "out") and the
     * listener decide which preference a pick is written to.
     */
    public TransLangPopup languagePicker;
    /**
     * Holds the last non-empty translation that was committed to the editor; it stays unchanged
     * when a response yields no text.
     */
    public String translatedText;

    public BETranslatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RestrictedApi")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public BETranslatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Runs before inflation and before any colour is applied, because the colour lines further
        // down read backgroundColor, contentColor and hintColor, which this call fills in.
        applyTheme(context);

        LayoutInflater.from(context).inflate(R.layout.be_translator_view, this);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.searchInput = (EditText) findViewById(R.id.et_search);

        final AppCompatImageView backButton = (AppCompatImageView) findViewById(R.id.iv_search_back);
        this.clearButton = (AppCompatImageView) findViewById(R.id.iv_search_clear);
        this.searchBody = findViewById(R.id.search_body);
        View maskView = findViewById(R.id.view_mask);
        this.searchContainer = (RelativeLayout) findViewById(R.id.rl_search);

        this.swapButton = (ImageView) findViewById(R.id.ivSwap);
        this.sendProgress = (ProgressBar) findViewById(R.id.pbSend);
        this.sendButton = (ImageView) findViewById(R.id.ivSendTrans);
        this.inputLangView = (TextView) findViewById(R.id.tvInputLang);
        this.outputLangView = (TextView) findViewById(R.id.tvOutputLang);

        // Labels start from the stored preferences, with "English" when nothing is stored, so the
        // chosen pair survives recreation of the view.
        setLanguageLabel(this.inputLangView, this.prefs.getString("transInLang", "English"));
        setLanguageLabel(this.outputLangView, this.prefs.getString("transOutLang", "English"));
        // true means idle: the progress bar is hidden and the send button is shown until translate
        // switches them.
        setSendingState(true);

        this.languageNames = getResources().getStringArray(R.array.string_language_in);
        final ArrayList<String> languageItems = new ArrayList(Arrays.asList(this.languageNames));
        this.languagePicker = new TransLangPopup(context, languageItems);
        // The picker is created once with the names from the string array and kept hidden until a
        // language label is tapped.
        this.languagePicker.hide();

        this.inputLangView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BETranslatorView.this.languagePicker.showFor(BETranslatorView.this.inputLangView, "in", new InLanguageClickListener(), BETranslatorView.this.prefs);
            }
        });

        this.outputLangView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BETranslatorView.this.languagePicker.showFor(BETranslatorView.this.outputLangView, "out", new OutLanguageClickListener(), BETranslatorView.this.prefs);
            }
        });

        this.swapButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Both values are read before either is written, so the swap does not overwrite
                // one side before the other is read.
                String inputLang = BETranslatorView.this.prefs.getString("transInLang", "English");
                String outputLang = BETranslatorView.this.prefs.getString("transOutLang", "English");
                BETranslatorView.this.setLanguageLabel(BETranslatorView.this.inputLangView, outputLang);
                BETranslatorView.this.setLanguageLabel(BETranslatorView.this.outputLangView, inputLang);
                BETranslatorView.this.prefs.edit().putString("transInLang", outputLang).commit();
                BETranslatorView.this.prefs.edit().putString("transOutLang", inputLang).commit();
            }
        });

        this.sendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The network is checked before anything else, and text that is only whitespace is
                // ignored silently; trim is used only for that check, and the original text,
                // spaces included, is what gets translated.
                if (AppUtils.isNetworkAvailable(context)) {
                    String text = BETranslatorView.this.searchInput.getText().toString();
                    if (!text.trim().equals("")) {
                        // Display names are turned into request codes here, so a stored name that
                        // toLanguageCode does not know is sent as "en".
                        String inputLang = BETranslatorView.this.toLanguageCode(BETranslatorView.this.prefs.getString("transInLang", "English"));
                        String outputLang = BETranslatorView.this.toLanguageCode(BETranslatorView.this.prefs.getString("transOutLang", "English"));
                        BETranslatorView.this.translate(text, inputLang, outputLang);
                    }
                } else {
                    Toast.makeText(context, "No internet..!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        searchBody.setBackgroundColor(backgroundColor);
        searchContainer.setBackgroundColor(backgroundColor);

        // The state list gives the icons contentColor normally and hintColor in their other state,
        // matching the field's text and hint colours.
        ColorStateList searchIconTint = ListUtils.createStateColorList(contentColor, hintColor);
        backButton.setSupportImageTintList(searchIconTint);
        clearButton.setSupportImageTintList(searchIconTint);
        searchInput.setTextColor(contentColor);
        searchInput.setHintTextColor(hintColor);

        try {
            Field f = searchInput.getClass().getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchInput, contentColor);
        } catch (Exception e){}

        this.inputLangView.setTextColor(contentColor);
        this.outputLangView.setTextColor(contentColor);
        swapButton.setColorFilter(contentColor);
        sendButton.setColorFilter(contentColor);

        // The mask and the back button run the same close sequence: clear both mode flags, send
        // code -14 to the input service, hide and empty the panel, then restart the input view
        // with the saved EditorInfo. A null inputService makes this throw a NullPointerException.
        maskView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MyKeyboardApplication.isInSearchMode = false;
                MyKeyboardApplication.isInTranslatorMode = false;
                BETranslatorView.this.inputService.onCodeInput(-14, -1, -1, false);
                BETranslatorView.this.setVisibility(View.GONE);
                BETranslatorView.this.searchInput.setText("");
                BETranslatorView.this.inputService.onStartInputView(BETranslatorView.this.editorInfo, false);
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyKeyboardApplication.isInSearchMode = false;
                MyKeyboardApplication.isInTranslatorMode = false;
                BETranslatorView.this.inputService.onCodeInput(-14, -1, -1, false);
                BETranslatorView.this.setVisibility(View.GONE);
                BETranslatorView.this.searchInput.setText("");
                BETranslatorView.this.inputService.onStartInputView(BETranslatorView.this.editorInfo, false);
            }
        });

        // Tapping the field, or clearing it, sends code -999 to the input service; clearing
        // empties the text before sending it.
        this.searchInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BETranslatorView.this.inputService.onCodeInput(-999, -1, -1, false);
            }
        });

        this.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BETranslatorView.this.searchInput.setText("");
                BETranslatorView.this.inputService.onCodeInput(-999, -1, -1, false);
            }
        });

        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The clear button is shown only while the field holds text, so it disappears
                // again after a clear or after a successful translation empties the field.
                if (TextUtils.isEmpty(arg0))
                    BETranslatorView.this.clearButton.setVisibility(GONE);
                else
                    BETranslatorView.this.clearButton.setVisibility(VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }


    /**
     * Maps a display name to the code put into the sl and tl query parameters. Any name with no
     * case, including "English" and an empty string, falls to the default "en"; for example
     * "Spanish" gives "es" and "Urdu" gives "ur-IN".
     */
    private String toLanguageCode(String language) {
        switch (language) {
            case "Arabic":
                return "ar";
            case "Bulgarian":
                return "bg";
            case "Catalan":
                return "ca";
            case "Chinese":
                return "zh_Hans";
            case "Taiwanese":
                return "zh-TW";
            case "Czech":
                return "cs";
            case "Danish":
                return "da";
            case "Dutch":
                return "nl";
            case "Estonian":
                return "et";
            case "Finnish":
                return "fi";
            case "French":
                return "fr";
            case "German":
                return "de";
            case "Greek":
                return "el";
            case "Hebrew":
                return "he";
            case "Haitian Creole":
                return "ht";
            case "Hindi":
                return "hi";
            case "Hungarian":
                return "hu";
            case "Indonesian":
                return "id";
            case "Italian":
                return "it";
            case "Japanese":
                return "ja";
            case "Korean":
                return "ko";
            case "Latvian":
                return "lv";
            case "Lithuanian":
                return "lt";
            case "Malay":
                return "ms";
            case "Norwegian":
                return "no";
            case "Persian":
                return "fa";
            case "Polish":
                return "pl";
            case "Portuguese":
                return "pt";
            case "Romanian":
                return "ro";
            case "Russian":
                return "ru";
            case "Slovak":
                return "sk";
            case "Slovenian":
                return "sl";
            case "Spanish":
                return "es";
            case "Swedish":
                return "sv";
            case "Thai":
                return "th";
            case "Turkish":
                return "tr";
            case "Ukrainian":
                return "uk";
            case "Urdu":
                return "ur-IN";
            case "Vietnamese":
                return "vi";
            case "Gujarati":
                return "gu-IN";
            case "Bengali":
                return "bn-IN";
            case "Malayalam":
                return "ml-IN";
            case "Punjabi":
                return "pa";
            case "Tamil":
                return "ta-IN";
            case "Telugu":
                return "te-IN";
            case "Khmer":
                return "km-KH";
            case "Nepali":
                return "ne-NP";
            case "Marathi":
                return "mr-IN";
            case "Kannada":
                return "kn-IN";
            case "Burmese":
                return "my";
            case "Filipino":
                return "fil";
            default:
                return "en";
        }
    }

    @SuppressLint("ResourceType")
    private void applyTheme(Context context) {
        BEKeyboardThemeAddOn theme = MyKeyboardApplication.getKeyboardThemeFactory(context).getEnabledAddOn();
        BEKeyboardThemeAddOn fallbackTheme = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).getFallbackTheme();
        // A zero resource id means the enabled theme has no palette style, so the else branch's
        // built-in colours are used instead.
        boolean isClassicTheme = theme.getSettingPaletteViewResId() != 0;
        this.paletteParams = new BESettingPalettesViewParam();
        this.paletteParams.darkNormalBackgroundColor = context.getResources().getColor(R.color.default_dark_setting_background_color);
        this.paletteParams.lightNormalBackgroundColor = context.getResources().getColor(R.color.default_light_setting_background_color);
        if (isClassicTheme) {
            Context pkgContext = theme.getPackageContext();
            int settingPaletteViewResId = theme.getSettingPaletteViewResId();
            AddOn.AddOnResourceMapping resourceMapping = theme.getResourceMapping();
            int[] paletteViewToUse2 = AttrsHolder.StyleableAttrs.settingPaletteView;
            // The local styleable array is mapped to the theme package's attribute ids before
            // reading, while the fallback theme is read with the local array as is. getColorAttr
            // is given both arrays, so an attribute missing from the theme can come from the
            // fallback.
            TypedArray keyboardPaletteViewAttrs1 = pkgContext.obtainStyledAttributes(settingPaletteViewResId, resourceMapping.getRemoteStyleableArrayFromLocal(paletteViewToUse2));
            TypedArray keyboardPaletteViewAttrs2 = fallbackTheme.getPackageContext().obtainStyledAttributes(fallbackTheme.getSettingPaletteViewResId(), paletteViewToUse2);
            // Index 0 of the palette attributes is taken as the background colour and index 1 as
            // the content colour.
            this.paletteParams.backgroundColor = TypedArrayUtils.getColorAttr(keyboardPaletteViewAttrs1, keyboardPaletteViewAttrs2, 0, 0);
            this.paletteParams.contentColor = TypedArrayUtils.getColorAttr(keyboardPaletteViewAttrs1, keyboardPaletteViewAttrs2, 1, 0);

            // Both TypedArrays are recycled only after every value has been read from them.
            keyboardPaletteViewAttrs1.recycle();
            keyboardPaletteViewAttrs2.recycle();
        } else {
            this.paletteParams.backgroundColor = context.getResources().getColor(R.color.light_translucent_setting_background_color);
            this.paletteParams.contentColor = context.getResources().getColor(android.R.color.black);
        }
        // Because & binds tighter than |, this keeps the RGB bits of the content colour (the mask
        // 16777215 covers the low 24 bits) and ORs in a fixed alpha byte, so the disabled and
        // pressed colours share the content hue at other opacities. For black content the RGB part
        // is zero, so each result equals its constant.
        this.paletteParams.contentDisabledColor = 2130706432 | this.paletteParams.contentColor & 16777215;
        this.paletteParams.contentPressedColor = -2147483648 | this.paletteParams.contentColor & 16777215;

        this.backgroundColor = this.paletteParams.backgroundColor;
        // The hint colour is the disabled variant of the content colour, unless the SD-card branch
        // below replaces it.
        this.hintColor = this.paletteParams.contentDisabledColor;
        this.contentColor = this.paletteParams.contentColor;

        // Only themes whose origin is "sdcard" take this path; every other theme keeps the colours
        // computed above.
        if (theme.from.equals("sdcard")) {
            String themePath = theme.themePath;
            AThemeSdCard tempTheme = KeyboardStorage.sdCardTheme;
            try {
                // The file is memory-mapped and decoded with the platform default charset. If
                // reading or parsing fails, tempTheme stays KeyboardStorage.sdCardTheme.
                File file = new File(themePath + KeyboardStorage.resourcesFileName);
                FileInputStream stream = new FileInputStream(file);
                FileChannel fc = stream.getChannel();
                MappedByteBuffer buffer = fc.map(FileChannel.MapMode.READ_ONLY, 0,
                        fc.size());
                String fileJson = Charset.defaultCharset().decode(buffer)
                        .toString();
                stream.close();

                // The file text is parsed with JSONObject before Gson, so malformed JSON throws
                // here and lands in the catch below.
                JSONObject jsonObject = new JSONObject(fileJson);
                Gson gson = new Gson();
                tempTheme = gson.fromJson(jsonObject.toString(), AThemeSdCard.class);
            } catch (Exception e) {
                // Logs the exception message with Log.v.
                Log.v("asd", e.getMessage());
            }
            try {
                TypedValue typedValue = new TypedValue();
                typedValue.density=AppUtils.getDensityDpi(context);
                new ThemeFiles.Loader(themePath);
                // Colours are assigned one at a time; if a later parseColor throws, the earlier
                // assignments remain and the rest keep the palette values. A null tempTheme throws
                // before any assignment, leaving all three unchanged.
                backgroundColor = Color.parseColor(tempTheme.paletteBgColor);
                int contentTemColor = Color.parseColor(tempTheme.paletteContentColor);
                // The hint is derived from the content colour: a dark content colour is blended
                // 20% toward white, and a light one is darkened by 0.4, so the hint stays
                // distinguishable from the text on the palette background.
                hintColor = AppUtils.isDarkColor(contentTemColor)?AppUtils.blendWithWhite(contentTemColor, 0.2f):AppUtils.darkenColor(contentTemColor, 0.4f);
                contentColor = Color.parseColor(tempTheme.paletteContentColor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Acts like a backspace on the panel's own field. A selection is removed as a whole; with a
     * bare cursor at position 5, the character at index 4 is deleted; a cursor at 0 changes
     * nothing.
     */
    public void deleteText() {
        int start = this.searchInput.getSelectionStart();
        int end = this.searchInput.getSelectionEnd();
        Editable text = this.searchInput.getText();
        if (start != end) {
            text.replace(start, end, "");
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
    }

    /**
     * AsyncTask that fetches the URL on a background thread and handles the response on the UI
     * thread; translate creates a new instance for each request.
     */
    public class TranslateTask extends AsyncTask<String, Void, String> {
        private TranslateTask() {
        }

        @Override
        public String doInBackground(String... urls) {
            return BETranslatorView.this.downloadContent(urls[0]);
        }

        @Override
        public void onPostExecute(String result) {
            // downloadContent returns exactly this marker when the request threw, so this branch
            // reports a connection failure and re-enables the send button without parsing.
            if (result.equals("[\"ERROR\"]")) {
                BETranslatorView.this.setSendingState(true);
                Toast.makeText(BETranslatorView.this.context, BETranslatorView.this.context.getResources().getString(R.string.connectionfail), Toast.LENGTH_LONG).show();
            } else {
                try {
                    String resultText = "";
                    // The response is read as nested arrays: element 0 is a list of segments, and
                    // the first string of each segment is appended. For example,
                    // [[["Hello","Hola"],[" world"," mundo"]]] gives "Hello world". An empty body
                    // from a non-200 status fails to parse and ends in the catch.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.getJSONArray(0).length(); i++) {
                        resultText += array.getJSONArray(0).getJSONArray(i).getString(0);
                    }
                    translatedText = resultText;

                    if(resultText.length()==0||resultText.isEmpty())
                        Toast.makeText(context, "Error in Translating, Please Try Again!", Toast.LENGTH_SHORT).show();
                    else{
                        BETranslatorView.this.translatedText = resultText;
                        // The translation is committed through the static LatinIME instance, not
                        // the inputService field, and the field is cleared only after a non-empty
                        // result.
                        LatinIME.lIme.onTextInput(BETranslatorView.this.translatedText);
                        BETranslatorView.this.searchInput.setText("");
                    }
                } catch (Exception e) {
                    Log.d("JSONFeedTask", e.getLocalizedMessage());
                    Toast.makeText(context, "Error in Translating, Please Try Again!", Toast.LENGTH_SHORT).show();
                }
                // Runs after both the success and the failure path of the parse, so the progress
                // bar never stays visible once a response arrives.
                BETranslatorView.this.setSendingState(true);
            }
        }
    }

    /**
     * Switches to the sending state first, URL-encodes the phrase (a space becomes "+"), and
     * builds the request from the base URL stored under translate_url, or the string resource when
     * nothing is stored. For Spanish to English with "Hola" the query contains sl=es&tl=en&q=Hola.
     */
    public void translate(String phraseToTranslate, String inputLangCode, String outputLangCode) {
        try {
            setSendingState(false);
            phraseToTranslate = URLEncoder.encode(phraseToTranslate, "UTF-8");
            BETranslatorView.TranslateTask translateTask = new TranslateTask();
            String url = prefs.getString("translate_url", context.getString(R.string.translate_url)) + "translate_a/single?client=gtx&sl=" + inputLangCode + "&tl=" + outputLangCode + "&dt=t&ie=UTF-8&oe=UTF-8&q=" + phraseToTranslate;
            translateTask.execute(url);
        } catch (Exception e) {
            // If encoding or building the request throws, the task never starts, so the send
            // button is restored here.
            setSendingState(true);
        }
    }

    public EditorInfo getEditorInfo() {
        return editorInfo;
    }

    /**
     * Inserts the character at the cursor, or replaces the selected range with it, so typing over
     * a selection behaves like a normal text field.
     */
    public void inputChar(int primaryCode) {
        String input = Character.toString((char) primaryCode);
        int start = this.searchInput.getSelectionStart();
        int end = this.searchInput.getSelectionEnd();
        Editable text = this.searchInput.getText();
        if (start == end) {
            text.insert(start, input);
        } else {
            text.replace(start, end, input);
        }
    }

    /**
     * Runs on the background thread. A 200 response returns its lines joined without line breaks,
     * any other status returns an empty string, and an exception appends the ERROR marker that
     * onPostExecute checks for.
     */
    public String downloadContent(String url) {
        StringBuilder builder = new StringBuilder();
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                InputStream content = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                content.close();
            } else {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            Log.d("readJSONFeed", e.getLocalizedMessage());
            builder.append("[\"ERROR\"]");
        }
        return builder.toString();
    }

    /**
     * The field is made focusable before requestFocus, since a view that is not focusable cannot
     * take focus.
     */
    public void focusSearchField() {
        this.searchInput.setFocusable(true);
        this.searchInput.setFocusableInTouchMode(true);
        this.searchInput.requestFocus();
    }

    public void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
    }

    /**
     * Labels longer than 8 characters are cut to their first 7 plus "..": "Vietnamese" becomes
     * "Vietnam..", while "Japanese", at exactly 8 characters, is shown in full.
     */
    public void setLanguageLabel(TextView textView, String inputLangLabel) {
        if (inputLangLabel.length() > 8) {
            inputLangLabel = inputLangLabel.substring(0, 7) + "..";
        }
        textView.setText(inputLangLabel);
    }

    /**
     * true shows the send button and hides the progress bar; false does the reverse while a
     * request is running.
     */
    public void setSendingState(boolean stopped) {
        if (stopped) {
            this.sendProgress.setVisibility(View.GONE);
            this.sendButton.setVisibility(View.VISIBLE);
            return;
        }
        this.sendProgress.setVisibility(View.VISIBLE);
        this.sendButton.setVisibility(View.GONE);
    }

    /**
     * Clears both mode flags, hides and empties the panel, and closes the picker; unlike the back
     * button, it sends no key code and does not restart the input view.
     */
    public void reset() {
        MyKeyboardApplication.isInSearchMode = false;
        MyKeyboardApplication.isInTranslatorMode = false;
        setVisibility(View.GONE);
        this.searchInput.setText("");
        try {
            if (this.languagePicker != null) {
                this.languagePicker.hide();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the body to the given height but leaves it INVISIBLE, so it takes up layout space
     * without being drawn.
     */
    public void setBodyHeight(int height) {
        final ViewGroup.LayoutParams lp = searchBody.getLayoutParams();
        lp.height = height;
        searchBody.setLayoutParams(lp);
        searchBody.setVisibility(View.INVISIBLE);
    }

    public void setInputService(LatinIME inputService) {
        this.inputService = inputService;
    }

    public class OutLanguageClickListener implements View.OnClickListener {
        OutLanguageClickListener() {
        }

        /**
         * The picked language is read from the lastSel preference, not from the clicked view, then
         * stored as the output language. The full name set by setText is replaced at once by the
         * shortened label.
         */
        public void onClick(View v) {
            String lastSelection = BETranslatorView.this.prefs.getString("lastSel", "English");
            BETranslatorView.this.prefs.edit().putString("transOutLang", lastSelection).commit();
            BETranslatorView.this.outputLangView.setText(lastSelection);
            BETranslatorView.this.setLanguageLabel(BETranslatorView.this.outputLangView, lastSelection);
            BETranslatorView.this.languagePicker.hide();
        }
    }

    public class InLanguageClickListener implements View.OnClickListener {
        InLanguageClickListener() {
        }

        /**
         * Same as the output listener, but it stores the pick under transInLang and updates the
         * input label.
         */
        public void onClick(View v) {
            String lastSelection = BETranslatorView.this.prefs.getString("lastSel", "English");
            BETranslatorView.this.prefs.edit().putString("transInLang", lastSelection).commit();
            BETranslatorView.this.inputLangView.setText(lastSelection);
            BETranslatorView.this.setLanguageLabel(BETranslatorView.this.inputLangView, lastSelection);
            BETranslatorView.this.languagePicker.hide();
        }
    }
}
