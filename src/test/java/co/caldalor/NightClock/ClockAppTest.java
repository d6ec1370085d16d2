package co.caldalor.NightClock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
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

@RunWith(RobolectricTestRunner.class)
public class ClockAppTest {

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String amPm() {
        return Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
    }

    /** Lets the screen's clock thread post its redraws (once a second) until the view shows what want gives now. */
    static void assertShows(TextView v, Supplier<String> want) throws InterruptedException {
        for (int i = 0; i < 40 && !want.get().equals(v.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(want.get(), v.getText().toString());
    }

    /** Ends the screens' ticking threads (anonymous Thread subclasses of this package), so none posts a redraw into the next test. */
    static void stopTicking() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("co.caldalor.NightClock.")) {
                t.interrupt();
                t.join(5000);
            }
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        stopTicking();
    }

    static ClockApp start(boolean firstRun, String... keys) {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor e = c.getSharedPreferences("PREFS_NAME", 0).edit().putBoolean("isFirstRun", firstRun);
        for (int i = 0; i < keys.length; i += 2) e.putBoolean(keys[i], Boolean.parseBoolean(keys[i + 1]));
        e.commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(c.getPackageName());
        ResolveInfo ri = c.getPackageManager().resolveActivity(launch, 0);
        assertEquals(ClockApp.class.getName(), ri.activityInfo.name);
        return Robolectric.buildActivity(ClockApp.class, launch.setClassName(c, ri.activityInfo.name)).setup().get();
    }

    @Test
    public void launcherShowsCurrentTime() throws Exception {
        ClockApp a = start(true);
        assertShows(a.findViewById(R.id.txtDateFormat), () -> now("HH:mm"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_layout).getVisibility());
    }

    @Test
    public void storedKeysGiveTwelveHourSecondsAndDate() throws Exception {
        ClockApp a = start(false, "settimeFormat", "false", "setshowSeconds", "true", "setdateFormat", "true");
        assertShows(a.findViewById(R.id.txtDateFormat), () -> now("hh:mm:ss") + amPm() + "\n" + now("EEEE \nMMM dd, yyyy"));
    }

    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void doubleTapOpensSettings() throws Exception {
        ClockApp a = start(false);
        TextView v = a.findViewById(R.id.txtDateFormat);
        Thread.sleep(400);
        tap(v);
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(v);
        assertEquals(ClockSetting.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerRowsOpenAlarmsHelpAndFeedbackMail() throws Exception {
        ClockApp a = start(false);
        View header = a.navigationView.getHeaderView(0);
        header.findViewById(R.id.txtAlarm).performClick();
        assertEquals(AlarmActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        View intro = a.findViewById(R.id.top_layout);
        assertEquals(View.INVISIBLE, intro.getVisibility());
        header.findViewById(R.id.txthelp).performClick();
        assertEquals(View.VISIBLE, intro.getVisibility());

        header.findViewById(R.id.txtFeedBack).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {a.getString(R.string.mail_feedback_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\nModel: " + Build.MODEL + "\n") && text.contains("Version SDK int: " + Build.VERSION.SDK_INT));
    }
}
