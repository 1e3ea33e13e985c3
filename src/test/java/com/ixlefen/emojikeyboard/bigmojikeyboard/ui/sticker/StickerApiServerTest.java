package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import static org.junit.Assert.assertEquals;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import server.ContentServer;

/** The sticker pack update check (E5b) asks the local content server through the app's StickerApi. */
@RunWith(RobolectricTestRunner.class)
public class StickerApiServerTest {

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void versionsCheckGetsTheServersAnswer() throws Exception {
        int port = ContentServer.start(0, new File("stubs/server/data"));
        StickerApi api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + port + "/anykey/") // base_url + the tracker's key, as SplashActivity forms it
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        return ResponseBody::string;
                    }
                })
                .build().create(StickerApi.class);
        assertEquals("[]", api.fetchVersions("[{\"id\":1,\"ver\":1}]").execute().body());
    }
}
