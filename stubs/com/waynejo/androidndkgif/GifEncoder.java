// Stand-in for AndroidNdkGif's GifEncoder (com.waynejo.androidndkgif, native, not on Maven Central): writes an
// animated GIF (looping forever) in Java: each frame is mapped to a fixed 3-3-2 bit colour palette and
// LZW-compressed, with its delay.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GifEncoder {
    public enum EncodingType { ENCODING_TYPE_SIMPLE_FAST, ENCODING_TYPE_NORMAL_LOW_MEMORY, ENCODING_TYPE_STABLE_HIGH_MEMORY }

    private OutputStream out;
    private int width, height;

    /**
     * The encoding type is ignored here, unlike AndroidNdkGif, where it chooses which native
     * encoder is used.
     */
    public void init(int width, int height, String path, EncodingType type) throws FileNotFoundException {
        this.width = width;
        this.height = height;
        out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            out.write("GIF89a".getBytes("US-ASCII"));
            short16(width);
            short16(height);
            out.write(new byte[]{(byte) 0xF7, 0, 0}); // global colour table of 256 entries
            for (int i = 0; i < 256; i++) {
                out.write((i >> 5) * 255 / 7);
                out.write(((i >> 2) & 7) * 255 / 7);
                out.write((i & 3) * 255 / 3);
            }
            out.write(new byte[]{0x21, (byte) 0xFF, 11});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{3, 1, 0, 0, 0}); // loop forever
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        try {
            Bitmap frame = bitmap.getWidth() == width && bitmap.getHeight() == height ? bitmap
                    : Bitmap.createScaledBitmap(bitmap, width, height, true);
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] indices = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                // Each pixel is cut down to the fixed palette rather than quantised per frame as
                // the library does, so gradients band.
                indices[i] = (byte) ((((p >> 16) & 0xFF) >> 5) << 5 | (((p >> 8) & 0xFF) >> 5) << 2 | (p & 0xFF) >> 6);
            }
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            short16(delayMs / 10);
            out.write(new byte[]{0, 0, 0x2C});
            short16(0);
            short16(0);
            short16(width);
            short16(height);
            out.write(new byte[]{0, 8});
            byte[] data = lzw(indices);
            for (int i = 0; i < data.length; i += 255) {
                int n = Math.min(255, data.length - i);
                out.write(n);
                out.write(data, i, n);
            }
            out.write(0);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        try {
            out.write(0x3B);
            out.close();
        } catch (IOException ignored) {
        }
    }

    private void short16(int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    /** GIF LZW with 8-bit codes: clear = 256, end = 257; the table is reset when full (4096 codes). */
    private static byte[] lzw(byte[] in) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int[] table = new int[4096 * 256];
        java.util.Arrays.fill(table, -1);
        int codeSize = 9, next = 258, prefix = -1;
        int[] state = put(bytes, new int[2], 256, codeSize);
        for (byte b : in) {
            int c = b & 0xFF;
            if (prefix < 0) {
                prefix = c;
                continue;
            }
            int key = prefix * 256 + c;
            if (table[key] >= 0) {
                prefix = table[key];
                continue;
            }
            state = put(bytes, state, prefix, codeSize);
            if (next < 4096) {
                table[key] = next++;
                if (next > (1 << codeSize) && codeSize < 12) codeSize++;
            } else {
                state = put(bytes, state, 256, codeSize);
                java.util.Arrays.fill(table, -1);
                next = 258;
                codeSize = 9;
            }
            prefix = c;
        }
        if (prefix >= 0) state = put(bytes, state, prefix, codeSize);
        state = put(bytes, state, 257, codeSize);
        if (state[1] > 0) bytes.write(state[0] & 0xFF);
        return bytes.toByteArray();
    }

    /** Appends a code of `size` bits, low bits first; state = {bit buffer, bit count}. */
    private static int[] put(ByteArrayOutputStream bytes, int[] state, int code, int size) {
        int buf = state[0] | code << state[1], count = state[1] + size;
        while (count >= 8) {
            bytes.write(buf & 0xFF);
            buf >>>= 8;
            count -= 8;
        }
        return new int[]{buf, count};
    }
}
