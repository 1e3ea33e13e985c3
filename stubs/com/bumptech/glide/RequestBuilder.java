// Stand-in for Glide 4's RequestBuilder (library not served): resolves the model (http(s) URL, file path,
// File, Uri, resource id, Drawable, Bitmap, byte[]) on a worker thread, decodes it with the framework
// (BitmapFactory, GIFs as GifDrawable), and on the main thread tells the listener, then the target.
// Remote data is kept in the app's cache folder; DiskCacheStrategy.NONE fetches it anew. A new load into a view
// cancels the earlier one for that view.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;

public class RequestBuilder<R> extends BaseRequestOptions<RequestBuilder<R>> {
    private static final Map<ImageView, RequestBuilder<?>.Request> viewRequests = new WeakHashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final RequestManager manager;
    private final Class<R> type;
    private Object model;
    private RequestListener<R> listener;

    RequestBuilder(RequestManager manager, Class<R> type) {
        this.manager = manager;
        this.type = type;
    }

    public RequestBuilder<R> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<R> listener(RequestListener<R> listener) {
        this.listener = listener;
        return this;
    }

    public Target<R> into(ImageView view) {
        RequestBuilder<?>.Request earlier = viewRequests.get(view);
        if (earlier != null) earlier.cancelled = true;
        // The view's current size is used here, so a view that is not laid out yet (0 by 0) gets a
        // full-size decode; Glide waits until the view has been measured.
        int w = overrideWidth > 0 ? overrideWidth : view.getWidth(), h = overrideWidth > 0 ? overrideHeight : view.getHeight();
        Request r = new Request(new ImageViewTarget<>(view), w, h);
        viewRequests.put(view, r);
        return r.begin();
    }

    public <Y extends Target<R>> Y into(Y target) {
        // The target's own size is never asked for here, only the override; Glide asks the target
        // through getSize before it loads.
        new Request(target, overrideWidth, overrideHeight).begin();
        return target;
    }

    public FutureTarget<R> submit() {
        return submit(overrideWidth, overrideHeight);
    }

    public FutureTarget<R> submit(int width, int height) {
        Future f = new Future(() -> decode(width, height));
        Glide.executor.execute(f);
        return f;
    }

    private class Future extends FutureTask<R> implements FutureTarget<R> {
        Future(java.util.concurrent.Callable<R> c) {
            super(c);
        }
    }

    class Request implements Runnable {
        final Target<R> target;
        final int width, height;
        volatile boolean cancelled;

        Request(Target<R> target, int width, int height) {
            this.target = target;
            this.width = width;
            this.height = height;
        }

        Target<R> begin() {
            target.onLoadStarted(placeholderDrawable != null ? placeholderDrawable
                    : placeholderId != 0 ? manager.context.getDrawable(placeholderId) : null);
            manager.start(this);
            return target;
        }

        @Override
        public void run() {
            if (cancelled) return;
            try {
                R resource = decode(width, height);
                // Only REMOTE or LOCAL is reported here, even for a file that comes from the disk
                // cache; Glide reports MEMORY_CACHE or DATA_DISK_CACHE for cached loads.
                DataSource source = model instanceof String && ((String) model).startsWith("http") ? DataSource.REMOTE : DataSource.LOCAL;
                main.post(() -> {
                    if (finish() && (listener == null || !listener.onResourceReady(resource, model, target, source, true)))
                        target.onResourceReady(resource, null);
                });
            } catch (Exception e) {
                GlideException ge = new GlideException("Failed to load " + model, e);
                main.post(() -> {
                    if (finish() && (listener == null || !listener.onLoadFailed(ge, model, target, true)))
                        target.onLoadFailed(errorDrawable != null ? errorDrawable
                                : errorId != 0 ? manager.context.getDrawable(errorId) : null);
                });
            }
        }

        private boolean finish() {
            synchronized (manager) {
                manager.running.remove(this);
            }
            return !cancelled;
        }
    }

    /**
     * Every load decodes from scratch here, because there is no memory cache; Glide hands back an
     * already decoded resource from memory when it has one.
     */
    R decode(int width, int height) throws Exception {
        Object m = model;
        if (m == null) throw new IOException("no model");
        if (type.isInstance(m)) return type.cast(m);
        if (m instanceof Bitmap && type == Drawable.class)
            return type.cast(new BitmapDrawable(manager.context.getResources(), (Bitmap) m));
        if (m instanceof Integer && type == Drawable.class && !isGifResource((Integer) m))
            return type.cast(manager.context.getDrawable((Integer) m));
        File file = m instanceof String && ((String) m).matches("(?i)https?://.*") ? fetch((String) m)
                : m instanceof String && ((String) m).startsWith("file:") ? new File(Uri.parse((String) m).getPath())
                : m instanceof String ? new File((String) m)
                : m instanceof File ? (File) m
                : m instanceof Uri && "file".equals(((Uri) m).getScheme()) ? new File(((Uri) m).getPath()) : null;
        if (type == File.class) {
            if (file == null || !file.exists()) throw new IOException("no file for " + m);
            return type.cast(file);
        }
        byte[] bytes = m instanceof byte[] ? (byte[]) m : readAll(file != null ? new FileInputStream(file)
                : m instanceof Integer ? manager.context.getResources().openRawResource((Integer) m)
                : m instanceof Uri ? manager.context.getContentResolver().openInputStream((Uri) m) : null);
        boolean gif = bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F';
        if (type == GifDrawable.class || (type == Drawable.class && gif)) return type.cast(new GifDrawable(bytes));
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            o.inJustDecodeBounds = true;
            o.inSampleSize = 1;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
            while (o.outWidth / (o.inSampleSize * 2) >= width && o.outHeight / (o.inSampleSize * 2) >= height) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
        }
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        if (b == null) throw new IOException("cannot decode " + m);
        if (transformation != null && width > 0 && height > 0) b = transformation.transform(b, width, height);
        return type == Bitmap.class ? type.cast(b) : type.cast(new BitmapDrawable(manager.context.getResources(), b));
    }

    private boolean isGifResource(int id) {
        try (InputStream in = manager.context.getResources().openRawResource(id)) {
            byte[] head = new byte[3];
            return in.read(head) == 3 && new String(head).equals("GIF");
        } catch (Exception e) {
            return false;
        }
    }

    private File fetch(String url) throws Exception {
        StringBuilder name = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(url.getBytes("UTF-8"))) name.append(String.format("%02x", x));
        File dir = new File(manager.context.getCacheDir(), "image_manager_disk_cache");
        File file = new File(dir, name.toString());
        if (diskCacheStrategy.cachesData && file.exists()) return file;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() >= 400) throw new IOException("HTTP " + c.getResponseCode() + " " + url);
        dir.mkdirs();
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part"); // one per load: the same URL may load twice at once
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        if (!part.renameTo(file)) throw new IOException("cannot write " + file);
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) throw new IOException("no data");
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
