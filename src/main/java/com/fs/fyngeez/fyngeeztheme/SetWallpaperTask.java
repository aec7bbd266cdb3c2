/*
 * Decodes a drawable on a background thread, downsampled to about screen size, and installs it as
 * the wallpaper. On Android N and later it passes a crop rectangle centred on the image and
 * targets both the home and lock screens. Earlier versions get the whole bitmap. The screen size
 * is read once, when the task is constructed.
 */
package com.fs.fyngeez.fyngeeztheme;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;

public class SetWallpaperTask extends AsyncTask {

    private WallpaperManager wallpaperManager;
    private final int wallpaperResId;
    private Resources resources;
    /**
     * Display size in pixels, taken from the Resources given to the constructor.
     */
    int screenHeight = 0,screenWidth =0 ;

    public SetWallpaperTask(WallpaperManager wallpaperManager, int wallpaperResId, Resources resources){
        this.wallpaperManager = wallpaperManager;
        this.wallpaperResId = wallpaperResId;
        this.screenHeight = resources.getDisplayMetrics().heightPixels;
        this.screenWidth = resources.getDisplayMetrics().widthPixels;
        this.resources = resources;
    }

    /**
     * Doubles the sample size while half the image, divided by it, still covers both targets.
     * Example: 4320x7680 for a 1080x1920 screen, with halves 2160 and 3840, passes at 1 and 2 and
     * fails at 4. That returns 4 and decodes 1080x1920.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, which
            // calculateInSampleSize needs.
            BitmapFactory.decodeResource(resources, wallpaperResId, options);
            options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
            options.inJustDecodeBounds = false;
            //get bitmap
            Bitmap bitmap = BitmapFactory.decodeResource(resources, wallpaperResId, options);


            Rect rect = new Rect();
            //check if width greater than screen width
            if((bitmap.getWidth()-screenWidth) >0 ){
                rect.left = (int) ((bitmap.getWidth()-screenWidth)/2f);
            }else{
                rect.left = 0;
            }
            if((bitmap.getHeight()-screenHeight) > 0){
                rect.top = (int) ((bitmap.getHeight()-screenHeight)/2f);
            }else{
                rect.top = 0;
            }

            rect.right = rect.left+screenWidth;
            rect.bottom = rect.top+screenHeight;
            // The crop-and-flags overload exists only from API 24; older devices fall back to the
            // plain setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(bitmap, rect, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
            }else{
                wallpaperManager.setBitmap(bitmap);
            }
            // Frees the pixel memory once the wallpaper manager has been given the image.
            bitmap.recycle();

        } catch (IOException e) {
            // Failures are only logged; the caller's toast has already been shown regardless.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }
}
