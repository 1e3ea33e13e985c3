/*
 * Retrofit interface for the sticker-pack service with three calls, each typed as a Call of
 * String: liking a pack by id, posting a form field named versions that carries a JSON string, and
 * fetching tags.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StickerApi {

    @POST("stickerpack/{stickerId}/like/")
    Call<String> likeSticker(@Path("stickerId") int stickerId);

    @FormUrlEncoded
    @POST("stickerpack/versions/")
    Call<String> fetchVersions(@Field("versions") String json);

    @GET("stickerpack/tags")
    Call<String> fetchTags();

}
