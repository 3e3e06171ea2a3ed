/*
 * Runs a screen that copies one bundled asset file into app-private storage and shows a timed
 * progress readout, while showing banner and interstitial ads. The launching intent supplies the
 * package id, output file name and title. The start button copies the file and starts a worker
 * thread that counts to 100% through the main-thread handler, then reveals the continue button.
 * Continue shows the interstitial ad if one is loaded, and openNextScreen runs when the ad closes
 * or right away. The proceedToNext flag decides whether that call starts LoadingActivity2 or
 * finishes this activity. A stored consent flag chooses between personalized and non-personalized
 * ad requests.
 */
package com.quadanix.CarModNewAddons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class AssetInstallActivity extends AppCompatActivity {
	/**
	 * Names the preferences file; both onCreate and setPersonalizedAdsPreference open it.
	 */
	public static final String PREFS_NAME = "aamf0cuigydznvys4";
	/**
	 * Key of a boolean where true means non-personalized ads; a missing key reads as false, which
	 * means personalized.
	 */
	private static final String PERSONALIZED_KEY = "meddkcakbq1";
	private TextView percentText;
	private TextView statusText;
	private ProgressBar progressBar;
	private Button startButton;
	private Button continueButton;
	private InterstitialAd interstitialAd;
	private AdView bannerAdView;
	/**
	 * Set true by the continue button and false by finish(); openNextScreen reads it to choose
	 * between moving on and closing.
	 */
	private boolean proceedToNext;
	private boolean personalizedAds;
	
	/**
	 * Written by the worker thread and read by runnables posted to the main thread, so a posted
	 * update shows whatever value is current when it runs.
	 */
	private int progress = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * posts from the worker thread run on the UI thread.
	 */
	private final Handler handler = new Handler();
	String packageId;
	String fileName;
	String title;
	private ConsentForm consentForm;
	
	private void setPersonalizedAdsPreference(boolean isPersonalized) {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		// The stored flag is true when non-personalized ads were chosen
		boolean disableAds;
		if (isPersonalized) {
			disableAds = false;
		} else {
			disableAds = true;
		}
		
		// commit() writes synchronously; its boolean result is ignored.
		prefs.edit().putBoolean(PERSONALIZED_KEY, disableAds).commit();
		personalizedAds = !disableAds;
	}
	
	private void showConsentForm() {
		URL privacyUrl = null;
		// If the URL string is malformed, privacyUrl stays null and is passed to the builder as
		// null.
		try {
			privacyUrl = new URL(getString(R.string.jubldhdea));
		} catch (MalformedURLException e) {
			
		}
		consentForm = new ConsentForm.Builder(AssetInstallActivity.this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// Loading is asynchronous, so the form is shown only from this callback.
						consentForm.show();
					}
					
					@Override
					public void onConsentFormOpened() {
					
					}
					
					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// Any status other than PERSONALIZED is stored as non-personalized.
						// personalizedAds is updated too, so later requests from this screen use
						// the new choice.
						if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
							setPersonalizedAdsPreference(true);
						} else {
							setPersonalizedAdsPreference(false);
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
	
	private void loadBannerAd() {
		AdRequest adRequest;
		if (personalizedAds) {
			adRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
			// The "npa" extra set to "1" asks AdMob for non-personalized ads; the same branch
			// appears in loadInterstitialAd.
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		}
		bannerAdView.loadAd(adRequest);
		// The banner stays hidden until its load succeeds; a failed load leaves it as it is.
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
		// The banner is hidden before moving on; with no interstitial loaded, control goes
		// straight to openNextScreen.
		bannerAdView.setVisibility(View.GONE);
		
		if (interstitialAd != null) {
			interstitialAd.show(AssetInstallActivity.this);
		} else {
			openNextScreen();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each shown interstitial is cleared in onAdShowedFullScreenContent, so returning to this
		// screen loads a fresh one.
		if (interstitialAd == null) loadInterstitialAd();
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
		InterstitialAd.load(this, getString(R.string.Rb2brwpukpka4kw), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError error) {
						interstitialAd = null;
						// The banner is requested after the interstitial attempt ends, whether it
						// failed or loaded.
						loadBannerAd();
					}
					
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								openNextScreen();
							}
							
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Cleared here too, or finish() would retry the same failing ad
								// forever.
								interstitialAd = null;
								openNextScreen();
							}
							
							@Override
							public void onAdShowedFullScreenContent() {
								// Cleared once shown, so no single ad is shown twice, and finish()
								// can end the activity on the next call.
								interstitialAd = null;
							}
						});
						loadBannerAd();
					}
				});
	}
	
	@Override
	public void finish() {
		proceedToNext = false;
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(AssetInstallActivity.this);
		} else {
			super.finish();
		}
	}
	
	private void openNextScreen() {
		if (proceedToNext) {
			// Extras use the same keys that onCreate reads from its own intent; this activity is
			// not finished here.
			Intent loading = new Intent(AssetInstallActivity.this, LoadingActivity2.class);
			loading.putExtra("E6bqksm", fileName);
			loading.putExtra("Maejfyb", title);
			loading.putExtra("Ejdaetwospevh", packageId);
			startActivity(loading);
		} else {
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ggksfgwd, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.Edlbhs1fimwns) {
			String url = getString(R.string.jubldhdea);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			try {
				// Any failure to start a viewer, such as no app handling the URL, is swallowed.
				startActivity(i);
			} catch (Exception e) {
			}
		} else if (id == R.id.Rbj19zgg52v4ryif) {
			try {
				showConsentForm();
			} catch (Exception e) {
			}
		}
		
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcpkmu97alqx);

		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Default false, so a user who never answered the consent form gets personalized requests.
		boolean disablePersonalizedAds = prefs.getBoolean(PERSONALIZED_KEY, false);

		if (disablePersonalizedAds) {
			personalizedAds = false;
		} else {
			personalizedAds = true;
		}

		bannerAdView = findViewById(R.id.bannerAdView);

		fileName = getIntent().getStringExtra("E6bqksm");
		title = getIntent().getStringExtra("Maejfyb");
		packageId = getIntent().getStringExtra("Ejdaetwospevh");

		ImageView icon = findViewById(R.id.Adh82bzdbwvdn);
		// The drawable is looked up by name at runtime; getIdentifier returns 0 when no drawable
		// has that name.
		String iconName = "e9etvtznhrqq6" + packageId + "one";
		icon.setImageResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));

		TextView textView = findViewById(R.id.y9mmesu1k);
		textView.setText(title);

		progressBar = findViewById(R.id.p3h15jmnyjuv);
		percentText = findViewById(R.id.Wacq386gpda);
		statusText = findViewById(R.id.reostjwrj3fhcndv);
		continueButton = findViewById(R.id.zwly0h0xvnld);
		continueButton.setVisibility(View.INVISIBLE);
		startButton = findViewById(R.id.Wqjn4rhis0skt4y);

		// Advances the displayed percentage with random delays, then reveals the continue button
		final Runnable runnable = new Runnable() {
			public void run() {
				// Runs on the worker thread, so the 1725 ms pause does not block the UI.
				SystemClock.sleep(1725);
				while (progress < 100) {
					Random rand = new Random();
					progress++;
					// nextInt(563) + 9 gives 9 to 571 ms per step; 100 steps average about 29 s in
					// total.
					SystemClock.sleep(rand.nextInt((571-9) + 1) + 9);
					handler.post(new Runnable() {
						public void run() {
							percentText.setText(String.valueOf(progress) + "%");
						}
					});
				}
				handler.post(new Runnable() {
					public void run() {
						percentText.setText("100%");
						// Resetting here lets a later run count again from 0.
						progress = 0;
						statusText.setText(getString(R.string.O8xtstk5lcpd0));
						progressBar.setVisibility(View.INVISIBLE);
						continueButton.setVisibility(View.VISIBLE);
					}
				});
			}
		};

		continueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				continueButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				percentText.setText("");
				// Start is enabled again so another run can begin; progress is reset for the same
				// reason.
				startButton.setEnabled(true);
				progress = 0;
				percentText.setVisibility(View.INVISIBLE);
				statusText.setVisibility(View.INVISIBLE);
				proceedToNext = true;
				showInterstitialAd();
			}
		});

		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startButton.setEnabled(false);
				continueButton.setVisibility(View.INVISIBLE);
				percentText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.Gxbht0ycmxuxabrcd));
				// The counter thread starts before the copy and is not tied to it; the copy below
				// runs synchronously on the main thread.
				new Thread(runnable).start();
				// Copy the bundled asset into app-private storage
				try (InputStream in = getAssets().open("packages/" + packageId + getString(R.string.jtizbuq));
					 FileOutputStream out = openFileOutput(fileName, Context.MODE_PRIVATE)) {
					byte[] buffer = new byte[1024];
					int read;
					// read returns -1 at end of stream, which ends the loop.
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
				} catch (IOException e) {
					// A failed copy is only logged; the counter still runs on and reveals
					// continue.
					e.printStackTrace();
				}
			}
		});
	}
}
