/* Stand-in for the Google Consent SDK, which no registry here serves: a plain dialog with a button
 * for each ads option the builder asked for. The choice is stored in ConsentInformation. */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * Here load() only posts onConsentFormLoaded and never calls onConsentFormError, unlike the
     * SDK, which loads a form page that can fail.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> builder.listener.onConsentFormLoaded());
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads")
                .setMessage("Can we use your data to show you ads that suit you? Privacy policy: " + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalizedAdsOption) {
            dialog.setPositiveButton("Personalized ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalizedAdsOption) {
            dialog.setNegativeButton("Non-personalized ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus consentStatus) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(consentStatus);
        // userPrefersAdFree is always false here, while the SDK form can offer an ad-free option
        // and report true.
        builder.listener.onConsentFormClosed(consentStatus, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {
        };
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
