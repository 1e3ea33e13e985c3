/*
 * Reads the bundled kaomoji/kaomoji.json asset into a list of KaomojiCategory objects. The asset
 * is a JSON array of objects, each with a category_name string and a values array of strings.
 * readStream turns the asset into one string and loadCategories parses it. Any failure is
 * swallowed, leaving only the categories parsed before it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KaomojiLoader {

    /**
     * Never returns null. A missing, unreadable or empty asset gives an empty list, and a parse
     * error partway keeps the categories already added while skipping the rest.
     */
    public static List<KaomojiCategory> loadCategories(Context context) {
        List<KaomojiCategory> items = new ArrayList<>();
        try {
            // open throws IOException for a missing asset, which the outer catch absorbs.
            // readStream returns null on a read error, and TextUtils.isEmpty treats null and empty
            // alike.
            String s = readStream(context.getAssets().open("kaomoji/kaomoji.json"));
            if (!TextUtils.isEmpty(s)) {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getJSONObject throws for an element that is not an object, rather than
                    // returning null, so such an element ends the whole loop through the catch.
                    if (jsonObject != null) {
                        KaomojiCategory item = new KaomojiCategory();
                        // getString throws when category_name is absent, which stops loading of
                        // this category and every later one.
                        String categoryName = jsonObject.getString("category_name");
                        // Each case sets exactly the string it matched, so a listed name passes
                        // through unchanged. A name with no case sets nothing and leaves the
                        // category name null. For example, "Party" would get a null name but still
                        // keep its values.
                        switch (categoryName) {
                            case "Symbols":
                                item.setCategoryName("Symbols");
                                break;

                            case "Excited":
                                item.setCategoryName("Excited");
                                break;

                            case "Happy":
                                item.setCategoryName("Happy");
                                break;
                            case "Love":
                                item.setCategoryName("Love");
                                break;
                            case "Anger":
                                item.setCategoryName("Anger");
                                break;
                            case "Sadness":
                                item.setCategoryName("Sadness");
                                break;
                            case "Doubt":
                                item.setCategoryName("Doubt");
                                break;
                            case "Surprise":
                                item.setCategoryName("Surprise");
                                break;
                            case "Kissing":
                                item.setCategoryName("Kissing");
                                break;

                            case "Crying":
                                item.setCategoryName("Crying");
                                break;

                            case "Greeting":
                                item.setCategoryName("Greeting");
                                break;

                            case "Winking":
                                item.setCategoryName("Winking");
                                break;

                            case "Sleeping":
                                item.setCategoryName("Sleeping");
                                break;
                            case "Music":
                                item.setCategoryName("Music");
                                break;
                            case "Birthday":
                                item.setCategoryName("Birthday");
                                break;
                            case "Christmas":
                                item.setCategoryName("Christmas");
                                break;
                            // This case uses a typographic apostrophe, so "New Year's" spelled
                            // with a straight apostrophe in the JSON matches no case and gets a
                            // null name.
                            case "New Year’s":
                                item.setCategoryName("New Year’s");
                                break;
                            case "Angry":
                                item.setCategoryName("Angry");
                                break;
                            case "Basic":
                                item.setCategoryName("Basic");
                                break;
                            case "Blushing":
                                item.setCategoryName("Blushing");
                                break;
                            case "Creepy":
                                item.setCategoryName("Creepy");
                                break;

                            case "Cute":
                                item.setCategoryName("Cute");
                                break;
                            case "Disapproval":
                                item.setCategoryName("Disapproval");
                                break;
                            case "Dongers":
                                item.setCategoryName("Dongers");
                                break;
                            case "Feces":
                                item.setCategoryName("Feces");
                                break;
                            case "FlipTable":
                                item.setCategoryName("FlipTable");
                                break;
                            case "Gun":
                                item.setCategoryName("Gun");
                                break;
                            case "Hugging":
                                item.setCategoryName("Hugging");
                                break;
                            case "Magical":
                                item.setCategoryName("Magical");
                                break;
                            case "Middle Finger":
                                item.setCategoryName("Middle Finger");
                                break;
                            case "Mustache":
                                item.setCategoryName("Mustache");
                                break;
                            case "Running":
                                item.setCategoryName("Running");
                                break;
                            case "Shrugging":
                                item.setCategoryName("Shrugging");
                                break;
                            case "Sparkling":
                                item.setCategoryName("Sparkling");
                                break;
                            case "Weird":
                                item.setCategoryName("Weird");
                                break;


                        }
                        // getJSONArray throws when values is missing, so each category must carry
                        // a values array or loading stops here.
                        JSONArray values = jsonObject.getJSONArray("values");
                        ArrayList<String> valuesList = new ArrayList<>();
                        for (int index = 0; index < values.length(); index++) {
                            String value = values.getString(index);
                            valuesList.add(value);
                        }
                        item.setValues(valuesList);
                        // Categories keep the JSON array's order, and that order becomes the page
                        // order in KaomojiPagerAdapter.
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
        }
        return items;
    }

    /**
     * Joins lines without separators, so line terminators are dropped. For JSON this removes only
     * whitespace between tokens, since a raw newline cannot appear inside a JSON string.
     */
    public static String readStream(InputStream inputStream) {
        BufferedReader bufReader = null;
        try {
            // Decodes as UTF-8 so multibyte kaomoji characters come through intact.
            bufReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            StringBuilder text = new StringBuilder();
            // readLine returns null at end of stream, which ends the loop.
            while ((line = bufReader.readLine()) != null) {
                text.append(line);
            }
            return text.toString();
        } catch (Exception e) {
        } finally {
            try {
                bufReader.close();
            } catch (IOException e) {
            }
        }
        // Reached only after an exception during reading, so callers must handle a null result.
        return null;
    }

}
