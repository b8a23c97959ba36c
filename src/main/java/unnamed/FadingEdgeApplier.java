/*
 * Fades the alpha of a bitmap's edges along strips inset by a padding, following a power curve.
 * allocatePixels must be called with a buffer at least as large as any strip, because every fade
 * call reads a strip into the shared pixels array, scales each pixel's alpha and writes the strip
 * back. setPadding moves where the strips begin, and the four public fade methods only work out
 * the strip bounds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;

public class FadingEdgeApplier {

    /**
     * Exponent of the fade curve. Larger values keep the edge transparent further inward.
     */
    private final int fadePower;

    private Rect padding = new Rect();

    /**
     * Reused scratch buffer that one fade at a time fills and writes back.
     */
    private int[] pixels;

    public FadingEdgeApplier(int fadePower) {
        this.fadePower = fadePower;
    }

    /**
     * Row y gets alpha factor ((y - start) / height) to the power fadePower. With power 2 and four
     * rows, forward gives 0, 0.0625, 0.25 and 0.5625, and backward gives the reverse, starting at
     * 1.
     */
    private void fadeRows(Bitmap bitmap, int start, int finish, boolean forward) {
        int width = bitmap.getWidth();
        int height = finish - start;

        // The buffer must hold width * (finish - start) pixels.
        bitmap.getPixels(pixels, 0, width, 0, start, width, height);

        for (int y = start; y < finish; y++) {
            double percentage = (double) (y - start) / height;
            double alpha = pow(forward ? percentage : (1 - percentage), fadePower);
            for (int x = 0; x < width; x++) {
                int i = (y - start) * width + x;
                int color = pixels[i];
                int colorAlpha = Color.alpha(color);
                int newAlpha = (int) (colorAlpha * alpha);
                // Keeps the RGB bits and replaces only the alpha byte with the scaled value.
                pixels[i] = (color & 0x00ffffff) | (newAlpha << 24);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, start, width, height);

    }

    /**
     * Same curve as fadeRows but across columns. The buffer stride is the strip width, so index y
     * * width + (x - start) addresses the strip's own pixels.
     */
    private void fadeColumns(Bitmap bitmap, int start, int finish, boolean forward) {

        int height = bitmap.getHeight();
        int width = finish - start;

        bitmap.getPixels(pixels, 0, width, start, 0, width, height);

        for (int x = start; x < finish; x++) {
            double percentage = (double) (x - start) / width;
            double alpha = pow(forward ? percentage : (1 - percentage), fadePower);
            for (int y = 0; y < height; y++) {
                int i = y * width + x - start;
                int color = pixels[i];
                int colorAlpha = Color.alpha(color);
                int newAlpha = (int) (colorAlpha * alpha);
                pixels[i] = (color & 0x00ffffff) | (newAlpha << 24);
            }
        }
        bitmap.setPixels(pixels, 0, width, start, 0, width, height);

    }

    /**
     * Must be called before any fade, sized for the largest strip that will be faded.
     */
    public void allocatePixels(int w, int h) {
        pixels = new int[w * h];
    }

    public void setPadding(int l, int t, int r, int b) {
        padding.bottom = b;
        padding.left = l;
        padding.right = r;
        padding.top = t;
    }

    public void fadeTop(Bitmap bitmap, int distance) {
        int height = bitmap.getHeight();
        // Clamped to the bitmap height, so a distance longer than the bitmap fades rows down to
        // the bottom.
        int finish = min(padding.top + distance, height);
        fadeRows(bitmap, padding.top, finish, true);
    }


    public void fadeBottom(Bitmap bitmap, int distance) {
        int height = bitmap.getHeight();
        int finish = height - padding.bottom;
        // Clamped to 0. The fade runs backward, so the innermost row keeps the most alpha and the
        // bottom edge is the most transparent.
        int start = max(height - distance - padding.bottom, 0);
        fadeRows(bitmap, start, finish, false);
    }

    public void fadeLeft(Bitmap bitmap, int distance) {
        int width = bitmap.getWidth();
        int finish = min(padding.left + distance, width);
        fadeColumns(bitmap, padding.left, finish, true);
    }

    public void fadeRight(Bitmap bitmap, int distance) {
        int width = bitmap.getWidth();
        int finish = width - padding.right;
        // Clamped to 0 like fadeBottom, and faded backward so alpha drops toward the right edge.
        int start = max(width - distance - padding.right, 0);
        fadeColumns(bitmap, start, finish, false);
    }
}
