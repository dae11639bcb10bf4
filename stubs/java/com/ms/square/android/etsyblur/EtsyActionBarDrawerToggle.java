// Stand-in for the EtsyBlur library's com.ms.square.android.etsyblur.EtsyActionBarDrawerToggle (not
// served): an ActionBarDrawerToggle that, while the drawer slides, shows a blurred copy of the
// activity's "container" view in its "blur_view" ImageView, fading in with the drawer. Without
// those two views it is a plain ActionBarDrawerToggle.
package com.ms.square.android.etsyblur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.ImageView;

public class EtsyActionBarDrawerToggle extends ActionBarDrawerToggle {

    private final Activity activity;
    private int blurRadius = 8;
    private int downSampling = 8;
    private Bitmap blurred;

    public EtsyActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
                                     int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setDownSampling(int downSampling) {
        this.downSampling = downSampling;
    }

    private View find(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        View container = find("container");
        View blurView = find("blur_view");
        if (container == null || !(blurView instanceof ImageView)) return;
        if (slideOffset > 0 && blurred == null && container.getWidth() > 0 && container.getHeight() > 0) {
            blurred = blur(container);
            ((ImageView) blurView).setImageBitmap(blurred);
        }
        blurView.setAlpha(slideOffset);
        blurView.setVisibility(slideOffset > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        View blurView = find("blur_view");
        if (blurView instanceof ImageView) {
            ((ImageView) blurView).setImageBitmap(null);
            blurView.setVisibility(View.GONE);
        }
        blurred = null;
    }

    /** Draws the view at 1/downSampling of its size, then box-blurs it across and down. */
    private Bitmap blur(View view) {
        int w = Math.max(1, view.getWidth() / downSampling), h = Math.max(1, view.getHeight() / downSampling);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(w / (float) view.getWidth(), h / (float) view.getHeight());
        view.draw(canvas);
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        boxBlur(px, w, h, 1, w);
        boxBlur(px, h, w, w, 1);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with blurRadius neighbours on each side along lines of n pixels. */
    private void boxBlur(int[] px, int n, int lines, int step, int lineStep) {
        int[] line = new int[n];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < n; i++) line[i] = px[l * lineStep + i * step];
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - blurRadius); k <= Math.min(n - 1, i + blurRadius); k++) {
                    int c = line[k];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
                px[l * lineStep + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
