/*
 * Shows a loading screen with a simulated progress count for an item whose file name, title and
 * image suffix arrive as intent extras. It then shows an interstitial ad and passes the same three
 * extras on to LoadingActivity. Start runs the count on a background thread that posts UI updates
 * through a main-thread Handler, and Continue appears when the count reaches 100. Continue sets
 * proceedToNext and shows the interstitial, whose dismissal callback opens the next screen;
 * finish() clears proceedToNext, so the same callback path closes the activity instead. Ad
 * requests are personalized or not according to a consent choice kept in shared preferences, which
 * the options-menu consent form can change.
 */
package com.quadanix.CarModNewAddons;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity2 extends AppCompatActivity
{
    private Button continueButton;
    private Button startButton;
    private TextView statusText;
    /**
     * Chooses where openNextScreen goes: true after Continue is tapped, false after finish() is
     * called, and false by default.
     */
    private boolean proceedToNext;
    /**
     * Percentage from 0 to 100, written by the background counting thread and read by the
     * runnables it posts; reset to 0 when a run completes and again on Continue.
     */
    private int progress = 0;
    private ProgressBar progressBar;
    private TextView percentText;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run where
     * views may be touched.
     */
    private final Handler handler = new Handler();

    String fileName;
    String title;
    String imageSuffix;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;

    public static final String PREFS_NAME = "aamf0cuigydznvys4";
    /**
     * Stores true when the user chose non-personalized ads, the inverse of personalizedAds.
     */
    private static final String KEY_PERSONALIZED_ADS = "meddkcakbq1";
    private boolean personalizedAds;
    private ConsentForm consentForm;

    /**
     * Persists the inverse of the choice and updates personalizedAds for later requests; ads
     * already loaded keep the setting they were requested with.
     */
    private void saveConsentChoice(boolean forPersonalizedAds) {
        boolean nonPersonalized = !forPersonalizedAds;
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_PERSONALIZED_ADS, nonPersonalized).commit();
        personalizedAds = forPersonalizedAds;
    }

    private void showConsentForm() {
        // Stays null if the string resource is not a valid URL, since the exception is swallowed
        // and the builder gets null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.jubldhdea));
        } catch (MalformedURLException ignored) {
        }

        consentForm = new ConsentForm.Builder(LoadingActivity2.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown from this callback, after the load() call at the end
                        // of the method has fetched it.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including NON_PERSONALIZED and
                        // UNKNOWN, is saved as non-personalized.
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentChoice(true);
                        } else {
                            saveConsentChoice(false);
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void loadBannerAd() {
        AdRequest bannerAdRequest;
        if (personalizedAds) {
            bannerAdRequest = new AdRequest.Builder().build();
        } else {
            // npa=1 in the AdMob network extras requests non-personalized ads; loadInterstitialAd
            // makes the same choice.
            Bundle nonPersonalizedAdsBundle = new Bundle();
            nonPersonalizedAdsBundle.putString("npa", "1");
            bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedAdsBundle).build();
        }

        bannerAdView.loadAd(bannerAdRequest);

        // The banner becomes visible only when a load succeeds; a failure leaves its visibility
        // unchanged.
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
        // The banner is hidden before the interstitial covers the screen; with no interstitial
        // loaded the next screen opens at once.
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity2.this);
        } else {
            openNextScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Showing an interstitial clears its reference, so coming back here loads a fresh one;
        // each attempt, success or failure, also reloads the banner.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest interstitialAdRequest;
        if (personalizedAds) {
            interstitialAdRequest = new AdRequest.Builder().build();
        } else {
            Bundle nonPersonalizedAdsBundle = new Bundle();
            nonPersonalizedAdsBundle.putString("npa", "1");
            interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedAdsBundle).build();
        }

        InterstitialAd.load(LoadingActivity2.this, getString(R.string.Yxt8hdint7ur), interstitialAdRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;

                // Set the full screen content callback
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as it shows so the same ad is not shown twice and
                        // onResume and finish() see no ad pending.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Where this goes depends on proceedToNext. The Continue button sets it
                        // to true, and finish() sets it to false.
                        openNextScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Cleared here too, or finish() would retry the same failing ad forever.
                        interstitialAd = null;
                        openNextScreen();
                    }
                });

                // The banner is requested after the interstitial attempt either way, so a failed
                // interstitial still leads to a banner request.
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;

                loadBannerAd();
            }
        });
    }

    @Override
    public void finish() {
        // Trace with an ad loaded: proceedToNext becomes false and the ad shows, which clears
        // interstitialAd; on dismissal openNextScreen calls finish() again, which now finds no ad
        // and really finishes.
        proceedToNext = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) interstitialAd.show(LoadingActivity2.this);
        else super.finish();
    }

    private void openNextScreen() {
        // Starts LoadingActivity without finishing this one, so it stays on the back stack;
        // otherwise the overridden finish() runs and shows a pending ad first.
        if(proceedToNext) {
            Intent intent = new Intent(LoadingActivity2.this, LoadingActivity.class);
            intent.putExtra("E6bqksm", fileName);
            intent.putExtra("Maejfyb", title);
            intent.putExtra("Ejdaetwospevh", imageSuffix);
            startActivity(intent);
        } else finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.ggksfgwd, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        switch (item.getItemId())
        {
            // Opens the same URL the consent form uses as its privacy link in whatever app handles
            // ACTION_VIEW; the catch drops failures such as no app being able to open it.
            case R.id.Edlbhs1fimwns:
                Uri link = Uri.parse(getString(R.string.jubldhdea));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, link));
                } catch (Exception ignored) {}
                break;

            case R.id.Rbj19zgg52v4ryif:
                try {
                    showConsentForm();
                } catch (Exception ignored) {}
                break;

        }
        // Returns true for every item, including ones not matched above.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoztqzab8hpm3);

        // Stored true (non-personalized chosen) gives personalizedAds = false. No stored value
        // gives true. saveConsentChoice updates it when the menu consent form closes.
        if (getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_PERSONALIZED_ADS, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        bannerAdView = findViewById(R.id.bannerAdView);

        fileName = getIntent().getStringExtra("E6bqksm");
        title =  getIntent().getStringExtra("Maejfyb");
        imageSuffix = getIntent().getStringExtra("Ejdaetwospevh");

        // set icon dynamically based on intent
        ImageView imageView = findViewById(R.id.Adh82bzdbwvdn);
        // getIdentifier returns 0 when no drawable has this name, which includes a missing suffix
        // extra, because concatenation then inserts "null".
        String imageName = "e9etvtznhrqq6" + imageSuffix + "two";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(resId);

        TextView textViewCarName = findViewById(R.id.y9mmesu1k);
        textViewCarName.setText(title);

        progressBar = findViewById(R.id.p3h15jmnyjuv);
        percentText = findViewById(R.id.Wacq386gpda);
        statusText = findViewById(R.id.reostjwrj3fhcndv);

        continueButton = findViewById(R.id.zwly0h0xvnld);
        // Hidden until a counting run completes.
        continueButton.setVisibility(View.INVISIBLE);

        startButton = findViewById(R.id.smrlah8ji2kre1y);


        // Simulated progress, run on a background thread
        final Runnable runnable = new Runnable()
        {
            public void run()
            {
                // artificial hour-glass delay
                int delay = 1631;

                // wait (delay)ms for hour glass
                SystemClock.sleep(delay);

                // Each pass adds one point, so a run is 100 ticks after the initial 1631 ms wait.
                while (progress < 100)
                {
                    Random rand = new Random();
                    // Update the progress bar
                    progress+=1;

                    // nextInt(521) gives 0 to 520, so each tick waits 9 to 529 ms; 100 ticks
                    // average about 27 seconds.
                    int tickDelay = 8+(rand.nextInt(521) + 1);
                    // wait (tickDelay)ms per tick
                    SystemClock.sleep(tickDelay);

                    // Update the progress bar
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            // Reads progress when the post runs, so it may already show a value
                            // past the tick that posted it.
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        // Set explicitly because progress is reset to 0 on the next line so a
                        // later run can start from zero.
                        percentText.setText("100%");

                        progress = 0;
                        statusText.setText(getString(R.string.nmfns7emwljfmka7));
                        progressBar.setVisibility(View.INVISIBLE);

                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Start is re-enabled here, the only place after its own click disables it, so
                // runs cannot overlap through the buttons.
                startButton.setEnabled(true);

                continueButton.setVisibility(View.INVISIBLE);

                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");

                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);

                // Must be set before showInterstitialAd so the dismissal callback, or the no-ad
                // path, opens the next screen.
                proceedToNext = true;
                showInterstitialAd();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Disabled so a second tap cannot start another thread on the same shared progress
                // field.
                startButton.setEnabled(false);

                continueButton.setVisibility(View.INVISIBLE);

                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.r1vpbjmxcqjco));

                // Each run gets a new thread over the shared runnable, which relies on progress
                // being 0 on entry, as the final post and Continue ensure.
                new Thread(runnable).start();
            }
        });
    }
}
