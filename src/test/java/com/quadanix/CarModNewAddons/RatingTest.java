package com.quadanix.CarModNewAddons;

import static com.quadanix.CarModNewAddons.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private final String listing = "details?id=" + RuntimeEnvironment.getApplication().getPackageName();

    /** Opens LoadingActivity, rates in its prompt and returns the screen. */
    private LoadingActivity rate(float stars) {
        LoadingActivity screen = open(LoadingActivity.class, carIntent(LoadingActivity.class));
        // The prompt was shown during open(), so it is the latest dialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.s3lbebaanzgstj6gd)).setRating(stars);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return screen;
    }

    @Test
    public void fourStarsOpenTheStoreAndThePromptShowsOnlyOnce() {
        Intent store = shadowOf(rate(4)).getNextStartedActivity();
        assertEquals(Uri.parse("market://" + listing), store.getData());

        open(LoadingActivity.class, carIntent(LoadingActivity.class));
        // Only the first opening showed a dialog, so the count stays at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void fewerStarsOnlyThank() {
        LoadingActivity screen = rate(3);
        assertEquals(string(R.string.D8tvmnyynej7r), ShadowToast.getTextOfLatestToast());
        // Below four stars nothing is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutAStoreAppTheWebListingOpens() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + listing));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertEquals(web.getData(), shadowOf(rate(5)).getNextStartedActivity().getData());
    }
}
