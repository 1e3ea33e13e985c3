// Stand-in for android-gif-drawable's GifDrawable: the library decodes with native code that cannot load
// here, so this one has the framework's decoder (ImageDecoder: AnimatedImageDrawable, or a still image
// for a single frame) play the GIF.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.io.IOException;
import java.nio.ByteBuffer;

public class GifDrawable extends DrawableWrapper implements Animatable {
    public GifDrawable(Resources res, int id) throws IOException {
        this(ImageDecoder.createSource(res, id));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        this(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
    }

    private GifDrawable(ImageDecoder.Source source) throws IOException {
        // ImageDecoder needs Android 9 (API 28), while the library's native decoder also runs on
        // older versions.
        super(ImageDecoder.decodeDrawable(source));
        start();
    }

    @Override
    public void start() {
        if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).start();
    }

    @Override
    public void stop() {
        if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).stop();
    }

    @Override
    public boolean isRunning() {
        return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
    }
}
