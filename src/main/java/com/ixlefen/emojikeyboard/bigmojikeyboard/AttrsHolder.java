/*
 * Collects the int arrays of attribute ids that the theme and view code pass to
 * obtainStyledAttributes. Each array's position is the index the reading code uses with the
 * returned TypedArray, so an entry must not be moved or inserted without changing every reader of
 * that array. Apart from EmojiKey, the order is fixed by hand, and it relies on the attrs being
 * declared in that order so that their ids ascend. settingPaletteView, styleableIds and attrIds
 * are one shared array under three names.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import java.util.Arrays;

/**
 * The styleable attr arrays the theme code reads by index (res/values/attrs_theme.xml declares them
 * in this order, so the ids ascend as obtainStyledAttributes needs).
 */
public class AttrsHolder {

    /**
     * Groups the keyboard theme's top-level attributes: the theme's name and the style references
     * for each keyboard part.
     */
    public static class Styleable {
        /** 0 name, 1 inputView, 2 keyboard, 3 keyboardView, 4 mainKeyboardView, 5 moreKeysKeyboard,
         * 6 moreKeysKeyboardViewForAction, 7 moreKeysKeyboardView, 8 suggestionStripView, 9 suggestionWord,
         * 10 settingPaletteView. */
        public static final int[] KeyboardTheme = {
                R.attr.ktThemeName, R.attr.ktInputView, R.attr.ktKeyboard, R.attr.ktKeyboardView,
                R.attr.ktMainKeyboardView, R.attr.ktMoreKeysKeyboard, R.attr.ktMoreKeysKeyboardViewForAction,
                R.attr.ktMoreKeysKeyboardView, R.attr.ktSuggestionStripView, R.attr.ktSuggestionWord,
                R.attr.svPreSettingPalettesViewStyle};
    }

    /**
     * Holds the per-view attribute arrays. MainKeyboardView is long, and a maintainer who adds an
     * attr there must put it at the same position as its declaration, or every later index shifts.
     */
    public static class StyleableAttrs {
        /** Index i is the i-th viPre attr of attrs_theme.xml (0 background ... 66 space indicator colour). */
        public static final int[] MainKeyboardView = {
                R.attr.viPreBackground,
                R.attr.viPreAltCodeKeyWhileTypingFadeinAnimator,
                R.attr.viPreAltCodeKeyWhileTypingFadeoutAnimator,
                R.attr.viPreBackgroundDimAlpha,
                R.attr.viPreGestureDetectFastMoveSpeedThreshold,
                R.attr.viPreGestureDynamicDistanceThresholdFrom,
                R.attr.viPreGestureDynamicDistanceThresholdTo,
                R.attr.viPreGestureDynamicThresholdDecayDuration,
                R.attr.viPreGestureDynamicTimeThresholdFrom,
                R.attr.viPreGestureDynamicTimeThresholdTo,
                R.attr.viPreGestureFloatingPreviewColor,
                R.attr.viPreGestureFloatingPreviewHorizontalPadding,
                R.attr.viPreGestureFloatingPreviewRoundRadius,
                R.attr.viPreGestureFloatingPreviewTextColor,
                R.attr.viPreKeyPreviewOffset,
                R.attr.viPreGestureFloatingPreviewTextLingerTimeout,
                R.attr.viPreGestureFloatingPreviewTextOffset,
                R.attr.viPreGestureFloatingPreviewTextSize,
                R.attr.viPreGestureFloatingPreviewVerticalPadding,
                R.attr.viPreGestureRecognitionMinimumTime,
                R.attr.viPreKeyRepeatInterval,
                R.attr.viPreGestureRecognitionSpeedThreshold,
                R.attr.viPreGestureSamplingMinimumDistance,
                R.attr.viPreGestureStaticTimeThresholdAfterFastTyping,
                R.attr.viPreGestureTrailColor,
                R.attr.viPreGestureTrailEndWidth,
                R.attr.viPreGestureTrailFadeoutDuration,
                R.attr.viPreGestureTrailFadeoutStartDelay,
                R.attr.viPreGestureTrailMaxInterpolationAngularThreshold,
                R.attr.viPreGestureTrailMaxInterpolationDistanceThreshold,
                R.attr.viPreGestureTrailMaxInterpolationSegments,
                R.attr.viPreGestureTrailMinSamplingDistance,
                R.attr.viPreGestureTrailShadowRatio,
                R.attr.viPreGestureTrailStartWidth,
                R.attr.viPreGestureTrailUpdateInterval,
                R.attr.viPreKeyRepeatStartTimeout,
                R.attr.viPreKeyHysteresisDistance,
                R.attr.viPreKeyHysteresisDistanceForSlidingModifier,
                R.attr.viPreKeyPreviewDismissAnimator,
                R.attr.viPreKeyPreviewHeight,
                R.attr.viPreKeyPreviewLayout,
                R.attr.viPreKeyPreviewLingerTimeout,
                R.attr.viPreKeyPreviewShowUpAnimator,
                R.attr.viPreKeySelectionByDraggingFinger,
                R.attr.viPreLanguageOnSpacebarFinalAlpha,
                R.attr.viPreLongPressShiftLockTimeout,
                R.attr.viPreIgnoreAltCodeKeyTimeout,
                R.attr.viPreLanguageOnSpacebarFadeoutAnimator,
                R.attr.viPreKeyboardAlpha,
                R.attr.viPreSpacebarTextColor,
                R.attr.viPreSpacebarTextRatio,
                R.attr.viPreSpacebarTextShadowColor,
                R.attr.viPreSpacebarTextShadowRadius,
                R.attr.viPreAutoCorrectionSpacebarLedEnabled,
                R.attr.viPreMoreKeysKeyboardForActionLayout,
                R.attr.viPreMoreKeysKeyboardLayout,
                R.attr.viPreShowMoreKeysKeyboardAtTouchedPoint,
                R.attr.viPreSlidingKeyInputPreviewBodyRatio,
                R.attr.viPreSlidingKeyInputPreviewColor,
                R.attr.viPreSlidingKeyInputPreviewShadowRatio,
                R.attr.viPreSlidingKeyInputPreviewWidth,
                R.attr.viPreSuppressKeyPreviewAfterBatchInputDuration,
                R.attr.viPreTouchNoiseThresholdDistance,
                R.attr.viPreTouchNoiseThresholdTime,
                R.attr.viPreKeyPreviewWidth,
                R.attr.viPreSpacebarIconWidthRatio,
                R.attr.viPreSpacebarIndicatorColor};

        /** 0 keyboard background (input view style). */
        public static final int[] keyboardStyleable = {R.attr.viPreKeyboardBackground};

        /** 0 background colour, 1 content colour (setting palette style). */
        public static final int[] attrIds = {R.attr.svPreBackgroundColor, R.attr.svPreContentColor};
        /**
         * The same array object as attrIds, not a copy, so index 0 is the background colour and
         * index 1 the content colour under every name, and a write through one name is seen
         * through the others.
         */
        public static final int[] settingPaletteView = attrIds;
        /**
         * Another name for the same attrIds array.
         */
        public static final int[] styleableIds = attrIds;

        /** Emoji keys of a quick-text popup XML; the parser switches on the attr, so only the order matters. */
        public static final int[] EmojiKey = sorted(android.R.attr.popupKeyboard, android.R.attr.keyLabel, R.attr.tags);

        /** 0 text size. */
        public static final int[] emojiTextView = {R.attr.emojiTextSize};

        /** 0 stroke width, 1 checked text colour, 2 corner radius, 3 tint. */
        public static final int[] segmentedGroup = {R.attr.sgStrokeWidth, R.attr.sgCheckedTextColor,
                R.attr.sgCornerRadius, R.attr.sgTintColor};

        /**
         * Sorts the fresh varargs array in place and returns it. A framework attr (package id
         * 0x01) sorts before the app's own attrs (0x7f), so the argument order does not decide the
         * index.
         */
        private static int[] sorted(int... ids) {
            Arrays.sort(ids);
            return ids;
        }
    }
}
