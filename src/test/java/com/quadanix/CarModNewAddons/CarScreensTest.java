/*
 * Robolectric tests that walk car 4 through AssetInstallActivity, LoadingActivity2,
 * LoadingActivity and CarPreviewAdActivity, opening each screen from the Intent the previous one
 * started. Along the way they check the picture, the title, the progress and the copied file. On
 * every menu screen they check the privacy-policy menu item. They also check that leaving a screen
 * finishes it only after the interstitial stub has shown or failed, with no next screen started.
 * Screens supplies the open, idle and assert helpers.
 */
package com.quadanix.CarModNewAddons;

import static com.quadanix.CarModNewAddons.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {
    /**
     * MainActivity comes first, so subList(1, 4) in the leaving tests covers only the three car
     * screens.
     */
    private static final List<Class<? extends Activity>> MENU_SCREENS = Arrays.asList(
            MainActivity.class, AssetInstallActivity.class, LoadingActivity2.class, LoadingActivity.class);

    @Test
    public void installCopiesTheCarFileThenContinuesToTheSecondScreen() throws Exception {
        AssetInstallActivity install = open(AssetInstallActivity.class, carIntent(AssetInstallActivity.class));
        assertShowsCar(install, "one");

        // runProgress clicks start, waits until Continue shows with "100%", then presses Continue.
        runProgress(install, R.id.Wqjn4rhis0skt4y);

        // The bundled asset path starts with "packages/4", where 4 is the car id from carIntent.
        // The copy is read back from the app's private files, under the file name the Intent
        // carried.
        byte[] bundled = install.getAssets().open("packages/4" + string(R.string.jtizbuq)).readAllBytes();
        byte[] copied = install.openFileInput(string(R.string.tg1cbi8eizupl)).readAllBytes();
        // Without this check, an empty asset and an empty copy would still pass the equality
        // check.
        assertTrue(bundled.length > 0);
        assertArrayEquals(bundled, copied);
        nextCarScreen(install, LoadingActivity2.class);
    }

    @Test
    public void secondAndThirdScreensLeadToThePreviewOfTheSameCar() throws Exception {
        LoadingActivity2 second = open(LoadingActivity2.class, carIntent(LoadingActivity2.class));
        // LoadingActivity2 shows the car's "two" picture; the other screens show its "one"
        // picture.
        assertShowsCar(second, "two");
        runProgress(second, R.id.smrlah8ji2kre1y);
        assertEquals(string(R.string.nmfns7emwljfmka7), ((TextView) second.findViewById(R.id.reostjwrj3fhcndv)).getText().toString());

        LoadingActivity third = open(LoadingActivity.class, nextCarScreen(second, LoadingActivity.class));
        assertShowsCar(third, "one");
        runProgress(third, R.id.sxknedukq);

        CarPreviewAdActivity preview = open(CarPreviewAdActivity.class, nextCarScreen(third, CarPreviewAdActivity.class));
        assertShowsCar(preview, "one");
        // The banner is visible only because the AdView stub's posted onAdLoaded ran during open's
        // idle().
        assertEquals(View.VISIBLE, preview.findViewById(R.id.bannerAdView).getVisibility());
    }

    @Test
    public void privacyPolicyItemOpensThePolicyOnEveryMenuScreen() {
        for (Class<? extends Activity> screen : MENU_SCREENS) {
            Activity activity = open(screen, carIntent(screen));
            // clickMenuItem returns true only when the screen handled the item.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.Edlbhs1fimwns));
            Intent browser = shadowOf(activity).getNextStartedActivity();
            // The screen's class name is the message, so a failure names the screen it happened
            // on.
            assertEquals(screen.getName(), Intent.ACTION_VIEW, browser.getAction());
            assertEquals(string(R.string.jubldhdea), browser.getDataString());
        }
    }

    @Test
    public void leavingShowsTheLoadedAdThenClosesWithoutTheNextScreen() {
        for (Class<? extends Activity> screen : MENU_SCREENS.subList(1, 4)) {
            Activity activity = open(screen, carIntent(screen));
            activity.finish();
            // finish() has returned, yet the activity is not finishing. The screen holds the close
            // back until the interstitial stub's posted callbacks run in idle().
            assertFalse(screen.getName(), activity.isFinishing());
            idle();
            assertTrue(screen.getName(), activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void leavingClosesWhenTheLoadedAdFailsToShow() {
        // showError is static, so the finally block resets it. Otherwise every later show in the
        // same JVM would fail.
        InterstitialAd.showError = new AdError();
        try {
            for (Class<? extends Activity> screen : MENU_SCREENS.subList(1, 4)) {
                Activity activity = open(screen, carIntent(screen));
                activity.finish();
                // Runs posted tasks one at a time, up to 10, stopping once the screen is
                // finishing; a screen that never finishes fails the assertion instead of looping.
                for (int i = 0; i < 10 && !activity.isFinishing(); i++) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
                assertTrue(screen.getName(), activity.isFinishing());
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        } finally {
            InterstitialAd.showError = null;
        }
    }
}
