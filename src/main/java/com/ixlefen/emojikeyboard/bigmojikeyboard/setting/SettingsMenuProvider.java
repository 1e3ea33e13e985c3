/*
 * Builds the list of entries for the keyboard's settings menu. Each entry pairs a localised label,
 * a drawable and a negative integer code, and buildMenuItems returns them in the fixed order they
 * are added. The class holds no state, so every call builds a new list from the given context.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

class SettingsMenuProvider {

    public SettingsMenuProvider() {
    }

    /**
     * Returns a new mutable list of 29 items, so callers may change it without affecting later
     * calls. Labels are looked up from the context's resources when this is called, so they follow
     * the current locale.
     */
    public static List<MenuItem> buildMenuItems(Context ctx) {
        List<MenuItem> items = new ArrayList<>();
        // All 29 codes are distinct and all negative, but they are not in numeric order; position
        // in the list and code value are independent, so a new item needs an unused code and must
        // be inserted where it should appear.
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_selector), R.drawable.kb_menu_selector, -10007));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_theme), R.drawable.kb_menu_theme, -10001));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_fancy_font), R.drawable.kb_menu_fancy_font, -10002));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_clipboard), R.drawable.kb_menu_clipboard, -10017));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_font), R.drawable.kb_menu_font, -10041));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_height), R.drawable.kb_menu_height, -10014));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_auto_correct), R.drawable.kb_menu_auto_correct_on, -10006));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_suggestion), R.drawable.kb_menu_suggestion_on, -10010));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_language), R.drawable.kb_menu_language, -10011));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_sound), R.drawable.kb_menu_sound_on, -10008));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_sound_list), R.drawable.kb_menu_sound_list, -10004));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_effect1), R.drawable.kb_menu_effect1_on, -10031));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_effect1_list), R.drawable.kb_menu_effect1_list, -10032));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_effect2), R.drawable.kb_menu_effect2_on, -10033));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_effect2_list), R.drawable.kb_menu_effect2_list, -10034));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_sparkle), R.drawable.kb_menu_sparkle_on, -10035));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_sparkle_list), R.drawable.kb_menu_sparkle_list, -10036));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_vibrate), R.drawable.kb_menu_vibrate_on, -10009));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_voice), R.drawable.kb_menu_speech, -10015));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_anim), R.drawable.kb_menu_anim_on, -10037));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_anim_list), R.drawable.kb_menu_anim_list, -10038));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_falling), R.drawable.kb_menu_falling_on, -10039));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_falling_list), R.drawable.kb_menu_falling_list, -10040));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_swipe_type), R.drawable.kb_menu_swipe_on, -10045));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_cooling), R.drawable.kb_menu_cooling, -10042));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_boost), R.drawable.kb_menu_boost, -10043));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_battery), R.drawable.kb_menu_battery, -10044));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_setting), R.drawable.kb_menu_settings, -10012));
        items.add(new MenuItem(ctx.getString(R.string.str_kb_menu_feedback), R.drawable.kb_menu_feedback, -10013));
        // The list order here is the only ordering applied; nothing sorts the items by label or
        // code.
        return items;
    }
}
