/*
 * Builds lists of Emoji objects from two sources: the Key elements of a keyboard XML resource and
 * the entries of an EmojiHistoryStore. Both paths drop any emoji whose text the shared
 * measurePaint has no glyph for, checked with PaintCompat.hasGlyph. XML labels hold hex code
 * points joined by '|' and are turned into text by decodeCodePoints. toUnicodeHex goes the other
 * way, forming a string resource name used to look up a history emoji's display name.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Xml;

import androidx.core.graphics.PaintCompat;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AttrsHolder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.AddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EmojiKeyParser {

    /**
     * Tag of a key element in the xml.
     */
    private static final String TAG_KEY = "Key";

    /**
     * A regex for a literal '|', since split takes a regular expression and a bare '|' would split
     * between every character.
     */
    private static final String SEPARATOR_PATTERN = "\\|";

    private static final String TAG = "EmojiQuickTextKey";
    private static Paint measurePaint = new Paint();


    /**
     * The styleable array is translated by the resource mapping, but getIndex returns a position
     * in that array, so the local EmojiKey array at the same position yields the attribute id the
     * switch compares against. Returns null when no label was read, so callers never receive an
     * Emoji without text.
     */
    private static Emoji parseKey(Context context, XmlResourceParser rp, AddOn.AddOnResourceMapping resourceMapping){
        final TypedArray keyAttr = context.obtainStyledAttributes(
                Xml.asAttributeSet(rp), resourceMapping.getRemoteStyleableArrayFromLocal(AttrsHolder.StyleableAttrs.EmojiKey));
        final int N = keyAttr.getIndexCount();
        Emoji key = new Emoji();
        for (int i = 0; i < N; i++) {
            int index = keyAttr.getIndex(i);
            final int attr = AttrsHolder.StyleableAttrs.EmojiKey[index];
            switch (attr) {
                case android.R.attr.popupKeyboard:
                    key.setPopResId(keyAttr.getResourceId(index, 0));
                    break;
                case android.R.attr.keyLabel:
                    // A label of "1F600|1F601" decodes to two code points; a non-hex part throws
                    // NumberFormatException, which propagates out of parseKey.
                    key.setText(decodeCodePoints(keyAttr.getText(index).toString()));
                    break;
                case R.attr.tags:
                    String tagText = keyAttr.getString(index);
                    if (!TextUtils.isEmpty(tagText)) {
                        // Parts are not trimmed, so "smile, happy" gives " happy" with a leading
                        // space; Arrays.asList returns a fixed-size list.
                        key.setTags(Arrays.asList(tagText.split(",")));
                    }
                    break;
            }
        }
        keyAttr.recycle();

        return TextUtils.isEmpty(key.getText()) ? null : key;

    }

    /**
     * Keeps store order and skips entries the paint cannot render; a null context gives an empty
     * list.
     */
    public static List<Emoji> buildEmojis(Context context, EmojiHistoryStore historyStore, String packageName) {
        List<Emoji> emojis = new ArrayList<>();
        if (context == null) {
            return emojis;
        }
        List<EmojiHistoryStore.ResourceEntry> codes = historyStore.getEntries();
        for (int i = 0; i < codes.size(); i++) {
            if (PaintCompat.hasGlyph(measurePaint,codes.get(i).text)) {
                Emoji emoji = new Emoji();
                emoji.setText(codes.get(i).text);
                String appValueName = codes.get(i).name;

                // With no stored name, looks for a string resource in this app's package named
                // after the text's hex form, e.g. "ud83dude00" for U+1F600.
                if (TextUtils.isEmpty(appValueName)) {
                    int nameId = context.getResources()
                            .getIdentifier(toUnicodeHex(codes.get(i).text), "string",
                                    context.getPackageName());

                    if (nameId != 0) {
                        appValueName = context.getString(nameId);
                    }
                }

                if(!TextUtils.isEmpty(appValueName)) {

                    LogUtils.error(TAG, "resource = " + appValueName);

                    ArrayList<String> tags = new ArrayList<>();
                    tags.add(appValueName);
                    emoji.setTags(tags);
                } else {
                    context.getPackageName().equals(packageName);
                }

                emojis.add(emoji);
            }
        }

        return emojis;
    }

    /**
     * Any exception, including a bad hex label, ends the walk, but the emojis gathered up to that
     * point are still returned.
     */
    public static List<Emoji> loadKeysFromXml(Context context, int id, AddOn.AddOnResourceMapping resourceMapping) {

        List<Emoji> emojis = new ArrayList<>();
        if (context == null) {
            return emojis;
        }
        try {
            final Resources res = context.getResources();
            final XmlResourceParser rp = res.getXml(id);
            int event;
            while ((event = rp.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = rp.getName();
                    if (TAG_KEY.equals(tag)) {
                        final Emoji key = parseKey(context, rp, resourceMapping);
                        if (key != null) {
                            if (!TextUtils.isEmpty(key.getText())) {
                                String keyText = key.getText().toString();

                                if (PaintCompat.hasGlyph(measurePaint,keyText)) {
                                    emojis.add(key);
                                }
                            }
                        }
                        // Consumes events up to the Key's closing tag, so its child elements never
                        // reach the outer loop as unknown tags.
                        skipKey(rp);
                    } else {
                        // Non-Key start tags, such as a root element, are only logged; the loop
                        // still descends into their children.
                        LogUtils.warn(TAG, "Unknown tag '%s' while parsing mKeyboard!", tag);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            LogUtils.errorWithException(TAG, e, "Parse error: %s", e.getMessage());
        } catch (IOException e) {
            LogUtils.errorWithException(TAG, e, "Read error: %s", e.getMessage());
        }  catch (Exception e) {
            LogUtils.errorWithException(TAG, e, "Read error: %s", e.getMessage());
        }
        return emojis;
    }

    /**
     * Each part is parsed as base 16 and appended as one code point, so values above U+FFFF become
     * surrogate pairs.
     */
    public static String decodeCodePoints(String code) {
        StringBuilder result = new StringBuilder();
        String[] points = code.split(SEPARATOR_PATTERN);
        for (String point : points) {
            result.appendCodePoint(Integer.parseInt(point, 16));
        }
        return result.toString();
    }

    private static void skipKey(XmlResourceParser rp) throws XmlPullParserException, IOException {
        int event;
        while (true) {
            event = rp.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
            if (event == XmlPullParser.END_TAG) {
                String endTag = rp.getName();
                if (endTag.equals("Key")) {
                    return;
                }
            }
        }
    }

    /**
     * Encodes each UTF-16 char in unpadded hex, prefixing "u" only when it is above 0xff: "a"
     * gives "61", and U+1F600 gives "ud83dude00" from its two surrogates.
     */
    public static String toUnicodeHex(String input) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            builder.append(ch > 0xff ? "u" : "");
            builder.append(Integer.toHexString(ch));
        }
        return builder.toString();
    }
}
