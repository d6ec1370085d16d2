/*
 * Robolectric tests drive the launcher clock screen through its real lifecycle. Each test seeds
 * the shared "PREFS_NAME" store first, then reads the text view, the started intents, the window
 * brightness and the live threads. The clock redraws from its own background thread, so the
 * helpers wait for its posts by sleeping and idling the main looper. tearDown interrupts every
 * thread of this package so no redraw reaches the next test. The static helpers now, amPm,
 * assertShows, stopTicking and ticking are also used by the other screen tests in this package.
 */
package co.caldalor.NightClock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import co.caldalor.NightClock.Alarm.AlarmActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ClockAppTest {

    /**
     * Formats the current moment in the default locale and zone, so the expected text matches what
     * the screen formats at about the same instant.
     */
    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Builds the marker from Calendar as uppercase "AM"/"PM" rather than from a pattern letter, so
     * the expected text does not depend on the locale's AM/PM strings.
     */
    static String amPm() {
        return Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
    }

    /** Lets the screen's clock thread post its redraws (once a second) until the view shows what want gives now. */
    static void assertShows(TextView v, Supplier<String> want) throws InterruptedException {
        // At most 40 rounds of 50 ms, about 2 s, which gives a once-a-second thread at least one
        // post. The loop stops early on a match, and want is called again each round so a minute
        // rollover during the wait still matches. The final assert reports any mismatch.
        for (int i = 0; i < 40 && !want.get().equals(v.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(want.get(), v.getText().toString());
    }

    /** Ends the screens' ticking threads (anonymous Thread subclasses of this package), so none posts a redraw into the next test. */
    static void stopTicking() throws InterruptedException {
        // Matching on the package prefix catches anonymous Thread subclasses declared in any class
        // of the app. The 5 s bound on join keeps teardown from hanging on a thread that ignores
        // the interrupt.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("co.caldalor.NightClock.")) {
                t.interrupt();
                t.join(5000);
            }
        }
    }

    /** How many of screen's ticking threads are still running once the interrupted ones have ended. */
    static int ticking(Class<?> screen) throws InterruptedException {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Anonymous classes are named Outer$1, Outer$2 and so on, so the "$" suffix limits the
            // count to threads declared inside screen. The 500 ms join lets a thread that was just
            // interrupted end before it is counted.
            if (t.getClass().getName().startsWith(screen.getName() + "$")) {
                t.join(500);
                if (t.isAlive()) n++;
            }
        }
        return n;
    }

    @After
    public void tearDown() throws InterruptedException {
        stopTicking();
    }

    /**
     * keys is read in pairs of name and "true"/"false", so an odd count indexes past the end.
     * Example: start(false, "setshowSeconds", "true") stores isFirstRun=false and
     * setshowSeconds=true.
     */
    static ClockApp start(boolean firstRun, String... keys) {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor e = c.getSharedPreferences("PREFS_NAME", 0).edit().putBoolean("isFirstRun", firstRun);
        for (int i = 0; i < keys.length; i += 2) e.putBoolean(keys[i], Boolean.parseBoolean(keys[i + 1]));
        // commit writes synchronously, so the values are stored before the activity reads them
        // during setup.
        e.commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(c.getPackageName());
        // Resolves the launcher intent through the package manager and asserts that it lands on
        // ClockApp, which checks the manifest's launcher entry before that exact component is
        // built.
        ResolveInfo ri = c.getPackageManager().resolveActivity(launch, 0);
        assertEquals(ClockApp.class.getName(), ri.activityInfo.name);
        return Robolectric.buildActivity(ClockApp.class, launch.setClassName(c, ri.activityInfo.name)).setup().get();
    }

    @Test
    public void launcherShowsCurrentTime() throws Exception {
        // A first run shows the intro layout along with the 24-hour default time.
        ClockApp a = start(true);
        assertShows(a.findViewById(R.id.txtDateFormat), () -> now("HH:mm"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_layout).getVisibility());
    }

    @Test
    public void storedKeysGiveTwelveHourSecondsAndDate() throws Exception {
        ClockApp a = start(false, "settimeFormat", "false", "setshowSeconds", "true", "setdateFormat", "true");
        // Expected text is the 12-hour time with seconds and the marker with no space, then a
        // newline and the stored-default date pattern.
        assertShows(a.findViewById(R.id.txtDateFormat), () -> now("hh:mm:ss") + amPm() + "\n" + now("EEEE \nMMM dd, yyyy"));
    }

    static void tap(View v) {
        // A down and an up at the same point with zero timestamps make one tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void doubleTapOpensSettings() throws Exception {
        ClockApp a = start(false);
        TextView v = a.findViewById(R.id.txtDateFormat);
        // The pause comes only before the first tap. The test expects the single tap to start
        // nothing and the immediate second tap to open ClockSetting.
        Thread.sleep(400);
        tap(v);
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(v);
        assertEquals(ClockSetting.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerRowsOpenAlarmsHelpAndFeedbackMail() throws Exception {
        ClockApp a = start(false);
        // The alarm, help, feedback and Gmail rows are found in the navigation header view.
        View header = a.navigationView.getHeaderView(0);
        header.findViewById(R.id.txtAlarm).performClick();
        assertEquals(AlarmActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        View intro = a.findViewById(R.id.top_layout);
        // After a non-first run the intro is INVISIBLE, and the help row makes it VISIBLE again.
        assertEquals(View.INVISIBLE, intro.getVisibility());
        header.findViewById(R.id.txthelp).performClick();
        assertEquals(View.VISIBLE, intro.getVisibility());

        header.findViewById(R.id.txtFeedBack).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {a.getString(R.string.mail_feedback_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must carry the device model on its own line and the SDK level; text is passed
        // as the message so a failure prints the body.
        assertTrue(text, text.contains("\nModel: " + Build.MODEL + "\n") && text.contains("Version SDK int: " + Build.VERSION.SDK_INT));
    }

    @Test
    public void resumeKeepsOneClockThreadAndStillDateEndsIt() throws Exception {
        // Turns the date on and stores the date pattern "yyyy " with a trailing space; the later
        // assert expects the year alone.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit().putBoolean("isFirstRun", false)
                .putBoolean("setdateFormat", true).putString("selectedDateFormat", "yyyy ").commit();
        ActivityController<ClockApp> c = Robolectric.buildActivity(ClockApp.class).setup();
        // Setup starts exactly one clock thread.
        assertEquals(1, ticking(ClockApp.class));
        // With setDateOnly false, the resumed screen shows only the year and runs no thread. With
        // it true, one thread runs again, and destroy ends it.
        c.get().prefs.edit().putBoolean("setDateOnly", false).commit();
        c.pause().resume();
        // 1100 ms covers one 1 s tick, and idle runs whatever that tick posted.
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idle();
        assertEquals(now("yyyy"), ((TextView) c.get().findViewById(R.id.txtDateFormat)).getText().toString());
        assertEquals(0, ticking(ClockApp.class));
        c.get().prefs.edit().putBoolean("setDateOnly", true).commit();
        c.pause().resume();
        assertEquals(1, ticking(ClockApp.class));
        c.pause().stop().destroy();
        assertEquals(0, ticking(ClockApp.class));
    }

    @Test
    @Config(qualifiers = "land")
    public void resumeInLandscapeUsesLandscapeSize() {
        // Stores a landscape ratio of 100 and a portrait ratio of 40. In landscape the test
        // expects 105 sp, five more than the landscape value and unrelated to the portrait one.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putFloat("setmRatioLandscape", 100f).putFloat("setmRatio", 40f).commit();
        TextView v = start(false).findViewById(R.id.txtDateFormat);
        // getTextSize is in pixels, so the expected sp value is scaled by scaledDensity.
        assertEquals(105f * v.getResources().getDisplayMetrics().scaledDensity, v.getTextSize(), 0.01f);
    }

    @Test
    public void lightReadingCopiesSystemBrightnessUntilDestroyed() {
        Context ctx = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sm).addSensor(light);
        // System brightness 51 on the 0–255 scale is expected to appear as a window brightness of
        // 51/255 = 0.2.
        Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        ActivityController<ClockApp> c = Robolectric.buildActivity(ClockApp.class).setup();
        // A single reading of 10 from the light sensor is enough to trigger the copy.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {10f}).build());
        assertEquals(0.2f, c.get().getWindow().getAttributes().screenBrightness, 0.001f);
        c.pause().stop().destroy();
        // Destroying the screen must unregister its sensor listener.
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    @Implements(AccountManager.class)
    public static class ShadowDeniedAccounts extends ShadowAccountManager {
        @Implementation
        @Override
        protected Account[] getAccounts() {
            throw new SecurityException("GET_ACCOUNTS not granted");
        }
    }

    @Test
    @Config(shadows = ShadowDeniedAccounts.class)
    public void accountLookupWithoutPermissionFindsNone() {
        ClockApp a = start(false);
        // After the Gmail row is clicked, findAccountEmail must return an empty string instead of
        // letting the exception escape.
        a.navigationView.getHeaderView(0).findViewById(R.id.txtGmailSetting).performClick();
        assertEquals("", a.findAccountEmail());
    }
}
