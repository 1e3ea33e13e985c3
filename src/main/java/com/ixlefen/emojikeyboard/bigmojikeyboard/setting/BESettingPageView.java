/*
 * Shows the keyboard's settings menu as a four-column grid of tappable tiles. The tiles come from
 * SettingsMenuProvider's list, plus a font-size tile in portrait. initView fills the shared item
 * list, wires a SettingAdapter to the RecyclerView and, on the first display only, plays a short
 * upward scroll. The adapter hands each MenuItem to an ItemViewHolder, which picks an on or off
 * icon from a flag keyed by the item's code; five effect codes are read per enabled theme through
 * PrefsHelper. Tapping a tile flips that flag and swaps the icon, or passes codes without a flag
 * to the input method listener.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.BETapEffectController;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;

import app.listeners.InputMethodListener;

import java.util.ArrayList;
import java.util.List;

public class BESettingPageView extends SettingPageView {
    /**
     * SettingAdapter keeps this same list reference. initView clears and refills it, so calling
     * initView again rebuilds the tiles rather than appending a second set.
     */
    private List<MenuItem> items = new ArrayList();
    private RecyclerView recyclerView;
    /**
     * Set only when the one-time scroll runs; onDetachedFromWindow cancels it if it is still
     * running.
     */
    private ValueAnimator animator;
    private SharedPreferences preferences;
    public SettingAdapter adapter;

    public BESettingPageView(Context context) {
        super(context);
    }

    public BESettingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BESettingPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // The preferences are fetched once and reused on later initView calls. The same instance
        // goes to the adapter and from there to every holder.
        if (this.preferences == null) {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        this.items.clear();
        this.items.addAll(SettingsMenuProvider.buildMenuItems(context));
        // Configuration orientation 1 is ORIENTATION_PORTRAIT, so the font-size tile (code -10016)
        // appears only in portrait, inserted as the sixth tile. The provider's list must hold at
        // least five items here, or add(5, ...) throws IndexOutOfBoundsException.
        if (context.getResources().getConfiguration().orientation == 1) {
            this.items.add(5, new MenuItem(context.getString(R.string.str_kb_menu_font_size), R.drawable.kb_menu_font_size, -10016));
        }

        // Four tiles per row; with 14 items, for example, the grid has four rows and the last row
        // holds two tiles.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.setting_page_content);
        this.recyclerView.setLayoutManager(layoutManager);
        // inputMethod, listener, attached and palette come from SettingPageView; attached is
        // passed in as the adapter's showLabel.
        this.adapter = new SettingAdapter(context, this.items, this.inputMethod, this.listener, this.preferences, this.attached, this.palette);
        this.recyclerView.setAdapter(this.adapter);
        // The flag defaults to false, so the scroll plays on the first display only. It is set to
        // true right after start, so even a cancelled animation never plays again.
        if (!this.preferences.getBoolean("animation_setting_page", false)) {
            // Jumping to the last tile first gives the animation room to scroll back up toward the
            // top.
            this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
            // With a single value and a FractionEvaluator that ignores both ends, the animated
            // value is just the time fraction, running linearly from 0 to 1 over 500 ms.
            this.animator = ValueAnimator.ofObject(new BESettingPageView.FractionEvaluator(), new Object[]{0.0F});
            this.animator.setDuration(500L);
            this.animator.setInterpolator(new LinearInterpolator());
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame scrolls up by the whole current fraction times the list height,
                    // not by the change since the last frame, so the distances add up. With a 400
                    // px list, a frame at fraction 0.5 moves 200 px. Negative y scrolls toward the
                    // top, where RecyclerView stops scrolling.
                    BESettingPageView.this.recyclerView.scrollBy(0, -((int)((Float)animation.getAnimatedValue() * (float)BESettingPageView.this.recyclerView.getHeight())));
                }
            });
            this.animator.start();
            this.preferences.edit().putBoolean("animation_setting_page", true).apply();
        }

        this.recyclerView.setBackgroundColor(this.palette.backgroundColor);
        // The back button is hidden on this page whatever the orientation or preferences.
        this.findViewById(R.id.setting_page_back).setVisibility(View.GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the update listener from scrolling a RecyclerView that is no longer
        // attached to a window.
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
            this.animator = null;
        }

    }

    /**
     * Binds the page's MenuItem list one-to-one into grid tiles. Every holder it creates shares
     * the page's palette and label flag.
     */
    public class SettingAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private InputMethodListener handler;
        private LatinIME latinIme;
        private List<MenuItem> items;
        private LayoutInflater inflater;
        private SharedPreferences preferences;
        private Context context;
        private BESettingPalettesViewParam palette;
        private boolean showLabel;

        /**
         * The adapter stores the page's list and preferences by reference, so changes initView
         * makes to the list are what getItemCount and onBindViewHolder see.
         */
        public SettingAdapter(Context context, List<MenuItem> items, LatinIME latinIme, InputMethodListener handler, SharedPreferences preferences, boolean showLabel, BESettingPalettesViewParam palette) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;
            this.latinIme = latinIme;
            this.handler = handler;
            this.preferences = preferences;
            this.showLabel = showLabel;
            this.palette = palette;
        }

        // No item currently gets the extra bottom margin.
        private boolean hasDivider(int itemSize, int position) {
            int remainder = itemSize % 4;
            return false;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // hasDivider is false for every position, so bind always gets a zero bottom margin.
            holder.bind(this.items.get(position), this.latinIme, this.handler, this.preferences, this.hasDivider(this.items.size(), position));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder is an inner class of the page, so it is created through
            // BESettingPageView.this.
            ItemViewHolder holder = BESettingPageView.this.new ItemViewHolder(this.context, this.inflater.inflate(R.layout.be_setting_page_item_layout, parent, false), this.showLabel, this.palette);
            return holder;
        }
    }

    /**
     * Holds one tile. bind sets the item and the objects that onClick needs, so onClick relies on
     * bind having run for the current item.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private AppCompatImageView iconView;
        private MenuItem item;
        private LatinIME latinIme;
        private InputMethodListener handler;
        private SharedPreferences preferences;
        private Context context;
        private boolean showLabel;
        private BESettingPalettesViewParam palette;
        public BEKeyboardThemeAddOn themeAddOn;

        public ItemViewHolder(Context context, View itemView, boolean showLabel, BESettingPalettesViewParam palette) {
            super(itemView);
            this.context = context;
            this.showLabel = showLabel;
            this.palette = palette;
            this.nameView = (TextView)itemView.findViewById(R.id.setting_name);
            this.iconView = (AppCompatImageView)itemView.findViewById(R.id.setting_icon);
            itemView.setOnClickListener(this);
            // The enabled theme is looked up once per holder. Its id keys the per-theme effect
            // flags in both bind and onClick.
            this.themeAddOn = MyKeyboardApplication.getKeyboardThemeFactory(this.context).getEnabledAddOn();
        }

        /**
         * Fills the tile for one MenuItem. It sets a 5 dp top margin (10 px at density 2.0), a 22
         * dp bottom margin when hasDivider is true, and the title. The icon is the item's own
         * drawable unless the item's flag reads as off, in which case an off drawable replaces it.
         */
        @SuppressLint({"RestrictedApi"})
        public void bind(MenuItem item, LatinIME latinIme, InputMethodListener handler, SharedPreferences preferences, boolean hasDivider) {
            this.item = item;
            this.latinIme = latinIme;
            this.preferences = preferences;
            this.handler = handler;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.nameView.getLayoutParams();
            params.setMargins(0, (int)(5.0F * this.context.getResources().getDisplayMetrics().density), 0, hasDivider ? (int)(22.0F * this.context.getResources().getDisplayMetrics().density) : 0);
            this.nameView.setLayoutParams(params);
            this.nameView.setText(item.getTitle());
            Drawable icon = ContextCompat.getDrawable(this.context, item.getIconResId());
            int strId = 0;
            boolean enabled = true;
            // Maps each toggle code to its preference key. Codes not listed keep strId 0 and
            // always show their own icon; the top-row code -10005 has no case here, so bind never
            // swaps its icon.
            switch(item.getCode()) {
                case -10045:
                    strId = R.string.pref_key_swipe_typing;
                    break;
                case -10039:
                    strId = R.string.settings_key_falling_on;
                    break;
                case -10037:
                    strId = R.string.settings_key_anim_on;
                    break;
                case -10035:
                    strId = R.string.settings_key_sparkle_on;
                    break;
                case -10033:
                    strId = R.string.settings_key_effect2_on;
                    break;
                case -10031:
                    strId = R.string.settings_key_effect1_on;
                    break;
                case -10010:
                    strId = R.string.settings_key_next_word_dictionary_type;
                    break;
                case -10009:
                    strId = R.string.settings_key_vibrate_on_key_press_duration;
                    // The vibration default comes from Settings.readVibrationEnabled on the
                    // default preferences. It is used only when the duration key has no stored
                    // value.
                    enabled = Settings.readVibrationEnabled(PreferenceManager.getDefaultSharedPreferences(context), this.context.getResources());
                    break;
                case -10008:
                    // Sound defaults to off when its key has never been written.
                    enabled = false;
                    strId = R.string.settings_key_sound_on;
                    break;
                case -10006:
                    strId = R.string.settings_key_quick_fix;
            }

            if (strId != 0) {
                // The five effect codes from -10031 to -10039 skip the shared key and read a flag
                // stored per theme id, so each theme keeps its own on/off state for them.
                String themeId = this.themeAddOn.getId().toString();
                if (item.getCode() == -10031) {
                    enabled = PrefsHelper.isThemeOldEffectEnabled(this.context, themeId);
                } else if (item.getCode() == -10033) {
                    enabled = PrefsHelper.isThemeNewEffectEnabled(this.context, themeId);
                } else if (item.getCode() == -10035) {
                    enabled = PrefsHelper.isThemeSparkleEnabled(this.context, themeId);
                } else if (item.getCode() == -10037) {
                    enabled = PrefsHelper.isThemeAnimEnabled(this.context, themeId);
                } else if (item.getCode() == -10039) {
                    enabled = PrefsHelper.isThemeFallingEnabled(this.context, themeId);
                } else {
                    // Every other code reads a boolean under the key's string value, falling back
                    // to the default chosen above: true unless the switch changed it.
                    enabled = preferences.getBoolean(this.context.getString(strId), enabled);
                }

                // Only a disabled flag changes the icon; an enabled item keeps the drawable from
                // its MenuItem.
                if (!enabled) {
                    switch(item.getCode()) {
                        case -10045:
                            icon = this.context.getResources().getDrawable(R.drawable.kb_menu_swipe_off);
                            break;
                        case -10039:
                            icon = this.context.getResources().getDrawable(R.drawable.kb_menu_falling_off);
                            break;
                        case -10037:
                            icon = this.context.getResources().getDrawable(R.drawable.kb_menu_anim_off);
                            break;
                        case -10035:
                            icon = this.context.getResources().getDrawable(R.drawable.kb_menu_sparkle_off);
                            break;
                        case -10033:
                            icon = this.context.getResources().getDrawable(R.drawable.kb_menu_effect2_off);
                            break;
                        case -10031:
                            icon = this.context.getResources().getDrawable(R.drawable.kb_menu_effect1_off);
                            break;
                        case -10010:
                            icon = this.context.getResources().getDrawable(R.drawable.kb_menu_suggestion_off);
                            break;
                        case -10009:
                            icon = this.context.getResources().getDrawable(R.drawable.kb_menu_vibrate_off);
                            break;
                        case -10008:
                            icon = this.context.getResources().getDrawable(R.drawable.kb_menu_sound_off);
                            break;
                        case -10006:
                            icon = this.context.getResources().getDrawable(R.drawable.kb_menu_auto_correct_off);
                    }
                }
            }

            // Icon tint and label colour share one state list built from the palette's content and
            // disabled colours.
            ColorStateList iconColor = ListUtils.createStateColorList(this.palette.contentColor, this.palette.contentDisabledColor);
            this.iconView.setImageDrawable(icon);
            this.iconView.setSupportImageTintList(iconColor);
            this.nameView.setTextColor(iconColor);
        }

        /**
         * Flips the tapped item's flag and shows the icon for its new state. Items without a flag
         * are handed to the listener as a code instead.
         */
        @Override
        public void onClick(View v) {
            int strId = 0;
            // Unlike bind, this map includes -10005 for the top-row add-on key. Any code not
            // listed goes to handler.onInputMethodShown and leaves strId at 0, so nothing below
            // runs for it.
            switch(this.item.getCode()) {
                case -10045:
                    strId = R.string.pref_key_swipe_typing;
                    break;
                case -10039:
                    strId = R.string.settings_key_falling_on;
                    break;
                case -10037:
                    strId = R.string.settings_key_anim_on;
                    break;
                case -10035:
                    strId = R.string.settings_key_sparkle_on;
                    break;
                case -10033:
                    strId = R.string.settings_key_effect2_on;
                    break;
                case -10031:
                    strId = R.string.settings_key_effect1_on;
                    break;
                case -10010:
                    strId = R.string.settings_key_next_word_dictionary_type;
                    break;
                case -10009:
                    strId = R.string.settings_key_vibrate_on_key_press_duration;
                    break;
                case -10008:
                    strId = R.string.settings_key_sound_on;
                    break;
                case -10006:
                    strId = R.string.settings_key_quick_fix;
                    break;
                case -10005:
                    strId = R.string.settings_key_top_row_addon;
                    break;
                default:
                    this.handler.onInputMethodShown(this.latinIme, this.item.getCode());
            }

            if (strId != 0) {
                boolean enabled;
                String themeId = this.themeAddOn.getId().toString();
                // Sound flips only when the enabled theme has a click sound id; with an empty id a
                // toast asks for one instead. Here the key is read with a default of true.
                if (this.item.getCode() == -10008) {
                    enabled = this.preferences.getBoolean(this.context.getString(strId), true);
                    String themeIdSound = PrefsHelper.getKeyboardThemeClickSoundId(this.context, themeId);
                    if (!themeIdSound.equals("")) {
                        this.preferences.edit().putBoolean(this.context.getString(strId), !enabled).apply();
                    } else {
                        Toast.makeText(this.context, "Select sound from list...!", Toast.LENGTH_SHORT).show();
                        // Nothing was toggled; the icon is shown in its off state.
                        enabled = true;
                    }
                } else  if (this.item.getCode() == -10031) {
                    // For each theme effect, enabled holds the state before the tap. With no
                    // effect id chosen for the theme, the flag is left as it is and a toast is
                    // shown instead.
                    enabled = PrefsHelper.isThemeOldEffectEnabled(this.context, themeId);
                    String themeIdOldEffect = PrefsHelper.getKeyboardThemeClickOldEffectId(this.context, themeId);
                    if (themeIdOldEffect.equals("")) {
                        Toast.makeText(this.context, "Select effect from list...!", Toast.LENGTH_SHORT).show();
                        enabled = true;
                    } else {
                        PrefsHelper.setThemeOldEffectEnabled(this.context, !enabled, themeId);
                    }
                } else if (this.item.getCode() == -10033) {
                    enabled = PrefsHelper.isThemeNewEffectEnabled(this.context, themeId);

                    String themeIdNewEffect = PrefsHelper.getKeyboardThemeClickNewEffectId(this.context, themeId);
                    if (themeIdNewEffect.equals("")) {
                        Toast.makeText(this.context, "Select effect from list...!", Toast.LENGTH_SHORT).show();
                        enabled = true;
                    } else {
                        PrefsHelper.setThemeNewEffectEnabled(this.context, !enabled, themeId);
                    }
                } else if (this.item.getCode() == -10035) {
                    enabled = PrefsHelper.isThemeSparkleEnabled(this.context, themeId);
                    String themeIdSparkle = PrefsHelper.getKeyboardThemeSparkleId(this.context, themeId);
                    if (themeIdSparkle.equals("")) {
                        Toast.makeText(this.context, "Select sparkle from list...!", Toast.LENGTH_SHORT).show();
                        enabled = true;
                    } else {
                        PrefsHelper.setThemeSparkleEnabled(this.context, !enabled, themeId);
                        // Sparkle, animation and falling also notify the running LatinIME instance
                        // after the new flag is stored.
                        LatinIME.lIme.notifySparkle();
                    }
                } else if (this.item.getCode() == -10037) {
                    enabled = PrefsHelper.isThemeAnimEnabled(this.context, themeId);
                    String themeIdAnim = PrefsHelper.getKeyboardThemeAnimId(this.context, themeId);
                    if (themeIdAnim.equals("")) {
                        Toast.makeText(this.context, "Select animation from list...!", Toast.LENGTH_SHORT).show();
                        enabled = true;
                    } else {
                        PrefsHelper.setThemeAnimEnabled(this.context, !enabled, themeId);
                        LatinIME.lIme.notifyAnim();
                    }
                } else if (this.item.getCode() == -10039) {
                    enabled = PrefsHelper.isThemeFallingEnabled(this.context, themeId);
                    String themeIdFalling = PrefsHelper.getKeyboardThemeFallingId(this.context, themeId);
                    if (themeIdFalling.equals("")) {
                        Toast.makeText(this.context, "Select falling from list...!", Toast.LENGTH_SHORT).show();
                        enabled = true;
                    } else {
                        PrefsHelper.setThemeFallingEnabled(this.context, !enabled, themeId);
                        LatinIME.lIme.notifyFalling();
                    }
                } else {
                    // Plain flags flip in the shared preferences, reading true when the key is
                    // absent. For example, an unset quick-fix key is stored as false after one
                    // tap.
                    enabled = this.preferences.getBoolean(this.context.getString(strId), true);
                    this.preferences.edit().putBoolean(this.context.getString(strId), !enabled).apply();
                }

                // Any exception from the reload is swallowed, so the icon update below still runs.
                try {
                    BETapEffectController.instance.reload();
                } catch (Exception e) {
                }

                // enabled holds the state before the tap, so the new state is !enabled, and a flag
                // that was true now shows its off drawable. -10005 has no case here, so its tile
                // keeps its current icon.
                Drawable icon = null;
                switch(this.item.getCode()) {
                    case -10045:
                        icon = this.context.getResources().getDrawable(!enabled ? R.drawable.kb_menu_swipe_on : R.drawable.kb_menu_swipe_off);
                        // The swipe tile also calls KeyboardSwitcher's swipe-toggle hook once the
                        // new value is stored.
                        KeyboardSwitcher.instance.onSwipeTypingToggled();
                        break;
                    case -10039:
                        icon = this.context.getResources().getDrawable(!enabled ? R.drawable.kb_menu_falling_on : R.drawable.kb_menu_falling_off);
                        break;
                    case -10037:
                        icon = this.context.getResources().getDrawable(!enabled ? R.drawable.kb_menu_anim_on : R.drawable.kb_menu_anim_off);
                        break;
                    case -10035:
                        icon = this.context.getResources().getDrawable(!enabled ? R.drawable.kb_menu_sparkle_on : R.drawable.kb_menu_sparkle_off);
                        break;
                    case -10033:
                        icon = this.context.getResources().getDrawable(!enabled ? R.drawable.kb_menu_effect2_on : R.drawable.kb_menu_effect2_off);
                        break;
                    case -10031:
                        icon = this.context.getResources().getDrawable(!enabled ? R.drawable.kb_menu_effect1_on : R.drawable.kb_menu_effect1_off);
                        break;
                    case -10010:
                        icon = this.context.getResources().getDrawable(!enabled ? R.drawable.kb_menu_suggestion_on : R.drawable.kb_menu_suggestion_off);
                        break;
                    case -10009:
                        icon = this.context.getResources().getDrawable(!enabled ? R.drawable.kb_menu_vibrate_on : R.drawable.kb_menu_vibrate_off);
                        break;
                    case -10008:
                        icon = this.context.getResources().getDrawable(!enabled ? R.drawable.kb_menu_sound_on : R.drawable.kb_menu_sound_off);
                        break;
                    case -10006:
                        icon = this.context.getResources().getDrawable(!enabled ? R.drawable.kb_menu_auto_correct_on : R.drawable.kb_menu_auto_correct_off);
                }

                // icon stays null only for a code with a key but no drawable case, leaving the
                // tile's current image in place.
                if (icon != null) {
                    this.iconView.setImageDrawable(icon);
                }
            }

        }
    }

    /**
     * Returns the animation's time fraction and ignores the start and end values, so
     * ValueAnimator.ofObject needs only one value.
     */
    public static class FractionEvaluator implements TypeEvaluator<Float> {
        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            return fraction;
        }
    }
}
