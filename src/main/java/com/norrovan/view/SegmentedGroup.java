/*
 * Turns a RadioGroup's child buttons into one joined segmented control. The constructors load
 * stroke width, corner radius and tint from resources, and from styled attributes when inflated
 * with them. They then build a SegmentCorners that picks corner radii from a child's index.
 * updateChildren runs after inflation and after every color change: it gives each child a
 * text-color state list and a checked/unchecked background, and pulls every child but the last
 * over its neighbor by the stroke width so their borders overlap. cornerHelper must exist before
 * updateChildren runs, and both constructors set it.
 */
package com.norrovan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AttrsHolder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

public class SegmentedGroup extends RadioGroup {

    private int tintColor;
    /**
     * Opaque white; it changes only through readAttributes or setColors.
     */
    private int checkedTextColor = 0xFFffffff;
    private Resources resources;
    private Float cornerRadius;
    private int strokeWidth;
    private SegmentCorners cornerHelper;

    public SegmentedGroup(Context context) {
        super(context);

        resources = getResources();
        tintColor = resources.getColor(R.color.radio_button_selected_color);
        strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
        cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
        cornerHelper = new SegmentCorners(cornerRadius);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        resources = getResources();
        tintColor = resources.getColor(R.color.radio_button_selected_color);
        strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
        cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);

        // readAttributes runs before cornerHelper is built so that a radius from XML reaches
        // SegmentCorners; swapping the two lines would leave the helper with the resource default.
        readAttributes(attrs);

        cornerHelper = new SegmentCorners(cornerRadius);
    }
    /**
     * Holds precomputed eight-value corner arrays and returns the one that fits a child's place in
     * the group. Values are x,y pairs for top-left, top-right, bottom-right and bottom-left, the
     * order GradientDrawable.setCornerRadii takes.
     */
    public class SegmentCorners {

        private final float smallRadius;
        private float radius;
        private final int checkedDrawableRes = R.drawable.radio_checked;
        private final int uncheckedDrawableRes = R.drawable.radio_unchecked;
        private final float[] horizontalFirstRadii;
        private final float[] verticalFirstRadii;
        private final float[] horizontalLastRadii;
        private final float[] verticalLastRadii;
        private final float[] middleRadii;
        private final float[] singleRadii;
        private int position = -1;
        private int count = -1;
        private float[] currentRadii;

        public SegmentCorners(float radius) {
            // A near-square corner of 0.1dp rather than zero, converted to pixels with the display
            // density; at density 2.0 this is 0.2px.
            smallRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());
            this.radius = radius;

            //round only left corners
            horizontalFirstRadii = new float[]{radius, radius, smallRadius, smallRadius, smallRadius, smallRadius, radius, radius};
            //round only right corners
            horizontalLastRadii = new float[]{smallRadius, smallRadius, radius, radius, radius, radius, smallRadius, smallRadius};
            //don't round corners
            middleRadii = new float[]{smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius};
            //round all corners
            singleRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

            // The first vertical segment rounds only its two top corners; the last one below
            // rounds only its two bottom corners.
            verticalFirstRadii = new float[]{radius, radius, radius, radius, smallRadius, smallRadius, smallRadius, smallRadius};

            verticalLastRadii = new float[]{smallRadius, smallRadius, smallRadius, smallRadius, radius, radius, radius, radius};
        }

        private int index(View v) {
            return indexOfChild(v);
        }

        private int childCount() {
            return getChildCount();
        }

        /**
         * Skips recomputation when count and position match the previous call; currentRadii points
         * at one of the shared arrays and is not a copy.
         */
        private void updateRadii(int count, int position) {
            if (this.count == count && this.position == position)
                return;

            this.count = count;
            this.position = position;

            // Example with three horizontal children: index 0 is rounded on the left, index 1 gets
            // the near-square middle corners and index 2 is rounded on the right. A lone child is
            // rounded on all corners, and getOrientation() of 0 means horizontal. A view outside
            // the group has index -1, which with two or more children falls through to
            // middleRadii.
            if (count == 1) {
                currentRadii = singleRadii;
            } else {
                if (this.position == 0) {
                    currentRadii = getOrientation() == 0 ? horizontalFirstRadii : verticalFirstRadii;
                } else if (this.position == count - 1) {
                    currentRadii = getOrientation() == 0 ? horizontalLastRadii : verticalLastRadii;
                } else {
                    currentRadii = middleRadii;
                }
            }
        }

        public float[] getRadii(View v) {
            updateRadii(childCount(), index(v));
            return currentRadii;
        }

        public int getCheckedDrawable() {
            return checkedDrawableRes;
        }

        public int getUncheckedDrawable() {
            return uncheckedDrawableRes;
        }
    }
    /**
     * Indices are positions in the segmentedGroup styleable array: 0 is stroke width, 1 checked
     * text color, 2 corner radius and 3 tint. Each missing attribute falls back to the matching
     * resource value, and the TypedArray is recycled in finally even if a read throws.
     */
    @SuppressLint("ResourceType")
    private void readAttributes(AttributeSet attrs) {
        Context context = getContext();

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                AttrsHolder.StyleableAttrs.segmentedGroup, 0, 0);

        try {
            strokeWidth = (int) typedArray.getDimension(0, getResources().getDimension(R.dimen.radio_button_stroke_border));
            cornerRadius = typedArray.getDimension(2, getResources().getDimension(R.dimen.radio_button_conner_radius));

            tintColor = typedArray.getColor(3, getResources().getColor(R.color.radio_button_selected_color));
            checkedTextColor = typedArray.getColor(1, getResources().getColor(android.R.color.white));
        } finally {
            typedArray.recycle();
        }

    }

    /**
     * The child must be a Button and both drawable resources must inflate to GradientDrawable, or
     * the casts throw ClassCastException.
     */
    private void styleButton(View button) {

        int checkedDrawableRes = cornerHelper.getCheckedDrawable();
        int uncheckedDrawableRes = cornerHelper.getUncheckedDrawable();

        // ColorStateList takes the first matching state, so a pressed button is gray whether
        // checked or not. Otherwise unchecked text is white and checked text uses
        // checkedTextColor.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
                new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                Color.GRAY,
                Color.WHITE,
                checkedTextColor
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        ((Button) button).setTextColor(colorStateList);

        Drawable checked;
        Drawable unchecked;

        // mutate() gives this button its own drawable state, so setting color, stroke and radii
        // does not alter other buttons loaded from the same resource.
        Drawable temp = resources.getDrawable(checkedDrawableRes).mutate();
        checked = temp;
        ((GradientDrawable) checked).setColor(tintColor);
        ((GradientDrawable) checked).setStroke(strokeWidth, tintColor);

        // The unchecked shape only gets a tinted stroke; its fill stays as the resource defines
        // it.
        temp = resources.getDrawable(uncheckedDrawableRes).mutate();

        unchecked = temp;
        ((GradientDrawable) unchecked).setStroke(strokeWidth, tintColor);

        ((GradientDrawable) checked).setCornerRadii(cornerHelper.getRadii(button));
        ((GradientDrawable) unchecked).setCornerRadii(cornerHelper.getRadii(button));

        // The two state specs exclude each other, so each checked state selects exactly one shape.
        StateListDrawable selectorDrawable = new StateListDrawable();
        selectorDrawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
        selectorDrawable.addState(new int[]{android.R.attr.state_checked}, checked);

        //noinspection deprecation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(selectorDrawable);
        } else {
            button.setBackgroundDrawable(selectorDrawable);
        }
    }

    public void setColors(int tintColor, int checkedTextColor) {
        this.tintColor = tintColor;
        this.checkedTextColor = checkedTextColor;
        updateChildren();
    }


    /**
     * Each pass replaces layout params rather than adjusting them, so repeated calls do not stack
     * margins. Children added after inflation stay unstyled until this runs again.
     */
    public void updateChildren() {
        int count = super.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            styleButton(child);
            // The last child keeps its original params because no neighbor follows it.
            if (i == count - 1) break;
            // The cast requires RadioGroup.LayoutParams. The copy keeps only width, height and
            // weight, so any other margins or gravity on the child are dropped.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            LayoutParams newParams = new LayoutParams(params.width, params.height, params.weight);
            if (getOrientation() == HORIZONTAL) {
                // A negative trailing margin equal to the stroke width slides the next child back
                // over this one's border. With a 2px stroke, each pair of neighbors shares one 2px
                // line instead of showing two.
                newParams.setMargins(0, 0, -strokeWidth, 0);
            } else {
                newParams.setMargins(0, 0, 0, -strokeWidth);
            }
            child.setLayoutParams(newParams);
        }

    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML exist only once inflation finishes, so styling runs here.
        updateChildren();
    }

    /**
     * Changes only the tint; checkedTextColor keeps its current value.
     */
    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        updateChildren();
    }
}
