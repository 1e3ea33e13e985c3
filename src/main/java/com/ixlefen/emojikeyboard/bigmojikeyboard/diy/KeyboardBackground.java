/*
 * Keeps process-wide theme settings, resource file names and canned messages in static fields, and
 * copies a chosen keyboard background into the app's files directory, recording where it is under
 * the "keyboard_bg_path" preference. A background comes either from another installed package, as
 * a raw gif or a "bg" drawable, or from an image in the assets "background" folder. Each setter
 * clears older gif or png files with deleteFilesWithExtension, stores the screen size and resets
 * the color channel statics, then writes the image and commits the preference.
 * calculateInSampleSize sizes decoding against the screen width and the keyboard_height dimension.
 * unzip extracts archives and refuses entries that would land outside the target directory.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEThemeSaveModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEThemeSaveTmpModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Mutable static theme state, asset and file names, and background helpers, all shared by every
 * caller.
 */
public class KeyboardBackground {
    /**
     * Nothing in this class sets or reads isPhotoLoaded, isEnabled or isBackgroundSet; they are
     * shared flags for other callers.
     */
    public static boolean isPhotoLoaded = false;
    public static boolean isEnabled = true;
    /**
     * Both background setters write these from the display metrics of the context they are given;
     * getScreenWidth does not update them.
     */
    public static int screenWidth, screenHeight;
    public static boolean isBackgroundSet = false;
    public static BEThemeSaveModel themeSaveModel;
    public static BEThemeSaveTmpModel themeSaveTmpModel;
    /**
     * keyAlpha starts at 70 while the three tint components start at 255; no method here changes
     * them.
     */
    public static int keyAlpha = 70, tintRed = 255, tintGreen = 255, tintBlue = 255;
    /**
     * Both background setters reset redChannel, greenChannel, blueChannel, alphaChannel and
     * brightness to 255, but leave saturation and contrast as they are.
     */
    public static int saturation = 255, contrast = 255, brightness = 255, redChannel = 255, greenChannel = 255, blueChannel = 255, alphaChannel = 255;
    public static int defaultLevel = 50;

    public static int defaultColor = Color.BLACK;
    public static int defaultOpacity = 50;
    public static float shadowRadius = 10.0f;

    public static float backgroundAlpha = 0.66f;
    /**
     * These are bare file names with no folder. jsonFolder, languageFontFolder and
     * stickerFontFolder end with "/" so a name can be appended directly. emojiStickerJsonPath and
     * configurationJsonPath start with "/" so they can follow a directory path.
     */
    public static String simpleFileName = "Simple.json";
    public static String specialFileName = "Special.json";
    public static String liveFileName = "Live.json";
    public static String fancyFileName = "Fancy.json";
    public static String searchThemeFileName = "search_theme.json";
    public static String myWallFileName = "mywall.json";
    public static String updateFileName = "Update.json";
    public static Intent intent;
    public static String stickersFileName = "Stickers.json";
    public static String msgStickersFileName = "Msg_Stickers.json";
    public static String textStkFontsFileName = "TextStkFonts.json";
    public static String gifsFileName = "Gifs.json";
    public static String emojiArtFileName = "Emoji_Art.json";
    public static String backgroundsFileName = "Backgrounds.json";
    public static String animatedFileName = "Animated.json";
    public static String keysFileName = "Keys.json";
    public static String effectsFileName = "Effects.json";
    public static String newEffectsFileName = "NewEffects.json";
    public static String fontsFileName = "Fonts.json";
    public static String soundsFileName = "Sounds.json";
    public static String languageFontFolder = "LanguageFont/";
    public static String stickerFontFolder = "StickerFont/";
    public static String patternsZipFileName = "patterns.zip";
    public static String sparklesFileName = "Sparkles.json";
    public static String animationsFileName = "Animations.json";
    public static String fallingsFileName = "Fallings.json";
    public static String emojiStickerZipFileName = "EmojiSticker.zip";
    public static String emojiStickerJsonPath = "/EmojiSticker.json";
    public static String configurationJsonPath = "/configuration.json";
    public static String serverType = "php";
    public static String templatesPrefKey = "templates_key";
    public static String baseUrlKey = "BASE_URL";
    /**
     * Takes the value of baseUrlKey once, when the class is initialized; assigning baseUrlKey
     * later does not change keyBaseUrl.
     */
    public static String keyBaseUrl = baseUrlKey;
    // DIY editor seek values (0..255) and its unsaved-changes flag
    public static int keysAlpha = 255, overlayAlpha = 255, topTransparency = 255;
    public static boolean settingsChanged = false;
    public static String jsonFolder = "json/";
    /**
     * Null until assigned elsewhere. copyBackgroundPng uses it as the package name when it
     * resolves the "bg" drawable, and string concatenation turns a null into the text "null".
     */
    public static String bgDrawableName;

    /**
     * Fixed canned messages, some ending in emoji, kept in the order listed; the array is shared,
     * so any caller can reassign its elements.
     */
    public static String[] sampleMessages = {"How are you?🤔",
            "Have a good day🙂", "Happy Birthday🎂", "Happy Anniversary👫", "Good Luck👍", "Thank You😁",
            "I am fine🙂", "I am busy.", "I am sorry🙁", "God bless you🙌", "Thanks a lot.", "Good Morning😀",
            "Happy new year🎉", "What are you doing?", "Are you crazy?🤣", "Don't do it again👊",
            "Are you stupid?🤨", "How dare you?😡", "All the best👍", "You are very kind🙂",
            "Wait for me..", "Good Night😴", "I ❤️ You.", "I hate you😏", "It's not possible.",
            "I'm not single👩‍❤️‍👨", "To me you'r perfect.", "All is well🤙",
            "Nothing lasts forever🙃", "Never stop dreaming.", "Don't disturb me😐", "Love is life😍",
            "Smile and don't worry🙂", "No pain No gain.", "Just shut up🤫",
            "I'm glad to see you😊", "Talk to you later.", "You are too lazy😏", "I'm hungry", "Worst feeling ever😞",
            "I miss you!", "You are the best😀", "I'm so happy😄", "Just chill🤟", "I'm in trouble😔",
            "Life is short! enjoy it😺", "Don't waste time🕑", "Shine like the stars🌟",
            "Will you be my friend?🤔", "You look awesome👌", "Happy Engagement💍",
            "Many many happy returns of the day🎂", "Happy chocolate day🍫", "It's party time🎉",
            "Merry christmas🎄", "Happy velentines day", "Congratulations🎉"};
    /**
     * Buffer size in bytes used by unzip.
     */
    public static int bufferSize = 8192;

    /**
     * API 33 and up checks only READ_MEDIA_IMAGES. API 23 to 32 needs both external storage
     * permissions. Below 23 permissions are granted at install, so the result is true.
     */
    public static boolean hasStoragePermission(Context context) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        boolean storagePermission = false;
        if (currentapiVersion >= Build.VERSION_CODES.TIRAMISU) {
            storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else if (currentapiVersion >= Build.VERSION_CODES.M) {
            // On API 23 to 32 both checks must pass, so holding only read access still gives
            // false.
            storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            storagePermission = true;
        }
        return storagePermission;
    }

    /**
     * Delegates entirely to AppUtils.isNetworkAvailable and reads or changes no state here.
     */
    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    /**
     * The result is a float already offset by 0.5, so a caller that uses it without truncating
     * gets half a pixel more than density times dp.
     */
    public static float dpToPx(Resources resources, float dp) {
        // Adding 0.5 makes a later int cast round to nearest. For example, density 1.5 and 5 dp
        // give 7.5 + 0.5 = 8.0, which casts to 8.
        return 0.5F + resources.getDisplayMetrics().density * dp;
    }

    /**
     * Fills a fresh DisplayMetrics from the activity's default display on every call and returns
     * its widthPixels, without storing it in screenWidth.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * packageName is always joined with "" before use, so a null name becomes the text "null" and
     * does not throw at the concatenation.
     */
    public static void setBackgroundFromPackage(Context context, String packageName) {
        // Without a raw "bg" (gif) in the theme package, its "bg" drawable is saved as bg.png;
        // otherwise the gif is copied
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // One-element holder for the decoded bitmap.
            Bitmap bitmap[] = new Bitmap[1];
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The screen size and the reset channel values are stored in the shared statics before
            // any failure can occur below.
            KeyboardBackground.screenWidth = displayMetrics.widthPixels;
            KeyboardBackground.screenHeight = displayMetrics.heightPixels;
            KeyboardBackground.redChannel = 255;
            KeyboardBackground.greenChannel = 255;
            KeyboardBackground.blueChannel = 255;
            KeyboardBackground.alphaChannel = 255;
            KeyboardBackground.brightness = 255;
            // Nothing is put until the branch below chooses png or gif, so this editor carries no
            // change if the package lookup throws.
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // An uninstalled package throws here. The outer catch then returns with nothing
            // written.
            final Resources resources = context.getPackageManager().getResourcesForApplication("" + packageName);
            // getIdentifier returns 0 when the package has no raw "bg".
            int identifier = resources.getIdentifier("bg", "raw", "" + packageName);//gif

            if (identifier == 0) {
                deleteFilesWithExtension(context, "png");
                // The path is committed before the image is decoded, so it stays stored even when
                // the decode or write below fails.
                editor.putString("keyboard_bg_path", context.getFilesDir().getAbsolutePath() + "/bg.png");
                editor.commit();
                String filesDir = context.getFilesDir().getAbsolutePath();
                File file = new File(filesDir + "/bg.png");
                options.inJustDecodeBounds = true;
                try {
                    options.inSampleSize = calculateInSampleSize(options, screenWidth, (int) context
                            .getResources().getDimension(R.dimen.keyboard_height));
                    options.inJustDecodeBounds = false;
                    resources.getIdentifier("bg", "drawable", "" + packageName);
                    bitmap[0] = BitmapFactory.decodeResource(resources,
                            resources.getIdentifier("bg", "drawable", "" + packageName), options);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
                    editor.commit();
                } catch (Exception exception) {
                }
                // Once bg.png is written, leftover gif files are removed so only the png
                // background remains.
                deleteFilesWithExtension(context, "gif");
                return;
            }
            // Old gifs are deleted before the copy so the new gif survives. Old pngs are deleted
            // before copyBackgroundPng writes its own file.
            deleteFilesWithExtension(context, "gif");
            // copyBackgroundGif puts and commits the gif path, while copyBackgroundPng only
            // commits. As a result "keyboard_bg_path" names the gif, and bg.png is written beside
            // it.
            copyBackgroundGif(context, "bg", resources, editor, packageName);
            deleteFilesWithExtension(context, "png");
            copyBackgroundPng(context, "bg", options, resources, editor, packageName);
        } catch (Exception exception) {
        }
    }

    /**
     * index selects an entry from the assets "background" listing. An out-of-range index throws
     * inside the try, and the method returns after the path preference has already been committed.
     */
    public static void setBackgroundFromAssets(Context context, int index) {
        // Only gifs are removed here. An existing bg.png is overwritten in place.
        deleteFilesWithExtension(context, "gif");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        KeyboardBackground.screenWidth = displayMetrics.widthPixels;
        KeyboardBackground.screenHeight = displayMetrics.heightPixels;
        // Logs at warning level under the tag "msg"; the same bg.png path is then built again for
        // the file and for the preference.
        Log.w("msg", "Path==" + context.getFilesDir().getAbsolutePath() + "/bg.png");
        String str = context.getFilesDir().getAbsolutePath() + "/bg.png";
        File file = new File(str);
        editor.putString("keyboard_bg_path", context.getFilesDir().getAbsolutePath() + "/bg.png");
        editor.commit();
        Log.w("msg", "setPhoto==");
        KeyboardBackground.redChannel = 255;
        KeyboardBackground.greenChannel = 255;
        KeyboardBackground.blueChannel = 255;
        KeyboardBackground.alphaChannel = 255;
        KeyboardBackground.brightness = 255;
        try {
            FileOutputStream fileOutputStream;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads the screenWidth that was just stored from this context's display metrics.
            int reqWidth = screenWidth;
            int reqHeight = (int) context.getResources()
                    .getDimension(R.dimen.keyboard_height);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            AssetManager assetManager = context.getAssets();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("background/");
            // The asset name comes from AssetManager.list. The same listing is fetched again when
            // "iv_img_bg" is stored, so both uses pick the entry at this index.
            stringBuilder.append(context.getAssets().list("background")[index]);
            // The Rect is passed as outPadding and receives any padding the decoder reports; its
            // zeros are only a starting value.
            Bitmap bitmap = BitmapFactory.decodeStream(assetManager.open(stringBuilder.toString()), new Rect(0, 0, 0, 0), options);
            try {
                fileOutputStream = new FileOutputStream(file);
                try {
                    InputStream inputStream = assetManager.open(stringBuilder.toString());
                    // The decoded bitmap is encoded again as PNG, so an asset in another format is
                    // still stored as PNG data in bg.png.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    inputStream.close();
                    // Stores the asset-relative path of the chosen image, for example
                    // "background/" plus the listed name.
                    editor.putString("iv_img_bg", "background/" + context.getAssets().list("background")[index]);
                    editor.commit();
                } catch (Exception exception1) {
                }
            } catch (Exception exception) {
                fileOutputStream = null;
            }
            fileOutputStream.close();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Copies until end of stream. Neither stream is closed here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Reads in 1024-byte chunks. Each write uses only the count read, so a short final chunk
        // is written without stale bytes from the previous one.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1)
            outputStream.write(buffer, 0, read);
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the request. It
     * relies on outWidth and outHeight in options. For example, 4000x3000 against 1080x300: halves
     * 2000x1500 give 2, then 1000 is not above 1080, so 2 is returned. An image that already fits
     * gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: 8000x6000 against 1000x1000 halves to 4000x3000. With sample 1 both are
            // above, so it becomes 2; 2000 and 1500 are still above, so 4; then 1000 is not above
            // 1000, so 4 is returned. Because of the &&, the loop stops as soon as either
            // dimension would reach its request.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth)
                inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Deletes files directly in the files directory whose absolute path ends, after the last dot,
     * with extension (case ignored). Subdirectories are not entered. A null listing throws and is
     * swallowed.
     */
    public static void deleteFilesWithExtension(Context context, String extension) {
        try {
            String filesDir = context.getFilesDir().getAbsolutePath();
            // The listing is not filtered, so directories are tested too; File.delete removes a
            // directory only when it is empty.
            File file = new File(filesDir + "/");
            if (file.exists()) {
                for (File child : file.listFiles()) {
                    // The split runs over the whole absolute path, so only the piece after the
                    // final dot counts: a path ending in "com.x.ybg.gif" gives "gif". For a name
                    // with no dot, the last piece still contains slashes and never equals a plain
                    // extension.
                    String[] split = child.getAbsolutePath().split("\\.");
                    if (split[split.length - 1].equalsIgnoreCase(extension)) {
                        child.delete();
                    }
                }
                return;
            }
            return;
        } catch (Exception ignored) {
            return;
        }
    }

    /**
     * Copies the package's raw "bg" to files/<packageName><character>.gif. The path preference is
     * committed before the bytes are copied.
     */
    public static void copyBackgroundGif(Context context, String character, Resources resources, SharedPreferences.Editor editor, String packageName) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        // The name joins packageName and character with no separator, so package "com.x.y" and
        // "bg" give "com.x.ybg.gif". The dots inside the package name do not matter to
        // deleteFilesWithExtension, which looks only after the last dot.
        File file = new File(filesDir + "/" + packageName + character + ".gif");
        editor.putString("keyboard_bg_path", context.getFilesDir().getAbsolutePath() + "/" + packageName + character + ".gif");
        editor.commit();
        FileOutputStream fileOutputStream = null;
        try {
            // If the package has no raw "bg", getIdentifier returns 0 and openRawResource throws
            // Resources.NotFoundException. The outer catch takes it after the path has already
            // been committed.
            InputStream inputStream = resources.openRawResource(resources.getIdentifier("bg", "raw", "" + packageName));
            try {
                try {
                    fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        // read returns -1 at end of stream. It never returns 0 for a 1024-byte
                        // buffer, so the loop stops only at the end.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                    editor.commit();
                } catch (Exception ignored) {
                }
            } finally {
                try {
                    inputStream.close();
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies the raw bytes of drawable "bg", resolved under bgDrawableName, into
     * files/<character>.png without decoding them.
     */
    public static void copyBackgroundPng(Context context, String character, BitmapFactory.Options options, Resources resources, SharedPreferences.Editor editor, String packageName) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        File file = new File(filesDir + "/" + character + ".png");
        options.inJustDecodeBounds = true;
        FileOutputStream fileOutputStream = null;
        try {
            // The lookup package comes from the static bgDrawableName, not from the packageName
            // argument. An identifier of 0 makes openRawResource throw, and the outer catch
            // absorbs that.
            InputStream inputStream = resources.openRawResource(resources.getIdentifier("bg", "drawable", "" + bgDrawableName));
            try {
                try {
                    fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                    // Nothing is put on the editor here, so this commit only flushes earlier puts;
                    // "keyboard_bg_path" keeps the value copyBackgroundGif set.
                    editor.commit();
                } catch (Exception ignored) {
                }
            } finally {
                try {
                    inputStream.close();
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns TRUE once every entry is extracted. Any IOException during extraction gives FALSE,
     * including the "Invalid path" errors thrown below. Any other throwable gives null. Only
     * opening zipPath throws to the caller. Entries written before a failure stay on disk.
     */
    public static Boolean unzip(String zipPath, String targetDir) throws FileNotFoundException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry nextEntry;
            // The buffer is sized from the static bufferSize at call time, so a change to that
            // field affects only later calls.
            byte[] buffer = new byte[bufferSize];
            // The target is made canonical once, and each entry is compared after its own
            // canonicalization, so ".." segments and symbolic links are resolved before the check.
            String canonicalTarget = new File(targetDir).getCanonicalPath();
            String targetPrefix = canonicalTarget.endsWith(File.separator) ? canonicalTarget : canonicalTarget + File.separator;
            while (true) {
                nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                String name = nextEntry.getName();
                // the first path segment of each entry is dropped
                File file = new File(targetDir, name.substring(name.indexOf("/") + 1));
                String canonicalPath = file.getCanonicalPath();
                // Entries whose canonical path leaves targetDir, such as "x/../../f", are
                // rejected. The trailing separator keeps a sibling like "target2" from matching
                // "target".
                if (!canonicalPath.equals(canonicalTarget) && !canonicalPath.startsWith(targetPrefix)) {
                    throw new FileNotFoundException("Invalid path: " + canonicalPath);
                }
                File dir;
                // A directory entry is itself the directory to ensure; a file entry needs only its
                // parent.
                if (nextEntry.isDirectory()) {
                    dir = file;
                } else {
                    dir = file.getParentFile();
                }
                // Missing parent directories are created. If they neither exist nor can be made,
                // extraction stops with FALSE.
                if (dir.isDirectory() || dir.mkdirs()) {
                    if (!nextEntry.isDirectory()) {
                        // Any existing file at this path is truncated and overwritten.
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        while (true) {
                            // For ZipInputStream, -1 marks the end of the current entry, not of
                            // the archive.
                            int read = zipInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                        fileOutputStream.close();
                    }
                } else {
                    throw new FileNotFoundException("Invalid path: " + dir.getAbsolutePath());
                }
            }
            // The stream is closed here only after every entry has succeeded; an error while
            // closing is ignored and does not change the TRUE result.
            try {
                zipInputStream.close();
            } catch (IOException ignored) {
            }
            return Boolean.TRUE;
        } catch (IOException ignored) {
            return Boolean.FALSE;
        } catch (Throwable th) {
            try {
                throw th;
            } catch (Throwable th2) {
                return null;
            }
        }
    }
}
