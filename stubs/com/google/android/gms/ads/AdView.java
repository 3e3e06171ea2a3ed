/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner that serves no
 * real ad. It shows a plain grey box, keeps the last request, and reports each load as done to the
 * listener that is set when the posted callback runs. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /** The request of the last loadAd. */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
