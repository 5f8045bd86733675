package com.fenvalor.appsstar;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur, run across the rows and then down the columns.
 */
public class FastBlur {

    /**
     * Returns a blurred copy; each pixel becomes the mean of the (2 * radius + 1) pixels around it
     * in its row, then in its column. A radius below 1 gives a plain copy.
     */
    public Bitmap fastblur(Bitmap bitmap, int radius) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return copy;
        }
        int w = copy.getWidth();
        int h = copy.getHeight();
        int[] pixels = new int[w * h];
        copy.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blur(pixels, temp, w, h, radius, 1, w);
        blur(temp, pixels, h, w, radius, w, 1);
        copy.setPixels(pixels, 0, w, 0, 0, w, h);
        return copy;
    }

    /**
     * Blurs count lines of length len, where a line's pixels are step apart and lines start
     * lineStep apart.
     */
    private static void blur(int[] in, int[] out, int len, int count, int radius, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
