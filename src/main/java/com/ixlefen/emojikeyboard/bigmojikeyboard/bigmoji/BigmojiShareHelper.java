/*
 * Gets sticker and emoji images into the app being typed in, either by committing them as rich
 * content through the input connection or by opening a share chooser. shareSticker is the main
 * entry: it turns file paths into FileProvider URIs and checks which MIME types the target editor
 * accepts through canCommitMimeType. It then commits through LatinIME.doCommitContent and falls
 * back to shareImage when a commit fails or is not possible. WebP shares and re-encoded PNG shares
 * run on AsyncTasks, which write into the sticker cache folder through copyToSampleFile or
 * saveStickerBitmap and then share the result on the UI thread. The static committed flag and the
 * editor state read from LatinIME.lIme are shared, so LatinIME.lIme must be non-null and have a
 * current editor before these helpers run.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEBigmojiModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.Emoji;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.EmojiKeyParser;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerDbHelper;
import com.google.gson.Gson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigmojiShareHelper {

    /**
     * Holds the result of the most recent doCommitContent call made by shareSticker; being static,
     * it is overwritten by each commit attempt from any caller.
     */
    public static boolean committed;

    /**
     * Decides whether the editor's claimed package may receive content. On API 23 and above it
     * returns true whenever a package name is present. Below that it needs the binding's uid,
     * checked with AppOpsManager.checkPackage on API 19 and up, or otherwise by scanning the
     * packages registered for that uid.
     */
    public static boolean canAccessInputPackage(Context sourceContext, EditorInfo editorInfo, InputBinding currentInputBinding) {
        if (editorInfo != null && editorInfo.packageName != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return true;
            } else if (currentInputBinding == null) {
                // Without a binding there is no uid to check, so access is refused.
                return false;
            } else {
                String packageName = editorInfo.packageName;
                int callingUid = currentInputBinding.getUid();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    AppOpsManager appOpsMgr = (AppOpsManager) sourceContext.getSystemService(Context.APP_OPS_SERVICE);
                    try {
                        // checkPackage throws when packageName does not belong to callingUid; any
                        // exception is treated as a denial.
                        appOpsMgr.checkPackage(callingUid, packageName);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                // Before API 19, access is accepted only if the uid owns a package whose name
                // equals the editor's.
                PackageManager packageManager = sourceContext.getPackageManager();
                String[] packages = packageManager.getPackagesForUid(callingUid);
                for (String candidate : packages) {
                    if (packageName.equals(candidate)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Treats null, empty and the literal text "null" in any letter case as missing: "NULL" returns
     * false, while a single space returns true.
     */
    public static boolean isMeaningfulString(String Info) {
        if ((Info == null) || Info.isEmpty() || Info.equalsIgnoreCase("null")) {
            return false;
        }
        return true;
    }

    /**
     * Commits uri as rich content to the current editor inside a batch edit. At least one MIME
     * type is required, otherwise it throws. It returns silently if there is no input connection
     * or the batch edit cannot start.
     */
    public static void commitImageContent(@NonNull InputMethodService owner, @NonNull Uri uri, @Nullable String... mimeTypes) {
        if (mimeTypes == null || mimeTypes.length <= 0) {
            throw new IllegalArgumentException("MIME type cannot be empty");
        }
        InputConnection connection = owner.getCurrentInputConnection();
        EditorInfo editorInfo = owner.getCurrentInputEditorInfo();
        if (connection == null) {
            return;
        }
        if (!connection.beginBatchEdit()) {
            return;
        }
        int flag = 0;
        // From API 25 the read grant travels with commitContent through the flag. On older
        // versions the URI is granted to the editor's package directly, and a failed grant is
        // ignored so the commit is still attempted.
        if (Build.VERSION.SDK_INT >= 25) { // Build.VERSION_CODES.N_MR1
            flag |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            try {
                String packageName = editorInfo.packageName;
                owner.grantUriPermission(packageName, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
            }
        }
        // The URI string doubles as the clip label; the null third argument means no link URI.
        ClipDescription description = new ClipDescription(uri.toString(), mimeTypes);
        InputContentInfoCompat inputContentInfo = new InputContentInfoCompat(uri, description, null);
        InputConnectionCompat.commitContent(connection, editorInfo, inputContentInfo, flag, null);
        connection.endBatchEdit();
    }

    /**
     * Shares an image through the system chooser. A URI ending in .webp is first copied to the
     * cache by ShareWebpTask from fileUrl, so fileUrl must be a readable path in that case; other
     * URIs are sent as they are. When forWhatsApp is true the intent is limited to packName. Any
     * exception, including one from a null fileUri, is swallowed.
     */
    public static void shareImage(Context activityName, Uri fileUri, String fileUrl, String packName, boolean forWhatsApp) {
        try {
            if (fileUri.toString().endsWith(".webp")) {
                new ShareWebpTask(activityName, fileUrl, packName, forWhatsApp).execute();
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK lets startActivity work from a non-activity context such as the
                // keyboard service.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.setType("image/*");
                if (forWhatsApp) {
                    shareIntent.setPackage(packName);
                }
                // setFlags replaces the chooser intent's flags with NEW_TASK instead of adding to
                // them.
                Intent intent = Intent.createChooser(shareIntent, activityName.getString(R.string.share_sticker_using)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityName.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies a file to a fixed cache file off the UI thread, then shares the copy from
     * onPostExecute on the UI thread.
     */
    public static class ShareWebpTask extends AsyncTask<Void, Void, String> {
        public String imgPath;
        public Context context;
        public String packName;
        public boolean forWhatsApp;

        public ShareWebpTask(Context activityName, String fileUrl, String packName, boolean forWhatsApp) {
            imgPath = fileUrl;
            context = activityName;
            this.packName = packName;
            this.forWhatsApp = forWhatsApp;
        }

        @Override
        public String doInBackground(Void... voids) {
            // Returns null when the copy fails; getShareUri then gives null, which goes into the
            // stream extra.
            String webpImagePath = copyToSampleFile(imgPath);
            return webpImagePath;
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            Uri shareUri = getShareUri(context, path);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            shareIntent.setType("image/*");
            if (forWhatsApp) {
                shareIntent.setPackage(packName);
            }
            Intent intent = Intent.createChooser(shareIntent, context.getString(R.string.share_sticker_using)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Pads a bitmap to a 512 by 512 square, adding the watermark if the current setting asks for
     * it. It saves the result to the cache and hands it to shareSticker.
     */
    public static class WatermarkTask extends AsyncTask<Void, Void, Void> {
        public String resultPath;
        public Bitmap bitmap;
        public Context context;
        public String packageName;

        public WatermarkTask(Context activityName, Bitmap origBmp) {
            bitmap = origBmp;
            context = activityName;
            // The target package is captured at construction on the calling thread, because
            // saveStickerBitmap later picks WebP or PNG from it.
            packageName = LatinIME.lIme.getCurrentInputEditorInfo().packageName;
        }

        @Override
        public Void doInBackground(Void... voids) {
            Bitmap bitmapW;
            // Both branches produce a 512-pixel square; only the watermark differs.
            if (Settings.getInstance().getCurrent().isShowBigmojiWatermark()) {
                bitmapW = BigmojiShareHelper.addWatermark(bitmap, 512, context);
            } else {
                bitmapW = BigmojiShareHelper.centerOnSquare(bitmap, 512);
            }
            resultPath = BigmojiShareHelper.saveStickerBitmap(bitmapW, packageName);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The saved file is passed as the WebP path with no sticker path. If saving failed,
            // resultPath is null, and shareSticker returns at once because both paths are null.
            shareSticker(context, resultPath, null);
        }
    }

    /**
     * Draws text in black at a text size of 250 on a bitmap sized to the first line, then scales
     * it to a square whose side grows with countCh. Example: minWidth 100, maxWidth 300, countCats
     * 4 and countCh 3 give 100 + (200 / 4) * 2 = 200. The integer division runs before the
     * multiply, and a countCats of zero throws ArithmeticException.
     */
    public static Bitmap renderTextToBitmap(String text, int countCh, int maxWidth, int minWidth, int countCats) {
        int textWight = maxWidth;

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(250.0f);
        textPaint.setColor(Color.BLACK);
        StaticLayout sl = new StaticLayout(text, textPaint, textWight, Layout.Alignment.ALIGN_NORMAL, 1.0f, Float.MIN_VALUE, false);
        // Adding 0.5 before the int cast rounds positive widths to the nearest pixel.
        int bmpWidth = (int) (sl.getLineWidth(0) + 0.5f);
        int bmpHeight = (int) (-textPaint.ascent() + textPaint.descent() + 0.5f);
        // Empty text measures zero wide; falling back to a maxWidth square keeps createBitmap from
        // throwing on a zero dimension.
        if (bmpWidth < 1 || bmpHeight < 1) {
            bmpWidth = textWight;
            bmpHeight = textWight;
        }
        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        sl.draw(canvas);

int in = minWidth + (maxWidth - minWidth) / countCats * (countCh - 1);
return Bitmap.createScaledBitmap(bitmap, in, in, false);
}

/**
 * Centres src on a transparent dstWidth square. When src is at least 50 pixels wide, the watermark
 * drawable is stamped near the lower-left corner.
 */
public static Bitmap addWatermark(Bitmap src, int dstWidth, Context activityName) {
Bitmap newBitmap = Bitmap.createBitmap(dstWidth, dstWidth, Bitmap.Config.ARGB_8888);
Canvas canvas = new Canvas(newBitmap);
Paint paint = new Paint();

// The offsets are negative when src is larger than dstWidth, in which case its edges are cropped.
float left = (dstWidth - src.getWidth()) * 0.5f;
float top = (dstWidth - src.getHeight()) * 0.5f;
canvas.drawBitmap(src, left, top, paint);
if (src.getWidth() >= 50) {
Bitmap textBit = BitmapFactory.decodeResource(activityName.getResources(), R.drawable.default_watermark);
float aspect = (float) textBit.getWidth() / (float) textBit.getHeight();

// The watermark is a quarter of the canvas wide, with its height taken from its aspect ratio. At
// 512 it is 128 pixels wide and placed at x 9 (0.0195 * 512 = 9.98, truncated) and y 435 (0.85 *
// 512 = 435.2, truncated).
int iconWidth = (int) (0.25 * dstWidth);
int iconHeight = Math.round(iconWidth / aspect);
textBit = Bitmap.createScaledBitmap(textBit, iconWidth, iconHeight, false);
left = (int) (0.0195 * dstWidth);
top = (int) (0.85 * dstWidth);
canvas.drawBitmap(textBit, (int) left, (int) top, paint);
}
return newBitmap;
}

/**
 * Does the same centring as addWatermark without the stamp, so src is cropped when larger than
 * dstWidth.
 */
public static Bitmap centerOnSquare(Bitmap src, int dstWidth) {
Bitmap newBitmap = Bitmap.createBitmap(dstWidth, dstWidth, Bitmap.Config.ARGB_8888);
Canvas canvas = new Canvas(newBitmap);
Paint paint = new Paint();

float left = (dstWidth - src.getWidth()) * 0.5f;
float top = (dstWidth - src.getHeight()) * 0.5f;
canvas.drawBitmap(src, left, top, paint);
return newBitmap;
}

/**
 * Builds one Emoji per entry of the emoji_for_voice string array, decoding each entry's code
 * points into its text; the pop resource is set to 0 and the tags to null.
 */
public static ArrayList<Emoji> loadVoiceEmojis(Context context) {
ArrayList<Emoji> emojis = new ArrayList<Emoji>();
String[] emojiCodePointGroups = context.getResources().getStringArray(R.array.emoji_for_voice);
int N = emojiCodePointGroups.length;
for (int i = 0; i < N; ++i) {
Emoji emoji = new Emoji();
emoji.setPopResId(0);
emoji.setTags(null);
emoji.setText(EmojiKeyParser.decodeCodePoints(emojiCodePointGroups[i]));
emojis.add(emoji);
}
return emojis;
}

/**
 * Names starting with "/" are treated as file paths and served through FileProvider. Any other
 * name is looked up as a drawable and turned into a res URI carrying its numeric id, and an
 * unknown name gives id 0 rather than null. Returns null for a null name or when FileProvider
 * rejects the file.
 */
public static Uri getShareUri(Context mContext, String name) {
if (name == null)
return null;
try {
if (name.startsWith("/")) {
File imageFile = new File(name);
Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".externalfiles", imageFile);
return contentUri;

} else {
int imgResourceId = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
return Uri.parse("res://" + mContext.getPackageName() + "/" + imgResourceId);
}
} catch (Exception e) {
return null;
}
}

/**
 * Maps format codes 1, 2 and 3 to .gif, .jpeg and .webp; 0 and any other value give .png.
 */
public static String extensionForFormat(int i) {
String extension = ".png"; // default extension
switch (i) {
case 1:
extension = ".gif";
break;
case 2:
extension = ".jpeg";
break;
case 3:
extension = ".webp";
break;
case 0:
default:
break;
}
return extension;
}

public static boolean canCommitMimeType(Context context, EditorInfo editorInfo, String mimeType, InputConnection inputConn, InputBinding inputBinding) {
if (editorInfo == null || inputConn == null) {
return false;
}

if (!canAccessInputPackage(context, editorInfo, inputBinding)) {
return false;
}

String[] supportedMimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
for (String supportedMimeType : supportedMimeTypes) {
if (ClipDescription.compareMimeTypes(mimeType, supportedMimeType)) {
return true;
}
}
return false;
}

/**
 * Checks GIF support without the package-access and connection checks that canCommitMimeType
 * makes.
 */
public static boolean supportsGif(@Nullable EditorInfo editorInfo) {
return hasMimeType(editorInfo, "image/gif");
}

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
@RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public static boolean hasMimeType(@Nullable EditorInfo editorInfo, String mimeType) {
if (editorInfo == null || TextUtils.isEmpty(mimeType)) {
return false;
}

String[] supportedMimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
for (String supportedMimeType : supportedMimeTypes) {
if (ClipDescription.compareMimeTypes(supportedMimeType, mimeType)) {
return true;
}
}
return false;
}

/**
 * Case-insensitive match against four fixed package names; a null argument throws
 * NullPointerException.
 */
public static boolean isWhatsAppPackage(String packageName) {
return packageName.equalsIgnoreCase("com.whatsapp") || packageName.equalsIgnoreCase("com.whatsapp.w4b") || packageName.equalsIgnoreCase("com.gbwhatsapp") || packageName.equalsIgnoreCase("com.blueWAplus");
}

/**
 * Memory-maps the sticker JSON file, decodes it with the platform default charset and maps its
 * emoji_list array through Gson to BEBigmojiModel objects. Each model is saved through
 * StickerDbHelper. Any failure, such as a missing file, ends the import silently, possibly after
 * some models were already saved.
 */
public static void importBigmojiModels(Context context) {
try {
FileChannel fc = new FileInputStream(KeyboardStorage.getEmojiStickerPath() + KeyboardBackground.emojiStickerJsonPath).getChannel();
MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
String jsonData = Charset.defaultCharset().decode(bb).toString();
JSONObject raw = new JSONObject(jsonData);
JSONArray jsonArr = raw.getJSONArray("emoji_list");
Gson gson = new Gson();
// The anonymous TypeToken subclass keeps the generic element type, which Gson needs to build model
// objects instead of maps.
Type listType = new com.google.gson.reflect.TypeToken<List<BEBigmojiModel>>() {}.getType();
ArrayList<BEBigmojiModel> bigmojiModels = gson.fromJson(jsonArr.toString(), listType);
StickerDbHelper dbHelper = new StickerDbHelper(context);
for (BEBigmojiModel model : bigmojiModels) {
dbHelper.saveSticker(model);
}
} catch (Exception e) {
}
}

// Commits the sticker straight into the editor when it accepts the type, otherwise falls back to a share intent.
@SuppressLint("WrongConstant")
public static void shareSticker(Context mContext, String webpImagePath, String stickerImagePath) {
// The WebP path is tried first and the sticker path second. Each path that is given becomes a URI
// under the external_file_provider_authority string.
if (webpImagePath == null && stickerImagePath == null) return;
String packName = LatinIME.lIme.getCurrentInputEditorInfo().packageName;
Uri webpImageUri = null;
Uri stickerImageUri = null;
if (webpImagePath != null) {
File imageFileWhatsapp = new File(webpImagePath);
webpImageUri = FileProvider.getUriForFile(mContext, mContext.getString(R.string.external_file_provider_authority), imageFileWhatsapp);
}
if (stickerImagePath != null) {
File imageFile = new File(stickerImagePath);
stickerImageUri = FileProvider.getUriForFile(mContext, mContext.getString(R.string.external_file_provider_authority), imageFile);
}

// When the editor belongs to this app itself, nothing is committed, and the sticker image is
// preferred for an unrestricted chooser.
if (packName != null && packName.equals(mContext.getPackageName())) {
if (stickerImageUri != null) {
shareImage(mContext, stickerImageUri, stickerImagePath, packName, false);
} else if (webpImageUri != null) {
shareImage(mContext, webpImageUri, webpImagePath, packName, false);
}
return;
}

InputConnection inputConn = LatinIME.lIme.getCurrentInputConnection();
// For packages matched by isWhatsAppPackage, a commit is tried only if the editor accepts the
// image/webp.wasticker type; the WebP URI is preferred, and a failed commit falls back to a share
// limited to that package. If the type is not accepted, a limited share runs directly, sticker
// first.
if (isWhatsAppPackage(packName)) {
if (canCommitMimeType(LatinIME.lIme, LatinIME.lIme.getCurrentInputEditorInfo(),
"image/webp.wasticker", inputConn, LatinIME.lIme.getCurrentInputBinding())) {
inputConn.beginBatchEdit();
if (webpImageUri != null) {
committed = LatinIME.doCommitContent(LatinIME.lIme, inputConn, LatinIME.lIme.getCurrentInputEditorInfo(), "image/webp.wasticker",
webpImageUri, extensionForFormat(3));

if (!committed) {
shareImage(mContext, webpImageUri, webpImagePath, packName, true);
}
} else if (stickerImageUri != null) {
committed = LatinIME.doCommitContent(LatinIME.lIme, inputConn, LatinIME.lIme.getCurrentInputEditorInfo(), "image/gif",
stickerImageUri, extensionForFormat(3));
if (!committed) {
shareImage(mContext, stickerImageUri, stickerImagePath, packName, true);
}
}
inputConn.endBatchEdit();

} else if (stickerImageUri != null) {
shareImage(mContext, stickerImageUri, stickerImagePath, packName, true);
} else if (webpImageUri != null) {
shareImage(mContext, webpImageUri, webpImagePath, packName, true);
}
return;
} else {
// For any other editor, the three checks are made up front and then tried in order: WebP, then GIF
// only when a sticker path exists, then PNG.
boolean canCommitGif = canCommitMimeType(LatinIME.lIme, LatinIME.lIme.getCurrentInputEditorInfo(),
"image/gif", inputConn, LatinIME.lIme.getCurrentInputBinding());
boolean canCommitWebp = canCommitMimeType(LatinIME.lIme, LatinIME.lIme.getCurrentInputEditorInfo(),
"image/webp", inputConn, LatinIME.lIme.getCurrentInputBinding());
boolean canCommitPng = canCommitMimeType(LatinIME.lIme, LatinIME.lIme.getCurrentInputEditorInfo(),
"image/png", inputConn, LatinIME.lIme.getCurrentInputBinding());

if (canCommitWebp) {
inputConn.beginBatchEdit();

if (webpImageUri != null) {
committed = LatinIME.doCommitContent(LatinIME.lIme, inputConn, LatinIME.lIme.getCurrentInputEditorInfo(), "image/png",
webpImageUri, extensionForFormat(3));
if (!committed) {
shareImage(mContext, webpImageUri, webpImagePath, packName, true);
}

} else if (stickerImageUri != null) {
committed = LatinIME.doCommitContent(LatinIME.lIme, inputConn, LatinIME.lIme.getCurrentInputEditorInfo(), "image/gif",
stickerImageUri, extensionForFormat(3));
if (!committed) {
shareImage(mContext, stickerImageUri, stickerImagePath, packName, true);
}
}

} else if (stickerImagePath != null && canCommitGif) {
inputConn.beginBatchEdit();

if (stickerImageUri != null) {
committed = LatinIME.doCommitContent(LatinIME.lIme, inputConn, LatinIME.lIme.getCurrentInputEditorInfo(), "image/gif",
stickerImageUri, extensionForFormat(3));
if (!committed) {
shareImage(mContext, stickerImageUri, stickerImagePath, packName, true);
}

} else if (webpImageUri != null) {
committed = LatinIME.doCommitContent(LatinIME.lIme, inputConn, LatinIME.lIme.getCurrentInputEditorInfo(), "image/png", webpImageUri, extensionForFormat(3));
if (!committed) {
shareImage(mContext, webpImageUri, webpImagePath, packName, true);
}
}

} else if (canCommitPng) {
// A PNG-only editor whose WebP commit fails gets the image decoded and passed to WatermarkTask
// when the URI ends in .webp. That task saves a 512 square and shares it again.
inputConn.beginBatchEdit();

if (webpImageUri != null) {
committed = LatinIME.doCommitContent(LatinIME.lIme, inputConn, LatinIME.lIme.getCurrentInputEditorInfo(), "image/png", webpImageUri, extensionForFormat(3));
if (!committed) {
if (webpImageUri.toString().endsWith(".webp")) {
try {
BitmapFactory.Options opt = new BitmapFactory.Options();
opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
// Decoding reads through the content resolver on the FileProvider URI; any failure drops the share
// silently.
Bitmap bitMap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), webpImageUri);
new WatermarkTask(mContext, bitMap).execute();
} catch (Exception e) {
}
} else {
shareImage(mContext, webpImageUri, webpImagePath, packName, true);
}
}

} else if (stickerImageUri != null) {
committed = LatinIME.doCommitContent(LatinIME.lIme, inputConn, LatinIME.lIme.getCurrentInputEditorInfo(), "image/gif", stickerImageUri, extensionForFormat(3));
if (!committed) {
shareImage(mContext, stickerImageUri, stickerImagePath, packName, true);
}
}

} else if (KeyboardStorage.blockedPackages != null && KeyboardStorage.blockedPackages.contains(packName)) {
if (stickerImagePath != null) {
shareImage(mContext, stickerImageUri, stickerImagePath, packName, true);
} else if (webpImagePath != null) {
shareImage(mContext, webpImageUri, webpImagePath, packName, true);
}
return;

} else if (stickerImagePath != null) {
shareImage(mContext, stickerImageUri, stickerImagePath, packName, false);
return;

} else if (webpImagePath != null) {
shareImage(mContext, webpImageUri, webpImagePath, packName, false);
return;
}
}

// Ends the batch edit that the WebP, GIF or PNG branch opened.
inputConn.endBatchEdit();
}

/**
 * Writes bitmap at quality 100 to a fixed Sticker_Sample.png in the sticker cache, as WebP for
 * packages matched by isWhatsAppPackage and as PNG otherwise. If the file reaches 100 KB (size /
 * 1024 >= 100, for example 102400 bytes), it is rewritten at quality 90, which PNG ignores. The
 * bitmap is recycled afterwards, so callers must not reuse it. Returns the path, or null on any
 * exception.
 */
public static String saveStickerBitmap(Bitmap bitmap, String packageName) {
try {
File sampleFile = new File(KeyboardStorage.getStkCachePath() + "/");
if (!sampleFile.exists()) {
// mkdir creates only the last folder, so the cache's parent must already exist.
sampleFile.mkdir();
}

File sFile = null;
if (packageName.equals("com.facebook.orca")) {
sFile = new File(sampleFile.getAbsolutePath() + File.separator + "Sticker_Sample.png");
} else {
sFile = new File(sampleFile.getAbsolutePath() + File.separator + "Sticker_Sample.png");
}

FileOutputStream fileOut = new FileOutputStream(sFile);
bitmap.compress(BigmojiShareHelper.isWhatsAppPackage(packageName) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG, 100, fileOut);
fileOut.flush();
fileOut.close();

long fileSizeInBytes = sFile.length();
long fileSizeInKB = fileSizeInBytes / 1024;
if (fileSizeInKB < 100) {
if (bitmap != null) {
bitmap.recycle();
}

return sFile.getPath();
}

fileOut = new FileOutputStream(sFile);
bitmap.compress(BigmojiShareHelper.isWhatsAppPackage(packageName) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG, 90, fileOut);
fileOut.flush();
fileOut.close();
if (bitmap != null) {
bitmap.recycle();
}

return sFile.getPath();

} catch (Exception e) {
Log.e("Your Error Message", e.getMessage());
return null;
}
}

/**
 * Copies the file at imgPath byte for byte into the fixed Sticker_Sample1.png in the sticker
 * cache, overwriting earlier content. It returns that path, or null if reading or writing fails;
 * the name ends in .png whatever the source format.
 */
public static String copyToSampleFile(String imgPath) {
String copyedFile = KeyboardStorage.getStkCachePath() + "/Sticker_Sample1.png";
File sFile = new File(copyedFile);

try {
// A failed createNewFile is ignored, because the FileOutputStream below creates or truncates the
// file anyway.
sFile.createNewFile();
} catch (IOException e) {
}

BufferedOutputStream bos = null;
BufferedInputStream bis = null;
try {
bis = new BufferedInputStream(new FileInputStream(imgPath));
bos = new BufferedOutputStream(new FileOutputStream(copyedFile, false));
// Copies in 1 KB chunks until read returns -1 at the end of the stream.
byte[] buf = new byte[1024];
int len = bis.read(buf);
while (len != -1) {
bos.write(buf, 0, len);
len = bis.read(buf);
}
} catch (IOException e) {
return null;
} finally {
try {
if (bis != null) bis.close();
if (bos != null) bos.close();
} catch (IOException e) {
}
}
return copyedFile;
}

}
