/*
 * Test helpers shared by the Robolectric tests. They open a screen the way the app starts it, with
 * the extras MainActivity sends for car 4. They run the main looper so that the callbacks posted
 * by the ad and consent stubs happen. They also assert what a screen shows or starts next. Every
 * stub reports through Handler posts, so a check made before idle() sees the state from before
 * those callbacks.
 */
package com.quadanix.CarModNewAddons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the app's screens for car 4 as the app does, and reads what they show. */
final class Screens {
    /**
     * These must stay equal to CarPreviewAdActivity's preference file name and its flag key; they
     * are copies, not references.
     */
    static final String PREFS = "aamf0cuigydznvys4";
    static final String FLAG = "meddkcakbq1";

    private Screens() {
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The extras MainActivity sends for car 4. */
    static Intent carIntent(Class<? extends Activity> screen) {
        // The three extras are the file name, the title and the id, under the keys the screens
        // read.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("E6bqksm", string(R.string.tg1cbi8eizupl))
                .putExtra("Maejfyb", string(R.string.Gwhs9pvbtgat5))
                .putExtra("Ejdaetwospevh", "4");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible. idle()
        // then runs what those steps posted, such as the banner's load callback.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every main-looper task that is due now, including tasks those tasks post; delayed
        // posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity started, checked to be that screen with that car's extras. */
    static Intent nextScreen(Activity from, Class<? extends Activity> expected, String fileName, String title, String id) {
        // getNextStartedActivity removes the Intent it returns, so each started screen can be
        // checked only once. With none started, next is null and the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertEquals(fileName, next.getStringExtra("E6bqksm"));
        assertEquals(title, next.getStringExtra("Maejfyb"));
        assertEquals(id, next.getStringExtra("Ejdaetwospevh"));
        return next;
    }

    static Intent nextCarScreen(Activity from, Class<? extends Activity> expected) {
        return nextScreen(from, expected, string(R.string.tg1cbi8eizupl), string(R.string.Gwhs9pvbtgat5), "4");
    }

    static void assertShowsCar(Activity screen, String pictureSuffix) {
        assertEquals(string(R.string.Gwhs9pvbtgat5), ((TextView) screen.findViewById(R.id.y9mmesu1k)).getText().toString());
        // For suffix "one" the name is the prefix, the car id 4 and "one", the same name
        // CarPreviewAdActivity builds for id "4".
        int picture = screen.getResources().getIdentifier("e9etvtznhrqq64" + pictureSuffix, "drawable", screen.getPackageName());
        ImageView image = screen.findViewById(R.id.Adh82bzdbwvdn);
        assertEquals(picture, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Start, then idles until the progress thread has shown Continue (bounded), then Continue. */
    static void runProgress(Activity screen, int startButton) throws InterruptedException {
        screen.findViewById(startButton).performClick();
        View continueButton = screen.findViewById(R.id.zwly0h0xvnld);
        // Up to 2000 rounds of 5 ms, about 10 s, because the progress runs on its own thread and
        // posts its updates; each round idles to apply them.
        for (int i = 0; i < 2000 && continueButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        // By the time Continue appears, the progress text must read "100%".
        assertEquals("100%", ((TextView) screen.findViewById(R.id.Wacq386gpda)).getText().toString());
        continueButton.performClick();
        idle();
    }

    /** The "npa" extra of the banner's last request, or null when it has none. */
    static String bannerNpa(Activity screen) {
        AdView banner = screen.findViewById(R.id.bannerAdView);
        // The extras are filed under AdMobAdapter.class, as CarPreviewAdActivity does; a request
        // built without them gives null here.
        Bundle extras = banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }
}
