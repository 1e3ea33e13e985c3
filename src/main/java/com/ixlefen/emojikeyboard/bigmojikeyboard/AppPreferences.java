/*
 * Wraps the default shared preferences for click counts, premium status and the remove-ads flags.
 * Getters read fixed keys with fallback values. Setters write through one editor created in the
 * constructor and kept for the object's lifetime.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class AppPreferences {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * These limits and defaults are plain fields kept in memory only; none of them is stored in
     * preferences.
     */
    public int clickLimit = 2;
    public int clickThreshold = 2;
    public boolean isEnabled = true;
    public boolean removeAdsBtnDefault = false;
    public boolean adsRemovedDefault = false;
    public boolean premiumDefault = false;


    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public int getClickCount(){
        // Returns 6 when no count has been stored yet.
        return preferences.getInt("ClickCount", 6);
    }

    public int getTotalClickCount(){
        return preferences.getInt("TotalClickCount", 0);
    }

    public boolean isPremium(){
        return preferences.getBoolean("isPremiumConcept", false);
    }

    public boolean isRemoveAdsBtnShown () {
        return preferences.getBoolean("isRemoveAdsBtnShow", removeAdsBtnDefault);
    }

    public boolean isAdsRemoved () {
        // Falls back to removeAdsBtnDefault, false unless it was changed on this instance.
        return preferences.getBoolean("isremoveads", removeAdsBtnDefault);
    }

    public boolean isFreeType (String type) {
        // Only these three exact spellings count, so "fRee" gives false; a null type throws
        // NullPointerException.
        return type.equals("Free") || type.equals("free") || type.equals("FREE");
    }

   public void incrementTotalClickCount(){
        // Reads the stored count and writes it back plus one, so 0 becomes 1 on the first call.
        editor.putInt("TotalClickCount", getTotalClickCount() + 1);
        editor.commit();
        editor.apply();
   }

   public void setAdsRemoved(boolean isAdsRemoveBTnClick){
        editor.putBoolean("isremoveads", isAdsRemoveBTnClick);
        editor.commit();
        editor.apply();
    }

    public void setRemoveAdsBtnShown(boolean showRemoveAdsBtn){
        editor.putBoolean("isRemoveAdsBtnShow", showRemoveAdsBtn);
        editor.commit();
    }
}
