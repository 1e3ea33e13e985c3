/*
 * Builds a keyboard settings screen in which each toggle row reads a boolean through SharedPrefs,
 * mirrors it in a checkbox, and writes changes back both from the checkbox listener and from a tap
 * on the surrounding row. onCreate first creates the shared state: the default SharedPreferences,
 * its editor, the AdManager and the AppPreferences click counter. It then wires the suggestion,
 * swipe and preference rows, requests a banner and schedules a full-screen ad. Most row taps pass
 * through maybeShowInterstitial, which counts taps and calls showFullAd at the configured
 * interval, and back navigation can show one too. Swipe rows are dimmed and disabled together with
 * the swipe-typing switch, two dialogs set the long-press and popup-dismiss delays, and a search
 * field with a keyboard button lets the user try the keyboard in place.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.android.inputmethod.dictionarypack.DictionarySettingsActivity;
import com.android.inputmethod.latin.InputView;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;

import app.listeners.UpdateChecker;

import androidx.annotation.Nullable;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * View references are public fields filled in by the setup methods, so each one stays null until
 * its setup method has run from onCreate; any method that touches a row before that point would
 * throw.
 */
public class BEAdvancedSettingsActivity extends AppCompatActivity {

    /**
     * Visible while the soft keyboard has not been requested through showKeyboard; showKeyboard
     * hides it and hideKeyboard shows it again.
     */
    public ImageView keyboardButton;
    /**
     * Guards showKeyboard against repeated requests; only hideKeyboard sets it back to false,
     * which also happens on every onResume.
     */
    public boolean keyboardShown = false;

    /**
     * Field used to try the keyboard; it is made focusable only while showKeyboard is active.
     */
    public EditText searchInput;
    /**
     * Created in onCreate before any row is wired, because row taps can reach showFullAd, which
     * calls into this manager.
     */
    public AdManager adManager;
    /**
     * Holds the per-tap click total and the configured interval that maybeShowInterstitial
     * compares.
     */
    public AppPreferences adCounter;
    /**
     * Default SharedPreferences, used only for the ad settings and the ad alternation flags; the
     * keyboard options go through SharedPrefs instead.
     */
    public SharedPreferences prefs;
    /**
     * One editor shared by loadBannerAd and showFullAd; each of them commits right after putting
     * its alternation flag.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Forwards to the private showKeyboard, which checks again that the keyboard is enabled and
     * returns early if it is already shown.
     */
    public static void showKeyboardFor(final BEAdvancedSettingsActivity activity) {
        activity.showKeyboard();
    }

    /**
     * Forwards to maybeShowInterstitial, so each call advances the stored click total whether or
     * not an ad is shown.
     */
    public static void showAdAfterAction(BEAdvancedSettingsActivity activity) {
        activity.maybeShowInterstitial();
    }

    /**
     * Forwards to hideKeyboard; it is called from onResume and from the update-check callback.
     */
    public static void hideKeyboardFor(BEAdvancedSettingsActivity activity) {
        activity.hideKeyboard();
    }

    //Suggestions
    public RelativeLayout showSuggRow, stickerSuggRow, contactSuggRow, suggLimitRow, nextWordSuggRow, personalizedSuggRow;
    /**
     * Each row pairs with the checkbox of the same prefix and both act on one preference key.
     */
    public CheckBox showSuggBox, stickerSuggBox, contactSuggBox, suggLimitBox, nextWordSuggBox, personalizedSuggBox;

    /**
     * Binds the prediction toggle, which defaults to on when nothing is stored.
     */
    public void setupShowSuggestions() {
        showSuggRow = (RelativeLayout)findViewById(R.id.rl_show_sugg);
        showSuggBox = (CheckBox)findViewById(R.id.cb_show_sugg);
        // The box is set before its listener is attached, so showing the stored state does not
        // write the preference back.
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_predictions), true)) {
            showSuggBox.setChecked(true);
        } else {
            showSuggBox.setChecked(false);
        }
        // A tap on the box alone only stores the new state; it does not go through the ad counter.
        showSuggBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_predictions), isChecked);
            }
        });
        // A tap on the row first counts toward the interstitial and then flips the stored value
        // and the box.
        showSuggRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(showSuggBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_predictions), false);
                    // setChecked fires the box listener above when the state changes, which stores
                    // the same value again, so both writes agree.
                    showSuggBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_predictions), true);
                    showSuggBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the sticker suggestion toggle, which defaults to on.
     */
    public void setupStickerSuggestion() {
        stickerSuggRow = (RelativeLayout)findViewById(R.id.rl_sticker_sugg);
        stickerSuggBox = (CheckBox)findViewById(R.id.cb_sticker_sugg);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_sticker_predictions), true)) {
            stickerSuggBox.setChecked(true);
        } else {
            stickerSuggBox.setChecked(false);
        }
        stickerSuggBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_sticker_predictions), isChecked);
            }
        });
        stickerSuggRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(stickerSuggBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_sticker_predictions), false);
                    stickerSuggBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_sticker_predictions), true);
                    stickerSuggBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the personalized suggestion toggle, which defaults to on.
     */
    public void setupPersonalizedSuggestion() {
        personalizedSuggRow = (RelativeLayout)findViewById(R.id.rl_personalized_sugg);
        personalizedSuggBox = (CheckBox)findViewById(R.id.cb_personalized_sugg);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_personalized_predictions), true)) {
            personalizedSuggBox.setChecked(true);
        } else {
            personalizedSuggBox.setChecked(false);
        }
        personalizedSuggBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_personalized_predictions), isChecked);
            }
        });
        personalizedSuggRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(personalizedSuggBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_personalized_predictions), false);
                    personalizedSuggBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_personalized_predictions), true);
                    personalizedSuggBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the contact suggestion toggle, which defaults to off, unlike most rows here.
     */
    public void setupContactSuggestion() {
        contactSuggRow = (RelativeLayout)findViewById(R.id.rl_contact_sugg);
        contactSuggBox = (CheckBox)findViewById(R.id.cb_contact_sugg);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_contact_predictions), false)) {
            contactSuggBox.setChecked(true);
        } else {
            contactSuggBox.setChecked(false);
        }
        contactSuggBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_contact_predictions), isChecked);
            }
        });
        contactSuggRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap asks for READ_CONTACTS through PermissionHelper, and the value is
                // flipped only in onGranted; the box listener above still stores direct taps on
                // the box without this request.
                PermissionHelper.showPermissionDialog(3, BEAdvancedSettingsActivity.this, new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onResult(boolean granted) {

                    }

                    @Override
                    public void onGranted() {
                        // The tap is counted toward the interstitial only once permission is
                        // granted, not when the dialog opens.
                        showAdAfterAction(BEAdvancedSettingsActivity.this);
                        if(contactSuggBox.isChecked()) {
                            SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_contact_predictions), false);
                            contactSuggBox.setChecked(false);
                        } else {
                            SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_contact_predictions), true);
                            contactSuggBox.setChecked(true);
                        }
                    }
                }, new String[]{Manifest.permission.READ_CONTACTS});
            }
        });
    }

    /**
     * Binds the next-word suggestion toggle, which defaults to on.
     */
    public void setupNextWordSuggestion() {
        nextWordSuggRow = (RelativeLayout)findViewById(R.id.rl_next_word_sugg);
        nextWordSuggBox = (CheckBox)findViewById(R.id.cb_next_word_sugg);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_next_word_predictions), true)) {
            nextWordSuggBox.setChecked(true);
        } else {
            nextWordSuggBox.setChecked(false);
        }
        nextWordSuggBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_next_word_predictions), isChecked);
            }
        });
        nextWordSuggRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(nextWordSuggBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_next_word_predictions), false);
                    nextWordSuggBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_next_word_predictions), true);
                    nextWordSuggBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the suggestion limit toggle, which defaults to off.
     */
    public void setupSuggestionLimit() {
        suggLimitRow = (RelativeLayout)findViewById(R.id.rl_sugg_limit);
        suggLimitBox = (CheckBox)findViewById(R.id.cb_sugg_limit);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_predictions_limit), false)) {
            suggLimitBox.setChecked(true);
        } else {
            suggLimitBox.setChecked(false);
        }
        suggLimitBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_predictions_limit), isChecked);
            }
        });
        suggLimitRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(suggLimitBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_predictions_limit), false);
                    suggLimitBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_predictions_limit), true);
                    suggLimitBox.setChecked(true);
                }
            }
        });
    }

    //Gesture Rows
    public RelativeLayout enableSwipeRow, dynamicPreviewRow, gestureTrailRow, swipeColorRow;
    /**
     * enableSwipeBox is looked up in setupSwipeTyping, while the other two boxes are looked up in
     * initSwipeViews.
     */
    public CheckBox enableSwipeBox, dynamicPreviewBox, showGestureTrailBox;
    //Swipe Color
    public View swipeColorView;
    /**
     * Button that opens the color picker; setSwipeOptionsEnabled disables it together with the
     * swipe rows.
     */
    public AppCompatImageView swipeColorButton;

    /**
     * Finds every swipe view before any setup runs, because setupSwipeTyping calls
     * setSwipeOptionsEnabled, which touches the rows, boxes, color swatch and button and would
     * throw on a null reference.
     */
    public void initSwipeViews() {
        enableSwipeRow = (RelativeLayout)findViewById(R.id.rl_enable_swipe);
        dynamicPreviewRow = (RelativeLayout)findViewById(R.id.rl_dynamic_preview);
        gestureTrailRow = (RelativeLayout)findViewById(R.id.rl_show_gesture_trail);
        swipeColorRow = (RelativeLayout)findViewById(R.id.rl_swipe_color);
        dynamicPreviewBox = (CheckBox)findViewById(R.id.cb_dynamic_preview);
        showGestureTrailBox = (CheckBox)findViewById(R.id.cb_show_gesture_trail);
        swipeColorView = (View)findViewById(R.id.swipeColorview);
        swipeColorButton = (AppCompatImageView)findViewById(R.id.swipe_Color_Btn);
        // Must come before setupDynamicPreview and setupGestureTrail only for the lookups above;
        // the remaining three setups do not depend on one another.
        setupSwipeTyping();
        setupDynamicPreview();
        setupGestureTrail();
        setupSwipeColor();
    }

    /**
     * Binds the master swipe switch, which defaults to on; its value also decides whether the
     * dependent swipe rows start dimmed.
     */
    public void setupSwipeTyping() {
        enableSwipeBox = (CheckBox)findViewById(R.id.cb_enable_swipe);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_swipe_typing), true)) {
            enableSwipeBox.setChecked(true);
            // Alpha 1.0 draws the dependent rows fully opaque, and 0.3 below draws them at about a
            // third of full opacity.
            setSwipeOptionsEnabled(true, 1.0f);
        } else {
            enableSwipeBox.setChecked(false);
            setSwipeOptionsEnabled(false, 0.3f);
        }
        // A tap on the box alone stores the flag without calling setSwipeOptionsEnabled, so the
        // dimming follows only the initial value and row taps.
        enableSwipeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_swipe_typing), isChecked);
            }
        });
        enableSwipeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(enableSwipeBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_swipe_typing), false);
                    enableSwipeBox.setChecked(false);
                    // Disabling happens together with the write, so the dependent rows stop
                    // responding at once.
                    setSwipeOptionsEnabled(false, 0.3f);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_swipe_typing), true);
                    enableSwipeBox.setChecked(true);
                    setSwipeOptionsEnabled(true, 1.0f);
                }
            }
        });
    }

    /**
     * Disabled rows and the disabled color button no longer deliver clicks, and the alpha change
     * dims each icon, text and box; the checkboxes themselves are only dimmed, not disabled.
     */
    public void setSwipeOptionsEnabled(boolean enable, float alpha) {
        dynamicPreviewRow.setEnabled(enable);
        gestureTrailRow.setEnabled(enable);
        swipeColorRow.setEnabled(enable);
        swipeColorButton.setEnabled(enable);

        // These icon and label views are looked up by id on every call rather than kept in fields.
        findViewById(R.id.iv_dynamic_preview).setAlpha(alpha);
        findViewById(R.id.tv_dynamic_preview1).setAlpha(alpha);
        findViewById(R.id.tv_dynamic_preview2).setAlpha(alpha);
        dynamicPreviewBox.setAlpha(alpha);
        findViewById(R.id.iv_show_gesture_trail).setAlpha(alpha);
        findViewById(R.id.tv_show_gesture_trail).setAlpha(alpha);
        showGestureTrailBox.setAlpha(alpha);
        findViewById(R.id.iv_swipe_clr).setAlpha(alpha);
        findViewById(R.id.tv_swipe_clr1).setAlpha(alpha);
        findViewById(R.id.tv_swipe_clr2).setAlpha(alpha);
        swipeColorView.setAlpha(alpha);
        swipeColorButton.setAlpha(alpha);
    }

    /**
     * Binds the floating preview toggle, which defaults to on; dynamicPreviewBox and its row must
     * already be set by initSwipeViews.
     */
    public void setupDynamicPreview() {
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_floating_preview), true)) {
            dynamicPreviewBox.setChecked(true);
        } else {
            dynamicPreviewBox.setChecked(false);
        }

        dynamicPreviewBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_floating_preview), isChecked);
            }
        });

        dynamicPreviewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(dynamicPreviewBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_floating_preview), false);
                    dynamicPreviewBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_floating_preview), true);
                    dynamicPreviewBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the gesture trail toggle, which defaults to on; it relies on views found in
     * initSwipeViews.
     */
    public void setupGestureTrail() {
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_show_gesture_preview_trail), true)) {
            showGestureTrailBox.setChecked(true);
        } else {
            showGestureTrailBox.setChecked(false);
        }
        showGestureTrailBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_show_gesture_preview_trail), isChecked);
            }
        });
        gestureTrailRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(showGestureTrailBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_show_gesture_preview_trail), false);
                    showGestureTrailBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_show_gesture_preview_trail), true);
                    showGestureTrailBox.setChecked(true);
                }
            }
        });
    }

    @SuppressLint("ResourceType")
    public void showColorPicker(final boolean isSwipe) {
        final ColorPickerDialog dialogFragment = new ColorPickerDialog();
        // The builder calls chain on one dialog instance, and show attaches it to the support
        // fragment manager under the tag "Swipe Color".
        dialogFragment.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color1),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color2),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color3),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color4),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color5),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color6),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color7),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color8),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color9),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color10),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color11),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color12),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color13),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color14),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color15),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color16),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color17),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color18),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color19),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color20),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color21),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color22),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color23),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color24),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color25),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color26),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color27),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color28),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color29),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color30),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color31),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color32),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color33),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color34),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color35),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color36),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color37),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color38),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color39),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color40),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color41),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color42),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color43),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color44),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color45),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color46),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color47),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color48),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color49),
                        ContextCompat.getColor(BEAdvancedSettingsActivity.this, R.color.color50)
                ).withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog pickerView, int color) {
                Toast.makeText(BEAdvancedSettingsActivity.this, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                ((GradientDrawable) swipeColorView.getBackground()).setColor(color);
                // The flag and the color are stored as two separate keys through SharedPrefs.
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, "isSwipeColorExternal", true);
                SharedPrefs.putInt2(BEAdvancedSettingsActivity.this, "swipeColor", color);
                // Sends the new color to InputView straight away, so a running keyboard view can
                // use it without rereading preferences.
                InputView.updateSwipeColor(color);
                showAdAfterAction(BEAdvancedSettingsActivity.this);
            }
        }).show(getSupportFragmentManager(), "Swipe Color");
    }

    /**
     * The roundrect background is set before the cast below, and the stored color then tints it;
     * the picker writes to this same swatch later.
     */
    public void setupSwipeColor() {
        swipeColorView.setBackgroundResource(R.drawable.roundrect);
        ((GradientDrawable) swipeColorView.getBackground()).setColor(SharedPrefs.getInt2(this, "swipeColor"));
        // Each tap builds a new picker dialog through showColorPicker.
        swipeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(true);
            }
        });
    }

    //Preferences
    public CheckBox doubleSpaceBox, animEmojiBox, textStickerBox, watermarkBox, autoCorrectBox, blockOffensiveBox, centerCropBox;
    /**
     * The rows and their boxes are paired by name prefix; autoCorrect and blockOffensive belong
     * here but are set up by setupAllSuggestions.
     */
    public RelativeLayout centerCropRow, textStickerRow, watermarkRow, animEmojiRow, doubleSpaceRow, autoCorrectRow, blockOffensiveRow;
    /**
     * Labels on the main screen that show the current long-press and popup-dismiss values; both
     * dialogs update them directly.
     */
    public TextView longPressValue, popDismissValue;
    public RelativeLayout longPressRow, popDismissRow;

    /**
     * Sets up the rows on the preferences section; autocorrect and offensive-word blocking are not
     * included here because setupAllSuggestions sets them up.
     */
    public void setupPreferenceRows() {
        setupDoubleSpace();
        setupPopDismissDelay();
        setupLongPressDelay();
        setupWatermark();
        setupTextSticker();
        setupCenterCrop();
        setupAnimEmoji();
    }

    /**
     * A stored value of -1, returned when the key is absent, is shown as "Default"; any other
     * value is shown in milliseconds.
     */
    public void setupLongPressDelay() {
        longPressRow = (RelativeLayout)findViewById(R.id.rl_long_press_delay);
        longPressValue = (TextView)findViewById(R.id.tv_long_press_delay);
        int currentValue = SharedPrefs.getIntWithDefault(this, getResources().getString(R.string.pref_key_long_press_delay), -1);
        if (currentValue == -1) {
            longPressValue.setText("Default");
        } else {
            // For example, a stored 450 is shown as "450ms".
            longPressValue.setText(currentValue+"ms");
        }
        longPressRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLongPressDialog();
            }
        });
    }

    /**
     * Opens a slider dialog in which each step is 10 ms; moving the slider saves at once, and the
     * dialog has no confirm button.
     */
    public void showLongPressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final TextView valueText;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =  inflater.inflate(R.layout.be_layout_long_press_delay, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.sb_lp_delay);
        valueText = view.findViewById(R.id.tv_prog);
        int currentValue = SharedPrefs.getIntWithDefault(this, getResources().getString(R.string.pref_key_long_press_delay), -1);
        // With nothing stored the dialog shows 300 ms at progress 30, but nothing is saved until
        // the slider moves, so the row label keeps reading "Default".
        if (currentValue == -1) {
            valueText.setText("300ms");
            valueText.setText("300ms");
            seekBar.setProgress(30);
        } else {
            valueText.setText(currentValue+"ms");
            valueText.setText(currentValue+"ms");
            // The stored delay is converted back to slider steps, for example 450 ms to progress
            // 45; this dialog only stores multiples of 10, so the division loses nothing for those
            // values.
            seekBar.setProgress(currentValue/10);
        }
        // The listener is attached after setProgress, so opening the dialog does not write the
        // current value back.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 25 gives 250 ms; the value is saved on every change during
                // a drag, and fromUser is not checked.
                int delay = 10 * progress;
                valueText.setText(delay+"ms");
                // Updates the row label behind the dialog as well, so it is already correct when
                // the dialog is dismissed.
                longPressValue.setText(delay+"ms");
                SharedPrefs.putInt2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_long_press_delay), delay);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The dialog is shown without buttons, and dismissing it keeps whatever the slider last
        // saved.
        builder.setView(view);
        builder.show();
    }

    /**
     * The delay is stored as a string, with the integer resource as the default; only "0" counts
     * as no delay, and every other value, including any custom nonzero one, is labelled "Default".
     */
    public void setupPopDismissDelay() {
        popDismissRow = (RelativeLayout)findViewById(R.id.rl_pop_dismiss_delay);
        popDismissValue = (TextView)findViewById(R.id.tv_pop_dismiss_delay);
        String defaultDelay = getResources().getInteger(R.integer.config_key_preview_linger_timeout)+"";
        String currentDelay = SharedPrefs.getStringWithDefault(this, getResources().getString(R.string.pref_key_preview_pop_delay), defaultDelay);
        if (currentDelay.equals("0")) {
            popDismissValue.setText("No Delay");
        } else {
            popDismissValue.setText("Default");
        }
        popDismissRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopDelayDialog();
            }
        });
    }

    /**
     * The row listeners read this field when a click happens, after create has assigned it, so it
     * must be set before the dialog can receive taps.
     */
    public AlertDialog popupDialog;
    /**
     * Opens a two-choice dialog in which a choice stores its value, updates the row label and
     * closes the dialog; its radio marks are images, not real radio buttons.
     */
    public void showPopDelayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.be_layout_pop_delay, null);
        RelativeLayout noDelayRow = dialogView.findViewById(R.id.rl_no_delay);
        RelativeLayout defaultRow = dialogView.findViewById(R.id.rl_default);
        final ImageView noDelayRadioButton = dialogView.findViewById(R.id.ivrb_no_delay);
        final ImageView defaultRadioButton = dialogView.findViewById(R.id.ivrb_default);
        String defaultDelay = getResources().getInteger(R.integer.config_key_preview_linger_timeout)+"";
        String currentDelay = SharedPrefs.getStringWithDefault(this, getResources().getString(R.string.pref_key_preview_pop_delay), defaultDelay);
        // Marks the choice that matches the stored value; any value other than "0" marks the
        // default row.
        if (currentDelay.equals("0")) {
            noDelayRadioButton.setImageResource(R.drawable.checkbox_select);
            defaultRadioButton.setImageResource(R.drawable.checkbox_unselect);
        } else {
            defaultRadioButton.setImageResource(R.drawable.checkbox_select);
            noDelayRadioButton.setImageResource(R.drawable.checkbox_unselect);
        }
        noDelayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDelayRadioButton.setImageResource(R.drawable.checkbox_select);
                defaultRadioButton.setImageResource(R.drawable.checkbox_unselect);
                popDismissValue.setText("No Delay");
                // Stores the string "0", the same value that setupPopDismissDelay and this dialog
                // test for.
                SharedPrefs.putString2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_preview_pop_delay), "0");
                popupDialog.dismiss();
            }
        });
        defaultRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultRadioButton.setImageResource(R.drawable.checkbox_select);
                noDelayRadioButton.setImageResource(R.drawable.checkbox_unselect);
                popDismissValue.setText("Default");
                // Stores the resource default as a string, the same form the readers build for
                // their fallback, so reading it back gives the same result as having nothing
                // stored.
                SharedPrefs.putString2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_preview_pop_delay), getResources().getInteger(R.integer.config_key_preview_linger_timeout)+"");
                popupDialog.dismiss();
            }
        });
        builder.setView(dialogView);
        // create runs before show so that popupDialog is set before either row can be tapped.
        popupDialog = builder.create();
        popupDialog.show();
    }

    /**
     * Binds the animated emoji toggle, which defaults to on.
     */
    public void setupAnimEmoji() {
        animEmojiRow = (RelativeLayout)findViewById(R.id.rl_anim_emoji);
        animEmojiBox = (CheckBox)findViewById(R.id.cb_anim_emoji);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_anim_emoji), true)) {
            animEmojiBox.setChecked(true);
        } else {
            animEmojiBox.setChecked(false);
        }
        animEmojiBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_anim_emoji), isChecked);
            }
        });
        animEmojiRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(animEmojiBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_anim_emoji), false);
                    animEmojiBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_anim_emoji), true);
                    animEmojiBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the autocorrect toggle, which defaults to on; it is called from setupAllSuggestions.
     */
    public void setupAutoCorrect() {
        autoCorrectRow = (RelativeLayout)findViewById(R.id.rl_auto_correct);
        autoCorrectBox = (CheckBox)findViewById(R.id.cb_auto_correct);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_auto_correct), true)) {
            autoCorrectBox.setChecked(true);
        } else {
            autoCorrectBox.setChecked(false);
        }
        autoCorrectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_auto_correct), isChecked);
            }
        });
        autoCorrectRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(autoCorrectBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_auto_correct), false);
                    autoCorrectBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_auto_correct), true);
                    autoCorrectBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the watermark toggle, which defaults to off.
     */
    public void setupWatermark() {
        watermarkRow = (RelativeLayout)findViewById(R.id.rl_bigmoji_watermark);
        watermarkBox = (CheckBox)findViewById(R.id.cb_bigmoji_watermark);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_bigmoji_watermark), false)) {
            watermarkBox.setChecked(true);
        } else {
            watermarkBox.setChecked(false);
        }
        watermarkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_bigmoji_watermark), isChecked);
            }
        });
        watermarkRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(watermarkBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_bigmoji_watermark), false);
                    watermarkBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_bigmoji_watermark), true);
                    watermarkBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the offensive-word blocking toggle, whose default comes from a boolean resource rather
     * than a literal.
     */
    public void setupBlockOffensive() {
        blockOffensiveRow = (RelativeLayout)findViewById(R.id.rl_block_offensive);
        blockOffensiveBox = (CheckBox)findViewById(R.id.cb_block_offensive);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_block_offensive), getResources().getBoolean(R.bool.config_block_potentially_offensive))) {
            blockOffensiveBox.setChecked(true);
        } else {
            blockOffensiveBox.setChecked(false);
        }
        blockOffensiveBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_block_offensive), isChecked);
            }
        });
        blockOffensiveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(blockOffensiveBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_block_offensive), false);
                    blockOffensiveBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_block_offensive), true);
                    blockOffensiveBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the center crop toggle, which defaults to on; unlike the other toggle rows, a tap here
     * does not count toward the interstitial.
     */
    public void setupCenterCrop() {
        centerCropRow = (RelativeLayout)findViewById(R.id.rl_center_crop);
        centerCropBox = (CheckBox)findViewById(R.id.cb_center_crop);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_center_crop), true)) {
            centerCropBox.setChecked(true);
        } else {
            centerCropBox.setChecked(false);
        }
        centerCropBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_center_crop), isChecked);
            }
        });
        centerCropRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored value and the box without calling showAdAfterAction.
                if(centerCropBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_center_crop), false);
                    centerCropBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_center_crop), true);
                    centerCropBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the text sticker toggle, which defaults to on.
     */
    public void setupTextSticker() {
        textStickerRow = (RelativeLayout)findViewById(R.id.rl_text_sticker);
        textStickerBox = (CheckBox)findViewById(R.id.cb_text_sticker);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_text_sticker), true)) {
            textStickerBox.setChecked(true);
        } else {
            textStickerBox.setChecked(false);
        }
        textStickerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_text_sticker), isChecked);
            }
        });
        textStickerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(textStickerBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_text_sticker), false);
                    textStickerBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_text_sticker), true);
                    textStickerBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds the double-space-period toggle, which defaults to on.
     */
    public void setupDoubleSpace() {
        doubleSpaceRow = (RelativeLayout)findViewById(R.id.rl_double_space);
        doubleSpaceBox = (CheckBox)findViewById(R.id.cb_double_space);
        if (SharedPrefs.getBooleanWithDefault(this, getResources().getString(R.string.pref_key_double_space_period), true)) {
            doubleSpaceBox.setChecked(true);
        } else {
            doubleSpaceBox.setChecked(false);
        }
        doubleSpaceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_double_space_period), isChecked);
            }
        });
        doubleSpaceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdAfterAction(BEAdvancedSettingsActivity.this);
                if(doubleSpaceBox.isChecked()) {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_double_space_period), false);
                    doubleSpaceBox.setChecked(false);
                } else {
                    SharedPrefs.putBoolean2(BEAdvancedSettingsActivity.this, getResources().getString(R.string.pref_key_double_space_period), true);
                    doubleSpaceBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Sets up every suggestion-related row, including autocorrect and offensive-word blocking;
     * each call looks up its own views, so the order only affects the order of the lookups.
     */
    public void setupAllSuggestions() {
        setupBlockOffensive();
        setupAutoCorrect();
        setupShowSuggestions();
        setupPersonalizedSuggestion();
        setupStickerSuggestion();
        setupContactSuggestion();
        setupNextWordSuggestion();
        setupSuggestionLimit();
    }

    /**
     * Runs UpdateChecker once at creation, and a false status hides the keyboard through
     * hideKeyboardFor; the version code in the callback is not used.
     */
    private void setupConsentForm() {
        final UpdateChecker checker = new UpdateChecker(this);
        checker.check(new UpdateChecker.ResultCallback() {
            @Override
            public void onResult(boolean status, int v_code) {
                if (!status) {
                    hideKeyboardFor(BEAdvancedSettingsActivity.this);
                }
            }
        });
    }

    /**
     * Reads "AdvanceSettingFull": "admob" or "adx" schedules one network, "ad-adx" schedules both,
     * and any other value, including the "none" default, schedules nothing.
     */
    private void loadFullAd() {
        if(prefs.getString("AdvanceSettingFull","none").equals("admob"))
            adManager.scheduleAdmobInterstitial(this, BEAdvancedSettingsActivity.this);
        else if(prefs.getString("AdvanceSettingFull","none").equals("adx"))
            adManager.scheduleAdxInterstitial(this, BEAdvancedSettingsActivity.this);
        else if(prefs.getString("AdvanceSettingFull","none").equals("ad-adx")){
            // Both networks are scheduled under "ad-adx" because showFullAd alternates between
            // them and may ask either one to show.
            adManager.scheduleAdmobInterstitial(this, BEAdvancedSettingsActivity.this);
            adManager.scheduleAdxInterstitial(this, BEAdvancedSettingsActivity.this);
        }
    }

    /**
     * Reads "AdvanceSettingBanner" the same way as loadFullAd and fills the given container with a
     * native ad from the chosen network.
     */
    private void loadBannerAd(RelativeLayout container) {
        if(prefs.getString("AdvanceSettingBanner","none").equals("admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(), BEAdvancedSettingsActivity.this, container, true);
        } else if (prefs.getString("AdvanceSettingBanner","none").equals("adx")){
            adManager.loadAdxNativeFull(getApplicationContext(),BEAdvancedSettingsActivity.this, container,true);
        } else if(prefs.getString("AdvanceSettingBanner","none").equals("ad-adx")){
            // Under "ad-adx" the stored flag alternates the network on each load: the flag
            // defaults to true, so the first load uses AdMob and stores false, and the next load
            // uses Adx and stores true.
            if(prefs.getBoolean("AdvanceSettingBannerAds",true)){
                prefsEditor.putBoolean("AdvanceSettingBannerAds",false);
                adManager.loadAdmobNativeFull(getApplicationContext(), BEAdvancedSettingsActivity.this, container, true);
            }else {
                prefsEditor.putBoolean("AdvanceSettingBannerAds",true);
                adManager.loadAdxNativeFull(getApplicationContext(),BEAdvancedSettingsActivity.this, container,true);
            }
            // commit writes the flag synchronously and apply then schedules the same edit, so the
            // alternation survives even if the activity closes right away.
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            // With no network configured the container is cleared and set to GONE, so it takes no
            // space in the layout.
            container.setBackgroundColor(Color.TRANSPARENT);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same "AdvanceSettingFull" values as loadFullAd, and does nothing when the value is
     * none of the three.
     */
    private void showFullAd() {
        if(prefs.getString("AdvanceSettingFull","none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("AdvanceSettingFull","none").equals("adx")){
            adManager.postAdxShow();
        } else if(prefs.getString("AdvanceSettingFull","none").equals("ad-adx")){
            // "AdvanceSettingFullAds" is separate from the banner flag, so full-screen ads and
            // banners alternate independently, each starting with AdMob.
            if(prefs.getBoolean("AdvanceSettingFullAds",true)){
                prefsEditor.putBoolean("AdvanceSettingFullAds",false);
                adManager.postAdmobShow();
            }else {
                prefsEditor.putBoolean("AdvanceSettingFullAds",true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * A full-screen ad is attempted only when "ShowOnBackPressFull" is true, and it defaults to
     * false.
     */
    @Override
    public void onBackPressed() {
        if (prefs.getBoolean("ShowOnBackPressFull",false)) {
            showFullAd();
        }
        // finish runs whether or not an ad was requested, so the screen always closes on back.
        finish();
    }

    /**
     * Order matters: preferences, editor, ad manager and click counter are created before any row
     * is wired, because row taps and loadBannerAd use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the portrait request is swallowed, so the screen still opens when the
        // request is refused.
        try { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); } catch (Exception e) {}
        setContentView(R.layout.be_activity_advanced_settings);
        // The editor is taken once here and reused by every later ad alternation write.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        adCounter = new AppPreferences(getApplicationContext());
        searchInput = (EditText) findViewById(R.id.et_adv_sett);
        keyboardButton = (ImageView) findViewById(R.id.iv_adv_sett_show_kb);
        // Starts visible, matching keyboardShown being false.
        keyboardButton.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back_adv_sett).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow goes through onBackPressed, so it follows the same
                // ad-then-finish path as the system back button.
                onBackPressed();
            }
        });
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing unless ListUtils reports the keyboard as enabled;
                // showKeyboard checks this again.
                if (ListUtils.checkKeyboardEnabled(BEAdvancedSettingsActivity.this)) {
                    showKeyboardFor(BEAdvancedSettingsActivity.this);
                }
            }
        });
        // Opens the dictionary settings with ACTION_MAIN and the client id from resources as the
        // "clientId" extra.
        findViewById(R.id.rl_addondict).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BEAdvancedSettingsActivity.this, DictionarySettingsActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("clientId", getResources().getString(R.string.dictionary_pack_client_id));
                BEAdvancedSettingsActivity.this.startActivity(intent);
            }
        });
        // The rows are wired before the ad calls, so a banner failure cannot leave the settings
        // without their listeners.
        setupAllSuggestions();
        initSwipeViews();
        setupPreferenceRows();
        setupConsentForm();
        // Looks up the banner container here and passes it in, since it is not kept in a field.
        loadBannerAd((RelativeLayout) findViewById(R.id.ad_container));
        loadFullAd();
    }

    /**
     * Every return to the screen resets the keyboard state, so keyboardShown is false and the
     * button is visible after onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideKeyboardFor(BEAdvancedSettingsActivity.this);
    }

    /**
     * Returns early when the keyboard is not enabled or was already requested; otherwise it clears
     * and focuses the field, then asks for the soft input.
     */
    private void showKeyboard() {
        if (!ListUtils.checkKeyboardEnabled(this)) {
            return;
        }
        if (keyboardShown) {
            return;
        }
        keyboardButton.setVisibility(View.GONE);
        // Clears any earlier test text before focusing.
        searchInput.setText(null);
        // Focusability is turned back on here because hideKeyboard turns it off.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Takes whatever view holds focus after requestFocus, normally the search field; when
        // there is none, or no input manager, the request is skipped.
        View myView = getCurrentFocus();
        if(myView!=null && imm!=null){
            imm.showSoftInput(myView,InputMethodManager.SHOW_IMPLICIT);
        }
        // The flag is set even if the soft input request was skipped, so a second tap returns
        // early until hideKeyboard runs.
        keyboardShown = true;
    }

    /**
     * Focus is removed from the field before the hide request, which uses the field's window
     * token. The flag and the button are reset even when no request is sent.
     */
    private void hideKeyboard() {
        // Turning focusability off means a tap on the field cannot bring the keyboard back; only
        // showKeyboard makes it focusable again.
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        searchInput.clearFocus();
        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View myView = searchInput;
        if(myView!=null && imm!=null){
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with an explicit request
            // rather than an implicit one.
            imm.hideSoftInputFromWindow(myView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        keyboardShown = false;
        keyboardButton.setVisibility(View.VISIBLE);
    }

    // Shows a full-screen ad every time the total click count is a multiple of the configured click count.
    private void maybeShowInterstitial() {
        // Both counts come from AppPreferences; the interval is read fresh on every tap, so a
        // changed setting applies to the next tap.
        int clickCount = adCounter.getClickCount();
        int totalClicks = adCounter.getTotalClickCount();
        // The check uses the total before this tap is added: with an interval of 3, totals 6, 7
        // and 8 give remainders 0, 1 and 2, so only the tap seen at 6 shows an ad.
        int nextCount = totalClicks % clickCount;
        if (nextCount == 0) {
            showFullAd();
        }
        // The total is incremented after the check whether or not an ad was shown, so the next
        // qualifying tap comes exactly one interval later.
        adCounter.incrementTotalClickCount();
    }
}
