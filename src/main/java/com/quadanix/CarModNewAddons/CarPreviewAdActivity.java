/*
 * Shows one car, chosen by the extras of the Intent that started it, with a banner ad below it.
 * onCreate reads the title and car id and builds a drawable name from the id, which it looks up at
 * runtime. It then calls loadBannerAd, which builds the ad request from the stored consent flag.
 * The banner only becomes visible from the load callback, so it stays hidden until the ad's load
 * is reported.
 */
package com.quadanix.CarModNewAddons;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The last screen of the chain: shows the car chosen in MainActivity, from the extras that
 * LoadingActivity passes on, with a banner ad.
 */
public class CarPreviewAdActivity extends AppCompatActivity {
    /**
     * Screens repeats this preference file name and the key below as PREFS and FLAG, so the tests
     * can set and read the stored choice; all three must stay equal.
     */
    public static final String PREFS_NAME = "aamf0cuigydznvys4";
    private static final String PERSONALIZED_ADS_KEY = "meddkcakbq1";
    private AdView bannerAdView;

    private void loadBannerAd() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        AdRequest adRequest;
        // Stored true means non-personalized was chosen, which asks for the "npa" extra.
        if (prefs.getBoolean(PERSONALIZED_ADS_KEY, false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_preview);

        // These extra keys are the ones Screens.carIntent fills. The id is only used to pick the
        // picture.
        String title = getIntent().getStringExtra("Maejfyb");
        String carId = getIntent().getStringExtra("Ejdaetwospevh");

        ImageView carImage = findViewById(R.id.Adh82bzdbwvdn);
        // With car id "4" the name is this prefix followed by "4one", which Screens.assertShowsCar
        // checks. getIdentifier gives 0 when no drawable has that name, and then the image is left
        // empty.
        String imageName = "e9etvtznhrqq6" + carId + "one";
        carImage.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

        TextView carName = findViewById(R.id.y9mmesu1k);
        carName.setText(title);

        bannerAdView = findViewById(R.id.bannerAdView);
        loadBannerAd();
    }
}
