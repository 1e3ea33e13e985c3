/*
 * Loads theme and sticker content, namely drawables, whole text files and JSON, through a
 * DataSource2 that opens a relative path either from the app's bundled assets or from its private
 * files folder. Each reader takes the source as a parameter, so the same parsing serves both
 * places, and the getThemePath helpers build matching relative paths. It also maps screen density
 * to a resource folder name and deletes folder trees.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeFileUtils {
    public interface DataSource2 {
        public InputStream open2(Context context, String path) throws IOException;
    }

    /**
     * Only exact bucket values match; any other density, for example 480 or 213, falls through to
     * "xxhdpi".
     */
    public static String getDensityName(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi == 120)
            return "ldpi";
        if (densityDpi == 160)
            return "mdpi";
        if (densityDpi == 240)
            return "hdpi";
        if (densityDpi == 320)
            return "xhdpi";
        if (densityDpi == 640)
            return "xxxhdpi";
        return "xxhdpi";
    }

    public static Drawable loadDrawable(Context context, DataSource2 tds, String path) throws IOException {
        InputStream stream = tds.open2(context, path);
        try {
            TypedValue value = new TypedValue();
            // DENSITY_NONE marks the image as having no density, so the decoded bitmap is not
            // rescaled for the screen.
            value.density = TypedValue.DENSITY_NONE;
            Drawable d = Drawable.createFromResourceStream(context.getResources(), value, stream, null);
            return d;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    public static String readTextFile(Context context, DataSource2 tds, String path) {
        InputStream stream = null;
        try {
            stream = tds.open2(context, path);
            // Sizes the buffer from available() and returns null when one read fills fewer bytes
            // than that; open or read errors also give null.
            int size = stream.available();
            byte[] buffer = new byte[size];
            if (stream.read(buffer) != size)
                return null;
            return new String(buffer);
        } catch (IOException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * A null path returns null, while a missing, unreadable or empty file throws JSONException, so
     * callers must handle both outcomes.
     */
    public static JSONArray readJsonArray(Context context, DataSource2 tds, String path) throws JSONException {
        if (path == null)
            return null;
        String source = readTextFile(context, tds, path);
        if (source == null || source.equals(""))
            throw new JSONException("File is corrupt or doesn't exist: " + source);
        return new JSONArray(source);
    }

    public static JSONObject readJsonObject(Context context, DataSource2 tds, String path) throws JSONException {
        if (path == null) {
            return null;
        }
        String src = readTextFile(context, tds, path);

        if (src == null || src.equals("")) {
            throw new JSONException("File is corrupt or doesn't exist, will not load pack: " + src);
        }
        return new JSONObject(src);
    }

    public static class AssetSource implements DataSource2 {
        public static String getThemePath(String themeName, String fileName) {
            // For theme "blue" and file "keys.json" this gives "themes/blue/keys.json" where the
            // separator is '/'.
            return "themes" + File.separatorChar + themeName + File.separatorChar + fileName;
        }

        @Override
        public InputStream open2(Context context, String path) throws IOException {
            return context.getAssets().open(path);
        }
    }

	/**
	 * Opens files exactly as ThemeFileSource does but also logs the full path; its static
	 * getThemePath hides the parent's and uses the "stickers" prefix.
	 */
	public static class StickerFileSource extends ThemeFileSource {
        public static String getThemePath(String themeName, String fileName) {
            return "stickers" + File.separatorChar + themeName + File.separatorChar + fileName;
        }

        @Override
        public InputStream open2(Context context, String path)
                throws FileNotFoundException {

            Log.d("TAG", "sticker path "+context.getFilesDir().toString() + "/" + path);

            return new FileInputStream(context.getFilesDir().toString() + "/" + path);
        }
    }

    public static class ThemeFileSource implements DataSource2 {
        public static String getThemePath(String themeName, String fileName) {
            return "themes" + File.separatorChar + themeName + File.separatorChar + fileName;
        }

        @Override
        public InputStream open2(Context context, String path)
                throws FileNotFoundException {
            // The path is taken relative to the app's private files folder rather than the assets
            // root.
            return new FileInputStream(context.getFilesDir().toString() + "/" + path);
        }
    }

    /**
     * Children are deleted before their folder because File.delete fails on a folder that still
     * has entries; a null listing skips straight to deleting the folder itself, and a missing file
     * does nothing.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (child.isDirectory()) {
                            deleteRecursively(child);
                        } else if (child.exists()) {
                            child.delete();
                        }
                    }
                }
                file.delete();
            } else if (file.exists()) {
                file.delete();
            }
        }
    }
}
