// Stand-in for Google Mobile Ads' AdListener: a() loaded, a(int) failed, b() closed, c() left, d() opened.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {}
    public void a(int errorCode) {}
    public void b() {}
    public void c() {}
    public void d() {}
    public void onAdFailedToLoad(int errorCode) { a(errorCode); }
}
