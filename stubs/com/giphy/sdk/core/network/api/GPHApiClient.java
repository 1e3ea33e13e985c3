// Stand-in for the Giphy core SDK's client: Giphy's API can't be reached here, so it asks the local content server
// (the app's saved base URL, pref BASE_URL) for json/Giphy.json on a worker thread: trending = the whole list,
// search = the items whose title holds the query. The handler runs on the main thread.
package com.giphy.sdk.core.network.api;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Images;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GPHApiClient implements GPHApi {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    /**
     * The api key is ignored in this stub.
     */
    public GPHApiClient(String apiKey) {
    }

    @Override
    public Future trending(MediaType type, Integer limit, Integer offset, RatingType rating, CompletionHandler<ListMediaResponse> handler) {
        // Media type and rating are ignored, so gifs and stickers of every rating give the same
        // list, while Giphy filters by both.
        return fetch(null, limit, offset, handler);
    }

    @Override
    public Future search(String query, MediaType type, Integer limit, Integer offset, RatingType rating, LangType lang,
                         CompletionHandler<ListMediaResponse> handler) {
        return fetch(query, limit, offset, handler);
    }

    private Future fetch(String query, Integer limit, Integer offset, CompletionHandler<ListMediaResponse> handler) {
        Handler main = new Handler(Looper.getMainLooper());
        return WORKER.submit(() -> {
            try {
                String base = PreferenceManager.getDefaultSharedPreferences(ActivityThread.currentApplication()).getString("BASE_URL", "");
                String text;
                try (InputStream in = new URL(base + "json/Giphy.json").openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                JSONArray data = new JSONObject(text).getJSONArray("data");
                List<Media> list = new ArrayList<>();
                // For search the offset skips raw entries before filtering, not matches: offset 25
                // with a query starts at the 26th item of the file whatever its title, while
                // Giphy's offset counts results.
                for (int i = offset == null ? 0 : offset; i < data.length() && (limit == null || list.size() < limit); i++) {
                    JSONObject item = data.getJSONObject(i);
                    String title = item.optString("title");
                    if (query != null && !title.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) continue;
                    JSONObject fixed = item.getJSONObject("images").getJSONObject("fixed_width");
                    list.add(new Media(item.optString("id"), title, new Images(new Image(base + fixed.getString("url"),
                            fixed.optInt("width"), fixed.optInt("height")))));
                }
                ListMediaResponse response = new ListMediaResponse(list);
                main.post(() -> handler.onComplete(response, null));
            } catch (Exception e) {
                main.post(() -> handler.onComplete(null, e));
            }
        });
    }
}
