/*
 * Tests SetWallpaperTask through the activity's set-wallpaper button and through its static
 * sample-size calculation. The AsyncTask executor is replaced with one that runs the work on the
 * calling thread, so decoding and setting finish inside the click. Idling the main looper then
 * runs whatever the task posted back. ShadowWallpaperManager keeps the bitmap and the visible crop
 * hint for each flag, and both system and lock are checked.
 */
package com.fs.fyngeez.fyngeeztheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.fs.fyngeez.fyngeeztheme.robo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperTaskTest {

    @Test
    public void setWallpaperButtonSetsCroppedWallpaperOnSystemAndLock() throws Exception {
        // Runnable::run runs background work at once on the test thread, so the task completes
        // inside performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Start.launch().get();
        activity.findViewById(R.id.set_wallpaper).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Setting wallpaper....", ShadowToast.getTextOfLatestToast());
        // The 1440x2560 placeholder is sampled by 4 for the 320x470 screen, then cropped centred.
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(activity));
        for (int which : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            Bitmap wallpaper = wallpapers.getBitmap(which);
            // 1440/4 = 360 and 2560/4 = 640; a sample of 8 would give a width of 180, under the
            // 320 needed.
            assertEquals(360, wallpaper.getWidth());
            assertEquals(640, wallpaper.getHeight());
            // Centring 320x470 in 360x640 leaves (360−320)/2 = 20 and (640−470)/2 = 85, so right =
            // 20+320 = 340 and bottom = 85+470 = 555.
            assertEquals(new Rect(20, 85, 340, 555), wallpapers.getVisibleCropHint(which));
        }
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Only the out dimensions are filled in, as a bounds-only decode would leave them, since
        // the calculation reads nothing else.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return SetWallpaperTask.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void sampleSizeKeepsBothSidesAtLeastTheRequest() {
        // 4320/4 = 1080 and 7680/4 = 1920 match the request exactly, so 4 is the largest factor
        // that keeps both sides at least the request.
        assertEquals(4, sampleSize(4320, 7680, 1080, 1920));
        assertEquals(1, sampleSize(1080, 1920, 1080, 1920));
    }
}
