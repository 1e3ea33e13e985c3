/*
 * Turns a Serializable object into Base64 text and back, so objects can be stored where only
 * strings fit; deserialize expects exactly what serialize produced.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtils {

    private final static String TAG = "RedrawUtils";

    public static String serialize(Serializable input) {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();

        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(input);
            byte bytes[] = baos.toByteArray();
            baos.close();

            java.io.ByteArrayOutputStream outBos = new java.io.ByteArrayOutputStream();
            android.util.Base64OutputStream base64OutputStream =
                    new android.util.Base64OutputStream(outBos, android.util.Base64.DEFAULT);
            base64OutputStream.write(bytes);
            base64OutputStream.close();
            outBos.close();

            // Base64 text is plain ASCII, so converting it with the default charset leaves it
            // unchanged.
            return new String(outBos.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, "serializing object", e);
            return null;
        }

    }

    public static Object deserialize(String input) {
        try {
            java.io.ByteArrayInputStream bis =
                    new java.io.ByteArrayInputStream(input.getBytes());
            android.util.Base64InputStream base64Is =
                    new android.util.Base64InputStream(bis, android.util.Base64.DEFAULT);
            // Any failure, including null input, malformed Base64 or an unknown class, yields
            // null; callers must cast the result themselves.
            return new ObjectInputStream(base64Is).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
