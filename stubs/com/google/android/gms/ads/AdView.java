// Stand-in for Google Mobile Ads' AdView: shows nothing; every load fails with "no fill" (3).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener l;

    public AdView(Context c) { super(c); }
    public AdView(Context c, AttributeSet a) { super(c, a); }

    public void setAdListener(AdListener l) { this.l = l; }
    public void loadAd(AdRequest r) { post(() -> { if (l != null) l.onAdFailedToLoad(3); }); }
    public void pause() {}
    public void resume() {}
    public void destroy() {}
}
