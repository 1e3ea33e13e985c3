/*
 * Small file helpers: copying through KeyboardBackground.copyStream, writing UTF-8 text, recursive
 * deletion and reading a whole stream as text. Failures never throw. A copy returns null, a write
 * only logs, and a read returns an empty string.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.Context;
import android.util.Log;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File copies, writes and deletes for stickers and GIFs (the DIY editor's file helper is
 * diy_simple.utils.FileUtils2).
 */
public class FileUtils2 {

    /** Copies src into the app's cache folder "share" (served by the file provider) and returns the copy. */
    public static File copyFile(Context context, File src, String name) {
        File dir = new File(context.getCacheDir(), "share");
        return copyFile(src, dir.getAbsolutePath(), name);
    }

    /** Copies src to dir/name; returns the copy, or null when it failed. */
    public static File copyFile(File src, String dir, String name) {
        File dest = new File(dir, name);
        // Missing parent folders are created first. mkdirs returns false when they already exist,
        // and that result is ignored.
        dest.getParentFile().mkdirs();
        // Both streams close on every path. An existing dest is overwritten, and a failure
        // part-way can leave a partial file there while null is returned.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            KeyboardBackground.copyStream(in, out);
            return dest;
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeStringToFile(String content, Context context, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // Overwrites any existing file, writing the whole content as UTF-8 bytes in one call.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("FileUtils2", "write failed: " + path);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, so recursion stops there and only
        // delete runs. Folders are emptied depth-first because File.delete fails on a non-empty
        // folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static String readStream(InputStream in) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. The caller keeps
            // ownership of in, which is not closed here.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after all are collected, so a multi-byte character split
            // between two reads stays whole. An IOException discards any partial text.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
