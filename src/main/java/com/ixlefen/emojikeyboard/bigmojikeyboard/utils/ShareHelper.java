/*
 * Sends GIF and sticker files from the keyboard into the app being edited, or hands them to other
 * apps through share intents. commitGifAsync runs on the background executor and first checks
 * whether the editor declares image/gif among its content MIME types. If it does, the file is
 * committed as rich content through the current InputConnection. Otherwise the code looks for a
 * share activity in the editor's own package and starts it with a FileProvider URI. When the file
 * cannot be delivered, ResultCallback receives the file name so the caller can fall back; other
 * helpers download a URL to a file, send an image to a named package, or open share and email
 * choosers.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.annotation.SuppressLint;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BigmojiShareHelper;

import java.io.File;
import java.util.List;

public class ShareHelper {
    /**
     * True only if the editor lists a content MIME type that compareMimeTypes matches against
     * image/gif.
     */
    public static boolean isGifSupported(EditorInfo editorInfo) {
        return hasGifMimeType(editorInfo);
    }

    /**
     * Delegates to commitGifContent; the callback fires only on an empty name or on an exception,
     * never on success.
     */
    public static void commitGif(Context context, String gifFileName, EditorInfo editorInfo,
                                 LatinIME latinIME, final ResultCallback resultCallback) {
        commitGifContent(context, gifFileName, editorInfo, latinIME, resultCallback);
    }

    /**
     * Returns false when no image/gif share activity exists in the editor's package, and
     * commitGifAsync then passes the name to the callback.
     */
    public static boolean shareGifFileToEditor(Context context, EditorInfo editorInfo, String fileName) {
        return sendFileToEditorPackage(context, editorInfo, fileName);
    }
    /**
     * Blocks the calling thread until Glide finishes, through submit(1, 1).get(), so it has to run
     * off the main thread. A null RequestManager or any exception, including an interrupt, yields
     * null.
     */
    public static File downloadToFile(com.bumptech.glide.RequestManager glide, String url) {
        if (glide == null) {
            return null;
        }
        try {
            return (File) glide
                    .download(url)
                    .apply(new com.bumptech.glide.request.RequestOptions().y0(true))
                    .submit(1, 1)
                    .get();
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * On API 25 and later, returns the flag that lets commitContent grant temporary read access to
     * the editor. On older versions it grants read permission to the editor's package directly,
     * logs and ignores a failure, and returns 0.
     */
    @SuppressLint("WrongConstant")
    private static int grantUriReadPermission(Uri contentUri, Context context, EditorInfo editorInfo) {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            flags = InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            flags = 0;
            try {
                context.grantUriPermission(
                        editorInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                LogUtils.error("tag", "grantUriPermission failed packageName="
                        + editorInfo.packageName + " contentUri=" + contentUri, e);
            }
        }
        return flags;
    }
    /**
     * Lists activities that accept ACTION_SEND with type image/gif in the default category; both
     * send paths below only target packages found in this list.
     */
    public static List<ResolveInfo> queryGifShareActivities(Context context){
        Intent i = new Intent("android.intent.action.SEND", null);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setType("image/gif");
        PackageManager manager = context.getPackageManager();
        return manager.queryIntentActivities(i, 0);
    }
    /**
     * EditorInfoCompat returns an empty array when the editor declares no content types, so the
     * loop then ends with false.
     */
    private static boolean hasGifMimeType(EditorInfo editorInfo) {
        for (String mimeType : EditorInfoCompat.getContentMimeTypes(editorInfo)) {
            if (ClipDescription.compareMimeTypes(mimeType, "image/gif"))
                return true;
        }
        return false;
    }

    /**
     * Builds a FileProvider content URI under the app's external provider authority, grants read
     * access, and commits the file with a gif ClipDescription through LatinIME's current
     * connection. An exception, such as getUriForFile rejecting a file outside the provider's
     * paths, sends the file name to the callback. An empty name sends null, and a completed commit
     * sends nothing.
     */
    private static void commitGifContent(Context context, String gifFileName, EditorInfo editorInfo,
                                         LatinIME latinIME, final ResultCallback resultCallback) {
        try {
            if (!TextUtils.isEmpty(gifFileName)) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getString(R.string.external_file_provider_authority), new File(gifFileName));
                // Must run before commitContent, so that the flag is known and, on older versions,
                // the grant is in place before the editor reads the URI.
                int flags = grantUriReadPermission(contentUri, context, editorInfo);
                ClipDescription description = new ClipDescription("a gif", new String[]{"image/gif"});
                InputContentInfoCompat inputContentInfo = new InputContentInfoCompat(
                        contentUri, description, null);
                InputConnection inputConnection = latinIME.getCurrentInputConnection();
                InputConnectionCompat.commitContent(inputConnection, editorInfo, inputContentInfo, flags, null);
            } else {
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }
        } catch (Exception ex) {
            if (resultCallback != null) {
                resultCallback.onResult(gifFileName);
            }
        }
    }

    /**
     * Returns silently, with no callback, when any argument is missing or the name is empty. The
     * work runs on the background executor, so the callback is invoked on that thread and not on
     * the caller's.
     */
    public static void commitGifAsync(final Context context, final String gifFileName, final EditorInfo editorInfo,
                                      final LatinIME latinIME, final ResultCallback resultCallback) {
        if (context == null || TextUtils.isEmpty(gifFileName)  || editorInfo == null || latinIME == null) {
            return;
        }
        ThreadManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (isGifSupported(editorInfo)) {
                    commitGif(context, gifFileName, editorInfo, latinIME, resultCallback);
                } else {
                    // The callback receives the file name only when the editor cannot take a GIF
                    // inline and also has no matching share activity.
                    if (!shareGifFileToEditor(context, editorInfo, gifFileName)) {
                        if (resultCallback != null) {
                            resultCallback.onResult(gifFileName);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called with the file name when the GIF could not be delivered, or with null when
     * commitGifContent got an empty name.
     */
    public interface ResultCallback {
        void onResult(String fileName);
    }
    /**
     * Starts the share activity of the editor's own package, if that package is among the GIF
     * share handlers, with the file as EXTRA_STREAM. setPackage and setComponent make the intent
     * explicit. FLAG_ACTIVITY_NEW_TASK is needed because the context can be the input method
     * service rather than an Activity. Returns true after starting the first match.
     */
    @SuppressLint("WrongConstant")
    private static boolean sendFileToEditorPackage(Context context, EditorInfo editorInfo, String fileName) {
        List<ResolveInfo> apps = queryGifShareActivities(context);
        if (ListUtils.isListEmpty(apps)) {
            return false;
        }
        for(ResolveInfo info : apps) {
            if (info.activityInfo.packageName.equals(editorInfo.packageName)) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getString(R.string.external_file_provider_authority), new File(fileName));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                if (editorInfo.packageName.equals("com.tencent.mm")
                    || editorInfo.packageName.equals("com.tencent.tim")) {
                    sharingIntent.setType("application/*");
                } else {
                    sharingIntent.setType("image/*");
                }
                sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                sharingIntent.setPackage(editorInfo.packageName);
                sharingIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sharingIntent);
                return true;
            }
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public static boolean sendImageToPackage(Context context, String targetPackage, String imageName) {
        if (TextUtils.isEmpty(imageName) || TextUtils.isEmpty(targetPackage)) {
            return  false;
        }
        List<ResolveInfo> apps = queryGifShareActivities(context);
        if (ListUtils.isListEmpty(apps)) {
            return false;
        }
        for (ResolveInfo info : apps) {
            if (info.activityInfo.packageName.equals(targetPackage)) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getString(R.string.external_file_provider_authority), new File(imageName));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                sharingIntent.setPackage(targetPackage);
                sharingIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sharingIntent);
                return true;
            }
        }
        return false;
    }

    /**
     * On the background executor, downloads url, copies the result to a temp file with
     * StickerFileUtils.copyGifToTemp, and passes the copy to BigmojiShareHelper.shareSticker. The
     * file goes in as the second argument when type is "stk", and as the third otherwise. A
     * missing argument or a failed download ends the work without any callback.
     */
    public static void loadAndApplySticker(final String type, final Context context, final com.bumptech.glide.RequestManager glide, final String url,
                                          final EditorInfo editorInfo,
                                           final LatinIME latinIME, final ResultCallback resultCallback) {
        if (context == null || editorInfo == null  || latinIME == null || glide == null
                || TextUtils.isEmpty(url)) {
            return;
        }
        ThreadManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File target = downloadToFile(glide, url);
                if (target == null
                        || !target.exists()
                        || TextUtils.isEmpty(target.getAbsolutePath())) {
                    return;
                }
                String fileName = StickerFileUtils.copyGifToTemp(target);
                if (type.equals("stk")) {
                    BigmojiShareHelper.shareSticker(context,fileName,null);
                } else {
                    BigmojiShareHelper.shareSticker(context,null,fileName);
                }

            }
        });
    }
    /**
     * Does nothing for an empty file name. Otherwise it wraps an image/gif ACTION_SEND, carrying
     * the file URI and the subject, in a chooser titled with title and starts it as a new task.
     */
    @SuppressLint("WrongConstant")
    public static void shareGifChooser(Context context, String title, String subject, String
                                       sharingText, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/gif");

            Uri contentUri = FileProvider.getUriForFile(context, context.getString(R.string.external_file_provider_authority), new File(fileName));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            Intent chooser = Intent.createChooser(sharingIntent, title);
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }

    /**
     * Opens an email chooser addressed to the address in the app's resources; any failure, such as
     * no app handling message/rfc822, is swallowed.
     */
    @SuppressLint("WrongConstant")
    public static void sendFeedbackEmail(Context context) {
        try {
            Intent emailSelectorIntent = new Intent(Intent.ACTION_SEND);
            emailSelectorIntent.setType("message/rfc822");
            emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.melons_email_address)});
            Intent chooser = Intent.createChooser(emailSelectorIntent, "Send Email");
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception ex) {

        }
    }
}
