/*
 * Robolectric tests that launch the app's launcher activity through Start.launch and check its
 * window, the pulse animation, the main button's apply, install or update flow, sharing and
 * rating. Each test gets a fresh activity from launch, with the choreographer paused so animation
 * frames move only when a test idles the main looper. Installed packages are faked through
 * ShadowPackageManager, and started intents are read back one at a time from ShadowApplication.
 * Every click goes through tap, which idles the looper afterwards so the click's effects exist
 * before any assertion.
 */
package com.fs.fyngeez.fyngeeztheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fs.fyngeez.fyngeeztheme.robo.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Package of the main app the theme is applied in; tests install it, give it a version code or
     * remove it to choose which branch the main button takes.
     */
    private static final String MAIN_APP = "com.fynsystems.fyngeez";
    /**
     * The theme's own package under this build; it is expected in the apply extras and in both
     * store links.
     */
    private static final String PACKAGE = "com.fs.fyngeez.fyngeeztheme.robo";

    /**
     * Wildcard type because the activity class is read from the manifest at run time, not named
     * here.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private ShadowApplication application;
    /**
     * Shadow of the activity's package manager, so packages installed through it are what the
     * activity sees when it looks up the main app.
     */
    private ShadowPackageManager packageManager;

    @Before
    public void launch() throws Exception {
        // Frames come only as the test moves the clock, so the pulse does not play out at once.
        ShadowChoreographer.setPaused(true);
        controller = Start.launch();
        activity = controller.get();
        application = shadowOf(activity.getApplication());
        packageManager = shadowOf(activity.getPackageManager());
    }

    /**
     * Only the package name and version code are set, since those are all the main-button branches
     * read in these tests.
     */
    private void installMainApp(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = MAIN_APP;
        info.versionCode = versionCode;
        packageManager.installPackage(info);
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    /** A dialog button's click is handled a moment later. */
    private void tap(View view) {
        view.performClick();
        // One second of looper time runs the click's posted work, such as a dialog button's
        // handler and the dismissal that follows it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void startsFullScreenWithNoTitleAndItsViewsShown() {
        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // FLAG_FULLSCREEN is one bit in the flags word, so it is masked out and tested for
        // non-zero.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // isShown is true only if the view and every ancestor are visible and attached, so this
        // also checks the layout's containers.
        for (int id : new int[]{R.id.view, R.id.button_frame_layout, R.id.button, R.id.share_fab, R.id.ratefab, R.id.set_wallpaper}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void pulseSweepsWhileResumedAndStopsOnPause() {
        View pulse = activity.findViewById(R.id.view);
        // After 100 ms the sweep has started; its alpha and translation are taken as a baseline.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        float alpha = pulse.getAlpha();
        float translation = pulse.getTranslationX();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(pulse.getAlpha() > alpha);
        assertTrue(pulse.getTranslationX() > translation);

        // While paused, 300 ms of frames leave alpha unchanged, so the animation is stopped and
        // not merely slowed.
        controller.pause();
        alpha = pulse.getAlpha();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(alpha, pulse.getAlpha(), 0f);

        controller.resume();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Alpha 50 ms after resume is below the paused value, so the sweep restarts from its
        // beginning instead of carrying on, then grows again.
        assertTrue(pulse.getAlpha() < alpha);
        alpha = pulse.getAlpha();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(pulse.getAlpha() > alpha);
    }

    @Test
    public void mainButtonAppliesThemeInMainAppFromVersion151() {
        // 151 takes the apply path, while 150 in the next test gets the update dialog, so 151 is
        // the lowest version accepted.
        installMainApp(151);
        tap(R.id.button);
        // Returns the oldest started intent not yet read, and null when none was started.
        Intent started = application.getNextStartedActivity();
        assertEquals("com.fynsystems.fyngeez.action.APPLY_THIRD_PARTY_THEME", started.getAction());
        assertEquals(MAIN_APP, started.getPackage());
        assertEquals("Teal Theme", started.getStringExtra("theme_name"));
        assertEquals(PACKAGE, started.getStringExtra("package_name"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void assertDialogAfterTap(String title, int notice) {
        tap(R.id.button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(notice), shadowOf(dialog).getMessage().toString());
        // Closed so it does not stay showing while the next tap opens another one.
        dialog.dismiss();
    }

    @Test
    public void mainButtonOffersToInstallOrUpdateMainApp() {
        assertDialogAfterTap("Install FynGeez", R.string.install_main_app_notice);
        // The order is none installed, then version 150, then removed again, so the check must
        // re-read the package state on every tap.
        installMainApp(150);
        assertDialogAfterTap("Update FynGeez", R.string.update_main_app_notice);
        packageManager.removePackage(MAIN_APP);
        assertDialogAfterTap("Install FynGeez", R.string.install_main_app_notice);

        tap(R.id.button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; nothing is started.
        tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertNull(application.getNextStartedActivity());

        tap(R.id.button);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button opens the main app's store listing by its package and closes the
        // dialog.
        assertEquals(Uri.parse("market://details?id=" + MAIN_APP), application.getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareOffersStoreLinkWhileNoAdIsLoaded() throws Exception {
        // With no Google Play services and no ad server here, the interstitial asked for with
        // admob_interstitial does not load, so sharing shows none.
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(activity);
        assertEquals(activity.getString(R.string.admob_interstitial), ad.getAdUnitId());
        assertFalse(ad.isLoaded());

        tap(R.id.share_fab);
        Intent chooser = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share this theme", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real send intent inside EXTRA_INTENT, so the text is checked
        // there.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensStoreListingOrWebListing() {
        tap(R.id.ratefab);
        // By default Robolectric records started intents without resolving them, so the market
        // link counts as started.
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), application.getNextStartedActivity().getData());

        // No app handles market:// now; a browser handles the web listing.
        application.checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The browser resolves only ACTION_VIEW on this web URI, so the fallback must use exactly
        // this link.
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        tap(R.id.ratefab);
        assertEquals(web, application.getNextStartedActivity().getData());
    }
}
