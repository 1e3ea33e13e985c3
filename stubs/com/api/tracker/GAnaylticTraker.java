// Stand-in for an outside tracker SDK that can't be had. Its result becomes the first path segment of the
// content server's base URL; this one hands back the value it is given (the local server accepts any segment).
package com.api.tracker;

import android.content.Context;

public class GAnaylticTraker {
    public GAnaylticTraker(Context context) {
    }

    public String gmacAnaylticTracker(Context context, String value) {
        return value;
    }
}
