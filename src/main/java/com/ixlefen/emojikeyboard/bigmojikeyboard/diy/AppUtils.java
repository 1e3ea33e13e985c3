/*
 * Static helpers shared across the keyboard app: Play Store update and share flows, share-image
 * export, file and folder cleanup, unit and colour maths, density-to-folder mapping, and
 * JSON-backed string lists in SharedPreferences. checkForUpdate fetches a remote JSON, compares
 * its version code with getVersionCode, and calls showUpdateDialog when the remote one is higher.
 * ShareImageTask composes a framed preview bitmap off the main thread and passes it to
 * saveShareImage, whose Uri then feeds a send intent in onPostExecute. deleteDrawableFolders
 * relies on getDrawableFolder to keep only the folder for this screen's density. readStringList
 * and saveStringList share one Gson list format, so a key written by one is read back by the
 * other.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.OnlineThemeDetailDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeyboardThemeResources;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DrawableUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppUtils {
    public static BEKeyboardThemeResources themeResources;
    public static OnlineThemeDetailDialog keyboard;
    /**
     * Standard Android density buckets in dots per inch; dpiQualifier matches them exactly, so a
     * density between buckets falls to its default.
     */
    private static final int DPI_LDPI = 120;
    private static final int DPI_MDPI = 160;
    private static final int DPI_HDPI = 240;
    private static final int DPI_XHDPI = 320;
    private static final int DPI_XXHDPI = 480;
    private static final int DPI_XXXHDPI = 640;
    public static float density;
    /**
     * Appended to the DCIM path in initWallpaperPaths; it is public and non-final, so a change
     * made elsewhere alters that folder.
     */
    public static String WALLPAPERS_DIR = "/Wallpapers";

    /**
     * Shows a dialog that can't be closed by an outside touch or back press, so the user must pick
     * Update or Cancel. When dismiss is true, either button also finishes the activity. If
     * building or showing the dialog throws, the catch opens the store page directly instead.
     */
    public static void showUpdateDialog(Activity activity, boolean dismiss, String UpdatePkg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            builder.setTitle("Update");
            builder.setMessage("You Need To Update " + activity.getResources().getString(R.string.app_name) + " For New Features.");
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = new Intent("android.intent.action.VIEW");
                    // Opens the web store page for UpdatePkg through ACTION_VIEW, letting the
                    // system choose the handler.
                    i.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + UpdatePkg));
                    activity.startActivity(i);
                    dialog.dismiss();
                    try {
                        if (dismiss)
                            activity.finish();
                    } catch (Exception e) {
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    try {
                        if (dismiss)
                            activity.finish();
                    } catch (Exception ignored) {
                    }
                }
            });

            Dialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);

            alertDialog.show();
        } catch (Exception e) {
            // Fallback when the dialog can't be shown: go straight to the store page and finish
            // the activity if dismiss is set; any failure here is swallowed.
            try {
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + UpdatePkg));
                activity.startActivity(i);
                if (dismiss)
                    activity.finish();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 90 to one fixed file in the cache folder and returns
     * a Uri for it; because the name is fixed, each call replaces the previous share image. A
     * write failure is only logged, so the Uri can still point to a missing or partial file.
     */
    public static Uri saveShareImage(Context context, Bitmap bitmap) {
        if (!new File(KeyboardStorage.getCachePath()).exists()) {
            new File(KeyboardStorage.getCachePath()).mkdirs();
        }
        File file = new File(KeyboardStorage.getCachePath() + "/shareImg.jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            Log.d("TAG", "Error accessing file: " + e.getMessage());
        }
        // On API 21 and above a FileProvider content Uri is built from the authority string
        // resource so the receiving app can read the file; older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= 21) {
            return FileProvider.getUriForFile(context, context.getResources().getString(R.string.external_file_provider_authority), file);
        }
        return Uri.fromFile(file);
    }


    @SuppressLint("WrongConstant")
    public static void shareApp(Context context) {
        try {
            Intent share = new Intent("android.intent.action.SEND");
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setType("text/plain");
            share.putExtra("android.intent.extra.TEXT", new StringBuilder(context.getResources().getString(R.string.share_text)).append("\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName()).toString());
            Intent chooser = Intent.createChooser(share, "Share via");
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            Toast.makeText(context, "Failed...!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The URL is the stored base URL plus the folder and file-name constants from
     * KeyboardBackground. Example: remote version_code 12 against installed 10 shows the update
     * dialog for the package stored under UpdatePkg, defaulting to this app; remote 10 shows the
     * already-updated toast. Network errors are ignored.
     */
    public static void checkForUpdate(Activity activity, SharedPreferences myprefs, boolean bool) {
        StringRequest stringRequest = new StringRequest(myprefs.getString(KeyboardBackground.baseUrlKey, "") + KeyboardBackground.jsonFolder + KeyboardBackground.updateFileName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The whole JSON chain sits inside the try, so a missing key, empty
                            // array or non-numeric code ends the callback silently.
                            if (Integer.parseInt(new JSONObject(response).getJSONArray("update_detail").getJSONObject(0).getString("version_code")) > AppUtils.getVersionCode(activity)) {
                                AppUtils.showUpdateDialog(activity, false, myprefs.getString("UpdatePkg", activity.getPackageName()));
                            } else {
                                Toast.makeText(activity, "Already Updated...!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Divides pixels by densityDpi / 160. Example: 300 px at 480 dpi gives 300 / 3 = 100 dp.
     */
    public static float pxToDp(float px, Context context) {
        float f = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        float f2 = px / f;
        return f2;
    }


    /**
     * Multiplies each RGB channel by percentage and keeps alpha, truncating toward zero. Example:
     * 0.5 turns (201, 100, 50) into (100, 50, 25); 1 keeps the colour.
     */
    public static int darkenColor(int color, float percentage) {
        int red = (int) (Color.red(color) * percentage);
        int green = (int) (Color.green(color) * percentage);
        int blue = (int) (Color.blue(color) * percentage);
        int alpha = Color.alpha(color);

        // Make sure that we don't go under 0 for any component
        red = Math.max(red, 0);
        green = Math.max(green, 0);
        blue = Math.max(blue, 0);

        return Color.argb(alpha, red, green, blue);
    }


    /**
     * Deletes every listed density folder under themePath except the one getDrawableFolder picks,
     * leaving only the images this screen uses. Example: at 480 dpi /drawable-xxhdpi is kept and
     * the other four are removed. Only these five folders are touched, and errors are swallowed.
     */
    public static void deleteDrawableFolders(Context context, String themePath) {
        try {
            String DrawableHindiFont = "/drawable-mdpi";
            String[] strArr = {DrawableHindiFont, "/drawable-hdpi", "/drawable-xhdpi", "/drawable-xxhdpi", "/drawable-xxxhdpi"};
            String ThemeOption = getDrawableFolder(context);
            for (int i = 0; i < strArr.length; i++) {
                if (!strArr[i].equals(ThemeOption)) {
                    deleteRecursively(new File(themePath + strArr[i]));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Depth-first: children go before their folder because delete() on a non-empty directory
     * fails. Results of delete() are not checked.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Empties dirPath one entry at a time, recursing into subfolders, then deletes dirPath itself.
     * If the loop throws an Exception, deletion of the folder is still attempted; a non-Exception
     * Throwable is rethrown after that attempt.
     */
    public static void deleteDirectoryContents(String dirPath) {
        try {
            File file = new File(dirPath);
            for (String children : file.list()) {
                if (new File(file, children).isDirectory()) {
                    deleteRecursively(new File(file, children));
                } else {
                    new File(file, children).delete();
                }
            }
        } catch (Exception e) {
            try {
                new File(dirPath).delete();
            } catch (Exception e2) {
            }
        } catch (Throwable th) {
            try {
                new File(dirPath).delete();
            } catch (Exception e3) {
            }
            throw th;
        }
        // Reached after both a finished loop and a caught Exception, removing the now-empty
        // folder.
        try {
            new File(dirPath).delete();
        } catch (Exception e5) {
        }
    }

    /**
     * Composes the keyboard image inside a phone frame on a background thread and saves it;
     * onPostExecute then shares it on the main thread with a store link. The image comes from
     * drawable when one is given, otherwise from the file at imagePath.
     */
    public static class ShareImageTask extends AsyncTask<Void, Void, Uri> {
        public Context context;
        public String imagePath;
        public String packageName;
        public Drawable drawable;

        public ShareImageTask(Context context, String imagePath, String packageName, Drawable drawable) {
            this.context = context;
            this.imagePath = imagePath;
            this.packageName = packageName;
            this.drawable = drawable;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Uri doInBackground(Void... params) {
            try {
                Bitmap keyBoardBitmap = null;

                // With no drawable and no file at imagePath the bitmap stays null, the scaling
                // below throws, and the catch returns null, so a text-only share follows.
                if (drawable == null) {
                    File f = new File(imagePath);
                    if (f.exists()) {
                        keyBoardBitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
                    } else {
                        // Original Image not found
                    }
                } else {
                    keyBoardBitmap = DrawableUtils.drawableToBitmap(drawable);
                }

                // The mask is used only for its size: the keyboard picture is scaled to the mask's
                // width and height.
                Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mobile_share_preview_mask_2);
                keyBoardBitmap = Bitmap.createScaledBitmap(keyBoardBitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true);

                Bitmap holdBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mobile_share_preview_frame);

                // The output takes the frame's size. The keyboard is drawn first, then the frame
                // over it, so the frame covers the keyboard's edges.
                Bitmap cutoutBitmap = Bitmap.createBitmap(holdBitmap.getWidth(), holdBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cutoutBitmap);
                Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // These are the top-left corner passed to drawBitmap, at 62.3% of the width and
                // 59.62% of the height. Example: a 1000 by 2000 frame places the keyboard at (623,
                // 1192.4).
                double centerX = (62.3 * canvas.getWidth()) / 100;
                double centerY = (59.62 * canvas.getHeight()) / 100;
                canvas.drawBitmap(keyBoardBitmap, (float) centerX, (float) centerY, null);
                canvas.drawBitmap(holdBitmap, 0, 0, null);
                return saveShareImage(context, cutoutBitmap);
            } catch (Exception | OutOfMemoryError e) {
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Uri uri) {
            super.onPostExecute(uri);

            // A null Uri from doInBackground falls back to sharing just the store link as plain
            // text.
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (uri != null) {
                try {
                    // The image share is started directly, without a chooser; if no app can take
                    // it, a long toast is shown.
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "Share File Failed", Toast.LENGTH_LONG).show();
                }
            } else {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Maps an exact density bucket to its resource qualifier; any other value, such as 420 dpi,
     * returns xhdpi.
     */
    public static String dpiQualifier(int dpi) {
        if (dpi == DPI_LDPI) {
            return "ldpi";
        } else if (dpi == DPI_MDPI) {
            return "mdpi";
        } else if (dpi == DPI_HDPI) {
            return "hdpi";
        } else if (dpi == DPI_XHDPI) {
            return "xhdpi";
        } else if (dpi == DPI_XXHDPI) {
            return "xxhdpi";
        } else if (dpi == DPI_XXXHDPI) {
            return "xxxhdpi";
        } else {
            return "xhdpi";
        }
    }

    /**
     * applyDimension scales dp by the display density, and the extra 0.5 before Math.round adds
     * half a pixel. Example: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, rounded to 27.
     */
    public static int dpToPx(@NonNull Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f);
    }


    /**
     * Creates or overwrites fileName inside folderPath; the folder must already exist, and an
     * IOException is dropped without notice.
     */
    public static void writeTextFile(String folderPath, String content, String fileName) {
        try {
            File gpxfile = new File(folderPath, fileName);
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(content);
            writer.flush();
            writer.close();
        } catch (IOException e) {
        }
    }


    /**
     * Reads the JSON array that saveStringList writes under key; a missing or empty value gives an
     * empty list. The TypeToken keeps the element type so Gson builds a List of String.
     */
    public static ArrayList<String> readStringList(SharedPreferences pref, String key) {
        ArrayList<String> savedArray = new ArrayList<String>();
        Gson gson = new Gson();
        String data = pref.getString(key, "");
        if (!data.isEmpty()) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> savedList = gson.fromJson(data, type);
            for (String value : savedList) {
                savedArray.add(value);
            }
        }
        return savedArray;
    }


    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Returns this app's versionCode, or 1 if the package lookup fails; checkForUpdate compares
     * the remote code against this.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * Loads a fresh Typeface from the asset on every call.
     */
    public static Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "rotunda_regular.otf");
    }


    /**
     * Picks a bundled thumbnail by the theme's sort index 1 to 6; any other index returns null, so
     * callers must handle a missing thumbnail.
     */
    public static Drawable getThemeThumbnail(BEKeyboardThemeAddOn Obj, Context context) {
        switch (Obj.getSortIndex()) {
            case 1:
                return ContextCompat.getDrawable(context, R.drawable.t1_thumb);
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.t2_thumb);
            case 3:
                return ContextCompat.getDrawable(context, R.drawable.t3_thumb);
            case 4:
                return ContextCompat.getDrawable(context, R.drawable.t4_thumb);
            case 5:
                return ContextCompat.getDrawable(context, R.drawable.t5_thumb);
            case 6:
                return ContextCompat.getDrawable(context, R.drawable.t6_thumb);
            default:
                return null;
        }
    }

    /**
     * Returns the folder suffix for this screen's exact densityDpi. Unlike dpiQualifier, 120 maps
     * to mdpi here; any unlisted density, such as 420, falls back to xhdpi. deleteDrawableFolders
     * keeps whichever folder this returns.
     */
    public static String getDrawableFolder(Context context) {
        String drawableDirecotry = "/drawable-xhdpi";
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi == 120 || densityDpi == 160) {
            drawableDirecotry = "/drawable-mdpi";
        } else if (densityDpi == 240) {
            drawableDirecotry = "/drawable-hdpi";
        } else if (densityDpi == 480) {
            drawableDirecotry = "/drawable-xxhdpi";
        } else if (densityDpi == 640) {
            drawableDirecotry = "/drawable-xxxhdpi";
        }
        return drawableDirecotry;
    }

    /**
     * Width in pixels of the default display, read through the window manager.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Flag 1 is PackageManager.GET_ACTIVITIES; a lookup that throws for any reason counts as not
     * installed.
     */
    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 1);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Serialises the list as a JSON array and calls commit(), which writes synchronously, so the
     * value is stored when this returns.
     */
    public static void saveStringList(ArrayList<String> pStringValue, String pKey, SharedPreferences.Editor edit) {
        Gson gson = new Gson();
        String json = gson.toJson(pStringValue);
        edit.putString(pKey, json);
        edit.commit();
    }

    /**
     * Uses luma weights 0.299, 0.587 and 0.114 and ignores alpha. Example: pure red gives 1 - 76.2
     * / 255 ≈ 0.70, so dark; white gives 0, so light. Exactly 0.5 counts as dark.
     */
    public static boolean isDarkColor(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }

    /**
     * Below API 23 it only checks that the active network is connected; from API 23 it requires
     * the active network to carry NET_CAPABILITY_VALIDATED, meaning the system confirmed internet
     * access on it. Any exception yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean status = false;
        try {
            if (Build.VERSION.SDK_INT < 23) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    return true;
                }
            } else {
                try {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Network nw = cm.getActiveNetwork();
                    NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
                    status = actNw != null && actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            status = false;
        }
        return status;
    }

    /**
     * Same check as isPackageInstalled, but taking a context and catching any Throwable.
     */
    public static boolean isAppInstalled(Context context, String str) {
        try {
            context.getPackageManager().getPackageInfo(str, 1);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }


    /**
     * Moves each channel toward 255 by blendFactor and keeps alpha: new = c × (1 − f) + 255 × f.
     * Example: f 0.5 turns 100 into 50 + 127.5 = 177.5, truncated to 177. f 0 keeps the colour and
     * 1 gives white.
     */
    public static int blendWithWhite(int color, float blendFactor) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);

        float blendPercent = (1 - blendFactor);

        // Interpolate between the original color and white based on the blendFactor
        int newR = (int) ((r * blendPercent / 255f + blendFactor) * 255f);
        int newG = (int) ((g * blendPercent / 255f + blendFactor) * 255f);
        int newB = (int) ((b * blendPercent / 255f + blendFactor) * 255f);

        return Color.argb(a, newR, newG, newB);
    }

    /**
     * Stores the base download URL and two wallpaper folder paths in preferences, creating the
     * folders when missing; nothing happens if sharedPreferences is null. The DCIM folder uses
     * mkdir, so it is created only when its parent already exists.
     */
    public static void initWallpaperPaths(Context context, SharedPreferences sharedPreferences) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("mydownloadpath", sharedPreferences.getString(KeyboardBackground.baseUrlKey, ""));
            editor.putString("WallaperDataPath", KeyboardStorage.getSimpleWallPath());
            File wallpaperFolder = new File(KeyboardStorage.getSimpleWallPath());
            if (!wallpaperFolder.exists()) {
                wallpaperFolder.mkdirs();
            }
            String savePath = KeyboardStorage.getDcimPath(context) + WALLPAPERS_DIR;
            editor.putString("saveWallpapers", savePath);
            File imageFolder = new File(savePath);
            if (!imageFolder.exists()) {
                imageFolder.mkdir();
            }
            editor.commit();
        }
    }


    @SuppressLint("WrongConstant")
    public static void openPlayStore(Context context, String pacakgeName) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pacakgeName));
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException notFound) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pacakgeName));
            context.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(context, "Error,Try Again Later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sizes the buffer from available() and reads once, then decodes with the platform default
     * charset; IOException is left to the caller.
     */
    public static String readFileToString(String filePath) throws IOException {
        FileInputStream fis = new FileInputStream(filePath);

        int size = fis.available();
        byte[] buffer = new byte[size];

        fis.read(buffer);

        fis.close();

        return new String(buffer);
    }

}
