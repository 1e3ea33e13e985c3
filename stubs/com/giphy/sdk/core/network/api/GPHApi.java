// Stand-in for the Giphy core SDK's GPHApi (Giphy's API can't be reached here; the local content server answers).
package com.giphy.sdk.core.network.api;

import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import java.util.concurrent.Future;

public interface GPHApi {
    Future trending(MediaType type, Integer limit, Integer offset, RatingType rating, CompletionHandler<ListMediaResponse> handler);

    Future search(String query, MediaType type, Integer limit, Integer offset, RatingType rating, LangType lang,
                  CompletionHandler<ListMediaResponse> handler);
}
