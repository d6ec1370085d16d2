/*
 * Robolectric smoke tests for three simple screens: the help screen shows its text and finishes on
 * back, the themes screen shows its "Muted dark" label, and the interstitial ad screen shows a
 * toast when its ad fails to load.
 */
package co.caldalor.NightClock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {

    @Test
    public void helpAndThemeScreensShowTheirLayouts() {
        HelpdayDream help = Robolectric.buildActivity(HelpdayDream.class).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.txtmsg3)).getText().toString().contains("NightClock"));
        help.onBackPressed();
        assertTrue(help.isFinishing());
        CustomThemes themes = Robolectric.buildActivity(CustomThemes.class).setup().get();
        assertEquals("Muted dark", ((TextView) themes.findViewById(R.id.mutedDarkView)).getText().toString());
    }

    @Test
    public void adScreenToastsFailedLoad() {
        Robolectric.buildActivity(InterstitialAdd.class).setup();
        // Advances the paused main looper by 5 s, so the posted load failure and any delayed work
        // before then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Only the prefix is checked, since the error code follows it; the toast text is the
        // failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Ad failed to load! error code: "));
    }
}
