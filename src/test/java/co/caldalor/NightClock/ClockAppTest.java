package co.caldalor.NightClock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import co.caldalor.NightClock.Alarm.AlarmActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockAppTest {

    static TextView clock(ClockApp a) throws InterruptedException {
        TextView v = a.findViewById(R.id.txtDateFormat);
        for (int i = 0; i < 40 && v.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return v;
    }

    static ClockApp start(boolean firstRun, String... keys) {
        Context c = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor e = c.getSharedPreferences("PREFS_NAME", 0).edit().putBoolean("isFirstRun", firstRun);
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
        assertEquals(new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()), clock(a).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_layout).getVisibility());
    }

    @Test
    public void storedKeysGiveTwelveHourSecondsAndDate() throws Exception {
        ClockApp a = start(false, "settimeFormat", "false", "setshowSeconds", "true", "setdateFormat", "true");
        Calendar now = Calendar.getInstance();
        String expected = new SimpleDateFormat("hh:mm:ss").format(now.getTime()) + (now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM")
                + "\n" + new SimpleDateFormat("EEEE \nMMM dd, yyyy").format(now.getTime());
        assertEquals(expected, clock(a).getText().toString());
    }

    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void doubleTapOpensSettings() throws Exception {
        ClockApp a = start(false);
        TextView v = a.findViewById(R.id.txtDateFormat);
        SystemClock.sleep(1000);
        tap(v);
        assertNull(shadowOf(a).getNextStartedActivity());
        SystemClock.sleep(100);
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
