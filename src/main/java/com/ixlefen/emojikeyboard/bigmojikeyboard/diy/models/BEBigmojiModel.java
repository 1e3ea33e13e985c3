/*
 * Carries one big emoji entry as four public strings: an image URL, a unicode string and two audio
 * URLs, each with a plain getter and setter. There is no constructor with arguments, so every
 * field stays null until a setter or a direct assignment fills it. Callers must handle null for
 * any field not yet set.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

public class BEBigmojiModel {
    public String enlargeAudioURL;
    public String img_url;
    public String sendAudioURL;
    public String unicode;

    public String getEnlargeAudioURL() {
        return this.enlargeAudioURL;
    }

    public String getImg_url() {
        return this.img_url;
    }

    public String getSendAudioURL() {
        return this.sendAudioURL;
    }

    public String getUnicode() {
        return this.unicode;
    }

    public void setEnlargeAudioURL(String enlargeAudioURL) {
        this.enlargeAudioURL = enlargeAudioURL;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setSendAudioURL(String sendAudioURL) {
        this.sendAudioURL = sendAudioURL;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }
}
