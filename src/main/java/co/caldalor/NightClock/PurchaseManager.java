package co.caldalor.NightClock;

import android.app.Activity;
import android.content.Intent;

// Stand-in for the in-app billing helper: the app starts no purchase, so every result handed
// here is ignored and nothing is unlocked (always unpaid).
public class PurchaseManager {
    public PurchaseManager(Activity activity) {
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
    }
}
