package com.evvolor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur in plain Java, one pass along rows and one along columns.
 */
public class BlurBuilder {

    /**
     * Returns a new bitmap; each pixel is the mean of the pixels within radius along each axis.
     * The context is not needed by this blur.
     */
    public static Bitmap blur(Context context, Bitmap image, float radius) {
        int width = image.getWidth();
        int height = image.getHeight();
        int r = Math.round(radius);
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, pass, height, width, width, 1, r);
        boxBlur(pass, pixels, width, height, 1, width, r);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Blurs lines of length pixels; a line starts at line * lineStep and its pixels are
     * pixelStep apart. Each channel, alpha included, is averaged on its own.
     */
    private static void boxBlur(int[] in, int[] out, int lines, int length, int lineStep, int pixelStep, int r) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[start + k * pixelStep];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    n++;
                }
                out[start + i * pixelStep] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
    }
}
