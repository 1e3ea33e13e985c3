/*
 * Wraps a portrait image and an optional landscape image as one background and draws whichever
 * fits better. setBounds passes new bounds to both images, sized per ScaleMode, and draw then
 * picks one through selectDrawable. In FILL_HEIGHT_STRETCH_WIDTH mode the pick follows
 * orientation; in STRETCH mode it compares aspect ratios against the bounds. Alpha and color
 * filter go to both images, and the intrinsic size follows the current orientation.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class BEThemeBackgroundDrawable extends Drawable implements Serializable {
    private final Context mContext;
    private final Drawable mPortrait;
    private final Drawable mLandscape;
    /**
     * Controls both the picking rule in selectDrawable and the sizing rule in setDrawableBounds;
     * the three-argument constructor uses STRETCH.
     */
    private final ScaleMode mScaleMode;

    public BEThemeBackgroundDrawable(Context context, Drawable portrait, @Nullable Drawable landscape) {
        this(context, portrait, landscape, ScaleMode.STRETCH);
    }

    public BEThemeBackgroundDrawable(Context context, Drawable portrait, @Nullable Drawable landscape, ScaleMode scaleMode) {
        mContext = context;
        mPortrait = portrait;
        mLandscape = landscape;
        mScaleMode = scaleMode;
    }

    private boolean isPortrait() {
        // With no landscape image this is always true, so the intrinsic size getters never
        // dereference a null landscape.
        return mLandscape == null || mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private Drawable selectDrawable() {
        if (mLandscape == null) {
            return mPortrait;
        }

        if (mScaleMode == ScaleMode.FILL_HEIGHT_STRETCH_WIDTH) {
            return isPortrait() ? mPortrait : mLandscape;
        }
        else if (mScaleMode == ScaleMode.STRETCH) {
            // Compares shapes, not sizes: each width and height is divided by its own shorter
            // side, and the image whose normalized pair lies closer (squared distance) to the
            // bounds' pair wins. Example: bounds 1080x720 give (1.5, 1). A 720x1280 portrait gives
            // (1, 1.78), a distance of about 0.85. A 1280x720 landscape gives (1.78, 1), a
            // distance of about 0.08, so the landscape is drawn.
            float portraitWidth = mPortrait.getIntrinsicWidth();
            float portraitHeight = mPortrait.getIntrinsicHeight();
            float landscapeWidth = mLandscape.getIntrinsicWidth();
            float landscapeHeight = mLandscape.getIntrinsicHeight();

            float boundsWidth = getBounds().width();
            float boundsHeight = getBounds().height();

            float portraitShorterSide = Math.min(portraitWidth, portraitHeight);
            float landscapeShorterSide = Math.min(landscapeWidth, landscapeHeight);
            float boundsShorterSide = Math.min(boundsWidth, boundsHeight);

            float boundsWidthNorm = boundsWidth / boundsShorterSide;
            float boundsHeightNorm = boundsHeight / boundsShorterSide;

            float diffPortraitWidth = boundsWidthNorm - (portraitWidth / portraitShorterSide);
            float diffPortraitHeight = boundsHeightNorm - (portraitHeight / portraitShorterSide);
            float diffLandscapeWidth = boundsWidthNorm - (landscapeWidth / landscapeShorterSide);
            float diffLandscapeHeight = boundsHeightNorm - (landscapeHeight / landscapeShorterSide);

            float diffPortrait = diffPortraitWidth * diffPortraitWidth + diffPortraitHeight * diffPortraitHeight;
            float diffLandscape = diffLandscapeWidth * diffLandscapeWidth + diffLandscapeHeight * diffLandscapeHeight;

            // A tie goes to the portrait image.
            return diffLandscape < diffPortrait ? mLandscape : mPortrait;
        }
        else {
            // Reached only when the mode is null, since both enum values are handled above.
            throw new IllegalStateException();
        }
    }

    private void setDrawableBounds(Drawable drawable, int left, int top, int right, int bottom) {
        if (drawable != null) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();

            // Nine-patches stretch by their own rules, and drawables that report -1 have no
            // intrinsic size, so both simply fill the given bounds.
            if (drawable instanceof NinePatchDrawable || width == -1 || height == -1) {
                drawable.setBounds(left, top, right, bottom);
                return;
            }

            switch (mScaleMode) {
                case STRETCH: {
                    drawable.setBounds(left, top, right, bottom);
                    break;
                }
                case FILL_HEIGHT_STRETCH_WIDTH: {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // Scales uniformly to cover the area and centers the result, cropping what
                        // overflows. right and bottom serve as the target size, which equals the
                        // bounds' size when left and top are zero. Example: a 1000x1000 image in
                        // 0,0,1080,720 gets scale 1.08 and size 1080x1080, with top at -180.
                        float scale = Math.max(right / width, bottom / height);
                        int scaledWidth = (int) (width * scale);
                        int scaledHeight = (int) (height * scale);
                        int scaledLeft = (right - scaledWidth) / 2;
                        int scaledTop = (bottom - scaledHeight) / 2;
                        drawable.setBounds(scaledLeft, scaledTop,
                                scaledLeft + scaledWidth, scaledTop + scaledHeight);
                    }
                    else {
                        float boundsWidth = right - left;
                        // Widen the bounds equally on both sides so the height is filled
                        float compensation = (Math.max(width * ((bottom - top) / height), boundsWidth) - boundsWidth) / 2.0F;
                        // Example: a 2000x1000 image in bounds 1080 wide and 720 high needs width
                        // 1440 at full height, so compensation is 180 and the bounds run from -180
                        // to 1260. An image already narrower than the bounds gets 0.
                        left = (int) (left - compensation);
                        right = (int) (right + compensation);
                        drawable.setBounds(left, top, right, bottom);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The pick happens at draw time, so in STRETCH mode it follows the latest bounds rather
        // than device orientation.
        Drawable drawable = selectDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return (isPortrait() ? mPortrait : mLandscape).getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return (isPortrait() ? mPortrait : mLandscape).getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        // resolveOpacity merges both values so the result holds for either image that may be
        // drawn.
        return mLandscape != null ? resolveOpacity(mPortrait.getOpacity(), mLandscape.getOpacity()) :
                mPortrait.getOpacity();
    }

    public boolean isGifDrawable() {
        // Only the portrait image is checked.
        return mPortrait instanceof pl.droidsonroids.gif.GifDrawable;
    }

    @Override
    public void setAlpha(int iAlpha) {
        mPortrait.setAlpha(iAlpha);
        if (mLandscape != null) {
            mLandscape.setAlpha(iAlpha);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The base call runs first so that getBounds in selectDrawable reports the new area. Both
        // images are then sized, so either can be drawn without another setBounds.
        super.setBounds(left, top, right, bottom);

        setDrawableBounds(mPortrait, left, top, right, bottom);
        setDrawableBounds(mLandscape, left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPortrait.setColorFilter(colorFilter);
        if (mLandscape != null) {
            mLandscape.setColorFilter(colorFilter);
        }
    }

    public enum ScaleMode {
        STRETCH, FILL_HEIGHT_STRETCH_WIDTH
    }
}
