/*
 * Lists canvas layout presets for a picker, grouped under category names, each with a display
 * label, a preview asset, an aspect ratio and an orientation. getCategories and
 * getItemsForCategory feed the picker, and from turns a stored constant name back into a preset.
 * initEditor pushes the preset's aspect ratio into the Editor as a "W:H" string, and
 * getOrientation reports portrait only for the two portrait presets.
 */
package com.norrovan.image_editor.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrovan.boilerplate.utils.Orientation;

import java.util.ArrayList;

public enum EditorLayoutPreset {
    BASIC_IMAGE_SQUARE,
    BASIC_IMAGE_PORTRAIT,
    BASIC_IMAGE_LANDSCAPE,
    FACEBOOK_PROFILE_PICTURE,
    FACEBOOK_COVER_IMAGE,
    FACEBOOK_POST_SQUARE,
    FACEBOOK_POST_PORTRAIT,
    FACEBOOK_POST_LANDSCAPE;

    public static EditorLayoutPreset from(final String style) {
        // Exact, case-sensitive names only; unknown names give null and a null argument throws
        // NullPointerException.
        switch (style) {
            case "BASIC_IMAGE_SQUARE":
                return BASIC_IMAGE_SQUARE;
            case "BASIC_IMAGE_PORTRAIT":
                return BASIC_IMAGE_PORTRAIT;
            case "BASIC_IMAGE_LANDSCAPE":
                return BASIC_IMAGE_LANDSCAPE;
            case "FACEBOOK_PROFILE_PICTURE":
                return FACEBOOK_PROFILE_PICTURE;
            case "FACEBOOK_POST_SQUARE":
                return FACEBOOK_POST_SQUARE;
            case "FACEBOOK_POST_PORTRAIT":
                return FACEBOOK_POST_PORTRAIT;
            case "FACEBOOK_POST_LANDSCAPE":
                return FACEBOOK_POST_LANDSCAPE;
            case "FACEBOOK_COVER_IMAGE":
                return FACEBOOK_COVER_IMAGE;
            default:
                return null;
        }
    }

    /**
     * A fresh list each call, in display order.
     */
    public static ArrayList<String> getCategories() {
        ArrayList<String> ret = new ArrayList<>();

        ret.add("Basic");
        ret.add("Facebook");
        ret.add("WhatsApp");

        return ret;
    }

    /**
     * Only "Basic" and "Facebook" add items; any other name, including "WhatsApp", gives an empty
     * list, and a null name throws NullPointerException.
     */
    public static ArrayList<EditorLayoutPreset> getItemsForCategory(final String category) {
        ArrayList<EditorLayoutPreset> ret = new ArrayList<>();

        if (category.equals("Basic")) {
            ret.add(BASIC_IMAGE_PORTRAIT);
            ret.add(BASIC_IMAGE_LANDSCAPE);
            ret.add(BASIC_IMAGE_SQUARE);
        } else if (category.equals("Facebook")) {
            ret.add(FACEBOOK_PROFILE_PICTURE);
            ret.add(FACEBOOK_POST_PORTRAIT);
            ret.add(FACEBOOK_POST_LANDSCAPE);
            ret.add(FACEBOOK_COVER_IMAGE);
        }

        return ret;
    }

    public Bitmap getPreviewImage(final Context context) {
        Bitmap ret = null;
        try {
            // Reads an asset named after the constant, e.g.
            // "editor/layoutPresets/FACEBOOK_COVER_IMAGE.jpg"; any failure is swallowed and null
            // is returned.
            ret = BitmapFactory.decodeStream(context.getAssets().open("editor/layoutPresets/" + name() + ".jpg"));
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public String toString() {
        // Picker labels; the empty-string fallback is reached by no current constant.
        switch (this) {
            case BASIC_IMAGE_SQUARE:
                return "Square";
            case BASIC_IMAGE_PORTRAIT:
                return "Portrait";
            case BASIC_IMAGE_LANDSCAPE:
                return "Landscape";

            case FACEBOOK_PROFILE_PICTURE:
                return "Profile Picture";
            case FACEBOOK_POST_SQUARE:
                return "Post - Square";
            case FACEBOOK_POST_PORTRAIT:
                return "Post - Portrait";
            case FACEBOOK_POST_LANDSCAPE:
                return "Post - Landscape";
            case FACEBOOK_COVER_IMAGE:
                return "Cover Image";
        }
        return "";
    }

    /**
     * Square presets get "1:1", portrait "3:4", and landscape and cover "4:3".
     */
    public void initEditor (final Editor editor) {
        switch (this) {
            case BASIC_IMAGE_SQUARE:
                editor.setSelectedAspectRatio("1:1");
                break;
            case BASIC_IMAGE_PORTRAIT:
                editor.setSelectedAspectRatio("3:4");
                break;
            case BASIC_IMAGE_LANDSCAPE:
                editor.setSelectedAspectRatio("4:3");
                break;
            case FACEBOOK_PROFILE_PICTURE:
            case FACEBOOK_POST_SQUARE:
                editor.setSelectedAspectRatio("1:1");
                break;
            case FACEBOOK_COVER_IMAGE:
                editor.setSelectedAspectRatio("4:3");
                break;
            case FACEBOOK_POST_PORTRAIT:
                editor.setSelectedAspectRatio("3:4");
                break;
            case FACEBOOK_POST_LANDSCAPE:
                editor.setSelectedAspectRatio("4:3");
                break;
        }
    }

    /**
     * Square presets and the cover image report LANDSCAPE along with the landscape ones.
     */
    public Orientation getOrientation() {
        switch (this) {
            case FACEBOOK_POST_PORTRAIT:
            case BASIC_IMAGE_PORTRAIT:
                return Orientation.PORTRAIT;
        }
        return Orientation.LANDSCAPE;
    }
}
