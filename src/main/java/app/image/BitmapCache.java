/*
 * Loads bitmaps from URL strings into one static map shared across the process, keyed by the exact
 * path string. loadBitmap returns a live cached bitmap when there is one; otherwise it opens the
 * URL, decodes in RGB_565 (two bytes per pixel, no alpha) and stores the result.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class BitmapCache {
    public static HashMap<String, Bitmap> cache = new HashMap<>();
    public static void clearCache()
    {
        if(cache!=null)
        {
            cache.clear();
        }
    }
    public static Bitmap loadBitmap(String path) throws IOException
    {
        try
        {
            if(isCached(path))
            {
                return getCached(path);
            }
            try (InputStream istream = new URL(path).openStream()) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bmp = BitmapFactory.decodeStream(istream, null, bitmapOptions);
            cache.put(path,bmp);
            return bmp;
            }
        }catch(Exception | Error err)
        {
            return null;
        }
    }
    public static boolean isCached(String path)
    {
        return getCached(path)!=null;
    }
    public static Bitmap getCached(String path)
    {
        Bitmap bmp = cache.get(path);
        // A recycled bitmap is evicted on lookup and reported as absent, so isCached and
        // loadBitmap load it again.
        if(bmp!=null && bmp.isRecycled())
        {
            cache.remove(path);
            return null;
        } else
        {
            return bmp;
        }
    }
}
