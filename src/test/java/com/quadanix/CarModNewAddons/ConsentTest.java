/*
 * Robolectric tests of the consent flow against the Consent SDK stubs. On launch SplashActivity
 * shows the form only while the status is UNKNOWN, stores the answer as a boolean flag in the
 * app's preferences, and then opens MainActivity. The flag is true for non-personalized ads. Every
 * banner screen turns it into an "npa" extra, which bannerNpa reads back. A menu item on a car
 * screen brings the form back and changes the stored flag.
 */
package com.quadanix.CarModNewAddons;

import static com.quadanix.CarModNewAddons.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

    /** Starts the app as the launcher does, and lets the consent stand-in answer. */
    private SplashActivity launch() {
        // Using the launch Intent also checks that the manifest's launcher activity is
        // SplashActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return open(SplashActivity.class, launcher);
    }

    @Test
    public void firstStartShowsTheFormAndStoresTheChoiceBeforeTheCarList() {
        SplashActivity splash = launch();
        // The splash is still waiting for the form's answer, so it must not be finishing yet.
        assertFalse(splash.isFinishing());

        // In the stub form the negative button is the non-personalized choice, so the flag must
        // end up true.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(prefs.getBoolean(FLAG, false));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void knownStatusIsStoredWithoutTheForm() {
        // Setting the status in the stub's own preference file makes the posted update report it,
        // so the splash skips the form.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prefs.getBoolean(FLAG, false));

        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        SplashActivity splash = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The default is true here so that only a stored false passes: the PERSONALIZED launch
        // must overwrite the true left by the first launch.
        assertFalse(prefs.getBoolean(FLAG, true));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuConsentChoiceIsStoredAndUsedByLaterScreens() {
        LoadingActivity2 screen = open(LoadingActivity2.class, carIntent(LoadingActivity2.class));
        // No flag is stored yet, so the banner request carries no network extras and this reads
        // null.
        assertNull(bannerNpa(screen));

        shadowOf(screen).clickMenuItem(R.id.Rbj19zgg52v4ryif);
        // idle() runs the stub form's posted onConsentFormLoaded before the dialog is looked up.
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(prefs.getBoolean(FLAG, false));
        // A screen opened after the choice can only learn it from the stored flag.
        assertEquals("1", bannerNpa(open(LoadingActivity.class, carIntent(LoadingActivity.class))));
    }

    @Test
    public void nonPersonalizedFlagAddsNpaToTheBannerOfEveryScreen() {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, AssetInstallActivity.class,
                LoadingActivity2.class, LoadingActivity.class, CarPreviewAdActivity.class)) {
            // commit() writes at once, so the screen opened next reads the flag.
            prefs.edit().putBoolean(FLAG, true).commit();
            assertEquals(screen.getName(), "1", bannerNpa(open(screen, carIntent(screen))));

            // clear() removes the flag; a missing flag reads as false, so the request must carry
            // no "npa".
            prefs.edit().clear().commit();
            assertNull(screen.getName(), bannerNpa(open(screen, carIntent(screen))));
        }
    }
}
