// Stand-in for Glide 4 (com.github.bumptech.glide:glide pulls androidx): with(..) gives the RequestManager
// of a context; loads run on worker threads, decode with the framework and land on the main thread.
package com.bumptech.glide;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static final Map<Context, RequestManager> managers = new WeakHashMap<>();
    static final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "glide-load");
        t.setDaemon(true);
        return t;
    });

    public static synchronized RequestManager with(Context context) {
        RequestManager m = managers.get(context);
        if (m == null) managers.put(context, m = new RequestManager(context));
        return m;
    }

    /**
     * Here only the fragment's context is used; Glide ties the requests to the fragment's
     * lifecycle.
     */
    public static RequestManager with(androidx.fragment.app.Fragment fragment) {
        return with(fragment.getContext());
    }
}
