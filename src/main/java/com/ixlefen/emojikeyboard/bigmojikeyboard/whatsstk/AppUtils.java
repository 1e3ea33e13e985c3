/*
 * Static helpers shared across the sticker code: typed wrappers around the default
 * SharedPreferences, file and bitmap I/O, size and color formatting, intents for URLs and
 * developer settings, toasts and alert dialogs. Every preference getter and putter except
 * removePreference falls back to MyKeyboardApplication.getContext() when given a null Context, and
 * every putter writes with commit(), so a read that follows sees the value. The color helpers work
 * on packed ARGB ints: rgbToColor builds one, getRed, getGreen and getBlue take it apart, and
 * colorDrawableToString uses them to print a drawable's color. Several methods swallow exceptions
 * and return null, false or nothing instead of throwing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class AppUtils {

    public static class SizeConstants {
        /**
         * Limit of 100 KiB, that is 100 * 1024 = 102400 bytes.
         */
        public static final long MAX_SIZE_BYTES = 100 * 1024;
    }


    public static String getStringPreference(Context context, String key, String defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, defaultPreference);
    }


    /**
     * Reads the system ALWAYS_FINISH_ACTIVITIES developer option. Returns false when the setting
     * is absent (the default is 0) or when the read throws.
     */
    public static boolean isAlwaysFinishActivities(Context context) {
        boolean isEnabled = false;
        try {
            isEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1;

        } catch (Exception ignore) {

        }
        return isEnabled;

    }

    /**
     * Matches only an entry named .nomedia, ignoring case, so listFiles with this filter returns
     * just that marker.
     */
    public static class NoMediaFilter implements FilenameFilter {
        @Override
        public boolean accept(final File file, final String filename) {
            return filename.equalsIgnoreCase(".nomedia");
        }
    }

    /**
     * Treats a file as hidden when any segment of its absolute path starts with a dot (e.g.
     * /sdcard/.cache/a.png) or when its parent directory holds a .nomedia marker. The path check
     * runs first, so the directory is only listed when the path alone does not decide.
     */
    public static boolean isHiddenFile(File file) {
        if (file.getAbsolutePath().indexOf(File.separator + ".") != -1)
            return true;

        final File parentFile = file.getParentFile();
        if (parentFile != null) {
            // listFiles returns null when the parent can't be listed, and that case counts as no
            // marker.
            final File[] nomediaFile = parentFile.listFiles(new NoMediaFilter());
            if (nomediaFile != null && nomediaFile.length > 0)
                return true;
        }
        return false;
    }

    /**
     * Catches Error as well as Exception, so an OutOfMemoryError while decoding also yields null
     * instead of crashing.
     */
    public static Bitmap decodeResourceBitmap(Context context, int id) {
        Bitmap bitmapImage;
        try {
            bitmapImage = BitmapFactory.decodeResource(context.getResources(), id);
        } catch (Exception | Error e) {
            bitmapImage = null;
        }
        return bitmapImage;
    }

    public static  void logInfoWithArgs(String message, String ...logData) {

    }
    public static  void logDebug(String s) {

    }

    public static  void logInfo(String s) {

    }
    public static  void logErrorWithArgs(String message, String ...logData) {

    }
    public static  void logEvent(String eventName,String ...eventData) {

    }

    public static  void logError(String message) {

    }

    /**
     * Opens the system developer options screen. NEW_TASK lets this start from a non-Activity
     * context, and any failure, such as no matching activity, is ignored.
     */
    public static void openDeveloperSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignore) {

        }

    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW, in a new task that stays out of recents
     * and the back stack. Unlike openDeveloperSettings, a failure to start the activity is not
     * caught and reaches the caller.
     */
    @SuppressLint("WrongConstant")
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void removePreference(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes to disk before returning.
        sharedPreferences.edit().remove(key).commit();
    }

    /**
     * Replaces every character other than ASCII letters, digits, dot and hyphen with an
     * underscore, e.g. "my file!.png" becomes "my_file_.png". Null or empty input is returned
     * unchanged.
     */
    public static String sanitizeFileName(String dirtyString) {
        String cleanString = dirtyString;
        if (!TextUtils.isEmpty(dirtyString)) {
            cleanString = dirtyString.replaceAll("[^a-zA-Z0-9.-]", "_");
        }
        return cleanString;
    }

    /**
     * Compresses the bitmap straight into the file. FileNotFoundException reaches the caller when
     * the file can't be opened. The finally block closes the stream even if compress throws, and
     * errors from close are ignored.
     */
    public static void saveBitmapToFile(File outputImage, Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws FileNotFoundException {
        FileOutputStream out = new FileOutputStream(outputImage);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            try {
                out.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Like the other put methods below, this stores defaultPreference as the value for key and
     * commits it before returning.
     */
    public static void putFloatPreference(Context context, String key, float defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putFloat(key, defaultPreference).commit();
    }

    public static void putIntPreference(Context context, String key, int defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(key, defaultPreference).commit();
    }

    public static void putLongPreference(Context context, String key, long defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong(key, defaultPreference).commit();
    }

    public static void putBooleanPreference(Context context, String key, Boolean defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean(key, defaultPreference).commit();
    }

    public static void putStringPreference(Context context, String key, String defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(key, defaultPreference).commit();
    }

    /**
     * Stores the object as its JSON text via toString, so it is read back with getStringPreference
     * and parsed again. A null object throws NullPointerException.
     */
    public static void putJsonPreference(Context context, String key, JSONObject defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(key, defaultPreference.toString()).commit();
    }

    public static void showLongToast(Context context, String data) {
        showToast(context, data, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String data) {
        showToast(context, data, Toast.LENGTH_SHORT);
    }

    /**
     * Falls back to the application context when context is null. Any exception from making or
     * showing the toast is swallowed, so the caller never sees a failure.
     */
    public static void showToast(Context context, String data, int duration) {

        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        try {
            logEvent("Showing_Toast", data);
            Toast toast = Toast.makeText(context, data, duration);
            toast.show();

        } catch (Exception ignore) {

        }
    }

    /**
     * System.gc only requests a collection, and the runtime may ignore the request.
     */
    public static void triggerGarbageCollection() {
        try {
            System.gc();
        } catch (Error | Exception e) {
        }

        logDebug("Triggered GC ");

    }

    /**
     * Divides by 1024^3 and formats with at most two decimals, with no unit appended. For example,
     * 1610612736 bytes gives 1.5, using the default locale's decimal separator.
     */
    public static String formatGigabytes(long sizeBytes) {

        DecimalFormat decimal = new DecimalFormat("#.##");
        double sizeInGigaByte = sizeBytes / (1024.0 * 1024.0 * 1024.0);
        return decimal.format(sizeInGigaByte);

    }

    /**
     * Converts using the display density and truncates toward zero, e.g. 10 dp at density 2.625 is
     * 26.25, which returns 26.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Both bounds are inclusive: for min 3 and max 5, nextInt(3) yields 0 to 2, which is shifted
     * to 3 to 5. max must not be below min, or nextInt gets a non-positive bound and throws.
     */
    public static int randomInt(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Overwrites the file at the given path with data and returns true. Returns false on any
     * IOException.
     */
    public static boolean writeStringToFile(String fileName, String data) {
        try {
            FileWriter file = new FileWriter(fileName);
            file.write(data);
            file.flush();
            file.close();
            return true;
        } catch (IOException e) {
            logDebug("createAndSaveFile failed : " + fileName);
            return false;
        }
    }

    /**
     * Sizes the buffer from available(), reads into it and decodes it as UTF-8. Returns null when
     * opening or reading throws.
     */
    public static String readFileAsString(File file) {
        String data = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            data = new String(buffer, "UTF-8");
        } catch (IOException ex) {
        }
        return data;
    }
    /**
     * Works the same way as readFileAsString, but reads a file from the app's assets.
     */
    public static String readAssetAsString(Context applicationContext, String assetFilePath) {
        String data = null;
        try {
            InputStream fis = applicationContext.getAssets().open(assetFilePath);
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            data = new String(buffer, "UTF-8");
        } catch (IOException ex) {
        }
        return data;
    }

    /**
     * Packs an opaque ARGB int with alpha fixed at 0xFF and each channel masked to 8 bits, e.g.
     * (255, 128, 0) gives 0xFFFF8000.
     */
    public static int rgbToColor(int r, int g, int b) {
        return 0xFF << 24 |
                (r & 0xFF) << 16 |
                (g & 0xFF) << 8 |
                (b & 0xFF);
    }

    public static int getIntPreference(Context context, String key, int defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(key, defaultPreference);

    }

    /**
     * A null default is treated as false, so the returned value is never null.
     */
    public static Boolean getBooleanPreference(Context context, String key, Boolean defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultPreference != null ? defaultPreference : false);
    }

    /**
     * If the key was stored as an int, getLong throws ClassCastException, and the value is then
     * read with getInt instead. The default is narrowed to int for that second read.
     */
    public static long getLongPreference(Context context, String key, long defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        long data;
        try {

            data = sharedPreferences.getLong(key, defaultPreference);
        } catch (ClassCastException e) {
            data = sharedPreferences.getInt(key, (int) defaultPreference);
        }
        return data;
    }


    public static String getFileExtension(File file) {
        String name = file.getName();
        return getExtensionFromName(name);
    }

    /**
     * Returns the text after the last dot in lower case, using the English locale. For example,
     * "Photo.JPG" gives "jpg" and "a.tar.gz" gives "gz". A name that is null, empty or has no dot
     * gives an empty string.
     */
    public static String getExtensionFromName(String name) {
        if (TextUtils.isEmpty(name))
            return "";
        int index = name.lastIndexOf(".");
        if (index == -1)
            return "";
        else {
            String ext = name.substring(index + 1);
            return ext.toLowerCase(getEnglishLocale());
        }
    }

    /**
     * A fixed locale keeps case conversion independent of the device language.
     */
    public static Locale getEnglishLocale() {
        return Locale.ENGLISH;
    }

    public static String getFileNameWithoutExtension(File f) {
        String name = f.getName();
        return stripExtension(name);
    }

    /**
     * Drops everything from the last dot on, e.g. "a.b.c" becomes "a.b". A name with no dot is
     * returned as is.
     */
    public static String stripExtension(String name) {
        int index = name.lastIndexOf(".");
        if (index != -1)
            name = name.substring(0, index);
        return name;
    }

    public static float getFloatPreference(Context context, String key, float defaultPreference) {
        if (context == null) {
            context = MyKeyboardApplication.getContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getFloat(key, defaultPreference);
    }

    /**
     * Non-positive sizes give an empty string. Sizes under 1024 KB are shown in KB and larger ones
     * in MB, e.g. 2048 gives "2 KB" and 5242880 gives "5 MB".
     */
    public static String formatFileSize(long size) {

        if (size <= 0)
            return "";

        DecimalFormat decimal = new DecimalFormat("#.##");
        double sizeInKB = size / 1024;
        if (sizeInKB < 1024) {
            return decimal.format(sizeInKB).toString() + " KB";
        } else {
            double sizeInMB = sizeInKB / 1024;
            return decimal.format(sizeInMB).toString() + " MB";
        }
    }

    public static long getCurrentTimeMillis() {
        return new Date().getTime();

    }

    /**
     * Masks bits 16-23 and shifts them down, e.g. 0xFF336699 gives 0x33 (51). getGreen and getBlue
     * do the same for bits 8-15 and 0-7.
     */
    public static int getRed(final int color) {
        final int MASK = 0x00FF0000;
        int _color = color & MASK;
        return _color >> 16;
    }

    public static int getGreen(final int color) {
        final int MASK = 0x0000FF00;
        int _color = color & MASK;
        return _color >> 8;
    }

    public static int getBlue(final int color) {
        final int MASK = 0x000000FF;
        int _color = color & MASK;
        return _color >> 0;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn onto a new ARGB_8888
     * bitmap at its intrinsic size. With saveSpace, the result is rescaled to 200x200 without
     * filtering and without keeping the aspect ratio.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, boolean saveSpace) {

        if (drawable == null)
            return null;

        Bitmap bitmap;
        logDebug("convertDrawableToBitmap : withCompress - " + saveSpace);

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
            if (saveSpace) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
            }
            return bitmap;
        }

        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        if (saveSpace) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
        }
        return bitmap;
    }



    /**
     * Each button is added only when its label is non-empty, and the wrapping listeners allow
     * listener1 or listener2 to be null. Returns the builder itself, so the caller still has to
     * show the dialog.
     */
    public static AlertDialog.Builder buildAlertDialog(Activity activity, String title, String message, boolean setCancelable,
                                                       String button1, final DialogInterface.OnClickListener listener1,
                                                       String button2, final DialogInterface.OnClickListener listener2
                                                        ) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(setCancelable);

        if (!TextUtils.isEmpty(button1)) {
            dialog.setPositiveButton(button1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener1 != null) {
                        listener1.onClick(dialog, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(button2)) {
            dialog.setNegativeButton(button2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener2 != null) {
                        listener2.onClick(dialog, which);
                    }

                }
            });
        }

        return dialog;
    }

    /**
     * Walks up from child through its parents until it finds a view with the given id. Returns
     * null once the parent is no longer a View, such as at the root.
     */
    public ViewParent findParentById(View child, int id) {
        if (child.getId() == id) {
            return (ViewParent) child;
        }
        ViewParent parent = child.getParent();
        if (!(parent instanceof View)) {
            return null;
        }
        return findParentById((View) parent, id);
    }
    public static String truncateWithEllipsis(String text,int maxLength) {
        if (text.length() > maxLength) {
            return text.substring(0, maxLength - 3) + "..";
        }
        return text;
    }

    /**
     * Builds a CSS-like rgba string from the color's red, green and blue channels, with alpha
     * taken from the drawable's getAlpha (0 to 255). For example, color 0xFF336699 at full alpha
     * gives "rgba( 51, 102, 153, 255 )".
     */
    public static String colorDrawableToString(ColorDrawable colorDrawable) {
        int color = colorDrawable.getColor();
        return  "rgba( "
                + getRed(color)
                + ", "
                + getGreen(color)
                + ", "
                + getBlue(color)
                + ", "
                + colorDrawable.getAlpha()
                + " )";
    }
}
