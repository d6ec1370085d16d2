/*
 * Robolectric test of the SettingGoogle sign-in screen. show forces the signed-in or signed-out
 * visibility by hand, and assertSignedOut checks the signed-out state. Together they show that the
 * sign-in result, sign-out and revoke each set the screen back to signed-out, whatever state it
 * was forced into before.
 */
package co.caldalor.NightClock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingGoogleTest {

    /**
     * Views meant to be visible only while signed in; the sign-in button is visible exactly when
     * these are gone.
     */
    static final int[] SIGNED_IN_VIEWS = {R.id.btn_sign_out, R.id.btn_revoke_access, R.id.llProfile};

    static void show(Activity a, boolean signedIn) {
        a.findViewById(R.id.btn_sign_in).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        for (int id : SIGNED_IN_VIEWS) a.findViewById(id).setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    static void assertSignedOut(Activity a) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_sign_in).getVisibility());
        for (int id : SIGNED_IN_VIEWS) assertEquals(View.GONE, a.findViewById(id).getVisibility());
    }

    @Test
    public void startsSignedOutAndSignInResultSignOutAndRevokeLeaveItSignedOut() {
        SettingGoogle a = Robolectric.buildActivity(SettingGoogle.class).setup().get();
        assertSignedOut(a);

        a.findViewById(R.id.btn_sign_in).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        // SettingGoogle starts sign-in with request code 7, and receiveResult later hands the
        // result back under that same code.
        assertEquals(7, signIn.requestCode);
        // Forcing the signed-in state before the result arrives proves that handling the result is
        // what hides these views again.
        show(a, true);
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertSignedOut(a);

        // Sign-out and revoke each start from a forced signed-in state, so each one must reset the
        // views by itself.
        for (int id : new int[] {R.id.btn_sign_out, R.id.btn_revoke_access}) {
            show(a, true);
            a.findViewById(id).performClick();
            assertSignedOut(a);
        }
    }
}
