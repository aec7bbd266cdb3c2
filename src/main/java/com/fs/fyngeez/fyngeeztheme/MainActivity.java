/*
 * Shows a full-screen theme screen with a pulsing highlight that sweeps across the main button,
 * and wires four buttons. The main button checks the host app's installed version and then either
 * offers the store page or sends it an explicit apply-theme intent. The other buttons share the
 * store link (then show an interstitial ad if one has loaded), open this app's store page, or
 * start a background wallpaper task. The pulse animator is created and started in onCreate,
 * cancelled in onPause and restarted in onResume.
 */
package com.fs.fyngeez.fyngeeztheme;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.fs.fyngeez.fyngeeztheme.robo.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

    /**
     * Kept as a field so onPause and onResume can stop and restart the same animator built in
     * onCreate.
     */
    private ValueAnimator pulseAnimator;
    /**
     * Custom action the host app must handle; it is paired with setPackage so only that package
     * can receive it.
     */
    private String applyThemeAction = "com.fynsystems.fyngeez.action.APPLY_THIRD_PARTY_THEME";
    private String mainAppPackage = "com.fynsystems.fyngeez";
    /**
     * Written only by isMainAppInstalled and read right after it by the main button's dialog, to
     * choose update or install wording.
     */
    private boolean mainAppNeedsUpdate = false;
    private InterstitialAd interstitialAd;

    /**
     * Tries the store app's market: scheme first, and opens the web listing only when no activity
     * can handle that URI.
     */
    private void openStoreListing(String packageName){
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * True only for versionCode 151 or newer. Sets mainAppNeedsUpdate for an older install and
     * clears it otherwise, so it follows the main app's state at each call.
     */
    private boolean isMainAppInstalled(){
        // Reset before each lookup, so a missing package also leaves the flag false and gets
        // install wording.
        mainAppNeedsUpdate = false;
        try {
            // A NameNotFoundException here means the host package is absent, which returns false
            // with the flag still false.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(mainAppPackage, 0);
            if( packageInfo.versionCode >= 151){
                return true;
            }else {
                mainAppNeedsUpdate = true;
                return false;
            }
        }catch (PackageManager.NameNotFoundException e ){
            return false;
        }

    }

    /**
     * The toast is the only feedback, because the task is started and not awaited and reports no
     * result here.
     */
    private void setWallpaper(){
        Toast.makeText(this, "Setting wallpaper....", Toast.LENGTH_LONG).show();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        // The drawable ID and Resources are handed over so decoding and setting happen off the UI
        // thread.
        SetWallpaperTask setWallpaperTask = new SetWallpaperTask(wallpaperManager, R.drawable.wallpaper,getResources());
        setWallpaperTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        //Initialize the ads SDK
        MobileAds.initialize(this,getString(R.string.admob_app_id));

        final View pulseView        = findViewById(R.id.view);
        final View mainButton       = findViewById(R.id.button);

        //Setup pulse animation
        // Progress runs from 0 to 1 over 1000 ms, and the overshoot pushes it briefly past 1. With
        // 50 repeats it plays 51 times in all.
        pulseAnimator = ValueAnimator.ofFloat(0, 1);
        pulseAnimator.setInterpolator(new OvershootInterpolator(1));
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // measured on every frame, since sizes are only known after layout
                int distance = mainButton.getWidth() - mainButton.getPaddingLeft() - mainButton.getPaddingRight()
                        - (2 * pulseView.getWidth());
                // The left padding is added and then subtracted, so this is x + progress*distance
                // - pulseWidth. Example: button x 100, width 500, padding 20 each side, pulse
                // width 40 gives distance 380, so the pulse moves from 60 to 440.
                float translation = mainButton.getX() + mainButton.getPaddingLeft() + (progress * distance) -
                        pulseView.getWidth() - mainButton.getPaddingLeft();

                // Opacity tracks the same progress, so the pulse fades in as it travels.
                pulseView.setAlpha(progress);
                pulseView.setTranslationX(translation);


            }
        });
        pulseAnimator.setDuration(1000);
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.setRepeatCount(50);
        // onResume will call start again right after this; starting a running animator restarts it
        // from the beginning.
        pulseAnimator.start();



        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This call must come first, because it refreshes mainAppNeedsUpdate, which the
                // three ternaries below read.
                if(!isMainAppInstalled()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(mainAppNeedsUpdate ? "Update FynGeez" : "Install FynGeez");
                    builder.setMessage(mainAppNeedsUpdate ? getString(R.string.update_main_app_notice):
                            getString(R.string.install_main_app_notice));
                    builder.setPositiveButton(mainAppNeedsUpdate ? "\u12eb\u12d8\u121d\u1291 - Update":"\u132b\u1295 - Install",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Either button label goes to the same store page; install and update
                            // differ only in wording.
                            openStoreListing(mainAppPackage);
                        }
                    });
                    // A null listener just dismisses the dialog.
                    builder.setNegativeButton("Close", null);
                    builder.create().show();

                }else {
                    try {
                        // The theme is named by its app_name string and its own package, so the
                        // host can load resources from this package.
                        Intent applyThemeIntent = new Intent(applyThemeAction);
                        applyThemeIntent.putExtra("theme_name", getString(R.string.app_name));
                        applyThemeIntent.putExtra("package_name", getPackageName());
                        applyThemeIntent.setPackage(mainAppPackage);
                        startActivity(applyThemeIntent);

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        findViewById(R.id.share_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share this theme"));

                // The ad is shown only if its load has finished by now; otherwise this click skips
                // it and no new load is requested.
                if(interstitialAd != null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
            }
        });

        findViewById(R.id.ratefab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreListing(getPackageName());
            }
        });

        findViewById(R.id.set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });



        // Loaded once per activity creation, so after it is shown once, later share clicks find it
        // no longer loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);




    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops frame updates while hidden; onResume starts the animator again from
        // progress 0 with a fresh 51 plays.
        if(pulseAnimator != null) pulseAnimator.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(pulseAnimator != null) pulseAnimator.start();
    }
}
