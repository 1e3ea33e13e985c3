package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Builds a nine-patch chunk from x and y division lists. Each add call appends one start/end pair,
 * and pairs are serialized in call order.
 */
public class NinePatchBuilder {
    private ArrayList<Integer> xDivisions;
    private ArrayList<Integer> yDivisions;

    public int height;
    public int width;
    public Bitmap bitmap;
    public Resources resources;

    /***
     * Constructor.
     * @param width Total width of the image.
     * @param height Total height of the image.
     */
    public NinePatchBuilder(int width, int height) {
        this.xDivisions = new ArrayList<>();
        this.yDivisions = new ArrayList<>();
        this.width = width;
        this.height = height;
    }

    /***
     * Constructor.
     * @param resources Resources object.
     * @param bitmap Bitmap for which to create NinePatchDrawable.
     */
    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        this.xDivisions = new ArrayList<>();
        this.yDivisions = new ArrayList<>();
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.bitmap = bitmap;
        this.resources = resources;
    }

    /***
     * Define a new stretchable, horizontal line.
     * @param widthFactor Value &gt;= 0 &amp;&amp; &lt;= 1.  0 means that there is no stretch area
     *                    and 1 means there is no fixed area.  If this is <code>.5f</code>,
     *                    then the stretch area would be half of the width and the fixed areas
     *                    would be the remaining half.
     * @return Current builder.
     */
    public NinePatchBuilder addXStretch(float widthFactor) {
        float w = width;
        // Despite its name, this value is the stretch span. Width 100 with factor 0.5 gives span
        // 50, midpoint 25, and divisions 25 and 75, centred.
        int fixedWidth = (int) (widthFactor * w);
        int midpoint = (width - fixedWidth) / 2;
        xDivisions.add(midpoint);
        xDivisions.add(midpoint + fixedWidth);
        return this;
    }

    /***
     * Use a single pixel line that is only filled by laying out an item along it. This
     * is an <code>absolute pixel value</code>.
     * @param fixedWidth How big the fixed area is.
     * @return Current builder.
     */
    public NinePatchBuilder addXFixed(int fixedWidth) {
        // Width 100 with fixedWidth 20 gives divisions 40 and 60.
        int midpoint = (width - fixedWidth) / 2;
        xDivisions.add(midpoint);
        xDivisions.add(midpoint + fixedWidth);
        return this;
    }

    /***
     * Specify an existing range on the X-axis as a stretchable area.
     * @param start As a factor of <code>width</code>.
     * @param end As a factor of <code>width</code>.
     * @return Current builder.
     */
    public NinePatchBuilder addXStretchRange(float start, float end) {
        // The second division is start*width + end*width, so end works as a length. With 0.2 and
        // 0.5 on width 100 it gives 20 and 70.
        xDivisions.add((int) (start * width));
        xDivisions.add((int) (start * width) + (int) (end * width));
        return this;
    }
    /***
     * Specify an existing range on the X-axis as a stretchable area.
     * @param start Absolute start widthwise position.
     * @param width Absolute width from the start position.
     * @return Current builder.
     */
    public NinePatchBuilder addXRange(int start, int width) {
        xDivisions.add(start);
        xDivisions.add(start + width);
        return this;
    }

    /***
     * Specify an existing range on the X-axis as a stretchable area.
     * @param start As a factor of <code>width</code>.
     * @param end As a factor of <code>width</code>.
     * @return Current builder.
     */
    public NinePatchBuilder addXScaledRange(float start, float end) {
        // Unlike addXStretchRange, end is a position. With 0.2 and 0.5 on width 100 it gives 20
        // and 50.
        xDivisions.add((int)(start * width));
        xDivisions.add((int)(end * width));
        return this;
    }

    /***
     * Specify an existing range on the X-axis as a stretchable area.
     * @param start Absolute start course of the range.
     * @param end Absolute end course of the range.
     * @return Current builder.
     */
    public NinePatchBuilder addXAbsoluteRange(int start, int end) {
        xDivisions.add(start);
        xDivisions.add(end);
        return this;
    }

    /***
     * Define a new stretchable, vertical line.
     * @param heightFactor Value &gt;= 0 &amp;&amp; &lt;= 1.  0 means that there is no stretch area
     *                    and 1 means there is no fixed area.  If this is <code>.5f</code>,
     *                    then the stretch area would be half of the width and the fixed areas
     *                    would be the remaining half.
     * @return Current builder.
     */
    public NinePatchBuilder addYStretch(float heightFactor) {
        float h = height;
        // Height 40 with factor 0.25 gives span 10, midpoint 15, and divisions 15 and 25.
        int fixedHeight = (int) (heightFactor * h);
        int midpoint = (height - fixedHeight) / 2;
        yDivisions.add(midpoint);
        yDivisions.add(midpoint + fixedHeight);
        return this;
    }

    /***
     * Use a single pixel line that is only filled by laying out an item along it. This
     * is an <code>absolute pixel value</code>.
     * @param fixedHeight How big the fixed area is.
     * @return Current builder.
     */
    public NinePatchBuilder addYFixed(int fixedHeight) {
        int midpoint = (height - fixedHeight) / 2;
        yDivisions.add(midpoint);
        yDivisions.add(midpoint + fixedHeight);
        return this;
    }

    /***
     * Specify an existing range on the Y-axis as a stretchable area.
     * @param start As a factor of <code>height</code>.
     * @param end As a factor of <code>height</code>.
     * @return Current builder.
     */
    public NinePatchBuilder addYStretchRange(float start, float end) {
        // As on the X axis, end is added as a length: 0.2 and 0.5 on height 100 give 20 and 70.
        yDivisions.add((int) (start * height));
        yDivisions.add((int) (start * height) + (int) (end * height));
        return this;
    }
    /***
     * Specify an existing range on the Y-axis as a stretchable area.
     * @param start Absolute start heightwise position.
     * @param height Absolute height from the start position.
     * @return Current builder.
     */
    public NinePatchBuilder addYRange(int start, int height) {
        yDivisions.add(start);
        yDivisions.add(start + height);
        return this;
    }
    /***
     * Specify an existing range on the Y-axis as a stretchable area.
     * @param start As a factor of <code>height</code>.
     * @param end As a factor of <code>height</code>.
     * @return Current builder.
     */
    public NinePatchBuilder addYScaledRange(float start, float end) {
        yDivisions.add((int)(start * height));
        yDivisions.add((int)(end * height));
        return this;
    }

    /***
     * Specify an existing range on the Y-axis as a stretchable area.
     * @param start Absolute start course of the range.
     * @param end Absolute end course of the range.
     * @return Current builder.
     */
    public NinePatchBuilder addYAbsoluteRange(int start, int end) {
        yDivisions.add(start);
        yDivisions.add(end);
        return this;
    }

    /***
     * Builds the <code>NinePatchDrawable</code> from the Bitmap and the specifications given in the constructor
     * and preceding method calls.
     * @return An instance of <code>NinePatchDrawable</code> or null if no bitmap was given in the constructor.
     */
    public NinePatchDrawable build() {
        NinePatch ninePatch = toNinePatch();
        if(ninePatch != null)
            return new NinePatchDrawable(resources, ninePatch);
        return null;
    }

    public byte[] serialize() {
        // With no divisions, the whole axis becomes one stretch span from 0 to width. The pair is
        // appended to the list, so later calls keep it.
        if ((xDivisions.size()==0)) {
            xDivisions.add(0);
            xDivisions.add(width);
        }

        if ((yDivisions.size()==0)) {
            yDivisions.add(0);
            yDivisions.add(height);
        }

        // Room for 8 header ints, one int per division and 9 colour ints. With the default pairs
        // that is (8+2+2+9)*4 = 84 bytes, written in native order.
        ByteBuffer buffer = ByteBuffer.allocate(((8 + xDivisions.size() + yDivisions.size() + 9) * 4)).order(ByteOrder.nativeOrder());

        // is stretchable (1)
        buffer.put((byte) 1);

        // num patches x (1)
        buffer.put((byte) xDivisions.size());

        // num patches y (1)
        buffer.put((byte) yDivisions.size());

        // num color (1)
        buffer.put((byte) 9);

        // skipped (2)
        buffer.putInt(0);
        buffer.putInt(0);

        // padding (4)
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        // skipped (1)
        buffer.putInt(0);

        // offset x divisions (# x-divs)
        for (int x : xDivisions) {
            buffer.putInt(x);
        }

        // offset y divisions (# y-divs)
        for (int y : yDivisions) {
            buffer.putInt(y);
        }

        // color 32bit (#colors = 9)
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }
        return buffer.array();
    }

    /***
     * Converts the given parameters to a <code>NinePatch</code> instance.
     * @return A NinePatch instance or null if no bitmap was given in the constructor.
     */
    public NinePatch toNinePatch() {
        // serialize runs even without a bitmap, so default divisions are still added before null
        // is returned.
        byte[] chunk = serialize();

        if(bitmap != null)
            return new NinePatch(bitmap, chunk, null);

        return null;
    }

}
