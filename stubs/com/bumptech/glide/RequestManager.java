// Stand-in for Glide 4's RequestManager (library not served): starts the requests of one context, holds
// them back while paused, and cancels them all on onDestroy().
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestManager {
    final Context context;
    private final List<RequestBuilder<?>.Request> queued = new ArrayList<>();
    final List<RequestBuilder<?>.Request> running = new ArrayList<>();
    private boolean paused;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(this, Drawable.class).load(model);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(this, Bitmap.class);
    }

    public RequestBuilder<GifDrawable> asGif() {
        return new RequestBuilder<>(this, GifDrawable.class);
    }

    public RequestBuilder<File> downloadOnly() {
        return new RequestBuilder<>(this, File.class).diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public RequestBuilder<File> download(Object model) {
        return downloadOnly().load(model);
    }

    synchronized void start(RequestBuilder<?>.Request r) {
        if (paused) {
            queued.add(r);
        } else {
            running.add(r);
            Glide.executor.execute(r);
        }
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /**
     * Only requests started after this call wait here, and running ones go on; Glide also pauses
     * the requests in flight and restarts them on resume.
     */
    public synchronized void pauseRequests() {
        paused = true;
    }

    public synchronized void resumeRequests() {
        paused = false;
        List<RequestBuilder<?>.Request> list = new ArrayList<>(queued);
        queued.clear();
        for (RequestBuilder<?>.Request r : list) start(r);
    }

    public synchronized void onDestroy() {
        for (RequestBuilder<?>.Request r : queued) r.cancelled = true;
        for (RequestBuilder<?>.Request r : running) r.cancelled = true;
        queued.clear();
        running.clear();
    }
}
