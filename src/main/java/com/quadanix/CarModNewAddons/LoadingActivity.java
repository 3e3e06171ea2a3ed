/*
 * Shows the car's image and title passed in the launching intent, runs a simulated 0–100% count on
 * a worker thread, and then shows an interstitial ad before opening CarPreviewAdActivity with the
 * same three extras. Ad requests follow the personalized-ads flag that onCreate reads from shared
 * preferences. The interstitial is loaded in onResume, and the banner is loaded after that load
 * ends. proceedToNextOnClose decides whether closing the interstitial leads forward to the preview
 * or closes this screen, because finish() is overridden to show the ad first. onCreate may also
 * offer a rating dialog once per install.
 */
package com.quadanix.CarModNewAddons;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class LoadingActivity extends AppCompatActivity {
    /**
     * SplashActivity writes the personalization key under this same file name, and onCreate here
     * reads it back.
     */
    public static final String PREFS_FILE = "aamf0cuigydznvys4";
    public static final String RATING_PREFS_FILE ="std0ntfpez3";
    /**
     * Set once the rating dialog has been offered, so onCreate never offers it again.
     */
    private static final String RATING_SHOWN_KEY = "cceqldqudts2id";
    private static final String PERSONALIZED_ADS_KEY = "meddkcakbq1";
    private ConsentForm consentForm;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Counted up to 100 by the worker thread and read by the runnables it posts; both the
     * completion runnable and Continue reset it to 0.
     */
    private int progress = 0;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper, and runnables posted from the worker thread run where views may be touched.
     */
    private final Handler handler = new Handler();
    private Button startButton;
    private Button continueButton;
    /**
     * Read by openNextScreen after the interstitial closes: Continue sets it true to open the
     * preview, and finish() sets it false to close this activity.
     */
    private boolean proceedToNextOnClose;
    /**
     * Set in onCreate and again when the menu consent form closes, so requests built after a new
     * choice use it.
     */
    private boolean personalizedAds;
    /**
     * These three are copied from the launching intent in onCreate and passed on unchanged, under
     * the same keys, by openNextScreen.
     */
    String fileName;
    String title;
    String imageKey;

    /**
     * commit() writes the flag synchronously before the field changes, so the stored and in-memory
     * values agree when the next ad request is built.
     */
    private void savePersonalizedAdsPref(boolean value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        prefs.edit().putBoolean(PERSONALIZED_ADS_KEY, !value).commit(); // Ключ хранит обратное значение выбора персонализированной рекламы
        personalizedAds = value;
    }

    /**
     * If the privacy URL resource fails to parse, privacyLink stays null and is handed to the
     * builder unchanged.
     */
    private void showConsentForm() {
        URL privacyLink = null;
        try {
            privacyLink = new URL(getString(R.string.jubldhdea));
        } catch (MalformedURLException e) {
            // Не должно произойти
        }

        consentForm = new ConsentForm.Builder(this, privacyLink)
            .withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    // Показываем диалоговое окно согласия только когда оно будет загружено
                    consentForm.show();
                }

                @Override
                public void onConsentFormOpened() {}

                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // Any closing status other than PERSONALIZED, including NON_PERSONALIZED and
                    // UNKNOWN, is saved as non-personalized.
                    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        savePersonalizedAdsPref(true);
                    }
                    else {
                        savePersonalizedAdsPref(false);
                    }
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build();

        consentForm.load();
    }
    
    /**
     * A plain request asks for personalized ads; otherwise the AdMob extras bundle carries npa=1
     * to request non-personalized ones. Only onAdLoaded makes the banner visible, and a failure
     * leaves its visibility unchanged.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        }
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {}
        });
    }

    /**
     * The banner is hidden before either path. A loaded interstitial routes onward through its
     * dismiss or show-failure callback; with none loaded, openNextScreen runs at once.
     */
    private void showInterstitial() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        else {
            openNextScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Загружаем рекламу, если она ещё не загружена
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    /**
     * Uses the same personalization choice as loadBannerAd. The banner is requested only after
     * this load ends, whether it succeeds or fails.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        }
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        InterstitialAd.load(
            this,
            getString(R.string.Kzckjmwddwzsygpl),
            adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;

                    // Clearing the field on show and on show-failure is what lets finish() fall
                    // through to super.finish() on its second call.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Освобождаем интерстициальную рекламу чтобы была показана только одна
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Where this leads depends on proceedToNextOnClose, set by the
                            // Continue button or by finish().
                            openNextScreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Cleared here too, or finish() would retry the same failing ad
                            // forever.
                            interstitialAd = null;
                            openNextScreen();
                        }
                    });

                    loadBannerAd();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    interstitialAd = null;
                    loadBannerAd();
                }
            }
        );
    }

    /**
     * Trace with an ad loaded: the flag becomes false and the ad is shown, and its show callback
     * clears interstitialAd. Dismissing it calls openNextScreen, which calls finish() again;
     * interstitialAd is now null, so super.finish() closes the activity. With no ad loaded, the
     * activity closes at once.
     */
    @Override
    public void finish() {
        proceedToNextOnClose = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        else {
            super.finish();
        }
    }

    /**
     * This activity is not finished after starting the preview, so it stays on the back stack, and
     * onResume reloads an ad when the user comes back.
     */
    private void openNextScreen() {
        if (proceedToNextOnClose) {
            Intent intent = new Intent(this, CarPreviewAdActivity.class);
            intent.putExtra("E6bqksm", fileName);
            intent.putExtra("Maejfyb", title);
            intent.putExtra("Ejdaetwospevh", imageKey);
            startActivity(intent);
        }
        else {
            finish();
        }
    }

    // Действия кнопок + меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ggksfgwd, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One item opens the privacy URL in a viewer and another reopens the consent form.
        // Exceptions from either are swallowed, and every selection returns true, including items
        // not handled here.
        int id = item.getItemId();
        if (id == R.id.Edlbhs1fimwns) {
            String url = getString(R.string.jubldhdea);
            Uri uri = Uri.parse(url);
            try {
                // Открываем ссылку в браузере
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
            catch(Exception e){
            }
        }
        else if (id == R.id.Rbj19zgg52v4ryif) {
            try {
                showConsentForm(); // Открываем диалог согласия пользователя на рекламу
            }
            catch(Exception e){
            }
        }
        return true;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frspmfrr2m5x);

        // The stored flag is inverted, and a missing key reads as false, so personalized ads are
        // the default until a choice is saved.
        SharedPreferences prefs = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        if (prefs.getBoolean(PERSONALIZED_ADS_KEY, false)) {
            personalizedAds = false;
        }
        else {
            personalizedAds = true;
        }
        bannerAd = findViewById(R.id.bannerAdView);

        fileName = getIntent().getStringExtra("E6bqksm");
        title = getIntent().getStringExtra("Maejfyb");
        imageKey = getIntent().getStringExtra("Ejdaetwospevh");
        ImageView carImage = findViewById(R.id.Adh82bzdbwvdn);
        String imageName = "e9etvtznhrqq6"+imageKey+"one";
        // getIdentifier returns 0 when no drawable has this name.
        int imageID = getResources().getIdentifier(imageName, "drawable", getPackageName());
        carImage.setImageResource(imageID);

        TextView carName = findViewById(R.id.y9mmesu1k);
        carName.setText(title);

        // Seconds since the Unix epoch, for comparison with the number parsed from a string
        // resource below.
        long millisRating = System.currentTimeMillis();
        long secondsRating = millisRating / 1000;

        progressBar = findViewById(R.id.p3h15jmnyjuv);
        percentText = findViewById(R.id.Wacq386gpda);
        statusText = findViewById(R.id.reostjwrj3fhcndv);
        continueButton = findViewById(R.id.zwly0h0xvnld);
        continueButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.sxknedukq);

        // The rating prompt appears only after the current time in seconds passes the value from
        // the string resource, which is parsed as a long, and only while the shown flag is false.
        if (secondsRating > Long.parseLong(getString(R.string.Svn5qgc)))
        {
            SharedPreferences prefsrate = getSharedPreferences(RATING_PREFS_FILE, MODE_PRIVATE);
            boolean ratingShown = prefsrate.getBoolean(RATING_SHOWN_KEY, false);
            if (!ratingShown)
            {
                // The shown flag is committed after this try block, so it is set even if building
                // or showing the dialog threw.
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoadingActivity.this);

                    LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = li.inflate(R.layout.wavgfnlurbn7, null, false);
                    final RatingBar ratingBar = v.findViewById(R.id.s3lbebaanzgstj6gd);

                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(getString(R.string.irixdsjsy));
                    alertDialog.setMessage(getString(R.string.c0tquyqjbfb6f));

                    alertDialog.setPositiveButton(getString(R.string.Kpuusgybvttg34m7), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            float rating = ratingBar.getRating();
                            // For example, 3.5 stars shows the toast, while 4.0 or more opens the
                            // store listing.
                            if (rating < 4) {
                                // Плохой рейтинг
                                Toast.makeText(LoadingActivity.this, getString(R.string.D8tvmnyynej7r), Toast.LENGTH_LONG).show();
                            } else {
                                // Хороший рейтинг, направляем на Google Play
                                try {
                                    // The market: URI needs a store app to handle it; if no
                                    // activity can, the http store page is opened instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            }
                        }
                    });
                    alertDialog.setView(v);
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Отмечаем, что рейтинг был показан
                prefsrate.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
            }
        }

        // Runs on a worker thread started by the Start button. Each of the 100 steps sleeps 10–479
        // ms, so with the 1524 ms lead-in a full run takes between 2524 ms (1524 + 100×10) and
        // 49424 ms (1524 + 100×479).
        final Runnable runnable = new Runnable() {
            public void run() {
                SystemClock.sleep(1524); // Небольшая задержка в начале

                while (progress < 100) {
                    Random rand = new Random();
                    int randomNum = rand.nextInt(470) + 1 + 9; // Генерируем рандомное число от 10 до 479
                    progress += 1; // Сам фейковый процент загрузки

                    SystemClock.sleep(randomNum);
                    // Интерфейс можно обновлять только в главном потоке
                    handler.post(new Runnable() {
                        public void run() {
                            percentText.setText(String.valueOf(progress)+"%"); // Пишем процент загрузки
                        }
                    });
                }

                // Posted after the loop on the same handler, so it runs after every earlier
                // percent update and leaves the text at 100%.
                handler.post(new Runnable() {
                    public void run() {
                        percentText.setText("100%");
                        progress = 0;
                        statusText.setText(getString(R.string.ercathvlufn1a2lvq)); // Пишем что завершено
                        progressBar.setVisibility(View.INVISIBLE); // Убираем прогресс бар
                        continueButton.setVisibility(View.VISIBLE); // Показываем кнопку продолжить
                    }
                });
            }
        };

        // Resets the loading views and re-enables Start so another run can follow, then sets the
        // flag so that closing the interstitial opens the preview screen.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);

                // Показываем основную рекламу - Interstitial Ad
                proceedToNextOnClose = true;
                showInterstitial();
            }
        });

        // Start stays disabled until Continue is pressed, and Continue only becomes visible once
        // the count has reached 100.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.jry5uvzowt));
                new Thread(runnable).start(); // Запускаем поток прогресс бара
            }
        });
    }
}
