/*
 * Shows a full-screen interstitial ad as soon as it loads. onCreate makes the window full screen
 * and reads the ad unit ID from the interstitial_full_screen string. If the ID is empty, it only
 * shows a toast asking for it. Otherwise it builds a request that also marks the emulator as a
 * test device and starts loading. It then registers a listener whose load callback calls showAd,
 * while the other callbacks report ad events with short toasts.
 */
package co.caldalor.NightClock;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

public class InterstitialAdd extends AppCompatActivity {

    com.google.android.gms.ads.InterstitialAd interstitialAd;
    private String tag = InterstitialAdd.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_add);
        // The full-screen flag hides the status bar; on API 19 and above the layout may also
        // extend past the screen limits.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS ,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
        }
        // An empty ID leaves interstitialAd null, and no listener is set, so showAd is never
        // reached on that path.
        if (TextUtils.isEmpty(getString(R.string.interstitial_full_screen))) {
            Toast.makeText(getApplicationContext(), "Please mention your Interstitial Ad ID in strings.xml",Toast.LENGTH_LONG).show();

        } else {
            // Create the InterstitialAd and set the adUnitId.
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            // Defined in res/values/strings.xml
            interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
            // Create ad request
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR).build();
            // Begin loading your interstitial
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The error code is shown as a raw number in the toast.
                    Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onAdClosed() {
                    Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onAdLeftApplication() {
                    Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onAdOpened() {
                    Toast.makeText(getApplicationContext(), "Ad is opened!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLoaded() {
                    showAd();
                }
            });
        }

    }

    /**
     * Shows the ad only when isLoaded reports true; otherwise nothing happens. It is called from
     * onAdLoaded, and interstitialAd is non-null there because the listener is set only on the
     * branch that creates it.
     */
    private void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
