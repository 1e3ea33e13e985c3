/*
 * Builds NinePatchDrawables from bitmaps. createNinePatchDrawable uses the bitmap's compiled chunk
 * when it has one, taking padding from the chunk header and optical bounds from the bitmap, and
 * otherwise hands the bitmap to PatchDrawableFactory. createNinePatchFromBitmap reads a raw
 * image's one-pixel border, black for stretch and content marks and red for optical bounds, writes
 * a native-order chunk and crops the border away. encodeChunk builds a little-endian chunk from
 * colour changes along the first row and column.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class NinePatchUtils  {
  private static final int CHUNK_VERSION = 0x01;
  private static final int ZERO_FLAG = 0x00000000;
  private static final int ONE_FLAG = 0x00000001;
  private static final int BYTES_PER_INT = 4;
  private static final int BYTES_PER_COLOR = 4;
  private static final int BYTES_PER_OFFSET = 4;

  public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap, String srcName) {
    byte[] buffer = bitmap.getNinePatchChunk();
    return buffer != null
            ? createNinePatchFromChunk(res, bitmap, buffer, srcName)
            : PatchDrawableFactory.createNinePatch(res, bitmap);
  }

  private static NinePatchDrawable createNinePatchFromChunk(Resources res, Bitmap bitmap, byte[] buffer, String srcName) {
    // Optical bounds stay a zero rect when the bitmap cannot supply them.
    Rect padding = readPadding(buffer);
    Rect opticalBounds = readLayoutBounds(bitmap);
    return newNinePatchDrawable(res, bitmap, buffer, padding, opticalBounds, srcName);
  }

  /**
   * Returns null for bitmaps under 3 by 3, with no black mark on the top or left border, or with
   * more than 127 patches. Once w and h are reduced, row 0, column 0, row h + 1 and column w + 1
   * are the border.
   */
  private static NinePatchDrawable createNinePatchFromBitmap(Resources res, Bitmap bitmap, String srcName) {
    int[] divX;
    int[] divY;
    int[] colours;

    int divX_used = 0;
    int divY_used = 0;

    int nrColours;
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();

    int i;
    int x, y;

    if (w < 3 || h < 3)
      return null;

    // A 12 by 10 bitmap gives w = 10, h = 8, with inner pixels at x 1 to 10 and y 1 to 8.
    w -= 2;
    h -= 2;
    divX = new int[w];
    divY = new int[h];

    colours = new int[127];

    boolean end_flag = true;

    //read the centre x points
    for (x = 1; x < w + 1; x++) {
      int val = bitmap.getPixel(x, 0);
      if (end_flag) {
        if (val == Color.BLACK) {
          divX[divX_used++] = x;
          end_flag = false;
        }

        continue;
      }

      if (val != Color.BLACK) {
        divX[divX_used++] = x;
        end_flag = true;
      }
    }

    // case of no centre points on x axis
    if (divX_used == 0) {
      return null;
    } else if (divX_used == 1) {
      // case of only one centre point on x axis
      divX[divX_used++] = w;
    }

    end_flag = true;

    // read the centre y points
    for (y = 1; y < h + 1; y++) {
      int val = bitmap.getPixel(0, y);
      if (end_flag) {
        if (val == Color.BLACK) {
          divY[divY_used++] = y;
          end_flag = false;
        }

        continue;
      }

      if (val != Color.BLACK) {
        divY[divY_used++] = y;
        end_flag = true;
      }
    }

    if (divY_used == 0) {
      return null;

    } else if (divY_used == 1) {
      divY[divY_used++] = h;
    }

    // content
    end_flag = true;

    // Left and top count inner pixels before the first black one on the bottom row and right
    // column; right and bottom count those after that run. With w = 10 and black at x 3 to 7, left
    // = 2 and right = 10 - 8 + 1 = 3; unmarked sides stay 0.
    Rect contentBounds = new Rect();
    for (x = 1; x < w + 1; x++) {
      int val = bitmap.getPixel(x, h + 1);
      if (end_flag) {
        if (val == Color.BLACK) {
          contentBounds.left = x - 1;
          end_flag = false;
        }

        continue;
      }

      if (val != Color.BLACK) {
        contentBounds.right = w - x + 1;
        break;
      }
    }

    end_flag = true;

    for (y = 1; y < h + 1; y++) {
      int val = bitmap.getPixel(w + 1, y);
      if (end_flag) {
        if (val == Color.BLACK) {
          contentBounds.top = y - 1;
          end_flag = false;
        }

        continue;
      }

      if (val != Color.BLACK) {
        contentBounds.bottom = h - y + 1;
        break;
      }
    }

    // optical bounds
    Rect opticalBounds = new Rect(0, 0, 0, 0);
    // Each optical side is the length of the red run at that end: red at x 1 to 3 stops at x = 4,
    // so left = 3.
    if (bitmap.getPixel(1, h + 1) == Color.RED) {
      for (x = 2; x < w + 1; x++) {
        if (bitmap.getPixel(x, h + 1) != Color.RED) {
          opticalBounds.left = x - 1;
          break;
        }
      }
    }

    if (bitmap.getPixel(w, h + 1) == Color.RED) {
      for (x = w - 1; x > 0; x--) {
        if (bitmap.getPixel(x, h + 1) != Color.RED) {
          opticalBounds.right = w - x;
          break;
        }
      }
    }

    if (bitmap.getPixel(w + 1, 1) == Color.RED) {
      for (y = 2; y < h + 1; y++) {
        if (bitmap.getPixel(w + 1, y) != Color.RED) {
          opticalBounds.top = y - 1;
          break;
        }
      }
    }

    if (bitmap.getPixel(w + 1, h) == Color.RED) {
      for (y = h - 1; y > 0; y--) {
        if (bitmap.getPixel(w + 1, y) != Color.RED) {
          opticalBounds.bottom = h - y;
          break;
        }
      }
    }

    // A stretch region touching an inner edge removes one patch row or column. divX = {3, 6} with
    // w = 10 and divY = {1, 4} with h = 8 give 3 columns times 2 rows, 6 colours.
    boolean startTop = divY[0] <= 1;
    boolean endBottom = divY[divY_used - 1] >= h;
    boolean startLeft = divX[0] <= 1;
    boolean endRight = divX[divX_used - 1] >= w;

    nrColours = (divX_used + 1 - (startLeft ? 1 : 0) - (endRight ? 1 : 0))
            * (divY_used + 1 - (startTop ? 1 : 0) - (endBottom ? 1 : 0));

    if (nrColours > 127)
      return null;

    int curr_col = 0;
    int xL = 0, xR, yT = 0, yB;
    // Walks the patch grid between boundaries, with 1 and w or h as outer edges, skipping empty
    // spans and storing one regionColor value per patch.
    for (int j = 0; j <= divY_used; j++) {
      if (j == 0)
        yT = 1;

      yB = j < divY_used ? divY[j] : h;

      if (yT < yB) {
        for (i = 0; i <= divX_used; i++) {
          if (i == 0) {
            xL = 1;
          }

          xR = i < divX_used ? divX[i] : w;

          if (xL < xR)
            colours[curr_col++] = regionColor(bitmap, xL, yT, xR - 1, yB - 1);
          xL = xR;
        }
      }

      yT = yB;
    }

    // Moves boundaries into the cropped bitmap's coordinates: divX {3, 6} becomes {2, 5}.
    for (i = 0; i < divX_used; i++) {
      divX[i] -= 1;
    }
    for (i = 0; i < divY_used; i++) {
      divY[i] -= 1;
    }

    // With 2 x and 2 y boundaries and 6 colours: 8 + 32 + 8 + 24 = 72 bytes.
    int chunkSize = divX_used * BYTES_PER_INT
            + 32  /* fixed header */
            + divY_used * BYTES_PER_INT
            + nrColours * BYTES_PER_INT; /* 4 bytes per colour item */

    // The 32-byte header holds version, three counts, two zero ints, left, right, top and bottom
    // padding and a zero int; native order matches readPadding.
    ByteBuffer fake = ByteBuffer.allocate(chunkSize).order(ByteOrder.nativeOrder());
    fake.put((byte) CHUNK_VERSION);
    fake.put((byte) divX_used);
    fake.put((byte) divY_used);
    fake.put((byte) nrColours);

    fake.putInt(ZERO_FLAG);
    fake.putInt(ZERO_FLAG);

    fake.putInt(contentBounds.left);
    fake.putInt(contentBounds.right);
    fake.putInt(contentBounds.top);
    fake.putInt(contentBounds.bottom);

    fake.putInt(ZERO_FLAG);

    for (int k = 0; k < divX_used; k++) {
      fake.putInt(divX[k]); /* tick x positions */
    }

    for (int k = 0; k < divY_used; k++) {
      fake.putInt(divY[k]); /* tick y positions */
    }

    for (int k = 0; k < nrColours; k++) {
      fake.putInt(colours[k]);
    }

    Bitmap converted = Bitmap.createBitmap(bitmap, 1, 1, w, h);

    if (converted == null)
      return null;

    return newNinePatchDrawable(res, converted, fake.array(), contentBounds, opticalBounds, srcName);
  }


  /**
   * Walks row 0 and column 0 from the colour at (0, 0), ending a segment at each colour change
   * with the colour before it; the run after the last change is not stored. Writes each boundary
   * as end - 1 from offset 32, x then y, then one int per div_array entry; counts keep only their
   * low 8 bits.
   */
  public static byte[] encodeChunk(Bitmap bitmap,int width,int height) {
    int i;
    int top_color = bitmap.getPixel(0, 0);
    int bottom_color;
    PatchSegment last;
    ArrayList<PatchSegment> horz = new ArrayList<>();
    int horz_len = 0;
    int vert_len = 0;
    int last_color = top_color;
    for (int x = 1; x < width; x++) {
      int color = bitmap.getPixel(x, 0);
      if (color != last_color) {
        last = new PatchSegment();
        last.end = x;
        last.color = last_color;
        horz.add(last);
        horz_len++;
        last_color = color;
      }
    }
    ArrayList<PatchSegment> vert = new ArrayList<>();
    bottom_color = bitmap.getPixel(0, 0);
    last_color = bottom_color;
    for (int y = 1; y < height; y++) {
      int color = bitmap.getPixel(0, y);
      if (color != last_color) {
        last = new PatchSegment();
        last.end = y;
        last.color = last_color;
        vert.add(last);
        vert_len++;
        last_color = color;
      }
    }
    ArrayList<Integer> div_array = new ArrayList<>();
    for (int y = 0; y < vert.size(); y++) {
      int ty_color = vert.get(y).color;
      for (int x = 0; x < horz.size(); x++) {
        int tx_color = horz.get(x).color;
        // A cell is 1 unless both its row and column colours are 0.
        if (ty_color == 0) tx_color = tx_color == 0 ? 0 : 1;
        else tx_color = vert.get(y).color == 0 ? 0 : 1;
        div_array.add(tx_color);
      }
      // The row's extra entry is 1 for a non-zero row colour, else the opposite of the entry just
      // added.
      if (ty_color == 0) ty_color = div_array.get(div_array.size() - 1) == 1 ? 0 : 1;
      else ty_color = 1;
      div_array.add(ty_color);
    }
    for (i = 0; i < horz.size() + 1 && i < div_array.size(); i++) {
      int t = div_array.get(i);
      div_array.add(t);
    }
    int div_array_size = div_array.size();
    byte[] r = new byte[32 + horz_len * 8 * 4 + vert_len * 32 + div_array_size * 32];
    r[0] = 0;
    r[1] = (byte) (horz_len & 0xFF);
    r[2] = (byte) (vert_len & 0xFF);
    r[3] = (byte) (div_array_size & 0xFF);
    for (i = 0; i < horz_len; i++) {
      writeIntLE(r, 32 + i * 4, horz.get(i).end - 1);
    }
    for (i = 0; i < vert.size(); i++) {
      writeIntLE(r, 32 + horz_len * 4 + i * 4, vert.get(i).end - 1);
    }
    for (i = 0; i < div_array.size(); i++) {
      // Every colour slot holds 1; div_array only sets how many there are.
      writeIntLE(r, 32 + horz_len * 4 + vert_len * 4 + i * 4, 1);
    }
    return r;
  }

  public static class PatchSegment {
    public int end;
    public int color;
  }

  /**
   * Inclusive bounds. Returns 1 when two pixels differ and either has non-zero alpha, 0 for a
   * uniform region with zero alpha, else that colour; pixels differing while both are fully
   * transparent count as equal.
   */
  private static int regionColor(Bitmap bitmap, int x_1, int y_1, int x_2, int y_2) {
    int color = bitmap.getPixel(x_1, y_1);

    for (int y = y_1; y <= y_2; y++) {
      for (int x = x_1; x <= x_2; x++) {
        int next = bitmap.getPixel(x, y);
        if (next != color && ((next | color) & -16777216) != 0) return 1;
      }
    }

    if ((color & -16777216) == 0) return 0;
    return color;
  }

  /**
   * Calls getLayoutBounds by reflection; a missing method, any exception or a null result leaves
   * all four sides 0.
   */
  private static Rect readLayoutBounds(Bitmap bitmap) {
    Rect opticalBounds = new Rect(0, 0, 0, 0);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      try {
        Method getLayoutBoundsMethod = bitmap.getClass().getMethod("getLayoutBounds");
        int[] bounds = (int[]) getLayoutBoundsMethod.invoke(bitmap);
        if (bounds != null) {
          opticalBounds.set(bounds[0], bounds[1], bounds[2], bounds[3]);
        }
      } catch (Exception ignore) {
      }
    }

    return opticalBounds;
  }

  /**
   * Skips the four header bytes and two offset ints, so padding starts at byte 12 in the left,
   * right, top, bottom order written above. Under 28 bytes, ByteBuffer throws
   * BufferUnderflowException.
   */
  private static Rect readPadding(byte[] buffer) {
    Rect padding = new Rect(0, 0, 0, 0);

    ByteBuffer byteBuffer = ByteBuffer.wrap(buffer).order(ByteOrder.nativeOrder());
    byteBuffer.get();
    byteBuffer.get();
    byteBuffer.get();
    byteBuffer.get();

    // Skip the two offset fields
    byteBuffer.getInt();
    byteBuffer.getInt();

    padding.left = byteBuffer.getInt();
    padding.right = byteBuffer.getInt();
    padding.top = byteBuffer.getInt();
    padding.bottom = byteBuffer.getInt();

    return padding;
  }

  // Uses the optical-bounds constructor where available
  private static NinePatchDrawable newNinePatchDrawable(Resources res, Bitmap bitmap, byte[] buffer, Rect padding, Rect opticalBounds, String srcName) {
    // Tries the six-argument constructor that takes optical bounds; any exception falls back to
    // the public one, which drops them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      try {
        Constructor<NinePatchDrawable> constructor = NinePatchDrawable.class.getConstructor(
                Resources.class,
                Bitmap.class,
                byte[].class,
                Rect.class,
                Rect.class,
                String.class
        );

        return constructor.newInstance(res, bitmap, buffer, padding, opticalBounds, srcName);
      } catch (Exception ignore) {
      }
    }

    return new NinePatchDrawable(res, bitmap, buffer, padding, srcName);
  }

  /**
   * Lowest byte first: 0x01020304 is stored as 04, 03, 02, 01.
   */
  private static void writeIntLE(byte[] buffer, int index, int val) {
    buffer[index] = (byte) (val & 0xFF);
    buffer[index + 1] = (byte) ((val & 0xFF00) >> 8);
    buffer[index + 2] = (byte) ((val & 0xFF0000) >> 16);
    buffer[index + 3] = (byte) ((val & 0xFF000000) >> 24);
  }
}
