/*
 * Names the sixteen photo filter effects and maps each one to a filter built by FilterFactory, a
 * display name and a thumbnail drawable. from parses a stored name back into a constant, and
 * toString writes the same upper-case name, so the two round-trip. processFilter builds a new
 * filter through getFilter on every call and applies it to the given bitmap, which means callers
 * need only the constant and a Context.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import effects.FilterFactory;

import filters.Filter;

/**
 * An Effect Of Image Type
 */

public enum BEEffectOfImageType {

    STAR_LIT,
    BLUE_MESS,
    LIME_STUTTER,
    AWE_STRUCK_VIBE,
    NIGHT_WHISPER,
    CLARENDON,
    OLD_MAN,
    MARS,
    RISE,
    APRIL,
    AMAZON,
    HAAN,
    ADELE,
    CRUZ,
    METROPOLIS,
    AUDREY;

    /**
     * Matches case-insensitively: "old_man" is upper-cased to "OLD_MAN" and returns OLD_MAN.
     * Unlike valueOf, an unknown name returns null instead of throwing, while a null argument
     * fails at toUpperCase.
     */
    public static BEEffectOfImageType from(String theType) {
        BEEffectOfImageType btype = null;
        theType = theType.toUpperCase();
        switch (theType) {
            case "STAR_LIT":
                btype = STAR_LIT;
                break;
            case "BLUE_MESS":
                btype = BLUE_MESS;
                break;
            case "LIME_STUTTER":
                btype = LIME_STUTTER;
                break;
            case "AWE_STRUCK_VIBE":
                btype = AWE_STRUCK_VIBE;
                break;
            case "NIGHT_WHISPER":
                btype = NIGHT_WHISPER;
                break;
            case "CLARENDON":
                btype = CLARENDON;
                break;
            case "OLD_MAN":
                btype = OLD_MAN;
                break;
            case "MARS":
                btype = MARS;
                break;
            case "RISE":
                btype = RISE;
                break;
            case "APRIL":
                btype = APRIL;
                break;
            case "AMAZON":
                btype = AMAZON;
                break;
            case "HAAN":
                btype = HAAN;
                break;
            case "ADELE":
                btype = ADELE;
                break;
            case "CRUZ":
                btype = CRUZ;
                break;
            case "METROPOLIS":
                btype = METROPOLIS;
                break;
            case "AUDREY":
                btype = AUDREY;
                break;
        }
        return btype;
    }

    /**
     * Each constant has its own FilterFactory method, so the trailing null is reached only by a
     * constant that has no case here.
     */
    public Filter getFilter(Context context) {
        switch (this) {
            case STAR_LIT:
                return FilterFactory.starLit(context);
            case BLUE_MESS:
                return FilterFactory.blueMess(context);
            case AWE_STRUCK_VIBE:
                return FilterFactory.aweStruckVibe(context);
            case LIME_STUTTER:
                return FilterFactory.limeStutter(context);
            case NIGHT_WHISPER:
                return FilterFactory.nightWhisper(context);
            case CLARENDON:
                return FilterFactory.clarendon(context);
            case OLD_MAN:
                return FilterFactory.oldMan(context);
            case MARS:
                return FilterFactory.mars(context);
            case RISE:
                return FilterFactory.rise(context);
            case APRIL:
                return FilterFactory.april(context);
            case AMAZON:
                return FilterFactory.amazon(context);
            case HAAN:
                return FilterFactory.haan(context);
            case ADELE:
                return FilterFactory.adele(context);
            case CRUZ:
                return FilterFactory.cruz(context);
            case METROPOLIS:
                return FilterFactory.metropolis(context);
            case AUDREY:
                return FilterFactory.audrey(context);
        }

        return null;
    }

    /**
     * Underscores become spaces, so CLARENDON stays "CLARENDON" and AWE_STRUCK_VIBE becomes "AWE
     * STRUCK VIBE".
     */
    public String getFriendlyName() {
        return name().toUpperCase().replace("_", " ");
    }

    /**
     * Only the first five effects have their own shape drawable; the other eleven all fall through
     * to the shared rotate thumbnail.
     */
    public int getThumbnailResource() {
        switch (this) {
            case STAR_LIT:
                return R.drawable.ic_shape_of_layer_circle;
            case BLUE_MESS:
                return R.drawable.ic_shape_of_layer_arc;
            case AWE_STRUCK_VIBE:
                return R.drawable.ic_shape_of_layer_diagonal;
            case LIME_STUTTER:
                return R.drawable.ic_shape_of_layer_polygon;
            case NIGHT_WHISPER:
                return R.drawable.ic_shape_of_layer_star;
        }

        return R.drawable.stk_thumb_rotate;
    }

    /**
     * A fresh filter is created on every call, and the result is whatever that filter returns for
     * the bitmap.
     */
    public Bitmap processFilter(Context context, Bitmap mBitmap) {

        return getFilter(context).processFilter(mBitmap);
    }

    @Override
    public String toString() {
        // Constant names are already upper case, so this equals name() and is accepted by from.
        return name().toUpperCase();
    }
}
