/*
 * Robolectric tests for the settings screen. Toggles and dialogs write keys to "PREFS_NAME", and a
 * live preview follows them through its own ticking thread. The hourly announcement schedules or
 * cancels an AlarmManager alarm for BeepService, reset restores a listed set of defaults, and
 * destroy releases the thread and the light sensor. setUp names this package's dream as the
 * screensaver so the daydream row has a component to show. tearDown stops package threads and
 * restores the default time zone that one test replaces.
 */
package co.caldalor.NightClock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingTest {
    @After
    public void tearDown() throws InterruptedException {
        ClockAppTest.stopTicking();
        // setDefault(null) makes the JVM use its original default zone again.
        TimeZone.setDefault(null);
    }

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Uses the "package/.Class" short component form; the screensaver test overwrites it with
        // an empty value.
        Settings.Secure.putString(app.getContentResolver(), "screensaver_components", "co.caldalor.NightClock/.DayDreamService");
        prefs = app.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
    }

    private ClockSetting start() {
        return Robolectric.buildActivity(ClockSetting.class).setup().get();
    }

    /** Lets the preview thread post its next tick and runs it. */
    private String preview(ClockSetting a) throws InterruptedException {
        // 1100 ms lets one 1 s preview tick post, and idle runs that redraw.
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idle();
        return ((TextView) a.findViewById(R.id.txtClockPreview)).getText().toString();
    }

    /**
     * Opens the announcement chooser, selects item, confirms with the positive button, then idles
     * so the work the choice posted runs.
     */
    private void chooseAnnouncement(ClockSetting a, int item) {
        a.findViewById(R.id.btnTimeLoudly).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(item);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void twentyFourHourSwitchStoresKeyAndPreviewFollows() throws Exception {
        ClockSetting a = start();
        // The default preview is 24-hour HH:mm. After the switch, the marker follows the minutes
        // with no space.
        assertTrue(preview(a).matches("\\d\\d:\\d\\d"));
        a.findViewById(R.id.expandTime).performClick();
        // Expanding makes the time group visible before the switch inside it is clicked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.vTimeGroup).getVisibility());
        a.findViewById(R.id.tgl24hrTime).performClick();
        assertFalse(prefs.getBoolean("settimeFormat", true));
        assertTrue(preview(a).matches("\\d\\d:\\d\\d[AP]M"));
    }

    @Test
    public void resetYesRestoresListedDefaultsOnly() {
        // Seeds non-default values. After reset the listed keys return to their defaults, while
        // setSpeakSpeed keeps 4, so reset touches only its own list.
        prefs.edit().putBoolean("settimeFormat", false).putInt("setFontColor", Color.RED).putInt("selectedLoudFormat", 0)
                .putString("selectedDateFormat", "yyyy").putBoolean("setGlowEffect", true).putInt("setSpeakSpeed", 4).commit();
        ClockSetting a = start();
        a.findViewById(R.id.btnReset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(prefs.getBoolean("settimeFormat", false));
        assertEquals(Color.parseColor("#fafa13"), prefs.getInt("setFontColor", 0));
        assertEquals(2, prefs.getInt("selectedLoudFormat", 0));
        assertEquals("EEEE \nMMM dd, yyyy", prefs.getString("selectedDateFormat", ""));
        assertFalse(prefs.getBoolean("setGlowEffect", true));
        assertEquals(4, prefs.getInt("setSpeakSpeed", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void hourlyAnnouncementSchedulesBeepServiceAndDontAnnounceCancels() {
        ClockSetting a = start();
        ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        // Expected trigger is the top of the next hour. Example: at 14:37:12.345 it is
        // 15:00:00.000.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, 1);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        chooseAnnouncement(a, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
        assertEquals(0, prefs.getInt("selectedLoudFormat", 2));
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        long late = alarm.getTriggerAtMs() - next.getTimeInMillis();
        // The scheduled trigger may be up to one second after that top of the hour, but not before
        // it.
        assertTrue(late >= 0 && late < 1000);
        // The PendingIntent's saved intent must target BeepService.
        assertEquals(BeepService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearTimeSpeak).getVisibility());

        // Item 2 must remove the alarm, stop BeepService and hide the speaking-speed row.
        chooseAnnouncement(a, 2);
        assertTrue(am.getScheduledAlarms().isEmpty());
        assertEquals(BeepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, a.findViewById(R.id.linearTimeSpeak).getVisibility());
    }

    @Test
    public void morningTwelveHourPreviewWithUnderlinedUnpaddedHourShowsAm() throws Exception {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Builds a fixed-offset zone in which the current hour is 5: offset = (5 − UTC hour + 24)
        // % 24 hours. Example: at 22 UTC, (5 − 22 + 24) % 24 = 7, so UTC+7, and 22 + 7 = 29 wraps
        // to 5.
        TimeZone.setDefault(new SimpleTimeZone(((5 - utc.get(Calendar.HOUR_OF_DAY) + 24) % 24) * 3600000, "five"));
        prefs.edit().putBoolean("settimeFormat", false).putBoolean("isPrefixZero", true).putBoolean("setUnderLineHours", true).commit();
        ClockSetting a = start();
        // With these keys the preview is expected to show an unpadded "5:", then one or two minute
        // digits and "AM".
        assertTrue(preview(a).matches("5:\\d\\d?AM"));
    }

    @Test
    public void previewKeepsOneTickingThreadAndDestroyReleasesItAndLightSensor() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        ActivityController<ClockSetting> c = Robolectric.buildActivity(ClockSetting.class).setup();
        // A pause and resume must not add a second preview thread, and the light listener stays
        // registered while the screen lives.
        c.pause().resume();
        assertEquals(1, ClockAppTest.ticking(ClockSetting.class));
        assertFalse(shadowOf(sm).getListeners().isEmpty());
        c.pause().stop().destroy();
        assertEquals(0, ClockAppTest.ticking(ClockSetting.class));
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    @Test
    public void screensaverTurnedOffShowsDaydreamDisabled() {
        // An empty screensaver setting makes the daydream row read "Disabled".
        Settings.Secure.putString(app.getContentResolver(), "screensaver_components", "");
        assertEquals("Disabled", ((TextView) start().findViewById(R.id.txtDaydream)).getText().toString());
    }
}
