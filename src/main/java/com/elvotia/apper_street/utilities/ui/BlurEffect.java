package com.elvotia.apper_street.utilities.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.androidannotations.annotations.EBean;

/**
 * Blurs the part of an image that lies under another view and shows it as that view's background.
 */
@EBean
public class BlurEffect {

    /**
     * The part is drawn at 1/SCALE of its size and blurred; its drawable scales it back up.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 2;

    /**
     * Both views must be laid out. Parts of the overlapping view outside the image stay
     * transparent.
     */
    public void applyOverlap(ImageView image, View overlappingView) {
        int[] imageLocation = new int[2];
        int[] viewLocation = new int[2];
        image.getLocationInWindow(imageLocation);
        overlappingView.getLocationInWindow(viewLocation);

        int width = Math.max(1, overlappingView.getWidth() / SCALE);
        int height = Math.max(1, overlappingView.getHeight() / SCALE);
        Bitmap overlap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        canvas.translate(imageLocation[0] - viewLocation[0], imageLocation[1] - viewLocation[1]);
        image.draw(canvas);

        int[] pixels = new int[width * height];
        overlap.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxBlur(boxBlur(pixels, width, height, 1, 0), width, height, 0, 1);
        overlap.setPixels(pixels, 0, width, 0, 0, width, height);

        overlappingView.setBackground(new BitmapDrawable(overlappingView.getResources(), overlap));
    }

    /**
     * One pass of a box blur along (dx, dy); the edge pixels repeat beyond the border.
     */
    private static int[] boxBlur(int[] src, int width, int height, int dx, int dy) {
        int[] dst = new int[src.length];
        int n = 2 * RADIUS + 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int i = -RADIUS; i <= RADIUS; i++) {
                    int sx = Math.min(width - 1, Math.max(0, x + i * dx));
                    int sy = Math.min(height - 1, Math.max(0, y + i * dy));
                    int c = src[sy * width + sx];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                dst[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return dst;
    }
}
