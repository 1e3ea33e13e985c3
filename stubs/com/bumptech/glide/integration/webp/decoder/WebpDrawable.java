// Stand-in for Glide's WebP integration WebpDrawable (not served; native decoder): only named as the resource
// class of a transformation. Animated WebP is decoded whole by the framework here.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Abstract and empty in this stub, unlike Glide's WebP integration, whose WebpDrawable is a
 * concrete Drawable that plays animated WebP.
 */
public abstract class WebpDrawable extends Drawable implements Animatable {
}
