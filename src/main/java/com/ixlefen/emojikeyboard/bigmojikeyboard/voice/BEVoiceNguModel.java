/*
 * Holds one mutable language name string, set when the object is created and then read or replaced
 * through its getter and setter.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.voice;

public class BEVoiceNguModel {
    private String mLanguageName;

    public BEVoiceNguModel(String mLanguageName) {
        this.mLanguageName = mLanguageName;
    }

    public String getmLanguageName() {
        return mLanguageName;
    }

    public void setmLanguageName(String mLanguageName) {
        this.mLanguageName = mLanguageName;
    }
}
