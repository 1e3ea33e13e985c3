/*
 * Builds a Retrofit client for the sticker service on every call and sends the version check
 * through it asynchronously.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Static access to the sticker server (ui.sticker.StickerApi) at the base URL kept in the settings.
 */
public class StickerApi {

    /** Asks which of the given packs ({"id","ver"} list) have newer versions; the answer is the raw JSON text. */
    public static void updateStickers(String versionsJson, Callback<String> callback) {
        // enqueue returns at once. The callback receives the response or the failure later.
        create().fetchVersions(versionsJson).enqueue(callback);
    }

    private static com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerApi create() {
        // The base URL is read again on each call, so a changed setting applies to the next
        // request.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(MyKeyboardApplication.getContext())
                .getString(KeyboardBackground.baseUrlKey, "");
        // Retrofit rejects a base URL without a trailing slash, so one is added when missing.
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // Every response body, whatever its declared type, is read whole as a
                        // string. This is what lets Callback<String> receive the raw JSON.
                        return ResponseBody::string;
                    }
                })
                .build().create(com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerApi.class);
    }
}
