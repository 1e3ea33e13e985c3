// Stand-in for libGDX's Android backend (its GL renderer and native libraries can't run here): initializeForView gives a
// surface view that draws nothing and runs the listener's lifecycle (create, resize, pause/resume, dispose) with the view.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.lang.reflect.Proxy;

public class AndroidApplication extends Activity {

    /**
     * Here config is ignored and render() is never called; libGDX's backend builds a GL surface
     * from the config and calls render each frame on its GL thread.
     */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        return new GdxView(this, listener);
    }

    /** The surface the listener is hosted in; Gdx.graphics reports its size, Gdx.files resolves external paths. */
    static class GdxView extends SurfaceView {
        private final ApplicationListener listener;

        GdxView(Context context, ApplicationListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[]{Graphics.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                    case "getWidth": case "getBackBufferWidth": return getWidth();
                    case "getHeight": case "getBackBufferHeight": return getHeight();
                    case "getDensity": return getResources().getDisplayMetrics().density;
                }
                // Any other Graphics call answers false, zero or null here, while libGDX's Android
                // graphics reports real values.
                Class<?> t = m.getReturnType();
                return t == boolean.class ? false : t == int.class ? 0 : t == long.class ? 0L : t == float.class ? 0f : t == double.class ? 0d : null;
            });
            Gdx.files = new ExternalFiles();
            // Without GL the listener's set-up may fail (SpriteBatch needs native code); that failure is only logged.
            run(listener::create);
            run(listener::resume);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            run(() -> listener.resize(w, h));
        }

        @Override
        protected void onDetachedFromWindow() {
            run(listener::pause);
            run(listener::dispose);
            super.onDetachedFromWindow();
        }

        private static void run(Runnable call) {
            try {
                call.run();
            } catch (Throwable t) {
                Log.w("AndroidApplication", "libGDX listener call failed without GL: " + t);
            }
        }
    }

    /** Files as the Android backend gives them: external paths are under the external storage root, absolute ones stay. */
    static class ExternalFiles implements Files {
        @Override
        public FileHandle getFileHandle(String path, FileType type) {
            return type == FileType.External ? external(path) : new FileHandle(new File(path));
        }

        @Override
        public FileHandle classpath(String path) {
            return new FileHandle(new File(path));
        }

        @Override
        public FileHandle internal(String path) {
            // Internal paths become plain files here, while the Android backend reads internal
            // files from the APK's assets.
            return new FileHandle(new File(path));
        }

        @Override
        public FileHandle external(String path) {
            return new FileHandle(path.startsWith("/") ? new File(path) : new File(getExternalStoragePath(), path));
        }

        @Override
        public FileHandle absolute(String path) {
            return new FileHandle(new File(path));
        }

        @Override
        public FileHandle local(String path) {
            return new FileHandle(new File(path));
        }

        @Override
        public String getExternalStoragePath() {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        @Override
        public boolean isExternalStorageAvailable() {
            return true;
        }

        @Override
        public String getLocalStoragePath() {
            // Local storage is reported as missing here, while the Android backend keeps it under
            // the app's files folder and reports it available.
            return "";
        }

        @Override
        public boolean isLocalStorageAvailable() {
            return false;
        }
    }
}
