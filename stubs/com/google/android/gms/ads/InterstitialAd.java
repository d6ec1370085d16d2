// Stand-in for Google Mobile Ads' InterstitialAd: never loaded; every load fails with "no fill" (3).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener l;

    public InterstitialAd(Context c) {}

    public void setAdUnitId(String id) {}
    public void setAdListener(AdListener l) { this.l = l; }
    public void loadAd(AdRequest r) { new Handler(Looper.getMainLooper()).post(() -> { if (l != null) l.onAdFailedToLoad(3); }); }
    public boolean isLoaded() { return false; }
    public void show() {}
}
