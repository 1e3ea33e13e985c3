/*
 * Holds an immutable width and height pair built from bitmaps, views, JSON or scaled copies.
 * toJson writes the same "width" and "height" keys that fromJson reads, so its output round-trips.
 * fromBitmap and fromView return null for a null source. The JSON readers throw JSONException when
 * a key is absent or not numeric.
 */
package com.norrovan.boilerplate.utils;

import android.graphics.Bitmap;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class Dimensions {
    public final int width, height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The casts truncate toward zero, so 99.9 becomes 99 and -0.5 becomes 0.
     */
    public Dimensions(double width, double height) {
        this.width = (int) width;
        this.height = (int) height;
    }


    public static Dimensions fromBitmap(Bitmap bitmap) {

        return bitmap == null ? null : new Dimensions(bitmap.getWidth(), bitmap.getHeight());

    }

    public static Dimensions fromView(View view) {
        return view == null ? null : new Dimensions(view.getWidth(), view.getHeight());
    }

    public static Dimensions fromJsonString(String jsonString)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        return fromJson(jsonObject);

    }

    public static Dimensions fromJson(JSONObject jsonObject)
            throws JSONException {
        int width = jsonObject.getInt("width");
        int hegiht = jsonObject.getInt("height");

        return new Dimensions(width, hegiht);
    }

    /**
     * Integer division rounds odd sizes down, so 101 x 51 halves to 50 x 25.
     */
    public static Dimensions half(Dimensions dimensions) {
        return new Dimensions(dimensions.getWidth()/2, dimensions.getHeight()/2);
    }

    /**
     * Goes through the double constructor, so 100 x 75 scaled by 0.5f gives 50 x 37, because 37.5
     * truncates.
     */
    public static Dimensions scale(Dimensions dimensions, float scale) {
        return new Dimensions(dimensions.getWidth()*scale, dimensions.getHeight()*scale);
    }

    public JSONObject toJson()
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("width", width);
        jsonObject.put("height", height);

        return jsonObject;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;

        Dimensions dimensions = (Dimensions) object;
        return dimensions.getWidth() == width && dimensions.getHeight() == height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // Produces text such as "W: 1080, H: 1920".
        return "W: " + width + ", H: " + height;
    }

}
