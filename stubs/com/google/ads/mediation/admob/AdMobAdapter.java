/* Stand-in for the AdMob adapter of the Google Mobile Ads SDK, which no registry here serves: the key
 * that ad requests file their network extras under. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
