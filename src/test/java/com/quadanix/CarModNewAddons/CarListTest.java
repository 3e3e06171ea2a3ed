/*
 * Robolectric tests of MainActivity's car list. A loading view shows until the callbacks queued by
 * the ad stubs run; then the list and banner appear. Clicking a row or a button opens
 * AssetInstallActivity with that car's file name, title and id. The activity is only created and
 * started, so the tests control when it resumes and when the looper idles.
 */
package com.quadanix.CarModNewAddons;

import static com.quadanix.CarModNewAddons.Screens.idle;
import static com.quadanix.CarModNewAddons.Screens.nextScreen;
import static com.quadanix.CarModNewAddons.Screens.string;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarListTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void loadingShowsUntilTheAdsAreReadyThenTheCarsAndBanner() {
        // Resumed without the controller, which would idle the main looper and so run the ads' callbacks.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(View.VISIBLE, visibility(R.id.sllstwlrf7d));
        assertEquals(View.GONE, visibility(R.id.i53lvicdpzte0pakt));

        // Runs the callbacks that the ad stubs posted to the main looper, which switches the
        // screen from loading to the list.
        idle();

        assertEquals(View.GONE, visibility(R.id.sllstwlrf7d));
        assertEquals(View.VISIBLE, visibility(R.id.i53lvicdpzte0pakt));
        assertEquals(View.VISIBLE, visibility(R.id.bannerAdView));
    }

    @Test
    public void rowAfterTheAdAndButtonWithoutOneOpenTheirCar() {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
        main.findViewById(R.id.Ym7ix5x2).performClick();
        idle();
        // The first click must open car "2" and the second car "5"; each file name and title come
        // from string resources.
        nextScreen(main, AssetInstallActivity.class, string(R.string.Duhhg2rkprq4yap), string(R.string.dcflixihuooclbv), "2");

        main.findViewById(R.id.nswlwlhlxz).performClick();
        nextScreen(main, AssetInstallActivity.class, string(R.string.Wfwj0d30sqwfpo), string(R.string.pmncopp2o4wz), "5");
    }
}
