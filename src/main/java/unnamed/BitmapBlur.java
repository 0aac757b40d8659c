/*
 * Makes a blurred copy of a bitmap by shrinking it and then running a separable box filter over
 * its ARGB pixels in an int array. blur reads the pixels into one array, boxPass averages across
 * rows into a second array and then down columns back into the first, and the result is written
 * into a mutable copy.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A box blur: the bitmap is scaled down by scale, then each pixel becomes the mean of the
 * (2 * radius + 1) square around it, in a horizontal and a vertical pass.
 */
public class BitmapBlur {

    public static Bitmap blur(Bitmap source, float scale, int radius) {
        // Example: 1000 x 600 at scale 0.25 gives 250 x 150; max keeps each side at least 1 px
        // when the scale is tiny.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // copy produces a mutable ARGB_8888 bitmap, so setPixels is allowed and source is left as
        // it was.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        boxPass(pixels, pass, width, height, radius, 1, width);
        boxPass(pass, pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // Averages along lines of `length` pixels `step` apart; consecutive lines start `lineStep` apart.
    private static void boxPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so fewer pixels are averaged there. Example:
                // radius 2 at i = 0 covers indices 0 to 2, so count is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int color = in[start + k * step];
                    // The unsigned shift keeps alpha from going negative; the other channels are
                    // isolated by masking.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                // Integer division rounds each channel's mean down.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
