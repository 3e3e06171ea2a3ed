/*
 * Shows six selectable entries, makes opening one of them pass through an interstitial ad, and
 * manages banner ads and a stored ad-personalization choice. onCreate reads the stored choice into
 * personalizedAds and wires click handlers that record the chosen entry's file name, title and id
 * in fields. onResume initializes the Mobile Ads SDK and loads an interstitial while a loading
 * layout hides the content. Either load outcome reveals the content and starts the banner. A tap
 * shows the held interstitial, and openItemDetail reads the selection fields once the ad is
 * dismissed or fails to show, or at once when no ad is held; the options menu opens a URL resource
 * or the consent form, whose result is written back to preferences.
 */
package com.quadanix.CarModNewAddons;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One screen of six items. Tapping an item shows an interstitial if one is loaded and then opens
 * AssetInstallActivity with that item's file name, title and id.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Preference file read in onCreate and written by savePersonalizedAdsChoice; being public,
     * other classes can open the same file by this name.
     */
    public static final String PREFS_NAME = "aamf0cuigydznvys4";
    /**
     * Key of a boolean holding the inverse of the personalization choice: a stored true means
     * non-personalized ads.
     */
    private static final String PERSONALIZED_ADS_KEY = "meddkcakbq1";
    /**
     * Decides whether loadBannerAd and loadInterstitialAd attach the "npa" extra; set in onCreate
     * and updated after the consent form closes.
     */
    private boolean personalizedAds;
    /**
     * Kept in a field so the listener's onConsentFormLoaded can call show on the form that
     * showConsentForm built.
     */
    private ConsentForm consentForm;
    private AdView bannerAdView;
    /**
     * Non-null only from a successful load until the ad starts showing or fails to show; onResume
     * and showInterstitialAd both branch on this.
     */
    private InterstitialAd interstitialAd;
    /**
     * These three selection fields are set by a click handler before showInterstitialAd runs, and
     * openItemDetail may read them later from an ad callback, so they must be assigned first.
     */
    String selectedItemId;
    String selectedFileName;
    String selectedTitle;
    /**
     * contentLayout and loadingLayout are toggled as a pair, so only one of them is visible at a
     * time.
     */
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;

    // The stored flag is the inverse of the choice passed in.
    private void savePersonalizedAdsChoice(boolean personalized) {

        // commit() writes synchronously. personalizedAds is updated here as onCreate would set
        // it, so later requests use the new choice.
        SharedPreferences.Editor prefsEditor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        prefsEditor.putBoolean(PERSONALIZED_ADS_KEY, !personalized).commit();
        personalizedAds = personalized;
    }

    private void showConsentForm() {
        // If the resource is not a valid URL, the exception is swallowed and the builder receives
        // a null URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.jubldhdea));
        } catch (MalformedURLException e) {

        }
        // The form offers both ad options and is shown only from onConsentFormLoaded, so show is
        // never called before the load has finished.
        consentForm = new ConsentForm.Builder(MainActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including NON_PERSONALIZED and
                        // UNKNOWN, is saved as non-personalized; for example, closing with
                        // NON_PERSONALIZED stores true under the key and sets personalizedAds to
                        // false.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedAdsChoice(true);
                        } else {
                            savePersonalizedAdsChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // load returns before the form appears; display happens only through the listener above.
        consentForm.load();
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        // The "npa" = "1" extra is attached only when personalizedAds is false. The same
        // branching is repeated in loadInterstitialAd.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Only onAdLoaded makes the banner visible; a failed load leaves its visibility as it was.
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        });
    }

    private void showInterstitialAd() {
        // The banner is hidden on every tap, in both branches, and becomes visible again only when
        // a later load that reaches loadBannerAd succeeds.
        bannerAdView.setVisibility(View.GONE);
        // interstitialAd is null if it has not loaded yet, failed to load, or was already shown
        // or failed to show.
        // In every such case the detail screen opens directly, so a tap always navigates.
        if (interstitialAd != null) {
            // Navigation does not happen here; the FullScreenContentCallback calls openItemDetail
            // when the ad is dismissed or fails to show.
            interstitialAd.show(this);
        } else {
            openItemDetail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // interstitialAd is null on first start and after each shown ad. Returning from
        // AssetInstallActivity therefore hides the content behind the loading layout again until a
        // load callback reveals it.
        if (interstitialAd == null) {
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // Runs on each resume where no ad is held. The interstitial load starts only from the
            // completion callback, so the SDK has finished initializing first.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The ad unit id comes from a string resource. The callbacks arrive later, so
        // contentLayout stays hidden until one of them runs.
        InterstitialAd.load(this, getString(R.string.Orgjxuhw21), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Stored before the content is revealed, so any tap from then on finds the
                        // loaded ad.
                        interstitialAd = ad;
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad shows, so the next onResume sees null
                                // and loads a replacement.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Navigation waits until the user closes the ad and uses the
                                // selection fields set by the tap that showed it.
                                openItemDetail();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Cleared here too, so the next onResume loads a fresh ad.
                                interstitialAd = null;
                                openItemDetail();
                            }
                        });
                        // The banner load is chained after the interstitial outcome, on both
                        // success and failure, so both requests use the same personalizedAds
                        // value.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // The content is revealed even without an ad, so the screen does not stay
                        // on the loading layout after a failed load; taps then go straight to
                        // openItemDetail.
                        interstitialAd = null;
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        loadBannerAd();
                    }
                });
    }

    private void openItemDetail() {
        // Passes the three selection fields under fixed keys; each extra is null if no entry has
        // been tapped since this activity was created.
        Intent intent = new Intent(this, AssetInstallActivity.class);
        intent.putExtra("E6bqksm", selectedFileName);
        intent.putExtra("Maejfyb", selectedTitle);
        intent.putExtra("Ejdaetwospevh", selectedItemId);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.ggksfgwd, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // This item opens the URL resource with ACTION_VIEW; any exception, such as no app being
        // able to handle the URI, is caught and the tap does nothing.
        if (id == R.id.Edlbhs1fimwns) {

            String sourceUrl = getString(R.string.jubldhdea);
            Uri myURI = Uri.parse(sourceUrl);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, myURI));
            } catch (Exception e) {

            }
        } else if (id == R.id.Rbj19zgg52v4ryif) {
            // Exceptions thrown while building or loading the consent form are caught, so the menu
            // tap does not crash the activity.
            try {
                showConsentForm();
            } catch (Exception e) {

            }
        }
        // Returns true for every item, including ids not matched above.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTheme(R.style.Theme_Y4s87rgxihc48m4);

        SharedPreferences userPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // With no stored choice the default is false, so personalizedAds starts out true until
        // a choice has been saved.
        if (userPrefs.getBoolean(PERSONALIZED_ADS_KEY, false)) {
            // A stored true means non-personalized was chosen; for example, after the form closes
            // with NON_PERSONALIZED, the next onCreate reads true and sets false here.
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        // Bound before any listener is set and before onResume, which toggles contentLayout and
        // loadingLayout.
        bannerAdView = findViewById(R.id.bannerAdView);
        contentLayout = findViewById(R.id.i53lvicdpzte0pakt);
        loadingLayout = findViewById(R.id.sllstwlrf7d);

        // Each of the six entries has a layout and a button with identical handlers, so tapping
        // either one sets the same three fields and calls showInterstitialAd.
        ConstraintLayout itemLayout1 = findViewById(R.id.Ym7ix5x1);
        Button itemButton1 = findViewById(R.id.G3smadkgqo0);
        itemLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.hmot72nlajpufdr);
                selectedTitle = getString(R.string.dqnfjal);
                // The id is a string literal, so it reaches AssetInstallActivity as a String
                // extra, for example "1" here.
                selectedItemId = "1";
                showInterstitialAd();
            }
        });
        itemButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.hmot72nlajpufdr);
                selectedTitle = getString(R.string.dqnfjal);
                selectedItemId = "1";
                showInterstitialAd();
            }
        });

        // Entry 2 follows the same pattern, with its own pair of string resources and id "2".
        ConstraintLayout itemLayout2 = findViewById(R.id.Ym7ix5x2);
        Button itemButton2 = findViewById(R.id.Qmqjoxq34oy5p);
        itemLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.Duhhg2rkprq4yap);
                selectedTitle = getString(R.string.dcflixihuooclbv);
                selectedItemId = "2";
                showInterstitialAd();
            }
        });
        itemButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.Duhhg2rkprq4yap);
                selectedTitle = getString(R.string.dcflixihuooclbv);
                selectedItemId = "2";
                showInterstitialAd();
            }
        });

        // Entry 3 sets id "3"; a later tap on any entry overwrites all three fields before the
        // next ad is shown.
        ConstraintLayout itemLayout3 = findViewById(R.id.Ym7ix5x3);
        Button itemButton3 = findViewById(R.id.a4cunfei0eb0);
        itemLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.Dnvzinzdpyj3u7lil);
                selectedTitle = getString(R.string.mcrwgem);
                selectedItemId = "3";
                showInterstitialAd();
            }
        });
        itemButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.Dnvzinzdpyj3u7lil);
                selectedTitle = getString(R.string.mcrwgem);
                selectedItemId = "3";
                showInterstitialAd();
            }
        });

        // Entry 4 sets id "4" with its own file name and title resources.
        ConstraintLayout itemLayout4 = findViewById(R.id.Ym7ix5x4);
        Button itemButton4 = findViewById(R.id.jo5k1wrhc);
        itemLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.tg1cbi8eizupl);
                selectedTitle = getString(R.string.Gwhs9pvbtgat5);
                selectedItemId = "4";
                showInterstitialAd();
            }
        });
        itemButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.tg1cbi8eizupl);
                selectedTitle = getString(R.string.Gwhs9pvbtgat5);
                selectedItemId = "4";
                showInterstitialAd();
            }
        });

        // Entry 5 sets id "5"; its handlers, like the others, resolve the string resources at tap
        // time rather than at setup.
        ConstraintLayout itemLayout5 = findViewById(R.id.Ym7ix5x5);
        Button itemButton5 = findViewById(R.id.nswlwlhlxz);
        itemLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.Wfwj0d30sqwfpo);
                selectedTitle = getString(R.string.pmncopp2o4wz);
                selectedItemId = "5";
                showInterstitialAd();
            }
        });
        itemButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.Wfwj0d30sqwfpo);
                selectedTitle = getString(R.string.pmncopp2o4wz);
                selectedItemId = "5";
                showInterstitialAd();
            }
        });

        // Entry 6 is the last one and sets id "6". The layout and the button again share the same
        // assignments.
        ConstraintLayout itemLayout6 = findViewById(R.id.Ym7ix5x6);
        Button itemButton6 = findViewById(R.id.mo1rybbiklachg);
        itemLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.Lcqdoqvhikv8tw);
                selectedTitle = getString(R.string.Yevsm4jzshdydfuc);
                selectedItemId = "6";
                showInterstitialAd();
            }
        });
        itemButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFileName = getString(R.string.Lcqdoqvhikv8tw);
                selectedTitle = getString(R.string.Yevsm4jzshdydfuc);
                selectedItemId = "6";
                showInterstitialAd();
            }
        });

    }
}
