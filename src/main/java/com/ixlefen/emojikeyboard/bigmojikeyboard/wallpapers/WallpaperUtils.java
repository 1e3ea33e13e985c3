/*
 * Gathers static helpers for the wallpaper screens. They cover dp, sp and pixel conversion and
 * screen size lookup. They build premium file paths from a base directory kept in
 * SharedPreferences and parse the favorites list, which is stored as a JSON array string. They
 * also copy and read files, make content and file URIs, open the store page, hide the soft
 * keyboard and check network access. The methods share only the static density and screen size
 * fields. screenWidth and screenHeight stay zero until initScreenSize runs.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEWall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WallpaperUtils {

    public static final String POSITION_KEY = "POSITION";
    public static final String SECTION_KEY = "SECTION";
    public static final String FAVORITES_KEY = "Favorites_key";

    /**
     * This is read from the application context when the class loads, but the static block below
     * runs after this initializer and sets it to 1, so dpToPixels scales by 1.
     */
    public static float density = MyKeyboardApplication.getContext().getResources().getDisplayMetrics().density;

    static {
        density = 1;
    }

    public static int defaultSize = 150;
    /**
     * Zero until initScreenSize fills them from a Context's display metrics.
     */
    public static int screenHeight, screenWidth;

    public static String basePath;
    /**
     * Folder segment, with its trailing slash, that the premium path helpers append to the stored
     * base directory.
     */
    public static String PREMIUM_FOLDER = "PREMIUM/";

    public static void initialize(Context con) {
    }

    public static void rateApp(Context mContext){
        try {
            // Tries the store app's market scheme first; FLAG_ACTIVITY_NEW_TASK lets this start
            // from a Context that is not an Activity.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the web listing when no app handles the market URI; a failure here
            // shows a toast instead of throwing.
            try {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(rateIntent);
            }catch (Exception ex){
                Toast.makeText(mContext, "Sorry You can't rate it!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void copyFile(File sourceFile, File destFile)
            throws IOException {

        InputStream in = new FileInputStream(sourceFile);

        try {
            OutputStream out = new FileOutputStream(destFile);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; the fixed 1024-byte buffer
            // keeps memory use the same for any file size.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (Throwable e) {
            // On failure the input stream is closed and the error is passed to the caller
            in.close();
            throw e;
        }
    }



    public static int dpToPixels(float dp) {
        if (dp == 0) {
            return 0;
        }
        // Rounds up, so any positive dp gives at least one pixel; with density 1, 2.3 dp becomes
        // 3.
        return(int)Math.ceil(density * dp);
    }

    public static float dpToPxWithResources(Resources res, float dp) {

        DisplayMetrics displaymetrics = res.getDisplayMetrics();
        // Adds 0.5 as a rounding offset but returns the float unrounded, so 10 dp at density 2
        // gives 20.5.
        float px = dp * displaymetrics.density + 0.5f;
        return px;
    }



    /**
     * Keeps only favorites whose cycle flag is on, in stored order; when no favorites are stored
     * it returns an empty list rather than null.
     */
    public static List<BEWall> getCyclingWalls(SharedPreferences sp) {
        BEWall[] needles = loadFavorites(sp);
        List<BEWall> cyclingwalls = new ArrayList<BEWall>();
        if (needles == null) return cyclingwalls;

        for (BEWall BEwall : needles) {
            if (BEwall.isCycleEnabled()) cyclingwalls.add(BEwall);
        }
        return cyclingwalls;
    }

    /**
     * Entries are strings of the form name or name|flag. Returns null when the key is absent,
     * empty or not a valid JSON array. An element that cannot be read as a string leaves its slot
     * null.
     */
    public static BEWall[] loadFavorites(SharedPreferences sp) {
        BEWall[] needles = null;
        String favoritestring = sp.getString(FAVORITES_KEY, null);
        if (favoritestring == null || favoritestring.equals("")) {
            return null;
        }
        try {
            JSONArray jArray = new JSONArray(favoritestring);
            needles = new BEWall[jArray.length()];
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    String favoritestr = jArray.getString(i);
                    // split takes a regex, so the pipe is escaped. For example, "sunset|f" gives
                    // ["sunset", "f"] and turns cycling off, while "sunset" or "sunset|t" keeps
                    // the state the constructor set.
                    String[] words = favoritestr.split("\\|");
                    BEWall n = new BEWall(words[0], true, false);
                    needles[i] = n;
                    if (words.length > 1 && words[1].equals("f")) {
                        n.setCycleEnabled(false);
                    }

                } catch (JSONException e) {

                }
            }
        } catch (JSONException e) {

        }
        return needles;
    }

    public static Uri getFileUri(Context mContext, String packageName, File file) {
        Uri uri = null;
        try {
            // From API 24, file URIs cannot be handed to other apps, so a content URI is built
            // through the FileProvider whose authority comes from a string resource. Older
            // versions use a plain file URI, and a NullPointerException yields null.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.external_file_provider_authority), file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (NullPointerException e) {

        }
        return uri;
    }

    /**
     * Equivalent of range function in python
     *
     * @param number count of elements
     * @return list of elements from 0 to number-1
     */
    public static List<Integer> rangeList(int number) {
        // Arrays.asList wraps this array, so the list is fixed-size and add or remove throw. Zero
        // gives an empty list, and a negative number throws NegativeArraySizeException.
        Integer[] starArray = new Integer[number];

        for (int i = 0; i < number; i++) {
            starArray[i] = i;
        }

        return Arrays.asList(starArray);
    }

    public static String getFilePath(ContentResolver resolver, Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks the provider for the DATA column, which holds the file system path; returns null
        // when the query gives no cursor or no rows.
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor == null) return null;
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        String s = cursor.getString(columnIndex);

        return s;
    }

    public static int getScreenHeight() {
        MyKeyboardApplication.getContext().getResources();
        // Reads the height from the system Resources rather than from the application's resources.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        MyKeyboardApplication.getContext().getResources();
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static String getSafePremiumPath(String path, SharedPreferences sharedPreferences) {
        // Joins the stored base, "PREMIUM/" and path, turning every dot in path into "l.", so
        // "cats/a.jpg" becomes base + "PREMIUM/cats/al.jpg".
        return sharedPreferences.getString(IntPair.dataTertiary, "") + PREMIUM_FOLDER + path.replace(".", "l.");
    }

    public static String replaceDotsBeforeName(String path, SharedPreferences sharedPreferences) {
        // Changes dots only after the last slash, so "a.b/c.png" becomes "a.b/cl.png". With no
        // slash, lastIndexOf gives -1, the first part is empty and the whole string is changed.
        return path.substring(0, path.lastIndexOf("/") + 1) + path.substring(path.lastIndexOf("/") + 1).replace(".", "l.");
    }

    public static String getPremiumFile(String fileName, SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(IntPair.dataTertiary, "") + PREMIUM_FOLDER + fileName;
    }

    public static String getPremiumVideoPath(String file, SharedPreferences sharedPreferences) {
        String fullPath = getPremiumFile(file, sharedPreferences);

        // Swaps image extensions for .mp4 anywhere in the built path, so "sky.png" ends as
        // "PREMIUM/sky.mp4" after the base. Matching is case-sensitive.
        return fullPath.replace(".jpg", ".mp4")
                .replace(".png", ".mp4")
                .replace(".jpeg", ".mp4")
                .replace(".gif", ".mp4");
    }

    public static String getPremiumPath(String path, SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(IntPair.dataTertiary, "") + WallpaperUtils.PREMIUM_FOLDER + path;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // A flags value of 0 hides the keyboard whether it was shown explicitly or implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @SuppressLint("NewApi")
    public static boolean checkInternet() {
        // Below API 23 every path in this block returns, so the code after it runs only on API 23
        // and later. Mobile or Wi-Fi that is connected or connecting counts as online. Any other
        // state, a missing ConnectivityManager or an exception shows a toast and returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                ConnectivityManager conMgr = (ConnectivityManager) MyKeyboardApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conMgr != null) {
                    android.net.NetworkInfo netInfo1 = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    android.net.NetworkInfo netInfo2 = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((netInfo1 != null && netInfo1.isConnectedOrConnecting()) || (netInfo2 != null && netInfo2.isConnectedOrConnecting())) {
                        return true;
                    } else {
                        Toast.makeText(MyKeyboardApplication.getContext(), "Please connect to Internet...", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Toast.makeText(MyKeyboardApplication.getContext(), "Please connect to Internet...", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (Exception ex) {
                Toast.makeText(MyKeyboardApplication.getContext(), "Please connect to Internet...", Toast.LENGTH_SHORT).show();
                return false;
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // INTERNET is granted at install when declared, so this fails only when the manifest
            // lacks it.
            if (MyKeyboardApplication.getContext().checkSelfPermission(Manifest.permission.INTERNET)
                    == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(MyKeyboardApplication.getContext(), "Internet Permission not granted", Toast.LENGTH_SHORT).show();
                return false;
            }
        }


        try {
            // Same test as the older branch: only mobile and Wi-Fi types are queried, so other
            // transports count as offline.
            ConnectivityManager conMgr = (ConnectivityManager) MyKeyboardApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                android.net.NetworkInfo netInfo1 = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                android.net.NetworkInfo netInfo2 = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((netInfo1 != null && netInfo1.isConnectedOrConnecting()) || (netInfo2 != null && netInfo2.isConnectedOrConnecting())) {
                    return true;
                } else {
                    Toast.makeText(MyKeyboardApplication.getContext(), "Please connect to Internet...", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(MyKeyboardApplication.getContext(), "Please connect to Internet...", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception ex) {
            Toast.makeText(MyKeyboardApplication.getContext(), "Please connect to Internet...", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Decodes with the platform default charset in 1024-character chunks; any exception, such as a
     * missing file, returns null instead of partial text.
     */
    public static String readFile(File that) {
        StringBuffer out = new StringBuffer();
        try {
            InputStream is = new FileInputStream(that);
            Reader r = new InputStreamReader(is);
            char[] b = new char[1024];
            int read;
            while ((read = r.read(b)) != -1) {
                out.append(b, 0, read);
            }
        } catch (Exception e) {
            return null;

        }
        return out.toString();
    }

    /**
     * Builds a new array of the elements that do not start with prefix, keeping their order and
     * leaving the input unchanged.
     */
    private static JSONArray removeItemsWithPrefix(final JSONArray jArray, final String prefix) throws JSONException {
        int l = jArray.length();
        final JSONArray free = new JSONArray();
        String s;
        for (int i = 0; i < l; i++) {
            s = jArray.getString(i);
            if (!s.startsWith(prefix)) {
                free.put(s);
            }
        }
        return free;
    }

    /**
     * Like the method above, but a matching element is replaced rather than dropped, so the length
     * is kept: ["a1","b"] with prefix "a" and replace "x" gives ["x","b"].
     */
    private static JSONArray replaceItemsWithPrefix(final JSONArray jArray, final String prefix, final String replace) throws JSONException {
        int l = jArray.length();
        final JSONArray free = new JSONArray();
        String s;
        for (int i = 0; i < l; i++) {
            s = jArray.getString(i);
            if (s.startsWith(prefix)) {
                free.put(replace);
            } else {
                free.put(s);
            }
        }
        return free;
    }

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static float spToPx(Resources resources, float spValue) {
        // scaledDensity includes the user's font size setting, so 14 sp at a scaledDensity of 3.0
        // gives 42.0 px.
        float fontScale = resources.getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }
}
