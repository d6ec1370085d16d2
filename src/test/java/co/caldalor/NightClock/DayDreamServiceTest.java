/*
 * Robolectric tests for the daydream clock. dream() runs the service through window attachment and
 * onDreamingStarted; the tests then read the clock text, colours, landscape position and ticking
 * thread. One test checks DreamSettings.getDreamClassName against the secure screensaver setting.
 * tearDown stops package threads between tests.
 */
package co.caldalor.NightClock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.TextView;


import com.android.internal.policy.PhoneWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DayDreamServiceTest {
    @After
    public void tearDown() throws InterruptedException {
        ClockAppTest.stopTicking();
    }


    /** Does the system's part: gives the dream its window, shows it (which attaches it) and starts dreaming. */
    static Window dream() {
        // Only create() runs here, so the service has no window until the steps below give it one.
        DayDreamService s = Robolectric.buildService(DayDreamService.class).create().get();
        PhoneWindow w = new PhoneWindow(s);
        // A null manager makes the window fetch the window service from its context.
        w.setWindowManager(null, null, "dream");
        w.setCallback(s);
        // DreamService keeps its window in the private mWindow field. Setting it by reflection
        // makes the service's own window calls act on w.
        ReflectionHelpers.setField(s, "mWindow", w);
        // Adding the decor view attaches the window, and idling runs what that posts before
        // dreaming starts.
        w.getWindowManager().addView(w.getDecorView(), w.getAttributes());
        shadowOf(getMainLooper()).idle();
        s.onDreamingStarted();
        return w;
    }

    static void assertClock(Window w, int back, int front, String pattern) throws InterruptedException {
        TextView v = w.findViewById(R.id.txtDateFormat);
        ClockAppTest.assertShows(v, () -> ClockAppTest.now(pattern));
        assertEquals(front, v.getCurrentTextColor());
        // The background colour is read from the root layout's ColorDrawable.
        assertEquals(back, ((ColorDrawable) w.findViewById(R.id.activity_clock_app).getBackground()).getColor());
    }

    @Test
    public void showsClockInNightColoursByDefault() throws Exception {
        // With no stored prefs the clock is 24-hour HH:mm in the screen's night colours, given
        // here as raw ARGB ints.
        assertClock(dream(), -15987712, -12961222, "HH:mm");
    }

    @Test
    public void showsStoredStyleAndColoursWithNightModeOff() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putBoolean("setNightMode", false).putBoolean("setshowSeconds", true)
                .putInt("setBackColor", Color.BLUE).putInt("setFontColor", Color.WHITE).commit();
        // With night mode off, the stored blue and white apply, and seconds are added to the time.
        assertClock(dream(), Color.BLUE, Color.WHITE, "HH:mm:ss");
    }

    @Test
    public void dreamClassNameIsNullWhenTheScreensaverSettingNamesNoComponent() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "screensaver_components", "co.caldalor.NightClock/.DayDreamService");
        // The short "package/.Class" setting resolves to the full class name, and an empty setting
        // gives null.
        assertEquals(DayDreamService.class.getName(), DreamSettings.getDreamClassName(app));
        Settings.Secure.putString(app.getContentResolver(), "screensaver_components", "");
        assertNull(DreamSettings.getDreamClassName(app));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeDreamCentresClockOrPlacesItAtStoredLandscapePosition() throws Exception {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        TextView v = dream().findViewById(R.id.txtDateFormat);
        // With no stored position, x and y equal half the screen size; the second dream reads the
        // stored landscape position.
        assertEquals(screen.widthPixels / 2, v.getX(), 0);
        assertEquals(screen.heightPixels / 2, v.getY(), 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putFloat("setPosXL", 100).putFloat("setPosYL", 200).commit();
        v = dream().findViewById(R.id.txtDateFormat);
        assertEquals(100, v.getX(), 0);
        assertEquals(200, v.getY(), 0);
    }

    @Test
    public void clockThreadEndsWhenTheDreamStops() throws Exception {
        // The window's callback is the service that dream() set on it.
        DayDreamService s = (DayDreamService) dream().getCallback();
        assertEquals(1, ClockAppTest.ticking(DayDreamService.class));
        s.onDreamingStopped();
        assertEquals(0, ClockAppTest.ticking(DayDreamService.class));
    }
}
