/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: every load gives a blank
 * ad, and showing it reports it shown and then closed at once, or fails with the error a test set.
 * Callbacks go through the main looper. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    /** Null unless a test sets it: then show() reports this error and shows nothing. */
    public static AdError showError;
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no callback set, the stub shows nothing and reports nothing, whereas the SDK
            // would still display the ad.
            if (fullScreenContentCallback == null) return;
            if (showError != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(showError);
                return;
            }
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }
}
