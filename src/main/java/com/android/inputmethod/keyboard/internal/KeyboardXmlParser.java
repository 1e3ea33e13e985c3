/*
 * Builds a Keyboard from a layout XML in two passes. read walks the pull-parser events, following
 * Include tags recursively, and collects each Row's Key and Spacer elements as Specs, with widths
 * and gaps in percent of the keyboard size; readKey resolves each key's code, background type,
 * shifted case and enter label. layout then turns the percentages into pixels for the KeyboardId's
 * width and height, gives each row an equal share of the height and lets a space bar take up
 * leftover width. mRows is never cleared, so a second parse call on one instance lays out the old
 * rows together with the new ones.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardId;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one res/xml keyboard layout (rows of keys and spacers, sizes in percent of the keyboard)
 * and lays its keys out.
 */
public final class KeyboardXmlParser {
    private final Resources mRes;
    private final KeyboardId mId;
    private final boolean mShowVoiceKey;
    private final boolean mShowLanguageSwitch;
    /**
     * Defaults in percent, replaced by the Keyboard tag's attributes.
     */
    private float mKeyWidth = 10f;
    private float mHorizontalGap = 1f;
    /**
     * Vertical gap in percent of the keyboard height, not its width.
     */
    private float mVerticalGap = 3f;
    /**
     * One list per finished Row, in document order; rows from an included file land where the
     * Include appears.
     */
    private final List<List<Spec>> mRows = new ArrayList<>();

    /**
     * A key or spacer as read from XML, with its width in percent.
     */
    private static final class Spec {
        String label, icon, more;
        int code, type;
        float width;
        boolean spacer, noPreview, altCode;
    }

    public KeyboardXmlParser(Resources res, KeyboardId id, boolean showVoiceKey, boolean showLanguageSwitch) {
        mRes = res;
        mId = id;
        mShowVoiceKey = showVoiceKey;
        mShowLanguageSwitch = showLanguageSwitch;
    }

    public Keyboard parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
        read(parser);
        return layout();
    }

    private void read(XmlResourceParser parser) throws XmlPullParserException, IOException {
        List<Spec> row = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("Keyboard".equals(tag)) {
                    // Key width applies to keys read after this tag; the gaps are used only in
                    // layout, so the last values read apply to every row.
                    mKeyWidth = getFloat(parser, "keyWidth", mKeyWidth);
                    mHorizontalGap = getFloat(parser, "horizontalGap", mHorizontalGap);
                    mVerticalGap = getFloat(parser, "verticalGap", mVerticalGap);
                } else if ("Row".equals(tag)) {
                    row = new ArrayList<>();
                } else if ("Include".equals(tag)) {
                    // The included file is read with its own row variable, so its keys need their
                    // own Row tags there; try-with-resources closes its parser.
                    try (XmlResourceParser included = mRes.getXml(parser.getAttributeResourceValue(null, "xml", 0))) {
                        read(included);
                    }
                } else if (row != null && ("Key".equals(tag) || "Spacer".equals(tag))) {
                    Spec spec = readKey(parser, "Spacer".equals(tag));
                    if (spec != null) {
                        row.add(spec);
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "Row".equals(parser.getName()) && row != null) {
                // A row enters mRows on its end tag, even when it is empty.
                mRows.add(row);
                row = null;
            }
        }
    }

    private Spec readKey(XmlResourceParser parser, boolean spacer) {
        // if="voice" or if="language" hides the key while that feature is off; any other value
        // keeps it.
        String condition = parser.getAttributeValue(null, "if");
        if (("voice".equals(condition) && !mShowVoiceKey) || ("language".equals(condition) && !mShowLanguageSwitch)) {
            return null;
        }
        Spec spec = new Spec();
        spec.spacer = spacer;
        // A key or spacer without a width takes the default key width in force when it is read.
        spec.width = getFloat(parser, "width", mKeyWidth);
        if (spacer) {
            return spec;
        }
        spec.label = parser.getAttributeValue(null, "label");
        spec.icon = parser.getAttributeValue(null, "icon");
        spec.more = parser.getAttributeValue(null, "more");
        String code = parser.getAttributeValue(null, "code");
        // An explicit code wins; otherwise a label of exactly one code point is its own code ('a'
        // gives 97, and a surrogate-pair emoji its full code point), and longer or missing labels
        // give 0. A non-numeric code throws NumberFormatException.
        spec.code = code != null ? Integer.parseInt(code)
                : spec.label != null && spec.label.codePointCount(0, spec.label.length()) == 1 ? spec.label.codePointAt(0) : 0;
        String type = parser.getAttributeValue(null, "type");
        // A missing or unknown type makes a normal key.
        spec.type = "functional".equals(type) ? Key.BACKGROUND_FUNCTIONAL : "action".equals(type) ? Key.BACKGROUND_ACTION
                : "space".equals(type) ? Key.BACKGROUND_SPACEBAR : Key.BACKGROUND_NORMAL;
        // Any key that is not normal never previews, whatever its preview attribute says.
        spec.noPreview = "false".equals(parser.getAttributeValue(null, "preview")) || spec.type != Key.BACKGROUND_NORMAL;
        spec.altCode = "true".equals(parser.getAttributeValue(null, "altCode"));
        // Shifted mode upper-cases single-letter labels of normal keys in the keyboard's locale
        // and recomputes the code from the new label, so 'q' becomes 'Q' with code 81; the whole
        // long-press string is upper-cased too.
        if (mId.mMode == KeyboardId.MODE_ALPHABET_SHIFTED && spec.type == Key.BACKGROUND_NORMAL && spec.label != null
                && spec.label.length() == 1 && Character.isLetter(spec.label.charAt(0))) {
            spec.label = spec.label.toUpperCase(mId.mLocale);
            spec.code = spec.label.codePointAt(0);
            if (spec.more != null) {
                spec.more = spec.more.toUpperCase(mId.mLocale);
            }
        }
        // Runs on the final code, so an enter key given by code or by label gets the action label
        // and icon.
        if (spec.code == Keyboard.CODE_ENTER) {
            setActionLabel(spec);
        }
        return spec;
    }

    /** The enter key shows the editor's action. */
    private void setActionLabel(Spec spec) {
        // Other actions, none included, keep the label and icon from the XML.
        switch (mId.imeAction()) {
            case EditorInfo.IME_ACTION_GO: spec.icon = "go"; spec.label = "Go"; break;
            case EditorInfo.IME_ACTION_SEARCH: spec.icon = "search"; spec.label = "Search"; break;
            case EditorInfo.IME_ACTION_SEND: spec.icon = "send"; spec.label = "Send"; break;
            case EditorInfo.IME_ACTION_NEXT: spec.icon = "next"; spec.label = "Next"; break;
            case EditorInfo.IME_ACTION_DONE: spec.icon = "done"; spec.label = "Done"; break;
            default: break;
        }
    }

    private Keyboard layout() {
        int width = mId.mWidth;
        int height = mId.mHeight;
        // Gaps become pixels: 1% of a keyboard 1080 wide is 11 (10.8 rounded), and 3% of 600 high
        // is 18.
        int hGap = Math.round(width * mHorizontalGap / 100f);
        int vGap = Math.round(height * mVerticalGap / 100f);
        int topPadding = 0;
        // At least 1 so an empty layout does not divide by zero; it then yields no keys.
        int rowCount = Math.max(1, mRows.size());
        // Integer division: 600 high with 4 rows gives 150 each; with 601 the spare pixel stays
        // unused at the bottom.
        int rowHeight = (height - topPadding) / rowCount;
        List<Key> keys = new ArrayList<>();
        int y = topPadding;
        for (List<Spec> row : mRows) {
            float total = 0;
            Spec space = null;
            for (Spec spec : row) {
                total += spec.width;
                // If a row has several space bars, the last one takes the slack.
                if (spec.type == Key.BACKGROUND_SPACEBAR) {
                    space = spec;
                }
            }
            float x = 0;
            // A short row widens its space bar by the shortfall or, without one, is centred: keys
            // totalling 90% with no space bar start at 5%.
            if (total < 100f) {
                if (space != null) {
                    space.width += 100f - total;
                } else {
                    x = (100f - total) / 2f;
                }
            }
            for (Spec spec : row) {
                // Each edge is rounded from the running percentage on its own, so rounding never
                // accumulates and neighbours share edges: at 1080 wide, 0–10% is 0–108 and 10–20%
                // is 108–216.
                int left = Math.round(width * x / 100f);
                x += spec.width;
                int right = Math.round(width * x / 100f);
                if (spec.spacer) {
                    // A spacer still advances x, leaving an empty slot.
                    continue;
                }
                // The gap is split half per side: edges 108 and 216 with hGap 11 give x 113 and
                // width 97; vertically, y moves down by half of vGap and the height loses all of
                // it.
                keys.add(new Key(spec.code, spec.label, spec.icon, left + hGap / 2, y + vGap / 2, right - left - hGap,
                        rowHeight - vGap, spec.type, MoreKeySpec.parse(spec.more), spec.noPreview, spec.altCode));
            }
            y += rowHeight;
        }
        return new Keyboard(mId, keys, width, height, topPadding, vGap, hGap, rowHeight);
    }

    private static float getFloat(XmlResourceParser parser, String name, float defValue) {
        String value = parser.getAttributeValue(null, name);
        // A non-numeric value throws NumberFormatException.
        return value == null ? defValue : Float.parseFloat(value);
    }
}
